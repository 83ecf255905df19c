/*
 * Turns taps and drags on a board into legal moves of the bound MoveHistory, and draws selection,
 * hint dots, help lines, one arrow and an animated piece. A press runs selectOrMove on the touched
 * square and then on an adjacent one; that either finishes a move, selects a target, or selects a
 * source and arms a drag. Dragging updates the pointer, and release resolves the drop square with
 * getDropSquare and hands it to makeMove. Moves reach the outside only through finishMove, which
 * calls the MoveListener.
 */
package com.selnera.android.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;

import java.util.ArrayList;

import dialogs.Arrow;

import callbacks.AnimationCallback;
import listeners.MoveListener;

import chess.Board88;
import chess.Move;
import chess.MoveHistory;
import chess.MoveList;

/**
 * Board that takes taps and drags, with selection, optional fast input, legal-move dots, one arrow and move
 * animation.
 */
public class PlayBoardView extends BoardView {

  /**
   * Bound by setGame; while it is null, onDraw draws only what the superclass draws.
   */
  MoveHistory game = null;
  /**
   * While set, onDraw leaves its from and to squares empty and draws its piece at animX, animY.
   */
  Move animatedMove;
  int animX;
  int animY;
  private int downX;
  private int downY;
  private int pointerX;
  private int pointerY;
  /**
   * Set by getDropSquare once the pointer has moved more than a quarter square from the press;
   * cleared when a new source is selected.
   */
  private boolean dragging;
  /**
   * Position hash taken when the selection was made; onDraw drops the selection once the hash
   * differs.
   */
  private int lastVersion;
  MoveListener listener = null;
  // 8 marks "no square" (off the board in the 0x88 layout)
  private int pressedSquare = 8;
  private int selectedSquare = 8;
  private boolean fastInput = false;
  private boolean showLegalMoves = true;
  private boolean showHelpLines = true;
  /**
   * Source of the current drag; onDraw leaves its piece off the board and draws it under the
   * pointer.
   */
  private int dragFromSquare = 8;

  private final Paint highlightPaint;
  private final Paint selectedPaint;
  final AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();
  /**
   * Holds at most one Arrow, since showArrow clears the list before adding.
   */
  private final ArrayList arrows = new ArrayList();

  /**
   * Locks the view, the same monitor as the synchronized onDraw, so the field is not cleared
   * mid-draw; postInvalidate may be called from outside the UI thread.
   */
  static void clearAnimatedMove(PlayBoardView view) {
    synchronized (view) {
      view.animatedMove = null;
      view.postInvalidate();
    }
  }

  /**
   * Plays the single legal move between the squares. If there is none, exactly four moves between
   * them mean a promotion, and a dialog collects the piece; otherwise nothing happens here.
   */
  private void makeMove(int fromSquare, int toSquare) {
    Move m = game.getCurrentPosition().getLegalMoves().findByFromTo(fromSquare, toSquare);
    if (m != null) {
      finishMove(m);
    } else {
      int row = game.getCurrentPosition().isWhiteToMove() ? 2 : 10;
      MoveList moves = game.getCurrentPosition().getLegalMoves();
      // four moves between the same squares: a pawn promotion
      if (moves.countMoves(fromSquare, toSquare) == 4) {
        new PromotionDialog(getContext(), game.getCurrentPosition().isWhiteToMove(),
            new PromotionListener(this, row, fromSquare, toSquare));
      }
    }
  }

