/*
 * Maps between pixels and 0x88 squares: squareAt goes from a touch point to a square, squareX and
 * squareY go back to a square's top-left corner, and the drawing helpers build on them. onMeasure
 * fixes squareSize and onSizeChanged tells the owner, which then supplies the board image and
 * piece images; until then, board and pieces are simply not drawn. onDraw paints only the board
 * image, coordinates and result text, while pieces, highlights and marks are drawn through the
 * helpers.
 */
package com.selnera.android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import java.util.Arrays;

import androidx.appcompat.view.PieceImages;

import app.board.ScaledBoardImage;

import chess.Board88;

import listeners.SizeChangeListener;

/**
 * Draws the board image with optional coordinates and gives subclasses the square geometry (0x88
 * squares, White at the bottom unless flipped) and the piece images. Images are built by the owner
 * for the square size, which it learns through the size listener.
 */
public abstract class BoardView extends MouseInputView {

  /**
   * Pixels per square, 0 until onMeasure runs; every geometry helper scales by it.
   */
  protected int squareSize;
  protected PieceImages pieceImages;
  /**
   * Pixel inset of a piece image inside its square, on both axes.
   */
  protected int pieceOffset;
  /**
   * One flag per 0x88 index, so off-board indices have slots too; this class only sets the flags,
   * and onDraw here does not draw them.
   */
  protected final boolean[] hintSquares = new boolean[128];

  private ScaledBoardImage boardImage;
  private boolean flipped;
  private boolean showCoordinates;
  private String resultCode;
  private SizeChangeListener sizeListener;
  private final Paint paint = new Paint();

  public BoardView(Context context, AttributeSet attrs) {
    super(context, attrs);
    paint.setAntiAlias(true);
  }

  /**
   * The square size: what ScaledBoardImage and PieceImages are built for. 0 before layout.
   */
  public final int getSquareSize() {
    return squareSize;
  }

  public final void setFlipped(boolean flip) {
    flipped = flip;
    invalidate();
  }

  public final void setShowCoordinates(boolean show) {
    showCoordinates = show;
    invalidate();
  }

  public final void setBoardImage(ScaledBoardImage image) {
    boardImage = image;
    invalidate();
  }

  public final void setPieceImages(PieceImages images, int offset) {
    pieceImages = images;
    pieceOffset = offset;
    invalidate();
  }

  /**
   * Called whenever the view, and with it the square size, changes size.
   */
  public final void setSizeCallback(SizeChangeListener listener) {
    sizeListener = listener;
  }

  /**
   * Marks the squares with dots; null only clears the marks.
   */
  public final void setMarkedSquares(int[] squares) {
    clearHintSquares();
    if (squares != null) {
      markHintSquares(squares, 1);
    }
  }

  /**
   * A text shown across the middle of the board; null hides it.
   */
  public final void setResultCode(String code) {
    resultCode = code;
    invalidate();
  }

  /**
   * 8 (off the board in 0x88) for a point outside the eight files and ranks.
   */
  protected final int squareAt(int x, int y) {
    // Zero size is checked first, which also keeps the divisions below from dividing by zero.
    if (squareSize == 0 || x < 0 || y < 0 || x >= 8 * squareSize || y >= 8 * squareSize) {
      return 8;
    }
    int file = x / squareSize;
    int row = y / squareSize;
    // With squareSize 50, point (120, 40) gives file 2 and row 0: square 0x72 (114) unflipped, 5
    // flipped.
    return flipped ? (row << 4) + 7 - file : ((7 - row) << 4) + file;
  }

  protected final int squareX(int square) {
    int file = square & 0x0F;
    // Inverse of squareAt: with squareSize 50, square 0x72 has file 2, so x is 100 unflipped and
    // 250 flipped.
    return (flipped ? 7 - file : file) * squareSize;
  }

  protected final int squareY(int square) {
    int rank = square >>> 4;
    // Rank 7 sits in row 0 unless flipped, so 0x72 gives y 0 unflipped and 350 flipped.
    return (flipped ? rank : 7 - rank) * squareSize;
  }

  protected final Rect squareRect(int square) {
    // A new Rect on every call.
    return new Rect(squareX(square), squareY(square), squareX(square) + squareSize, squareY(square) + squareSize);
  }

