/*
 * Asks for confirmation before a reset on the rating screen: kind 0 asks about the rating, and
 * other kinds ask about the score.
 */
package com.selnera.android;

import android.view.View;
import dialogs.AppDialog;

final class RatingResetClickListener implements View.OnClickListener {
    public final int kind;
    final RatingController controller;

    public RatingResetClickListener(RatingController ratingController, int kind) {
        this.kind = kind;
        this.controller = ratingController;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0: {
                // On Yes, GameActionCallback kind 1 clears the rating and kind 2 clears the score
                // records; this listener is passed so the callback can reach the controller.
                new AppDialog(this.controller, this.controller.getString(R.string.really_reset_your_rating), this.controller.getString(R.string.button_cancel), this.controller.getString(R.string.button_reset), new GameActionCallback(1, this));
                return;
            }
            default: {
                new AppDialog(this.controller, this.controller.getString(R.string.really_reset_your_score), this.controller.getString(R.string.button_cancel), this.controller.getString(R.string.button_reset), new GameActionCallback(2, this));
                return;
            }
        }
    }
}
