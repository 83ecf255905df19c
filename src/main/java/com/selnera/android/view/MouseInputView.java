/*
 * Reduces touch events to press, drag and release callbacks with coordinates truncated to whole
 * pixels; the final onTouchEvent keeps subclasses on these three hooks.
 */
package com.selnera.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public abstract class MouseInputView extends View {

  public abstract void onPress(int x, int y);

  public abstract void onDrag(int x, int y);

  public abstract void onRelease(int x, int y);

  public MouseInputView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @SuppressWarnings("FinalMethod")
  @Override
  public final boolean onTouchEvent(MotionEvent event) {
    int x = (int) event.getX();
    int y = (int) event.getY();
    switch (event.getAction()) {
    case MotionEvent.ACTION_DOWN:
      onPress(x, y);
      break;
    case MotionEvent.ACTION_MOVE:
      onDrag(x, y);
      break;
    case MotionEvent.ACTION_UP:
      onRelease(x, y);
      break;
    }
    // Other actions fall through unhandled; returning true keeps the rest of the gesture's events
    // coming to this view.
    return true;
  }

}
