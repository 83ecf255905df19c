/*
 * Draws the game's move list as text rows in a monospace font: move number, then white's move in
 * one column and black's in another, with + or # added from the resulting board. onSizeChanged
 * stores the size, and onDraw uses it to spread the columns and to limit how many rows fit. The
 * rows shown form a window that ends at the current move.
 */
package com.selnera.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.selnera.android.R;

import chess.GameNode;
import chess.MoveHistory;

public class NotationView extends MyTextView {

  private MoveHistory game = null;
  private boolean showAll = true;
  private final float fontSize = getTextSize();
  private final Paint paint = new Paint();

  private int height;
  private int width;

  public final void setGame(MoveHistory g) {
    game = g;
    game.addListener(new ViewRefresher(this, 3));
  }

  public final void setShowAll(boolean on) {
    showAll = on;
    invalidate();
  }

  public NotationView(Context context, AttributeSet attrs) {
    super(context, attrs);
    paint.setColor(Color.rgb(190, 190, 190));
    paint.setTextSize(fontSize);
    paint.setTextAlign(Paint.Align.LEFT);
    paint.setTypeface(Typeface.MONOSPACE);
    paint.setAntiAlias(true);
    if (isInEditMode()) {
      setBackgroundColor(Color.GRAY);
    }
  }

  @Override
  public final void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    float x1 = fontSize / 6.f;
    float x2 = 2.1f * fontSize;
    float x3 = 6.5f * fontSize;

    // Right edge of the base layout, x3 plus one column width, is 10.9 times fontSize. Wider views
    // spread the columns by 35, 50 and 65 per cent of the surplus; with fontSize 20 and width 318
    // the surplus is 100, so x2 moves from 42 to 92.
    float rightX = x3 - x2 + x3;
    if (width > rightX) {
      x1 += 0.35 * (width - rightX);
      x2 += 0.50 * (width - rightX);
      x3 += 0.65 * (width - rightX);
    }
    // Rows that fit at 1.4 times fontSize each; height 280 and fontSize 20 give 10.
    int maxMoveRows = (int) (height / (1.4f * fontSize));
    float y = fontSize;

    if (game != null) {
      // Depth of the current node, one less when white is to move.
      int lastMoveNumber = game.getCurrentNode().getDepth();
      if (game.getCurrentNode().getBoard().isWhiteToMove()) {
        lastMoveNumber -= 1;
      }

      GameNode node = game.getRootNode();
      
      while (node != null && node.getChildAnnotation() != null) {
        if (showAll == false && node == game.getCurrentNode()) {
          break;
        }

        int moveNo = node.getDepth();
        // Stops once past the current move and past the first screenful. With lastMoveNumber 30
        // and 10 rows, moves 21 to 30 are drawn; with lastMoveNumber 3, later moves up to 10 still
        // fill the view.
        if (moveNo > lastMoveNumber && moveNo > maxMoveRows) {
          break;
        }
        if (moveNo > lastMoveNumber - maxMoveRows) {
          paint.setColor(Color.rgb(190, 190, 190));
          canvas.drawText(String.format("%2d.", moveNo), x1, y, paint);
          int color = 190;
          // The current move is drawn brighter; move numbers keep the plain colour.
          if (game.getCurrentInfo() == node.getChildAnnotation()) {
            color = 235;
          }
          paint.setColor(Color.rgb(color, color, color));
          String move = node.getChildAnnotation().toSan(getContext().getString(R.string.language));
          // The check mark comes from the board after the move: no legal replies means mate.
          if (node.getChild().getBoard().isInCheck()) {
            if (node.getChild().getBoard().getLegalMoves().size() == 0) {
              move += "#";
            } else {
              move += "+";
            }
          }

          // White's move shares the row; a black move completes it and advances y.
          if (node.getChildAnnotation().isWhite()) {
            canvas.drawText(move, x2, y, paint);
          } else {
            canvas.drawText(move, x3, y, paint);
            y += 1.4f * fontSize;
          }
        }
        node = node.getChild();
      }
    } else if (isInEditMode()) {
      canvas.drawText(String.format("%2d.", 33), x1, y, paint);
      canvas.drawText("Sg1-f3", x2, y, paint);
      canvas.drawText("Qc3-d3", x3, y, paint);
      y += 1.4f * fontSize;
      canvas.drawText(String.format("%2d.", 34), x1, y, paint);
      canvas.drawText("Bc1-e3", x2, y, paint);
      canvas.drawText("Rd8xd6", x3, y, paint);
    }
  }  
  
  @Override
  protected final void onSizeChanged (int w, int h, int oldw, int oldh) {
    // Kept for the column and row layout in onDraw.
    height = h;
    width = w;
  }
}
