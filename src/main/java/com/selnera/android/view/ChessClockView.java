/*
 * Shows the two remaining times of a ChessClock as text centred in the view's left and right
 * quarters, brighter for the side whose clock runs. setClock registers a ClockViewRefresher, so
 * every tick posts a redraw even from another thread. It also requests a layout, because onMeasure
 * gives height only to an armed clock. formatTime is shared with TacticsClockView.
 */
package com.selnera.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import chess.ChessClock;

/**
 * White's remaining time on the left, Black's on the right, the running side brighter. Without an
 * armed clock the view takes no height.
 */
public class ChessClockView extends MyTextView {

  private ChessClock clock = null;
  private final Paint paint = new Paint();

  /**
   * For example 75300 ms gives "1:16" and 3600000 ms "1:00:00".
   */
  static String formatTime(long millis) {
    // Rounds up to whole seconds, so 1 ms left still shows 0:01, and 0 shows 0:00.
    long seconds = (millis + 999) / 1000;
    if (seconds >= 3600) {
      return String.format("%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }
    return String.format("%d:%02d", seconds / 60, seconds % 60);
  }

  public final void setClock(ChessClock c) {
    clock = c;
    clock.addListener(new ClockViewRefresher(this));
    // A layout and not only a redraw, since the measured height depends on whether the clock is
    // armed.
    requestLayout();
  }

  public final void stopUpdates() {
    if (clock != null) {
      // Does nothing before setClock.
      clock.clearListeners();
    }
  }

  public ChessClockView(Context context, AttributeSet attrs) {
    super(context, attrs);
    paint.setTextSize(getLargeTextSize());
    paint.setTextAlign(Paint.Align.CENTER);
    paint.setAntiAlias(true);
  }

  @Override
  protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // With a text size of 40, an armed clock asks for 60 pixels; otherwise it asks for 0, which
    // hides the view.
    int height = (clock != null && clock.isArmed()) ? (int) (1.5f * getLargeTextSize()) : 0;
    setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
  }

  @Override
  protected final void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    if (clock == null || !clock.isArmed()) {
      return;
    }
    // The baseline sits half a text size below the middle; with a height of 60 and a size of 40 it
    // is at 48.
    float y = (getHeight() + getLargeTextSize()) / 2 - 2;
    // The left text pairs getRemainingTimeOpponent with isSelfRunning, and the right text pairs
    // getRemainingTime with isOpponentRunning; CENTER alignment puts the middle of each text on
    // its quarter line.
    paint.setColor(clock.isSelfRunning() ? Color.rgb(255, 255, 255) : Color.rgb(140, 140, 140));
    canvas.drawText(formatTime(clock.getRemainingTimeOpponent()), getWidth() / 4f, y, paint);
    paint.setColor(clock.isOpponentRunning() ? Color.rgb(255, 255, 255) : Color.rgb(140, 140, 140));
    canvas.drawText(formatTime(clock.getRemainingTime()), getWidth() * 3 / 4f, y, paint);
  }
}
