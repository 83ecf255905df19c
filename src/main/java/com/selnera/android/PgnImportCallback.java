package com.selnera.android;

import android.widget.Toast;

/**
 * The types of target and data depend on kind. For showEngineEvaluation, kind 2 takes a
 * GameController and any other kind a TacticsRunnable, with a Move as data in each case. For
 * updateGameState, kind 0 takes GameActions and any other kind a FileCallback, with the PGN String
 * as data.
 */
final class PgnImportCallback implements listeners.YesNoCallback, listeners.AnimationCallback {
    final Object target;
    public final int kind;
    final Object data;

    public PgnImportCallback(Object target, int kind, Object data) {
        this.kind = kind;
        this.target = target;
        this.data = data;
    }

    @Override
    public final void showEngineEvaluation() {
        Object data = this.data;
        Object target = this.target;
        int kind = this.kind;
        switch(kind) {
            case 2:
                GameController ctrl = (GameController) target;
                chess.Move m = (chess.Move) data;
                ctrl.playMoveSound(m);
                ctrl.refreshViews();
                break;
            case 3:
                TacticsRunnable callback = (TacticsRunnable) target;
                chess.Move m2 = (chess.Move) data;
                callback.controller.playMoveSound(m2);
                break;
            default:
                TacticsRunnable callback2 = (TacticsRunnable) target;
                chess.Move m3 = (chess.Move) data;
                callback2.controller.playMoveSound(m3);
                break;
        }
    }

    /**
     * Intentionally empty for every kind.
     */
    @Override
    public final void runGameAction() {}

    @Override
    public final void updateGameState() {
        Object data = this.data;
        Object target = this.target;
        String pgnString = null;
        int kind = this.kind;
        switch (kind) {
            case 0:
                pgnString = (String) data;
                // On PgnException only a toast is shown. fileName, the notify call and the
                // orientation update are skipped.
                try {
                    // After a successful import the game is no longer tied to a file name, and the
                    // board is oriented by side to move.
                    androidx.activity.result.c_2.A(((GameActions) target).controller.game, ((GameActions) target).controller.game.getRootNode(), pgnString);
                    ((GameActions) target).controller.fileName = "";
                    ((GameActions) target).controller.game.notifyChanged();
                    ((GameActions) target).controller.updateOrientation(((GameActions) target).controller.game.getPosition().isWhiteToMove());
                } catch (model.PgnException e) {
                    Toast.makeText(((GameActions) target).controller, R.string.illegal_pgn_in_clipboard, Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                pgnString = (String) data;
                try {
                    androidx.activity.result.c_2.A(((FileCallback) target).activity.controller.game, ((FileCallback) target).activity.controller.game.getRootNode(), pgnString);
                    ((FileCallback) target).activity.controller.fileName = "";
                    ((FileCallback) target).activity.controller.game.notifyChanged();
                    ((FileCallback) target).activity.controller.updateOrientation(((FileCallback) target).activity.controller.game.getPosition().isWhiteToMove());
                } catch (model.PgnException e2) {
                    Toast.makeText(((FileCallback) target).activity.controller, R.string.illegal_pgn_in_file, Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
}
