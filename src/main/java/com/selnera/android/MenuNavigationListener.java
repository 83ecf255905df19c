/*
 * Click handler for the splash screen buttons: kind 0 opens the game screen, 1 opens tactics, 2
 * opens rating, and any other value opens the info screen.
 */
package com.selnera.android;

import android.content.Intent;
import android.view.View;

final class MenuNavigationListener implements View.OnClickListener {
    public final int kind;
    final SplashController activity;

    public MenuNavigationListener(SplashController splashController, int kind) {
        this.kind = kind;
        this.activity = splashController;
    }

    @Override
    public final void onClick(View view) {
        SplashController activity = this.activity;
        switch (this.kind) {
            case 0: {
                // Each branch only starts the activity and does not finish the splash screen, so
                // it stays on the back stack.
                activity.startActivity(new Intent(activity, GameController.class));
                return;
            }
            case 1: {
                activity.startActivity(new Intent(activity, TacticsController.class));
                return;
            }
            case 2: {
                activity.startActivity(new Intent(activity, RatingController.class));
                return;
            }
            default: {
                activity.startActivity(new Intent(activity, InfoController.class));
                return;
            }
        }
    }
}