  protected final void drawPiece(Canvas canvas, int piece, int square) {
    // Piece 0 is an empty square; without images nothing is drawn.
    if (piece != 0 && pieceImages != null) {
      canvas.drawBitmap(pieceImages.getBitmap(piece), squareX(square) + pieceOffset, squareY(square) + pieceOffset, null);
    }
  }

  /**
   * The piece at half strength, where a dragged piece would land.
   */
  protected final void drawLiftedPiece(Canvas canvas, int piece, int square) {
    if (piece != 0 && pieceImages != null) {
      paint.setAlpha(128);
      canvas.drawBitmap(pieceImages.getBitmap(piece), squareX(square) + pieceOffset, squareY(square) + pieceOffset, paint);
      // The paint is shared with onDraw, so full opacity is restored.
      paint.setAlpha(255);
    }
  }

  /**
   * A frame, so the piece on the square stays visible.
   */
  protected final void drawHighlight(Canvas canvas, int square) {
    Paint frame = new Paint();
    frame.setStyle(Paint.Style.STROKE);
    // At least 2 px wide: squareSize 48 gives 3, and 24 gives 2.
    frame.setStrokeWidth(Math.max(2, squareSize / 16));
    frame.setColor(Color.argb(192, 255, 200, 0));
    Rect rect = squareRect(square);
    // The inset keeps the frame inside the square; 48 gives 1 px on each side.
    rect.inset(squareSize / 32, squareSize / 32);
    canvas.drawRect(rect, frame);
  }

  protected final void clearHintSquares() {
    Arrays.fill(hintSquares, false);
    invalidate();
  }

  /**
   * Kind 0 unmarks the squares, any other kind marks them.
   */
  protected final void markHintSquares(int[] squares, int kind) {
    for (int square : squares) {
      // Indices must lie in 0 to 127, or the array access throws.
      hintSquares[square] = (kind != 0);
    }
    invalidate();
  }

  /**
   * A square of eight squares that fits the space; subclasses with another shape measure again.
   */
  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int w = MeasureSpec.getSize(widthMeasureSpec);
    int h = MeasureSpec.getSize(heightMeasureSpec);
    if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
      // An unspecified side takes the other side's size; if both are unspecified, both use the
      // height size.
      w = h;
    }
    if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
      h = w;
    }
    // Integer division: 410 by 600 gives squareSize 51 and a 408 by 408 view.
    squareSize = Math.min(w, h) / 8;
    setMeasuredDimension(8 * squareSize, 8 * squareSize);
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    if (sizeListener != null) {
      // The listener gets no sizes; it reads getSquareSize, already set by onMeasure.
      sizeListener.onSizeChanged();
    }
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    // Either a missing image or a missing bitmap skips the board.
    Bitmap board = boardImage == null ? null : boardImage.getBitmap();
    if (board != null) {
      canvas.drawBitmap(board, 0, 0, null);
    }
    if (showCoordinates && squareSize > 0) {
      // files along the bottom edge, ranks along the left edge
      paint.setTextSize(squareSize / 5f);
      paint.setColor(Color.argb(192, 40, 40, 40));
      // When flipped, rank 7 is at the bottom and file h on the left, so the labels follow the
      // board.
      int bottomRank = flipped ? 7 : 0;
      int leftFile = flipped ? 7 : 0;
      for (int i = 0; i < 8; i++) {
        int square = (bottomRank << 4) + i;
        // File letters go at the bottom right of each bottom square, rank numbers at the top left
        // of each left square.
        canvas.drawText(Board88.fileName(i), squareX(square) + squareSize * 0.8f, squareY(square) + squareSize * 0.95f, paint);
        square = (i << 4) + leftFile;
        canvas.drawText(Board88.rankName(i), squareX(square) + squareSize * 0.05f, squareY(square) + squareSize * 0.22f, paint);
      }
      // Colour restored for the shared paint; the text size is left as set.
      paint.setColor(Color.BLACK);
    }
    if (resultCode != null) {
      paint.setTextSize(squareSize);
      paint.setColor(Color.argb(224, 235, 10, 10));
      paint.setTextAlign(Paint.Align.CENTER);
      // Text one square high, with the baseline a third of a square below the centre so it sits
      // roughly centred.
      canvas.drawText(resultCode, getWidth() / 2f, getHeight() / 2f + squareSize / 3f, paint);
      // Alignment and colour go back to the shared defaults.
      paint.setTextAlign(Paint.Align.LEFT);
      paint.setColor(Color.BLACK);
    }
  }
}
