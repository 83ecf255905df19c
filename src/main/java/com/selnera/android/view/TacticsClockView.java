/*
 * Draws one line for the attached TacticsClock: the level through a localized points format, then
 * the elapsed time rounded up to whole seconds. Ticks redraw it through a ClockViewRefresher, and
 * stop calls clearListeners on the clock. Unlike ChessClockView, its height is always one and a
 * half text sizes.
 */
package com.selnera.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.selnera.android.R;

import chess.TacticsClock;

/**
 * The points the current problem still gives, and the time spent on it.
 */
public class TacticsClockView extends MyTextView {

  private TacticsClock clock = null;
  private final Paint paint = new Paint();

  public final void setClock(TacticsClock c) {
    clock = c;
    clock.addListener(new ClockViewRefresher(this));
    // Only a redraw is needed, since the height does not depend on the clock.
    invalidate();
  }

  public final void stop() {
    if (clock != null) {
      clock.clearListeners();
    }
  }

  public TacticsClockView(Context context, AttributeSet attrs) {
    super(context, attrs);
    paint.setColor(Color.rgb(190, 190, 190));
    paint.setTextSize(getLargeTextSize());
    paint.setAntiAlias(true);
  }

  @Override
  protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // With a text size of 40 it asks for 60 pixels.
    setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize((int) (1.5f * getLargeTextSize()), heightMeasureSpec));
  }

  @Override
  protected final void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    if (clock == null) {
      return;
    }
    String text = String.format(getContext().getString(R.string.tactics_points_x), clock.getLevel())
        + "   " + ChessClockView.formatTime(clock.getElapsedMillis());
    // Left-aligned a quarter of a text size in, with the same baseline as the chess clock; for
    // example, 90500 ms shows 1:31 after the points.
    canvas.drawText(text, getLargeTextSize() / 4, (getHeight() + getLargeTextSize()) / 2 - 2, paint);
  }
}