  /**
   * Order of attempts: with fast input, a unique move from or to the square. Next, a move between the
   * selected square and this one in either direction, then a promotion. Last, select the square as
   * a target or as a source. Returns false when no legal move touches the square, so the caller
   * can try a neighbour, and for 8, no square.
   */
  private boolean selectOrMove(int selectSquare, int x, int y) {
    if (selectSquare != 8) {

      MoveList list = game.getCurrentPosition().getLegalMoves();
      Move move = null;

      // With fast input, a square that has only one legal move from it, or failing that only one
      // to it, moves at once without a prior selection.
      if (fastInput) {
        move = list.findUniqueFrom(selectSquare);
        if (move == null) {
          move = list.findUniqueTo(selectSquare);
        }
      }

      // Tries the pair in both orders, so tapping target then source works as well as source then
      // target.
      if (move == null) {
        if (selectedSquare != 8) {
          move = list.findByFromTo(selectedSquare, selectSquare);
        }
        if (move == null) {
          move = list.findByFromTo(selectSquare, selectedSquare);
          if (move == null) {
            // No single move, but four between the pair: a promotion, sent through makeMove to
            // open the dialog.
            if (selectedSquare != 8 && list.countMoves(selectedSquare, selectSquare) == 4) {
              makeMove(selectedSquare, selectSquare);
              return true;
            }
            if (selectedSquare != 8 && list.countMoves(selectSquare, selectedSquare) == 4) {
              makeMove(selectSquare, selectedSquare);
              return true;
            }
            // A legal target becomes the selection and waits for its source; no hint dots are
            // shown for it.
            if (list.hasMoveTo(selectSquare)) {
              selectedSquare = selectSquare;
              lastVersion = game.getCurrentPosition().getHash();
              invalidate();
              return true;
            }
            // A legal source becomes the selection, shows its targets as dots and arms a drag from
            // the press point.
            if (list.hasMoveFrom(selectSquare)) {
              selectedSquare = selectSquare;
              lastVersion = game.getCurrentPosition().getHash();
              clearHintSquares();
              if (showLegalMoves) {
                markHintSquares(game.getCurrentPosition().getLegalMoves().getTargetsFrom(selectSquare), 1);
              }
              pressedSquare = selectSquare;
              downX = x;
              downY = y;
              dragging = false;
              dragFromSquare = selectSquare;
              pointerX = x;
              pointerY = y;
              invalidate();
              return true;
            }
            return false;
          }
        }
      }
      finishMove(move);
    }
    // True here after finishMove; false for 8.
    return selectSquare != 8;
  }

  /**
   * Returns the drop square, or 8. Until the pointer moves more than a quarter square on either
   * axis it counts as a tap and gives 8; with squareSize 80 that is 20 px. A square with no legal
   * move from the pressed square is swapped for the neighbour from getAdjacentSquare, and 8 is
   * returned if that fails too. Called from both onRelease and onDraw.
   */
  private int getDropSquare(int x, int y) {
    int yOffset = 0;

    int dragVectorX = Math.abs(x - downX);
    int dragVectorY = Math.abs(y - downY);
    if (dragVectorX > (squareSize / 4) || dragVectorY > (squareSize / 4)) {
      dragging = true;
    } else if (dragging == false && dragVectorY <= (squareSize / 4)) {
      return 8;
    }
    int dropSquare = squareAt(x, y + yOffset);

    MoveList list = game.getCurrentPosition().getLegalMoves();
    if (pressedSquare != dropSquare && list.countMoves(pressedSquare, dropSquare) == 0) {
      dropSquare = getAdjacentSquare(x, y + yOffset);
      if (dropSquare == 8 || (pressedSquare != dropSquare && list.countMoves(pressedSquare, dropSquare) < 1)) {
        return 8;
      }
    }
    return dropSquare;
  }

  private void drawSquareHighlight(Canvas canvas, int square, boolean point) {
    Rect rect = new Rect(squareX(square), squareY(square), squareX(square) + squareSize, squareY(square) + squareSize);
    Paint paint = new Paint();
    int color = 192;
    if (point) {
      color = 128;
    }
    paint.setColor(Color.rgb(color, color, color));
    paint.setAlpha(96);
    canvas.drawRect(rect, paint);
  }

  public final void animateMove(Move move, AnimationCallback callback) {
    // Skips when there is no move, or before layout has set squareSize; the callback is then not
    // handed on.
    if (move == null || squareSize == 0) {
      return;
    }

    MoveAnimator mAnimator = new MoveAnimator(this, move, callback);
    mAnimator.start();
  }

  final void finishMove(Move move) {
    // The listener is read once into a local; the selection is cleared whether or not a listener
    // is set.
    MoveListener l = listener;
    if (l != null) {
      l.onMove(move);
    }
    selectedSquare = 8;
  }

