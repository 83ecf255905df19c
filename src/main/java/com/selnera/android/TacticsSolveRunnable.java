/*
 * Advances a tactics problem by playing the moves the user does not make. Kind 0 plays the
 * opponent's reply, and when no reply is left it records the solved problem and shows the solved
 * dialog. Kind 1 only animates and plays the next stored move. Both kinds act only while the
 * tactics view is shown and the controller is not enabled.
 */
package com.selnera.android;

import android.graphics.Color;
import chess.AnnotatedMove;

final class TacticsSolveRunnable implements Runnable {
    public int kind;
    final TacticsController controller;

    public TacticsSolveRunnable(TacticsController tacticsController, int kind) {
        this.kind = kind;
        this.controller = tacticsController;
    }

    public TacticsSolveRunnable(TacticsController tacticsController, int kind, int unused) {
        // The three-argument constructor maps 1 to 1 and every other kind to 0, and its last
        // argument is ignored.
        this(tacticsController, kind != 1 ? 0 : 1);
    }

    @Override
    public final void run() {
        TacticsController controller = this.controller;
        switch (this.kind) {
            case 0: {
                // Does nothing once the tactics view is no longer shown, or once it is the user's
                // turn (onPause has already played the reply).
                if (controller.tacticsView.isShown() && !controller.isEnabled()) {
                    // A non-null current variation means a stored reply follows.
                    if (controller.game.getCurrentVariation() != null) {
                        // the problem goes on: play the opponent's reply
                        controller.game.getClock().recordMove();
                        // Each reply played counts toward movesPlayed, and the hints for the new
                        // position are reset.
                        controller.movesPlayed++;
                        TacticsController.resetHintsThisPosition(controller);
                        // Read before goForward advances the game, so the animation and its
                        // callback get this reply.
                        AnnotatedMove move = controller.game.getCurrentVariation();
                        controller.boardView.animateMove(move, new PgnImportCallback(this, 3, move));
                        controller.game.goForward();
                    } else {
                        // firstSolve is read before the counter grows, so only the first solve of
                        // this problem saves a record.
                        boolean firstSolve = controller.timesProblemSolved == 0;
                        controller.timesProblemSolved++;
                        // The points come from the clock's level at the moment of solving.
                        controller.pointsForSolvedProblem = controller.game.getClock().getLevel();
                        if (firstSolve) {
                            controller.tacticsStore.saveRecord(controller.pointsForSolvedProblem, controller.problemId);
                        }
                        controller.statusView.setTextColor(Color.rgb(0, 192, 0));
                        controller.statusView.setText(R.string.tactics_problem_solved);
                        // cacheLevel runs only after the level has been read for the points.
                        controller.game.getClock().cacheLevel();
                        controller.showSolvedDialog(controller.pointsForSolvedProblem, firstSolve);
                    }
                }
                return;
            }
            default: {
                if (controller.tacticsView.isShown() && !controller.isEnabled()) {
                    AnnotatedMove move = controller.game.getCurrentVariation();
                    // With no move left, kind 1 does nothing. Its callback uses PgnImportCallback
                    // kind 4, while the reply above uses kind 3.
                    if (move != null) {
                        controller.boardView.animateMove(move, new PgnImportCallback(this, 4, move));
                        controller.game.goForward();
                    }
                }
                return;
            }
        }
    }
}
