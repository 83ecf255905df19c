package com.selnera.android;

import android.widget.Toast;

/**
 * The types of target and data depend on kind. For showEngineEvaluation, kind 2 takes a
 * GameController and any other kind a TacticsSolveRunnable, with a Move as data in each case. For
 * onYes, kind 0 takes GameMenuListener and any other kind a FileCallback, with the PGN String
 * as data.
 */
final class PgnImportCallback implements callbacks.YesNoCallback, callbacks.AnimationCallback {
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
                ctrl.showStatusToast();
                break;
            case 3:
                TacticsSolveRunnable callback = (TacticsSolveRunnable) target;
                chess.Move m2 = (chess.Move) data;
                callback.controller.playMoveSound(m2);
                break;
            default:
                TacticsSolveRunnable callback2 = (TacticsSolveRunnable) target;
                chess.Move m3 = (chess.Move) data;
                callback2.controller.playMoveSound(m3);
                break;
        }
    }

    /**
     * Intentionally empty for every kind.
     */
    @Override
    public final void onNo() {}

    @Override
    public final void onYes() {
        Object data = this.data;
        Object target = this.target;
        String pgnString = null;
        int kind = this.kind;
        switch (kind) {
            case 0:
                pgnString = (String) data;
                // On EngineException only a toast is shown and the current game stays: the text is
                // read into a scratch history first, since Utils.readPgn clears the game before reading.
                try {
                    androidx.activity.result.Utils.readPgn(new chess.MoveHistory(), new chess.GameInfo(), pgnString);
                    // After a successful import the game is no longer tied to a file name, the user
                    // has the move, and the board is oriented by side to move.
                    androidx.activity.result.Utils.readPgn(((GameMenuListener) target).controller.game, ((GameMenuListener) target).controller.game.getGameInfo(), pgnString);
                    ((GameMenuListener) target).controller.game.goToEnd();
                    ((GameMenuListener) target).controller.lastFileName = "";
                    ((GameMenuListener) target).controller.game.disableRating();
                    ((GameMenuListener) target).controller.setWhiteAtBottom(((GameMenuListener) target).controller.game.getCurrentPosition().isWhiteToMove());
                } catch (chess.EngineException e) {
                    Toast.makeText(((GameMenuListener) target).controller, R.string.illegal_pgn_in_clipboard, Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                pgnString = (String) data;
                try {
                    androidx.activity.result.Utils.readPgn(new chess.MoveHistory(), new chess.GameInfo(), pgnString);
                    androidx.activity.result.Utils.readPgn(((FileCallback) target).activity.controller.game, ((FileCallback) target).activity.controller.game.getGameInfo(), pgnString);
                    ((FileCallback) target).activity.controller.game.goToEnd();
                    ((FileCallback) target).activity.controller.lastFileName = "";
                    ((FileCallback) target).activity.controller.game.disableRating();
                    ((FileCallback) target).activity.controller.setWhiteAtBottom(((FileCallback) target).activity.controller.game.getCurrentPosition().isWhiteToMove());
                } catch (chess.EngineException e2) {
                    Toast.makeText(((FileCallback) target).activity.controller, R.string.illegal_pgn_in_file, Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
}
