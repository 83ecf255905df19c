/*
 * Timer task that posts an empty message to the hub's handler on each run.
 */
package com.selnera.android.chess;

import java.util.TimerTask;

final class TickTask extends TimerTask {
    final EngineListeners hub;

    TickTask(EngineListeners hub) {
        this.hub = hub;
    }

    public final void run() {
        hub.handler.sendEmptyMessage(0);
    }
}
