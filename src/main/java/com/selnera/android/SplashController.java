/*
 * Inflates the menu and gives each of its four buttons a MenuNavigationListener holding this
 * activity and a number.
 */
package com.selnera.android;

import android.app.Activity;
import android.os.Bundle;

/**
 * The launcher: a menu whose four buttons open the play, tactics, rating and info screens.
 */
public class SplashController extends Activity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
        // The number, 0 to 3 in button order, is all that tells the listeners apart.
        findViewById(R.id.splash_play_button).setOnClickListener(new MenuNavigationListener(this, 0));
        findViewById(R.id.splash_tactics_button).setOnClickListener(new MenuNavigationListener(this, 1));
        findViewById(R.id.splash_rating_button).setOnClickListener(new MenuNavigationListener(this, 2));
        findViewById(R.id.splash_info_button).setOnClickListener(new MenuNavigationListener(this, 3));
    }
}
