package com.selnera.android;

import android.widget.Toast;

/**
 * One class serves several callback roles, and kind selects the behaviour of each method.
 */
final class GameCallbacks implements listeners.AnimationCallback, listeners.YesNoCallback, callbacks.ViewCallback {
    final GameController controller;
    public final int kind;

    public GameCallbacks(GameController controller, int kind) {
        this.kind = kind;
        this.controller = controller;
    }

    @Override
    public final void showEngineEvaluation() {
        GameController controller = this.controller;
        String message;
        // An evalDepth of 0 means no analysis is available.
        if (controller.evalDepth != 0) {
            int intVal = controller.evalScore;
            String toastMsg;
            String scoreString;
            // Thresholds on evalScore, where each bound is exclusive. For example, 150 gives
            // "white is better", exactly 50 gives "equal", and -60 gives "black is slightly
            // better".
            if (intVal > 400)
                toastMsg = controller.getString(R.string.white_is_winning);
            else if (intVal > 200)
                toastMsg = controller.getString(R.string.white_is_much_better);
            else if (intVal > 100)
                toastMsg = controller.getString(R.string.white_is_better);
            else if (intVal > 50)
                toastMsg = controller.getString(R.string.white_is_slightly_better);
            else if (intVal > -50)
                toastMsg = controller.getString(R.string.the_position_is_equal);
            else if (intVal > -100)
                toastMsg = controller.getString(R.string.black_is_slightly_better);
            else if (intVal > -200)
                toastMsg = controller.getString(R.string.black_is_better);
            else if (intVal > -400)
                toastMsg = controller.getString(R.string.black_is_much_better);
            else
                toastMsg = controller.getString(R.string.black_is_winning);

            scoreString = String.format(controller.getString(R.string.engine_eval_x), controller.evalText);
            // The result is the verdict, then "  (eval)", then a newline, then the depth, three
            // spaces and evalLine.
            toastMsg += "  (";
            toastMsg += scoreString;
            toastMsg += ")";
            scoreString = String.format(controller.getString(R.string.engine_depth_x), controller.evalDepth);
            toastMsg += "\n";
            toastMsg += scoreString;
            scoreString = String.valueOf(controller.evalLine);
            toastMsg += "   ";
            toastMsg += scoreString;
            message = toastMsg;
        } else {
            message = controller.getString(R.string.no_engine_analysis_available);
        }
        Toast.makeText(controller, message, Toast.LENGTH_LONG).show();
    }

    @Override
    public final void runGameAction() {
        GameController controller = this.controller;
        int kind = this.kind;
        // Kind 1 stops analysis before clearing the game, then shows the root and orients the
        // board by side to move. Kind 2 does nothing. Every other kind re-applies the current game
        // state.
        switch (kind) {
            case 1:
                controller.engineManager.stopAnalysis();
                controller.game.clear();
                controller.showNode(controller.game.getRootNode());
                controller.updateOrientation(controller.game.getPosition().isWhiteToMove());
                break;
            case 2:
                break;
            default:
                controller.game.setGameState(controller.game.getGameState());
                break;
        }
    }

    @Override
    public final void refreshBitmaps() {
        GameController controller = this.controller;
        int kind = this.kind;
        switch (kind) {
            // Kind 4 rebuilds the board and piece bitmaps, and every other kind rebuilds only the
            // captured-pieces bitmaps. Both skip a size of 0.
            case 4:
                int w = controller.boardView.getBoardSize();
                if (w != 0) {
                    int id = controller.preferences.getInt("boardbitmap", 0);
                    controller.boardView.setBoardBitmap(new graphics.BoardBitmap(controller, id, w));
                    id = controller.preferences.getInt("piecebitmap", 0);
                    // The field size is 6% of the board width, for example 48 for 800.
                    int fieldsize = w * 6 / 100;
                    controller.boardView.setPieceBitmaps(new androidx.appcompat.view.a_2(controller, id, w, fieldsize), fieldsize);
                    break;
                }
                break;
            default:
                w = controller.capturedPiecesView.getPieceSize();
                if (w != 0) {
                    int id = controller.preferences.getInt("piecebitmap", 0);
                    controller.capturedPiecesView.setPieceBitmaps(new androidx.appcompat.view.a_2(controller, id, w, 0));
                    break;
                }
                break;
        }
    }

    @Override
    public final void updateGameState() {
        GameController controller = this.controller;
        int kind = this.kind;

         // Kind 1 stops analysis, clears the game and continues play. Kind 2 resets the game. Any
         // other kind does nothing.
         switch(kind) {
             case 1:
                 controller.engineManager.stopAnalysis();
                 controller.game.clear();
                 controller.showNode(controller.game.getRootNode());
                 controller.continueGame();
                 break;
             case 2:
                 controller.game.reset();
         }
    }
}
