/*
 * Waits on work from other threads: waitUntil polls a condition in real time, running the main
 * looper before each check.
 */
package com.selnera.android;

import java.util.function.BooleanSupplier;
import org.robolectric.shadows.ShadowLooper;

/** Waits for the engine stand-in and the app's delayed work, running the main looper meanwhile. */
final class TestSupport {
    private TestSupport() {
    }

    /** Runs the main looper until the condition holds; false once timeoutMillis have passed. */
    static boolean waitUntil(BooleanSupplier condition, long timeoutMillis) throws InterruptedException {
        // The deadline is wall-clock time; the condition is checked before the deadline, so a
        // check just past it can still succeed.
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(20);
        }
    }
}
