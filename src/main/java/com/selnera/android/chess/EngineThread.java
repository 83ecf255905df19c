package com.selnera.android.chess;

import android.os.Message;

/**
 * This thread receives commands from the UI thread and sends the commands to the engine
 */
public final class EngineThread extends Thread {
    final JNIEngine engine;
    private String command;
    private boolean finished = false;

    public EngineThread(final JNIEngine jniEngine) {
        this.engine = jniEngine;
    }

    public final synchronized void requestStop() {
        finished = true;
        JNIEngine.sendCommand(engine, "stop");
        notify();
    }

    public final synchronized void setCommand(final String cmd) {
        command = cmd;
        notify();
    }

    /**
     * Holds this monitor except inside wait(), so setCommand and requestStop get through while the
     * thread waits.
     */
    @Override public final synchronized void run() {
        // Without the library or a successful init, the thread ends without sending any command.
        if (!engine.isLoaded() || engine.init() == 0) return;
        Thread.currentThread().setPriority(Thread.currentThread().getPriority() - 1);

        JNIEngine.sendCommand(engine, "uci");
        // Each cycle marks the engine stopped and tells the UI, then waits for a command (unless
        // one was set before this thread got here). After that it marks running, tells the UI, and
        // sends the options, the position and go.
        while (!finished) {
            JNIEngine.markStopped(engine);
            // "sc" tells the UI handler that the running state changed
            Message stoppedMsg = new Message();
            stoppedMsg.obj = "sc";
            engine.uiHandler.sendMessage(stoppedMsg);
            try {if (command == null) wait();}
            catch (InterruptedException ignored) {}
            if (finished) return;
            JNIEngine.markRunning(engine);
            Message runningMsg = new Message();
            runningMsg.obj = "sc";
            engine.uiHandler.sendMessage(runningMsg);
            // A nonzero engineElo limits play to that Elo.
            if (engine.engineElo != 0) {
                JNIEngine.sendCommand(engine, "setoption name UCI_LimitStrength value true");
                JNIEngine.sendCommand(engine, "setoption name UCI_Elo value " + engine.engineElo);
            } else {
                JNIEngine.sendCommand(engine, "setoption name UCI_LimitStrength value false");
            }
            if (engine.mode == 3)
                JNIEngine.sendCommand(engine, "setoption name UCI_AnalyseMode value true");
            else
                JNIEngine.sendCommand(engine, "setoption name UCI_AnalyseMode value false");

            JNIEngine.sendCommand(engine, command);
            command = null;
            // Mode 3 analyses without limit. Mode 1 with a time control uses the game clocks, with
            // one increment for both sides. Anything else searches to depth 98.
            if (engine.mode == 3)
                JNIEngine.sendCommand(engine, "go infinite");
            else if (engine.game.getClock().isArmed() && engine.mode == 1) {
                final long wtime = engine.game.getClock().getRemainingTimeOpponent();
                final long btime = engine.game.getClock().getRemainingTime();
                final long inc = engine.game.getClock().getIncrement();
                JNIEngine.sendCommand(engine, "go wtime " + wtime + " btime " + btime + " winc " + inc + " binc " + inc);
            } else // if unlimited or depth
                JNIEngine.sendCommand(engine, "go depth 98");
        }
    }
}