  /**
   * Finds the neighbour whose edge the point is near: the point must lie in the outer quarter of
   * the square and in the triangle facing that edge. With squareSize 80, relX 10 and relY 40 pass
   * the first test (10<20, 10<40, 70>40) and give square-1. Steps of ±1 change the file and ±16
   * the rank in 0x88; off-board results and points near the middle give 8.
   */
  private int getAdjacentSquare(int x, int y) {
    int square = squareAt(x, y);
    int relX = x - squareX(square);
    int relY = y - squareY(square);

    int newSquare = square - 1;
    if (Board88.isOnBoard(newSquare) && relX < (squareSize / 4) && relX < relY && (squareSize - relX) > relY) {
      return newSquare;
    }

    newSquare = square + 1;
    if (Board88.isOnBoard(newSquare) && relX > (squareSize - squareSize / 4) && relX > relY && (squareSize - relX) < relY) {
      return newSquare;
    }
    newSquare = square + 16;
    if (Board88.isOnBoard(newSquare) && relY < (squareSize / 4) && relX > relY && (squareSize - relX) > relY) {
      return newSquare;
    }
    newSquare = square - 16;
    if (Board88.isOnBoard(newSquare) && relY > (squareSize - (squareSize / 4)) && relX < relY && (squareSize - relX) < relY) {
      return newSquare;
    }
    return 8;
  }

  public final void clearArrows() {
    arrows.clear();
    invalidate();
  }

  /**
   * Drops the arrow, the hint dots and the selection.
   */
  public final void reset() {
    clearHintSquares();
    selectedSquare = 8;
    clearArrows();
  }

  /**
   * Draws a filled arrow between square centres. Ends on occupied squares are pulled in by
   * squareSize/3.3 so the arrow leaves the pieces visible. The head is squareSize/2.3 long with a
   * half-width of that length over 2.8, and the shaft is 2.9 times thinner; with squareSize 92
   * that gives a 40 px head, about 14.3 px half-wide, and a shaft about 4.9 px half-wide.
   */
  protected final void drawArrow(Canvas canvas, Arrow arrow) {
    float delta = squareSize / 2.3f;
    float deltaP = squareSize / 3.3f;
    float startX = squareX(arrow.getFrom()) + squareSize / 2.f;
    float startY = squareY(arrow.getFrom()) + squareSize / 2.f;
    float endX = squareX(arrow.getTo()) + squareSize / 2.f;
    float endY = squareY(arrow.getTo()) + squareSize / 2.f;
    if (game.getCurrentPosition().getBoard().pieceAt(arrow.getFrom()) != 0) {
      float vecX = startX - endX;
      float vecY = startY - endY;
      float l = (float) Math.sqrt(vecX * vecX + vecY * vecY);
      float f = deltaP / l;
      startX = startX + f * (endX - startX);
      startY = startY + f * (endY - startY);
    }
    if (game.getCurrentPosition().getBoard().pieceAt(arrow.getTo()) != 0) {
      float vecX = startX - endX;
      float vecY = startY - endY;
      float l = (float) Math.sqrt(vecX * vecX + vecY * vecY);
      float f = deltaP / l;
      endX = endX + f * (startX - endX);
      endY = endY + f * (startY - endY);
    }

    float dX = endX - startX;
    float dY = endY - startY;
    float l = (float) Math.sqrt(dX * dX + dY * dY);
    // Avoids dividing by zero when both ends coincide.
    if (l < 1) {
      l = 1;
    }
    float f = delta / l;
    float deltaX = dX * f;
    float deltaY = dY * f;

    // Base of the head, one head length back from the tip.
    float centerX = endX - deltaX;
    float centerY = endY - deltaY;

    float aw2 = f / 2.8f;
    float aw22 = aw2 / 2.9f;
    float deltaAWX = aw2 * dY;
    float deltaAWY = aw2 * dX;
    float deltaAW2X = aw22 * dY;
    float deltaAW2Y = aw22 * dX;

    Paint paint = new Paint();
    int colorAlpha;
    // Colour codes 1, 2 and 3 give translucent green, red and light blue; any other code draws
    // gray.
    if (arrow.getColor() == 1) {
      colorAlpha = Color.argb(192, 0, 192, 0);
    } else if (arrow.getColor() == 3) {
      colorAlpha = Color.argb(192, 158, 194, 239);
    } else if (arrow.getColor() == 2) {
      colorAlpha = Color.argb(192, 235, 10, 10);
    } else {
      colorAlpha = Color.GRAY;
    }
    paint.setColor(colorAlpha);
    paint.setStyle(Paint.Style.FILL);

    Path path = new Path();
    path.reset();
    path.moveTo(endX, endY);
    path.lineTo(centerX - deltaAWX, centerY + deltaAWY);
    path.lineTo(centerX - deltaAW2X, centerY + deltaAW2Y);
    path.lineTo(startX - deltaAW2X, startY + deltaAW2Y);
    path.lineTo(startX + deltaAW2Y, startY + deltaAW2X);
    path.lineTo(startX + deltaAW2X, startY - deltaAW2Y);
    path.lineTo(centerX + deltaAW2X, centerY - deltaAW2Y);
    path.lineTo(centerX + deltaAWX, centerY - deltaAWY);
    canvas.drawPath(path, paint);
  }

