/*
 * Runs deferred work for the game screen. Kind 0 chooses at most one status message for the
 * current position, shows it as a long toast and posts a ToastCanceller that cuts the toast short
 * after the chosen delay. Any other kind shows the engine-loading error dialog, but only while the
 * activity is still alive.
 */
package com.selnera.android;

import android.os.Build;
import android.os.Handler;
import android.widget.Toast;

final class MoveHintRunnable implements Runnable {
    final GameController controller;
    public final int kind;

    public MoveHintRunnable(GameController controller, int kind) {
        this.kind = kind;
        this.controller = controller;
    }

    @Override
    public final void run() {
        GameController controller = this.controller;
        int kind = this.kind;
        switch (kind) {
            case 0:
                String statusMessage = null;
                // Milliseconds after which the toast is cancelled
                int duration = 750;
                // Only the first matching test sets the message. The new-game hint requires play
                // mode, no current info, a current variation, and findPieceIndex results of 4 for
                // true and 116 for false; it also gets the longer delay. After that come a flagged
                // info, then a game-over node, then check.
                if (controller.playMode.isPlaying() && (controller.game.getCurrentInfo() == null) && (controller.game.getCurrentVariation() != null) &&
                        (controller.game.getCurrentPosition().getBoard().findPieceIndex(true) == 4) && (controller.game.getCurrentPosition().getBoard().findPieceIndex(false) == 116)) {
                    statusMessage = controller.getString(R.string.use_new_game_command);
                    duration = 2500;
                } else if ((controller.game.getCurrentInfo() != null) && (controller.game.getCurrentInfo().isFlagged()))
                    statusMessage = controller.getString(R.string.toast_en_passant);
                else if (controller.game.getCurrentNode().isGameOver())
                    statusMessage = controller.getGameOverMessage(controller.game.getCurrentNode().getStatus());
                else if (controller.game.getCurrentPosition().isInCheck())
                    statusMessage = controller.getString(R.string.toast_check);
                if (statusMessage != null) {
                    Toast m = Toast.makeText(controller, statusMessage, Toast.LENGTH_LONG);
                    m.show();
                    new Handler().postDelayed(new ToastCanceller(m), duration);
                }
                break;
            default:
                // isDestroyed exists only from API 17, so older devices check isFinishing alone
                // before the fragment is shown.
                if (!controller.isFinishing() && (Build.VERSION.SDK_INT < 17 || !controller.isDestroyed()))
                    dialogs.MessageDialogFragment.newInstance(controller.getString(R.string.error_loading_engine),
                            controller.getString(R.string.ok_button)).show(controller.getFragmentManager(), "tag_no_button_action");
                break;
        }
    }
}
