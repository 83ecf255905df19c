/*
 * Editing view over a PositionEditor: a press writes the selected piece into the editor, and
 * drawing reads every square back from the editor on top of the board that BoardView draws.
 * Without an editor it only draws that board and ignores presses.
 */
package com.selnera.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import chess.Board88;
import chess.PositionEditor;

/**
 * The setup board: draws the edited position, and a press puts the selected piece on the square
 * (piece 0 clears it).
 */
public class SetupBoardView extends BoardView {

  private PositionEditor position;
  private int selectedPiece;

  public SetupBoardView(Context c, AttributeSet attrs) {
    super(c, attrs);
  }

  public final void setPosition(PositionEditor position) {
    this.position = position;
  }

  public final void setSelectedPiece(int piece) {
    selectedPiece = piece;
  }

  /** Off-board touches are ignored; the edit listeners redraw the board. */
  @Override
  public final void onPress(int x, int y) {
    int square = squareAt(x, y);
    // squareAt gives 8 for a touch off the board.
    if (square != 8 && position != null) {
      position.setPiece(selectedPiece, square);
    }
  }

  /**
   * Dragging and releasing change nothing, so a drag edits only the square that was pressed.
   */
  @Override
  public final void onDrag(int x, int y) {
  }

  @Override
  public final void onRelease(int x, int y) {
  }

  @Override
  public final void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    if (position == null) {
      return;
    }
    // The 0x88 indices run up to 119; isOnBoard keeps the 64 real squares.
    for (int i = 0; i <= 119; i++) {
      if (Board88.isOnBoard(i)) {
        // Every square is drawn, empty ones included, with whatever drawPiece does for the
        // editor's value.
        drawPiece(canvas, position.getPieceAt(i), i);
      }
    }
  }
}