  public final void showArrow(int fromSquare, int toSquare, int color) {
    arrows.clear();
    arrows.add(new Arrow(fromSquare, toSquare, color));
    invalidate();
  }

  public final void setFastInput(boolean allow) {
    fastInput = allow;
  }

  public final void setListener(MoveListener l) {
    listener = l;
  }

  public final void setGame(MoveHistory g) {
    game = g;
    game.addListener(new ViewRefresher(this, 4));
  }

  public final void setShowHelpLines(boolean show) {
    showHelpLines = show;
  }

  public final void setShowLegalMoves(boolean show) {
    showLegalMoves = show;
  }

  @Override
  public final void onPress(int x, int y) {
    // Presses are ignored while the listener reports input disabled.
    if (listener.isEnabled() == false) {
      return;
    }

    int square = squareAt(x, y);
    if (selectOrMove(square, x, y)) {
      return;
    }
    // A press near an edge falls back to the adjacent square.
    if (selectOrMove(getAdjacentSquare(x, y), x, y)) {
      return;
    }

    // On a miss, selection and dots are cleared, unless the tap hit the selected square.
    if (square != selectedSquare) {
      clearHintSquares();
      selectedSquare = 8;
    }
  }

  @Override
  public final void onDrag(int x, int y) {
    // A drag moves a piece only when a press has armed a source square.
    boolean dragging = (pressedSquare != 8);
    if (dragging) {
      pointerX = x;
      pointerY = y;
      invalidate();
    }
  }

  @Override
  public final void onRelease(int x, int y) {
    boolean dragging = (pressedSquare != 8);
    if (!dragging) {
      return;
    }

    // Hints are cleared and dragFromSquare reset before makeMove, so the piece is drawn on its own
    // square again if no move results; pressedSquare is passed in first and only then reset.
    int dropSquare = getDropSquare(x, y);
    if (showLegalMoves) {
      clearHintSquares();
    }
    dragFromSquare = 8;
    invalidate();
    makeMove(pressedSquare, dropSquare);
    pressedSquare = 8;
  }

  @Override
  @SuppressLint("DrawAllocation")
  public synchronized final void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    if (game == null) {
      return;
    }

    // A changed position invalidates a selection made under the previous hash.
    if (game.getCurrentPosition().getHash() != lastVersion) {
      selectedSquare = 8;
    }
    // The selection shade is hidden while a drag is armed.
    if (selectedSquare != 8 && pressedSquare == 8) {
      canvas.drawRect(squareRect(selectedSquare), selectedPaint);
    }

    Board88 board = game.getCurrentPosition().getBoard();
    for (int i = 0; i <= 119; i++) {
      if (Board88.isOnBoard(i)) {
        if (i != dragFromSquare) {
          // Animation endpoints stay empty here; the moving and captured pieces are drawn last.
          if (animatedMove == null || (i != animatedMove.getFrom() && i != animatedMove.getTo())) {
            drawPiece(canvas, board.pieceAt(i), i);
          }
        }
      }
    }

