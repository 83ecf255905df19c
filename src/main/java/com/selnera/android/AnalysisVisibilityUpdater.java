package com.selnera.android;

import listeners.EngineListener;

final class AnalysisVisibilityUpdater extends EngineListener {
    final GameController controller;

    AnalysisVisibilityUpdater(GameController controller) {
        this.controller = controller;
    }

    @Override
    public final void notifyChanged() {
        GameController controller = this.controller;
        // Status shows only while the engine thinks; INVISIBLE keeps the layout from shifting.
        int visibility = controller.engine.isRunning() ? 0 : 4;
        controller.engineStatus.setVisibility(visibility);
        // Menu items are rebuilt to match the new engine state.
        controller.invalidateOptionsMenu();
    }
}
