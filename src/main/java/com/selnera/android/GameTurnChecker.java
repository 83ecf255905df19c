package com.selnera.android;

import listeners.TimerListener;

/**
 * Timer check that shows the result once the current position is over, skipped while the game
 * state is 1.
 */
final class GameTurnChecker extends TimerListener {
    final GameController controller;

    GameTurnChecker(GameController controller) {
        this.controller = controller;
    }

    @Override
    public final void onTimer() {
        GameController controller = this.controller;
        if (controller.game.getState() != 1 && controller.game.getCurrentPosition().isGameOver()) {
            GameController.showGameResult(controller, controller.game.getCurrentPosition().getResult());
        }
    }
}
