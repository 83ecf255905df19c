/*
 * Piece palette for position setup: a fixed Board88 holds one piece per code used, and a tap
 * selects a square and passes its piece to the SetupTarget. The layout attribute flipped lays the
 * palette out as two columns instead of two rows. selectedSquare starts at 112, which holds code 1
 * in both layouts, and setController reports it at once.
 */
package com.selnera.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;

import callbacks.SetupTarget;

import chess.Board88;

import ui.theme.ThemeAttrs;

public class SelectPieceView extends BoardView {

  private final Board88 engineBoard;
  private int selectedSquare = 112;
  private SetupTarget controller;
  private final boolean flipped;

  /** Off-board touches are ignored. */
  @Override
  public final void onPress(int x, int y) {
    int square = squareAt(x, y);
    if (square == 8) {
      return;
    }
    selectedSquare = square;
    if (controller != null) {
      // With no controller set, the selection still moves.
      controller.setSelectedPiece(engineBoard.pieceAt(square));
    }
    invalidate();
  }

  @Override
  public final void onDrag(int xx, int yy) {
  }

  @Override
  public final void onRelease(int xx, int yy) {
  }

  public final void setController(SetupTarget setupController) {
    controller = setupController;
    // Pushes the current selection at once, so the controller starts with a piece.
    setupController.setSelectedPiece(engineBoard.pieceAt(selectedSquare));
  }

  public SelectPieceView(Context c, AttributeSet attrs) {
    super(c, attrs);
    TypedArray a = getContext().obtainStyledAttributes(attrs, ThemeAttrs.selectPieceViewAttrs);
    flipped = a.getBoolean(0, false);
    a.recycle();
    engineBoard = new Board88();
    // Square 112, rank index 7 and file 0 in 0x88, is shared by both layouts. The rest fill two
    // rows of six starting at 112 and 96 or, when flipped, files 0 and 1 from rank index 7 down to
    // 2.
    engineBoard.setPiece(1, 112);
    if (flipped) {
      engineBoard.setPiece(7, 96);
      engineBoard.setPiece(6, 80);
      engineBoard.setPiece(5, 64);
      engineBoard.setPiece(3, 48);
      engineBoard.setPiece(2, 32);
      engineBoard.setPiece(9, 113);
      engineBoard.setPiece(15, 97);
      engineBoard.setPiece(14, 81);
      engineBoard.setPiece(13, 65);
      engineBoard.setPiece(11, 49);
      engineBoard.setPiece(10, 33);
    } else {
      engineBoard.setPiece(7, 113);
      engineBoard.setPiece(6, 114);
      engineBoard.setPiece(5, 115);
      engineBoard.setPiece(3, 116);
      engineBoard.setPiece(2, 117);
      engineBoard.setPiece(9, 96);
      engineBoard.setPiece(15, 97);
      engineBoard.setPiece(14, 98);
      engineBoard.setPiece(13, 99);
      engineBoard.setPiece(11, 100);
      engineBoard.setPiece(10, 101);
    }
    if (isInEditMode()) {
      setBackgroundColor(Color.GRAY);
    }
  }

  @Override
  public final void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    for (int i = 0; i <= 119; i++) {
      if (Board88.isOnBoard(i)) {
        drawPiece(canvas, engineBoard.pieceAt(i), i);
      }
    }

    // The highlight is drawn after the pieces, so it sits on top.
    drawHighlight(canvas, selectedSquare);
  }

  @Override
  protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    int w = getMeasuredWidth();
    int h = getMeasuredHeight();
    // Square size is the larger of width/8 and height/8; the view then shrinks to 7 by 2 squares,
    // or 2 by 7 when flipped. A 720 by 200 measure gives 90 px squares and a 630 by 180 view.
    squareSize = Math.max(w / 8, h / 8);

    int width;
    int height;
    if (flipped) {
      width = 2 * squareSize;
      height = 7 * squareSize;
    } else {
      width = 7 * squareSize;
      height = 2 * squareSize;
    }
    setMeasuredDimension(width, height);
  }
}
