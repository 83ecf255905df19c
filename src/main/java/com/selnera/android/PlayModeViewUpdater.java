/*
 * Updates the game screen's title and engine views when the play mode changes. It checks playing,
 * analyzing and entering moves in that order. Only the first matching mode is applied, and if none
 * matches nothing changes.
 */
package com.selnera.android;

import android.view.View;

import listeners.StateObserver;

final class PlayModeViewUpdater extends StateObserver {
    final GameController controller;

    PlayModeViewUpdater(GameController controller) {
        this.controller = controller;
    }

    @Override
    public final void onStateChanged() {
        GameController controller = this.controller;
        if (controller.playMode.isPlaying()) {
            controller.getActionBar().setTitle(R.string.play_title_play);
            // While playing, eval follows showEngineEval, the analysis and main line show only
            // with alwaysShowAnalysis, and the Elo and rated views are visible.
            controller.engineEval.setVisibility(controller.showEngineEval ? View.VISIBLE : View.INVISIBLE);
            controller.engineAnalysis.setVisibility(controller.alwaysShowAnalysis ? View.VISIBLE : View.GONE);
            controller.engineMainLine.setVisibility(controller.alwaysShowAnalysis ? View.VISIBLE : View.GONE);
            controller.engineElo.setVisibility(View.VISIBLE);
            controller.ratedGame.setVisibility(View.VISIBLE);
        } else if (controller.playMode.isAnalyzing()) {
            controller.getActionBar().setTitle(R.string.play_title_analyze);
            // Analysis always shows the analysis and main line. It hides the Elo and rated views
            // with INVISIBLE, so their space is kept.
            controller.engineEval.setVisibility(controller.showEngineEval ? View.VISIBLE : View.INVISIBLE);
            controller.engineAnalysis.setVisibility(View.VISIBLE);
            controller.engineMainLine.setVisibility(View.VISIBLE);
            controller.engineElo.setVisibility(View.INVISIBLE);
            controller.ratedGame.setVisibility(View.INVISIBLE);
        } else if (controller.playMode.isEnteringMoves()) {
            controller.getActionBar().setTitle(R.string.play_title_enter_moves);
            // The old analysis and main line text are cleared, so a view shown through
            // alwaysShowAnalysis starts empty.
            controller.engineAnalysis.clear();
            controller.engineAnalysis.setVisibility(controller.alwaysShowAnalysis ? View.VISIBLE : View.GONE);
            controller.engineMainLine.setText("");
            controller.engineMainLine.setVisibility(controller.alwaysShowAnalysis ? View.VISIBLE : View.GONE);
            controller.engineEval.setVisibility(View.INVISIBLE);
            controller.engineElo.setVisibility(View.INVISIBLE);
            controller.ratedGame.setVisibility(View.INVISIBLE);
        }
    }
}
