/*
 * After a move flagged as bad, asks whether to take it back, but only while the play view is on
 * screen. The dialog's play-move and take-back buttons act through GameActionCallback kind 0.
 */
package com.selnera.android;

import dialogs.AppDialog;

final class TakebackRunnable implements Runnable {
    final GameController controller;

    TakebackRunnable(GameController gameController) {
        this.controller = gameController;
    }

    @Override
    public final void run() {
        GameController controller = this.controller;
        // If the view is hidden, no dialog appears, but hintPending is still cleared.
        if (controller.playgamesView.isShown()) {
            controller.coachDialog = new AppDialog(controller, controller.getString(R.string.last_move_bad_ask_takeback),
                    controller.getString(R.string.button_play_move), controller.getString(R.string.button_take_back),
                    new GameActionCallback(0, this));
        }
        // The board takes moves again once the question is shown.
        controller.hintPending = false;
    }
}
