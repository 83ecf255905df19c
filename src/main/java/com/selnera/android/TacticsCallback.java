/*
 * Serves the tactics screen in two roles. As a size listener, it rebuilds images when the board
 * (kind 0) or the captured pieces view (other kinds) gets a new size. As a yes/no callback, it
 * starts the next problem on Yes, whatever the kind.
 */
package com.selnera.android;

import app.board.ScaledBoardImage;
import callbacks.YesNoCallback;
import listeners.SizeChangeListener;

final class TacticsCallback implements SizeChangeListener,
YesNoCallback {
    public final int kind;
    final TacticsController controller;

    public TacticsCallback(TacticsController tacticsController, int kind) {
        this.kind = kind;
        this.controller = tacticsController;
    }

    /**
     * Declining leaves the current problem as it is.
     */
    @Override
    public final void onNo() {
    }

    @Override
    public final void onSizeChanged() {
        TacticsController controller = this.controller;
        switch (this.kind) {
            case 0: {
                int squareSize = controller.boardView.getSquareSize();
                // A square size of 0 means there is no size yet, so no images are built.
                if (squareSize != 0) {
                    int boardBitmap = controller.preferences.getInt("boardbitmap", 0);
                    controller.boardView.setBoardImage(new ScaledBoardImage(controller, boardBitmap, squareSize));
                    int pieceBitmap = controller.preferences.getInt("piecebitmap", 0);
                    // The offset is 6 percent of the square in integer math; for example, 40 gives
                    // 240 / 100 = 2.
                    int pieceOffset = squareSize * 6 / 100;
                    controller.boardView.setPieceImages(new androidx.appcompat.view.PieceImages(controller, pieceBitmap, squareSize, pieceOffset), pieceOffset);
                }
                return;
            }
            default: {
                int pieceSize = controller.capturedPiecesView.getPieceSize();
                if (pieceSize != 0) {
                    int pieceBitmap = controller.preferences.getInt("piecebitmap", 0);
                    // Captured pieces use their own piece size and an offset of 0, and get no
                    // board image.
                    controller.capturedPiecesView.setPieceImages(new androidx.appcompat.view.PieceImages(controller, pieceBitmap, pieceSize, 0));
                }
                return;
            }
        }
    }

    @Override
    public final void onYes() {
        TacticsController.startNextProblem(this.controller);
    }
}
