package com.selnera.android;

import android.graphics.Color;
import chess.AnnotatedMove;

/**
 * Kind 0 advances the problem after a move and kind 1 plays one solution move.
 */
final class TacticsSolveRunnable implements Runnable {
    public int kind;
    final TacticsController controller;

    public TacticsSolveRunnable(TacticsController tacticsController, int kind) {
        this.kind = kind;
        this.controller = tacticsController;
    }

    /**
     * Any kind other than 1 becomes 0; the third argument is ignored.
     */
    public TacticsSolveRunnable(TacticsController tacticsController, int kind, int unused) {
        this(tacticsController, kind != 1 ? 0 : 1);
    }

    @Override
    public final void run() {
        TacticsController controller = this.controller;
        switch (this.kind) {
            case 0: {
                // Does nothing once the tactics view is no longer shown.
                if (controller.tacticsView.isShown()) {
                    if (controller.game.getCurrentPosition().getNextMove() != null) {
                        // the problem goes on: play the opponent's reply
                        controller.game.getProblem().addMove();
                        controller.movesPlayed++;
                        TacticsController.access$1100(controller);
                        // Read before playReply advances the game, so the animation and its
                        // callback get this reply.
                        AnnotatedMove move = controller.game.getNextMove();
                        controller.boardView.animateMove(move, new PgnImportCallback(this, 3, move));
                        controller.game.playReply();
                    } else {
                        // Points are recorded only on the first solve; later solves raise
                        // timesProblemSolved without adding points again.
                        boolean firstSolve = controller.timesProblemSolved == 0;
                        controller.timesProblemSolved++;
                        controller.pointsForSolvedProblem = controller.game.getProblem().getPoints();
                        if (firstSolve) {
                            controller.preferenceHelper.addSolvedProblem(controller.pointsForSolvedProblem, controller.lastScore);
                        }
                        controller.statusView.setTextColor(Color.rgb(0, 192, 0));
                        controller.statusView.setText(R.string.tactics_problem_solved);
                        controller.game.getProblem().setSolved();
                        controller.showSolvedDialog(controller.pointsForSolvedProblem, firstSolve);
                    }
                }
                return;
            }
            default: {
                if (controller.tacticsView.isShown()) {
                    AnnotatedMove move = controller.game.getNextMove();
                    // With no solution move left, nothing is animated or played.
                    if (move != null) {
                        controller.boardView.animateMove(move, new PgnImportCallback(this, 4, move));
                        controller.game.playSolutionMove();
                    }
                }
                return;
            }
        }
    }
}
