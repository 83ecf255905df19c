package com.selnera.android;

import listeners.StateObserver;

/**
 * Sets title and panel visibility for the play mode; if no branch matches, the views keep their
 * old state.
 */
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
            // Visibility values are View constants: 0 VISIBLE, 4 INVISIBLE keeps the space, 8 GONE
            // frees it.
            controller.engineEval.setVisibility(controller.showEngineEval ? 0 : 4);
            controller.engineAnalysis.setVisibility(controller.alwaysShowAnalysis ? 0 : 8);
            controller.engineMainLine.setVisibility(controller.alwaysShowAnalysis ? 0 : 8);
            controller.engineElo.setVisibility(0);
            controller.ratedGame.setVisibility(0);
        } else if (controller.playMode.isAnalyzing()) {
            controller.getActionBar().setTitle(R.string.play_title_analyze);
            controller.engineEval.setVisibility(controller.showEngineEval ? 0 : 4);
            controller.engineAnalysis.setVisibility(0);
            controller.engineMainLine.setVisibility(0);
            controller.engineElo.setVisibility(4);
            controller.ratedGame.setVisibility(4);
        } else if (controller.playMode.isEnteringMoves()) {
            controller.getActionBar().setTitle(R.string.play_title_enter_moves);
            // Old analysis is cleared so stale lines do not show when the panels are always
            // visible.
            controller.engineAnalysis.clear();
            controller.engineAnalysis.setVisibility(controller.alwaysShowAnalysis ? 0 : 8);
            controller.engineMainLine.setText("");
            controller.engineMainLine.setVisibility(controller.alwaysShowAnalysis ? 0 : 8);
            controller.engineEval.setVisibility(4);
            controller.engineElo.setVisibility(4);
            controller.ratedGame.setVisibility(4);
        }
    }
}
