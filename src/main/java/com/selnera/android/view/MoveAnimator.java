/*
 * Animates one move by writing the piece's pixel position into the board view's animation fields
 * and reposting itself about once per frame until the duration has passed. start must be called
 * first, because it sets the start time and the animated move before the first frame runs.
 */
package com.selnera.android.view;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import callbacks.AnimationCallback;

import chess.Move;

/**
 * Slides the move's piece from its square to the target on the UI thread, then clears the
 * animation and calls the callback, if any.
 */
final class MoveAnimator implements Runnable {
  private static final long DURATION = 300;
  private static final long FRAME = 16;

  final PlayBoardView view;
  final Move move;
  final AnimationCallback callback;
  private final Handler handler = new Handler(Looper.getMainLooper());
  private long startTime;

  MoveAnimator(PlayBoardView view, Move move, AnimationCallback callback) {
    this.view = view;
    this.move = move;
    this.callback = callback;
  }

  final void start() {
    // uptimeMillis does not jump when the wall clock is changed.
    startTime = SystemClock.uptimeMillis();
    view.animatedMove = move;
    // The first frame runs on the caller's thread; the later frames run on the main looper through
    // the handler.
    run();
  }

  @Override
  public final void run() {
    // The fraction of DURATION that has passed, capped at 1: after 150 ms it is 0.5.
    float t = Math.min(1f, (SystemClock.uptimeMillis() - startTime) / (float) DURATION);
    float f = view.interpolator.getInterpolation(t);
    int fromX = view.squareX(move.getFrom());
    int fromY = view.squareY(move.getFrom());
    // If the interpolated value is 0.5, a move from x 0 to x 200 puts the piece at 100.
    view.animX = (int) (fromX + f * (view.squareX(move.getTo()) - fromX));
    view.animY = (int) (fromY + f * (view.squareY(move.getTo()) - fromY));
    // Frames stop once t reaches 1; that last pass has already placed the piece on the target
    // square before the animation is cleared.
    if (t < 1f) {
      view.postInvalidate();
      handler.postDelayed(this, FRAME);
    } else {
      PlayBoardView.clearAnimatedMove(view);
      if (callback != null) {
        callback.showEngineEvaluation();
      }
    }
  }
}
