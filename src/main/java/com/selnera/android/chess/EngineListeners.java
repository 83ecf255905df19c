/*
 * Drives a once-per-second clock tick. A Timer thread runs TickTask, which posts an empty message
 * to the CLOCK handler. That handler calls notifyListeners, so every registered ActionTask runs on
 * the handler's thread. Ticks begin one second after construction.
 */
package com.selnera.android.chess;

import android.os.Handler;

import java.util.ArrayList;
import java.util.Timer;

import callbacks.ClockOwner;
import listeners.ActionTask;

/**
 * Use for updating clock
 */
public final class EngineListeners implements ClockOwner {
    private final ArrayList<ActionTask> actionTasks;
    final Handler handler;
    private final Timer timer;

    public EngineListeners() {
        // The no-argument Handler constructor binds to the current thread's Looper, so this object
        // must be built on a thread that has one.
        handler = new EngineHandler(EngineHandler.CLOCK, this);
        actionTasks = new ArrayList<>();
        timer = new Timer();
        timer.schedule(new TickTask(this), 1000, 1000);
    }

    public final void addListener(final ActionTask actionTask) {
        actionTasks.add(actionTask);
    }

    static void notifyListeners(EngineListeners caller) {
        for (final ActionTask actionTask : caller.actionTasks)
            actionTask.execute();
    }

    /**
     * A cancelled Timer cannot be scheduled again, so this instance stops ticking for good.
     */
    public final void stopTimer() {timer.cancel();}

    public final void removeListener(final ActionTask actionTasks) {
        this.actionTasks.remove(actionTasks);
    }
}
