/*
 * Yes/no callback whose kind selects both the action and the type of the target object. Kind 0
 * expects a TakebackRunnable, and kinds 1 and 2 expect a RatingResetClickListener.
 */
package com.selnera.android;

import callbacks.YesNoCallback;

final class GameActionCallback implements YesNoCallback {
    public final int kind;
    final Object target;

    public GameActionCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onNo() {
        switch (this.kind) {
            // Declining the takeback only resets the play board, and the game stays as it is.
            case 0: {
                TakebackRunnable takebackRunnable = (TakebackRunnable) this.target;
                takebackRunnable.controller.playBoard.reset();
                return;
            }
            // Any other kind ignores No.
            default: {
                return;
            }
        }
    }

    @Override
    public final void onYes() {
        switch (this.kind) {
            case 0: {
                TakebackRunnable takebackRunnable = (TakebackRunnable) this.target;
                // navigateBack is called twice, so two steps are taken back on Yes.
                GameController.navigateBack(takebackRunnable.controller, false);
                GameController.navigateBack(takebackRunnable.controller, false);
                return;
            }
            case 1: {
                // Kind 1 clears the rating and redisplays it. The default, kind 2, clears the
                // score records and redisplays the score.
                RatingResetClickListener ratingResetClickListener = (RatingResetClickListener) this.target;
                ratingResetClickListener.controller.rating.clear();
                ratingResetClickListener.controller.showRating();
                return;
            }
            default: {
                RatingResetClickListener ratingResetClickListener = (RatingResetClickListener) this.target;
                ratingResetClickListener.controller.score.clearRecords();
                ratingResetClickListener.controller.showScore();
                return;
            }
        }
    }
}
