/*
 * After each edit of a setup position, shows the side to move and whether the setup is legal, then
 * redraws the board.
 */
package com.selnera.android;

import android.graphics.Color;
import listeners.EditListener;

final class SetupStatusUpdater extends EditListener {
    final SetupController controller;

    SetupStatusUpdater(SetupController controller) {
        this.controller = controller;
    }

    @Override
    public final void notifyEdit() {
        SetupController controller = this.controller;
        if (controller.position.isWhiteToMove()) {
            controller.sideToMoveView.setText(R.string.setup_white_to_move);
        } else {
            controller.sideToMoveView.setText(R.string.setup_black_to_move);
        }
        if (controller.position.isValidSetup()) {
            controller.legalityView.setText(R.string.setup_position_is_legal);
            // A legal setup shows in green, rgb(0, 192, 0), and an illegal one in red, rgb(192, 0,
            // 0).
            controller.legalityView.setTextColor(Color.rgb(0, 192, 0));
        } else {
            controller.legalityView.setText(R.string.setup_position_is_not_legal);
            controller.legalityView.setTextColor(Color.rgb(192, 0, 0));
        }
        // Invalidation makes the board view redraw the edited position.
        controller.boardView.invalidate();
    }
}
