/*
 * Lets a clock's ticks redraw one view: each notifyTick posts an invalidate.
 */
package com.selnera.android.view;

import android.view.View;

import listeners.ClockListener;

/**
 * Redraws a clock view on each clock tick or change; ticks may come from another thread.
 */
final class ClockViewRefresher extends ClockListener {
  final View view;

  ClockViewRefresher(View view) {
    this.view = view;
  }

  @Override
  public final void notifyTick() {
    // postInvalidate may be called from any thread; the redraw itself runs on the UI thread.
    view.postInvalidate();
  }
}
