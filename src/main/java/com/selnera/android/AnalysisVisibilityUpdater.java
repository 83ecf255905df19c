/*
 * Reacts to engine state changes by showing the engine status view only while the engine runs.
 */
package com.selnera.android;

import android.view.View;

import listeners.EngineListener;

final class AnalysisVisibilityUpdater extends EngineListener {
    final GameController controller;

    AnalysisVisibilityUpdater(GameController controller) {
        this.controller = controller;
    }

    @Override
    public final void notifyChanged() {
        GameController controller = this.controller;
        int visibility = controller.engine.isRunning() ? View.VISIBLE : View.INVISIBLE;
        controller.engineStatus.setVisibility(visibility);
        // Rebuilding the options menu lets its items follow the new engine state.
        controller.invalidateOptionsMenu();
    }
}
