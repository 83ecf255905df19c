/*
 * On each timer tick, shows the game result once the current position is over, unless the game's
 * result code is already 1.
 */
package com.selnera.android;

import listeners.TimerListener;

final class GameTurnChecker extends TimerListener {
    final GameController controller;

    GameTurnChecker(GameController controller) {
        this.controller = controller;
    }

    @Override
    public final void notifyTick() {
        GameController controller = this.controller;
        // The result code is checked first, so the game-over state is looked up only while the
        // result is not 1.
        if (controller.game.getResult() != 1 && controller.game.getCurrentNode().isGameOver()) {
            GameController.showGameResult(controller, controller.game.getCurrentNode().getStatus());
        }
    }
}
