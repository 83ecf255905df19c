/*
 * Handles long presses on the navigation buttons. Kind 0 steps the controller's game back and any
 * other kind steps it forward, each passing true as the second argument.
 */
package com.selnera.android;

import android.view.View;

final class LongClickHandler implements View.OnLongClickListener {
    final GameController controller;
    public final int kind;

    public LongClickHandler(GameController controller, int kind) {
        this.kind = kind;
        this.controller = controller;
    }

    @Override
    public final boolean onLongClick(View view) {
        GameController controller = this.controller;
        int kind = this.kind;
        switch (kind) {
            case 0:
                view.setPressed(false);
                GameController.navigateBack(controller, true);
                break;
            default:
                view.setPressed(false);
                GameController.navigateForward(controller, true);
                break;
        }
        // Returning true marks the long press as consumed, so Android fires no ordinary click
        // afterwards.
        return true;
    }
}
