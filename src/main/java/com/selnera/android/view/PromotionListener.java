/*
 * Holds a pawn move to the last rank until a piece is chosen, then looks that move up among the
 * legal moves and passes it to the board view.
 */
package com.selnera.android.view;

import android.content.DialogInterface;

import chess.Move;

/**
 * Finishes a pawn's move to the last rank with the piece picked in the PromotionDialog.
 */
final class PromotionListener implements DialogInterface.OnClickListener {
  // queen, rook, bishop, knight, in the dialog's order
  private static final int[] PROMOTIONS = {7, 6, 5, 3};

  final PlayBoardView view;
  final int pawn;
  final int from;
  final int to;

  PromotionListener(PlayBoardView view, int pawn, int from, int to) {
    this.view = view;
    this.pawn = pawn;
    this.from = from;
    this.to = to;
  }

  /**
   * The pawn code carries the colour: 10 (black) adds 8 to the promotion piece.
   */
  @Override
  public final void onClick(DialogInterface dialog, int which) {
    // For a white pawn, whose code is 2, choosing index 1 gives 6 | 0, a rook. findExact returns
    // null if the position no longer has that move, and then nothing happens.
    Move m = view.game.getCurrentPosition().getLegalMoves().findExact(pawn, from, to, PROMOTIONS[which] | (pawn & 8));
    if (m != null) {
      view.finishMove(m);
    }
  }
}
