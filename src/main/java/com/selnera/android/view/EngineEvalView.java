/*
 * Paints the evaluation bar for the attached game: setEval stores a score and a depth and redraws,
 * and game changes also post a redraw through a ViewRefresher. Nothing shows until a game is set
 * and a depth above 0 is given. Taps reach the action listener after the normal click handling.
 */
package com.selnera.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import callbacks.AnimationCallback;

import chess.MoveHistory;

/**
 * A bar split between White (left) and Black by the engine's evaluation; a tap calls the listener.
 */
public class EngineEvalView extends View {

  private MoveHistory game = null;
  private int eval;
  private int depth;
  private AnimationCallback listener;
  private final Paint paint = new Paint();

  public final void setGame(MoveHistory g) {
    game = g;
    game.addListener(new ViewRefresher(this, 1));
    invalidate();
  }

  /**
   * score in centipawns from White's view (mates near +-30000); depth 0 means no evaluation.
   */
  public final void setEval(int score, int depth) {
    eval = score;
    // A depth of 0 hides the bar at the next draw.
    this.depth = depth;
    invalidate();
  }

  public final void setActionListener(AnimationCallback l) {
    listener = l;
  }

  @Override
  public boolean performClick() {
    // super runs first, so a set OnClickListener and the accessibility click event still happen;
    // its result is returned whether or not the listener acts.
    boolean handled = super.performClick();
    if (listener != null) {
      listener.showEngineEvaluation();
    }
    return handled;
  }

  public EngineEvalView(Context context, AttributeSet attrs) {
    super(context, attrs);
    // Without this, touches on the view would not lead to performClick.
    setClickable(true);
  }

  @Override
  protected final void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    if (game == null || depth == 0) {
      return;
    }
    // +-5 pawns and beyond fill the bar; 0 splits it in the middle.
    float white = 0.5f + Math.max(-500, Math.min(500, eval)) / 1000f;
    // For a score of 150, white is 0.65, so the light part spans 65 percent of the width; a score
    // of -30000 clamps to 0 and the whole bar is dark.
    float split = white * getWidth();
    paint.setColor(Color.rgb(235, 235, 235));
    canvas.drawRect(0, 0, split, getHeight(), paint);
    paint.setColor(Color.rgb(40, 40, 40));
    canvas.drawRect(split, 0, getWidth(), getHeight(), paint);
  }
}