    // highlight legal moves
    int dotInset = (squareSize * 3) / 8;
    for (int i = 0; i <= 119; i++) {
      if (Board88.isOnBoard(i) && hintSquares[i]) {
        RectF rect = new RectF(squareX(i) + dotInset, squareY(i) + dotInset, squareX(i) + squareSize - dotInset, squareY(i) + squareSize - dotInset);
        rect.offset(-1, -1);
        canvas.drawRoundRect(rect, (squareSize - 2 * dotInset) / 3, (squareSize - 2 * dotInset) / 3, highlightPaint);
      }
    }

    // Marks the from and to squares of the current move when it has a piece.
    if (game.getCurrentInfo() != null && game.getCurrentInfo().getPiece() != 0) {
      drawHighlight(canvas, game.getCurrentInfo().getFrom());
      drawHighlight(canvas, game.getCurrentInfo().getTo());
    }

    for (Object object : arrows) {
      drawArrow(canvas, (Arrow) object);
    }

    if (pressedSquare != 8) {
      // highlight the row and column of the drop square
      int yOffset = 0;
      int dropSquare = getDropSquare(pointerX, pointerY - yOffset);
      if (dropSquare != 8) {
        if (showHelpLines) {
          for (int i = 0; i <= 119; i++) {
            if (Board88.isOnBoard(i)) {
              // The low nibble is the file and the high nibble the rank, so this picks the drop
              // square's whole file and rank.
              if (((i & 0x0F) == (dropSquare & 0x0F)) || (((i & 0xF0) >>> 4) == ((dropSquare & 0xF0) >>> 4))) {
                drawSquareHighlight(canvas, i, true);
              }
            }
          }
        }
        drawLiftedPiece(canvas, board.pieceAt(dragFromSquare), dropSquare);
      } else {
        int from = pressedSquare;
        // Without a valid drop, the lines follow the square under the pointer once dragging, else
        // the pressed square, in the lighter shade.
        if (dragging) {
          from = squareAt(pointerX, pointerY - yOffset);
        }
        if (showHelpLines) {
          for (int i = 0; i <= 119; i++) {
            if (Board88.isOnBoard(i)) {
              if (((i & 0x0F) == (from & 0x0F)) || (((i & 0xF0) >>> 4) == ((from & 0xF0) >>> 4))) {
                drawSquareHighlight(canvas, i, false);
              }
            }
          }
        }
      }

      int piece = board.pieceAt(dragFromSquare);
      int x = pointerX - squareSize / 2;
      int y = pointerY - squareSize / 2 - yOffset;

      // The pointer copy is drawn 1.35 times larger about the same centre: a 60 px bitmap becomes
      // 81 px and shifts 10.5 px up and left.
      if (pieceImages != null && piece != 0) {
        float pieceWidth = pieceImages.getBitmap(piece).getWidth();
        float extraSize = pieceWidth * 1.35f;
        float offset = pieceOffset * 1.35f;
        float enlargement = (extraSize - pieceWidth) / 2;
        float left = x + offset - enlargement;
        float top = y + offset - enlargement;
        float right = left + extraSize;
        float bottom = top + extraSize;
        RectF dest = new RectF(left, top, right, bottom);

        canvas.drawBitmap(pieceImages.getBitmap(piece), null, dest, null);
      }
    }

    if (animatedMove != null) {
      // A captured piece stays on the target during the animation unless the move is flagged.
      if (animatedMove.isCapture() && animatedMove.isFlagged() == false) {
        drawPiece(canvas, animatedMove.getCapture(), animatedMove.getTo());
      }
      int piece = animatedMove.getPiece();
      int x = animX;
      int y = animY;
      if (pieceImages == null || piece == 0) {
        return;
      }
      canvas.drawBitmap(pieceImages.getBitmap(piece), x + pieceOffset, y + pieceOffset, null);
    }
  }

  public PlayBoardView(Context context, AttributeSet attrs) {
    super(context, attrs);
    setFocusable(true);
    highlightPaint = new Paint();
    highlightPaint.setShadowLayer(3, 3, 3, Color.GRAY);
    highlightPaint.setColor(Color.rgb(224, 224, 224));
    highlightPaint.setAlpha(192);
    selectedPaint = new Paint();
    selectedPaint.setColor(Color.rgb(64, 64, 64));
    selectedPaint.setAlpha(128);
    arrows.clear();
  }

}
