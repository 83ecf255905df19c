package com.selnera.android;

import android.widget.Toast;

/**
 * One class serves several callback roles, and kind selects the behaviour of each method.
 */
final class GameCallbacks implements callbacks.AnimationCallback, callbacks.YesNoCallback, listeners.SizeChangeListener {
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
        // An engineDepth of 0 means no analysis is available.
        if (controller.engineDepth != 0) {
            int intVal = controller.engineEvalScore;
            String toastMsg;
            String scoreString;
            // Thresholds on engineEvalScore, where each bound is exclusive. For example, 150 gives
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

            scoreString = String.format(controller.getString(R.string.engine_eval_x), controller.engineEvalText);
            // The result is the verdict, then "  (eval)", then a newline, then the depth, three
            // spaces and engineMainLineText.
            toastMsg += "  (";
            toastMsg += scoreString;
            toastMsg += ")";
            scoreString = String.format(controller.getString(R.string.engine_depth_x), controller.engineDepth);
            toastMsg += "\n";
            toastMsg += scoreString;
            scoreString = String.valueOf(controller.engineMainLineText);
            toastMsg += "   ";
            toastMsg += scoreString;
            message = toastMsg;
        } else {
            message = controller.getString(R.string.no_engine_analysis_available);
        }
        Toast.makeText(controller, message, Toast.LENGTH_LONG).show();
    }

    @Override
    public final void onNo() {
        GameController controller = this.controller;
        int kind = this.kind;
        // Kind 1 returns to play mode before clearing the game, then fills its headers and orients
        // the board by side to move. Kind 2 does nothing. Every other kind (3) accepts the
        // computer's resignation.
        switch (kind) {
            case 1:
                controller.playMode.setPlaying();
                controller.game.reset();
                controller.fillGameHeaders(controller.game.getGameInfo());
                controller.setWhiteAtBottom(controller.game.getCurrentPosition().isWhiteToMove());
                break;
            case 2:
                break;
            default:
                controller.game.resign(controller.game.isEngineWhite());
                break;
        }
    }

    @Override
    public final void onSizeChanged() {
        GameController controller = this.controller;
        int kind = this.kind;
        switch (kind) {
            // Kind 4 rebuilds the board and piece bitmaps, and every other kind rebuilds only the
            // captured-pieces bitmaps. Both skip a size of 0.
            case 4:
                int w = controller.playBoard.getSquareSize();
                if (w != 0) {
                    int id = controller.preferences.getInt("boardbitmap", 0);
                    controller.playBoard.setBoardImage(new app.board.ScaledBoardImage(controller, id, w));
                    id = controller.preferences.getInt("piecebitmap", 0);
                    // The field size is 6% of the board width, for example 48 for 800.
                    int fieldsize = w * 6 / 100;
                    controller.playBoard.setPieceImages(new androidx.appcompat.view.PieceImages(controller, id, w, fieldsize), fieldsize);
                    break;
                }
                break;
            default:
                w = controller.capturedPieces.getPieceSize();
                if (w != 0) {
                    int id = controller.preferences.getInt("piecebitmap", 0);
                    controller.capturedPieces.setPieceImages(new androidx.appcompat.view.PieceImages(controller, id, w, 0));
                    break;
                }
                break;
        }
    }

    @Override
    public final void onYes() {
        GameController controller = this.controller;
        int kind = this.kind;

         // Kind 1 returns to play mode, clears the game and lets the computer move first. Kind 2
         // accepts the computer's draw offer. Any other kind does nothing.
         switch(kind) {
             case 1:
                 controller.playMode.setPlaying();
                 controller.game.reset();
                 controller.fillGameHeaders(controller.game.getGameInfo());
                 controller.switchSides();
                 break;
             case 2:
                 controller.game.agreeDraw();
         }
    }
}
