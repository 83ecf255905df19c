/*
 * Connects game state changes to one view, with kind choosing the action.
 */
package com.selnera.android.view;

import android.view.View;

import listeners.StateListener;

/**
 * Follows game changes: kind 2 sets the side-to-move text of a MovingSideView, every other kind
 * redraws its view.
 */
final class ViewRefresher extends StateListener {
  final View view;
  public final int kind;

  ViewRefresher(View view, int kind) {
    this.view = view;
    this.kind = kind;
  }

  @Override
  public final void refresh() {
    switch (kind) {
    case 2:
      // A kind-2 refresher must wrap a MovingSideView, or this cast throws.
      MovingSideView.refreshText((MovingSideView) view);
      break;
    default:
      // Kinds 0 and 1, used by CapturedPiecesView and EngineEvalView, end up here; postInvalidate
      // also works off the UI thread.
      view.postInvalidate();
    }
  }
}
