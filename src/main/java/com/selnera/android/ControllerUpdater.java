package com.selnera.android;

import listeners.StateListener;

/**
 * Serves two activities: kind 0 needs a GameController and any other kind a TacticsController, or
 * the cast throws ClassCastException.
 */
final class ControllerUpdater extends StateListener {
    public final int kind;
    final MyActivity activity;

    public ControllerUpdater(MyActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onStateChanged() {
        switch (this.kind) {
            case 0: {
                GameController gameController = (GameController) this.activity;
                GameController.access$1100(gameController);
                GameController.access$1900(gameController);
                gameController.boardView.reset();
                // Redo and undo follow whether a next or previous move exists, e.g. undo is
                // disabled at the start position.
                gameController.redoButton.setEnabled(gameController.game.getNextMove() != null);
                gameController.undoButton.setEnabled(gameController.game.getPreviousMove() != null);
                // In analyze mode every state change starts engine analysis again on the new
                // position.
                if (gameController.playMode.isAnalyze()) {
                    GameController.access$3200(gameController);
                    GameController.access$3300(gameController).startAnalysis();
                    GameController.access$000(gameController);
                }
                return;
            }
            default: {
                TacticsController tacticsController = (TacticsController) this.activity;
                tacticsController.invalidateOptionsMenu();
                tacticsController.boardView.reset();
                tacticsController.boardView.setResultCode(null);
                return;
            }
        }
    }
}
