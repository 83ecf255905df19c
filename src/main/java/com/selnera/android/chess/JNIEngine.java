package com.selnera.android.chess;

import android.os.Handler;
import android.os.Message;

import androidx.activity.result.Utils;

import chess.Game;
import chess.GameNode;
import chess.Position;
import chess.Score;
import chess.UciInfoParser;

import callbacks.EngineCallbacks;

/**
 * UCI engine running in the native library.
 */
public final class JNIEngine extends UciInfoParser {
    /**
     * Built with the default Handler constructor, so JNIEngine must be constructed on a thread
     * with a Looper. Engine output is handled on that thread.
     */
    final Handler uiHandler = new EngineHandler(EngineHandler.ENGINE, this);
    Position engineState;
    Game game;
    private final EngineThread thread = new EngineThread(this);
    static boolean libraryLoaded;
    Score searchInfo;

    int mode;

    public JNIEngine(final EngineCallbacks act) {
        super(act);

        thread.start();
    }



    static {
        // If loading fails, libraryLoaded stays false. sendCommand then drops every command and
        // the engine thread exits at once.
        try {
            System.loadLibrary("shredder");
            libraryLoaded = true;
        } catch (UnsatisfiedLinkError ule) {libraryLoaded = false;}
    }

    //============================================================================================
    /// Whether the native library could be loaded
    public final boolean isLoaded() {return libraryLoaded;}
    final native int init();
    public final void stopThread() {thread.requestStop();}

    // Let the engine thread update the running state
    static void markStopped(JNIEngine jniEngine) {
        jniEngine.setRunning(false);
    }

    static void markRunning(JNIEngine jniEngine) {
        jniEngine.setRunning(true);
    }

    // -----------------------------------------------------------------------------------------------------------------
    /// Start analysing a new position
    public final synchronized void search(Game game, final int elo, int mode) {
        // Stop any search in progress, resending stop every 10 ms until the engine thread reports
        // it is no longer running.
        if (isRunning()) {
            // Stop analysing position
            sendCommand(thread.engine, "stop");
            while (isRunning()) {
                try {
                    Thread.sleep(10);
                    sendCommand(thread.engine, "stop");
                } catch (InterruptedException ignored) {}
            }
        }
        // A nonzero value is sent by the engine thread as UCI_Elo. Zero turns strength limiting
        // off.
        engineElo = elo;
        engineState = game.getCurrentPosition();
        this.game = game;
        this.mode = mode;

        searchInfo = new Score();
        searchInfo.setEngineElo(engineElo);

        // Build move history
        StringBuffer moves = new StringBuffer();
        GameNode root = game.getCurrentNode();
        int counter = 0;
        // Walk back at most 100 moves, stopping early at a node of depth 15 or more reached by an
        // irreversible move. The position is sent as that node's FEN plus the moves after it.
        while(root.getParent() != null && counter++ != 100 && (!root.getAnnotation().isSpecialMove() || root.getDepth() < 15))
            root = root.getParent();

        String startFen = Utils.toEpd(root.getBoard());
        while(root != game.getCurrentNode()) {
            moves.append(root.getChildAnnotation().toCoordinates());
            moves.append(" ");
            root = root.getChild();
        }

        String command = "position fen " + startFen + " moves " + moves;
        thread.setCommand(command);
        // Wait at most 19 × 10 ms for the engine thread to mark the search running.
        int times = 20;
        while(!isRunning() && --times != 0) {
            try {Thread.sleep(10);}
            catch(InterruptedException e) {}
        }
    }

    // -----------------------------------------------------------------------------------------------------------------
    /// Send a pure UCI command to the engine
    static void sendCommand(JNIEngine jniEngine, final String command) {
        if (libraryLoaded) {
            jniEngine.sendToEngine(command + "\n");
        }}

    /**
     * Blocks the calling thread until the engine thread marks itself stopped.
     */
    @Override public final void onEngineStopped() {
        EngineThread thread = this.thread;
        sendCommand(thread.engine, "stop");
        while (isRunning()) {
            try {
                Thread.sleep(10);
                sendCommand(thread.engine, "stop");
            } catch (InterruptedException ignored) {}
        }
    }

    private native void sendToEngine(final String msg);

    // callbackEngine is called from native engine code
    private void callbackEngine(final String s) {
        Message msg = new Message();
        // Drops the final character of each native line, so s must not be empty.
        msg.obj = s.substring(0, s.length()-1);
        this.uiHandler.sendMessage(msg);
    }
}
