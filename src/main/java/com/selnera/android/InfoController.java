/*
 * Inflates the info layout and gives its home button a ClickHandler built from this activity and
 * the value 2.
 */
package com.selnera.android;

import android.os.Bundle;

/**
 * The about screen, with a button that opens the home page.
 */
public class InfoController extends MyActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.info);
        findViewById(R.id.info_home_button).setOnClickListener(new ClickHandler(this, 2));
    }
}
