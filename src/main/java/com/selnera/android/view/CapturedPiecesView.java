/*
 * Draws, for the game set through setGame, the pieces each side has lost, found by comparing the
 * piece counts on the current board with the starting counts. Game changes reach the view through
 * a ViewRefresher that posts a redraw. The layout passes fix pieceSize, which sets the spacing of
 * the images and the size reported to the size callback, so images can be rebuilt at that size.
 * Nothing is drawn until both a game and piece images are set.
 */
package com.selnera.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.view.PieceImages;

import chess.Board88;
import chess.MoveHistory;

import listeners.SizeChangeListener;

/**
 * The pieces missing from the current position: White's in the top row, Black's below.
 */
public class CapturedPiecesView extends View {

  // queen, rook, bishop, knight, pawn and how many of each a side starts with
  private static final int[] PIECES = {7, 6, 5, 3, 2};
  /**
   * START_COUNTS[i] belongs to PIECES[i]; onDraw adds 8 to a code for the second row's side.
   */
  private static final int[] START_COUNTS = {1, 2, 2, 2, 8};

  private MoveHistory game = null;
  private PieceImages pieceImages;
  private int pieceSize;
  private SizeChangeListener sizeListener;

  public final void setGame(MoveHistory g) {
    game = g;
    game.addListener(new ViewRefresher(this, 0));
    invalidate();
  }

  /**
   * The size the piece images are built for; 0 before layout.
   */
  public final int getPieceSize() {
    return pieceSize;
  }

  public final void setPieceImages(PieceImages images) {
    pieceImages = images;
    invalidate();
  }

  /**
   * Called whenever the view, and with it the piece size, changes size.
   */
  public final void setSizeCallback(SizeChangeListener listener) {
    sizeListener = listener;
  }

  public CapturedPiecesView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /**
   * Room for 16 pieces in a row, two rows high.
   */
  @Override
  protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int w = MeasureSpec.getSize(widthMeasureSpec);
    // Height is two cells of a sixteenth of the width each, so a 720-pixel width asks for 90
    // pixels.
    setMeasuredDimension(w, resolveSize(2 * (w / 16), heightMeasureSpec));
  }

  @Override
  protected final void onSizeChanged(int w, int h, int oldw, int oldh) {
    // The smaller fit wins: at 720 by 60 pixels, w/16 is 45 but h/2 is 30, so pieces are 30
    // pixels.
    pieceSize = Math.min(w / 16, h / 2);
    // Called after pieceSize is updated, so the listener already reads the new size through
    // getPieceSize.
    if (sizeListener != null) {
      sizeListener.onSizeChanged();
    }
  }

  @Override
  protected final void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    if (game == null || pieceImages == null) {
      return;
    }
    Board88 board = game.getCurrentPosition().getBoard();
    for (int row = 0; row < 2; row++) {
      int x = 0;
      for (int i = 0; i < PIECES.length; i++) {
        int piece = PIECES[i] + 8 * row;
        // Draws one image per missing piece: with 6 pawns left, n takes the values 6 and 7, giving
        // 2 images; a count above the start, as after a promotion, draws none.
        for (int n = board.countPiece(piece); n < START_COUNTS[i]; n++) {
          // Bitmaps are drawn unscaled, so each one moves x on by one pieceSize, and x restarts at
          // 0 for each row.
          canvas.drawBitmap(pieceImages.getBitmap(piece), x, row * pieceSize, null);
          x += pieceSize;
        }
      }
    }
  }
}
