/*
 * Routes each message by the type fixed at construction, casting owner to match. For ENGINE the
 * owner is a JNIEngine: an "sc" string fires its listeners, and any other string goes to
 * handleInfo with the engine's game, position and search score. Every other type runs the action
 * tasks of an EngineListeners.
 */
package com.selnera.android.chess;

import android.os.Handler;
import android.os.Message;

/**
 * The handler that receives messages from the engine and from the clock timer
 */
final class EngineHandler extends Handler {
    static final int ENGINE = 0;
    static final int CLOCK = 1;
    public final int type;
    final Object owner;

    public EngineHandler(int type, final Object owner) {
        this.type = type;
        this.owner = owner;
    }

    @Override public final void handleMessage(Message msg) {
        switch(type) {
            case ENGINE:
                String engine = (String) msg.obj;
                JNIEngine jniEngine = (JNIEngine) owner;
                if (engine == "sc")
                    jniEngine.fireListeners();
                else
                    jniEngine.handleInfo(jniEngine.game, jniEngine.engineState, jniEngine.searchInfo, engine);
                break;
            // CLOCK messages land here and their content is never read, so the empty messages from
            // TickTask are enough.
            default:
                EngineListeners.notifyListeners((EngineListeners) owner);
                break;
        }
    }
}
