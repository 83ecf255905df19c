/*
 * Rebuilds board and piece images for a setup screen when a board view changes size. It reads the
 * chosen board and piece bitmap indices from shared preferences, with 0 as the default. The kind
 * field picks the target: 0 is the main board view and any other value is the palette view. Both
 * branches repeat the same steps on their own view, so a change to one branch likely belongs in
 * the other as well.
 */
package com.selnera.android;

import android.content.SharedPreferences;
import app.board.ScaledBoardImage;
import listeners.SizeChangeListener;

final class BitmapSetupCallback implements SizeChangeListener {
    public final int kind;
    final SetupController controller;
    final SharedPreferences preferences;

    public BitmapSetupCallback(SetupController setupController, SharedPreferences sharedPreferences, int kind) {
        this.kind = kind;
        this.controller = setupController;
        this.preferences = sharedPreferences;
    }

    @Override
    public final void onSizeChanged() {
        switch (this.kind) {
            case 0: {
                int squareSize = this.controller.boardView.getSquareSize();
                // A square size of 0 means the view has no size yet, so no images are built in
                // that case.
                if (squareSize != 0) {
                    ScaledBoardImage boardImage = new ScaledBoardImage(this.controller, this.preferences.getInt("boardbitmap", 0), squareSize);
                    this.controller.boardView.setBoardImage(boardImage);
                    // The piece offset is 6 percent of the square size in integer math. For
                    // example, a squareSize of 50 gives 300 / 100 = 3, and the same offset goes to
                    // both the piece images and the view.
                    int pieceOffset = squareSize * 6 / 100;
                    androidx.appcompat.view.PieceImages pieceImage = new androidx.appcompat.view.PieceImages(this.controller, this.preferences.getInt("piecebitmap", 0), squareSize, pieceOffset);
                    this.controller.boardView.setPieceImages(pieceImage, pieceOffset);
                }
                return;
            }
            // Any kind other than 0 targets the palette view, using the same preferences and
            // offset rule.
            default: {
                int squareSize = this.controller.paletteView.getSquareSize();
                if (squareSize != 0) {
                    ScaledBoardImage boardImage = new ScaledBoardImage(this.controller, this.preferences.getInt("boardbitmap", 0), squareSize);
                    this.controller.paletteView.setBoardImage(boardImage);
                    int pieceOffset = squareSize * 6 / 100;
                    androidx.appcompat.view.PieceImages pieceImage = new androidx.appcompat.view.PieceImages(this.controller, this.preferences.getInt("piecebitmap", 0), squareSize, pieceOffset);
                    this.controller.paletteView.setPieceImages(pieceImage, pieceOffset);
                }
                return;
            }
        }
    }
}
