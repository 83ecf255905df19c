/*
 * Refreshes a screen after its game state changes. Kind 0 treats the activity as a GameController,
 * and any other kind treats it as a TacticsController; a mismatch throws ClassCastException on the
 * cast.
 */
package com.selnera.android;

import listeners.StateListener;

final class ControllerUpdater extends StateListener {
    public final int kind;
    final MyActivity activity;

    public ControllerUpdater(MyActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void refresh() {
        switch (this.kind) {
            case 0: {
                GameController gameController = (GameController) this.activity;
                gameController.invalidateOptionsMenu();
                // The hint arrow belongs to the old position, so it is not saved any more.
                gameController.helpFromArrow = gameController.helpToArrow = 8;
                gameController.playBoard.reset();
                // Redo is enabled only when a next move exists, meaning getCurrentVariation is
                // non-null, and undo only when getCurrentInfo is non-null.
                gameController.redoButton.setEnabled(gameController.game.getCurrentVariation() != null);
                gameController.undoButton.setEnabled(gameController.game.getCurrentInfo() != null);
                // In analysis mode the engine search restarts for the new position, with arguments
                // 0 and 3.
                if (gameController.playMode.isAnalyzing()) {
                    gameController.startEngineSearch(0, 3);
                }
                return;
            }
            default: {
                TacticsController tacticsController = (TacticsController) this.activity;
                tacticsController.invalidateOptionsMenu();
                tacticsController.boardView.reset();
                // Clears any result code shown on the tactics board.
                tacticsController.boardView.setResultCode(null);
                return;
            }
        }
    }
}
