/*
 * Runs JNIEngine searches on positions given as EPD and checks the move the play screen keeps as
 * its hint arrow. Each test gets a new GameController and engine, which are stopped and disposed
 * afterwards. Searches run on the engine's thread, so awaitStopped polls isRunning while running
 * the main looper. savedHint pauses the screen so that the arrow's squares are written to
 * preferences, then resumes it.
 */
package com.selnera.android.chess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.SharedPreferences;
import androidx.activity.result.Utils;
import chess.Board88;
import chess.Game;
import com.selnera.android.GameController;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * The engine stand-in (stubs/native_engine.c) through JNIEngine. The search results reach the play screen,
 * which keeps a searched move as its hint arrow (saved on pause).
 */
@RunWith(RobolectricTestRunner.class)
public class JNIEngineTest {
    private ActivityController<GameController> screen;
    private JNIEngine engine;

    @Before
    public void start() {
        screen = Robolectric.buildActivity(GameController.class, new Intent()).setup();
        engine = new JNIEngine(screen.get());
    }

    @After
    public void close() {
        // The engine thread is stopped before dispose and before the screen it was built on is
        // destroyed.
        engine.stopThread();
        engine.dispose();
        screen.pause().stop().destroy();
    }

    private static Game game(String epd) throws Exception {
        Game game = new Game(new EngineListeners());
        game.setPosition(Utils.parseEpd(epd));
        return game;
    }

    /** The engine's move as the screen saved it, e.g. "a1a8". */
    private String savedHint() {
        // Pausing makes the screen save helpFromArrow and helpToArrow; resume puts it back for the
        // next search.
        screen.pause();
        SharedPreferences prefs = android.preference.PreferenceManager.getDefaultSharedPreferences(screen.get());
        screen.resume();
        return Board88.squareName(prefs.getInt("helpFromArrow", 8)) + Board88.squareName(prefs.getInt("helpToArrow", 8));
    }

    private void awaitStopped() throws InterruptedException {
        // Polls for at most 10 s of wall time, running the main looper every 20 ms while the
        // engine is busy.
        for (long end = System.currentTimeMillis() + 10000; engine.isRunning() && System.currentTimeMillis() < end; Thread.sleep(20)) {
            ShadowLooper.idleMainLooper();
        }
        // The extra 100 ms and idle let work posted as the engine stopped run on the main looper
        // before the check.
        Thread.sleep(100);
        ShadowLooper.idleMainLooper();
        assertFalse(engine.isRunning());
    }

    @Test
    public void searchEndsByItselfWithALegalMoveOfTheGivenPosition() throws Exception {
        Game game = game("r1bqkbnr/pppp1ppp/2n5/4p3/2B1P3/5N2/PPPP1PPP/RNBQK2R b KQkq -");
        // With 2 as the last argument the search ends on its own, and the saved move must parse as
        // legal in the position.
        engine.search(game, 0, 2);
        awaitStopped();
        assertNotNull(Utils.parseSan(game.getCurrentPosition(), savedHint()));

        engine.search(game("6k1/5ppp/8/8/8/8/8/R5K1 w - -"), 0, 2);
        awaitStopped();
        // White's rook mates on a8, reported as "+M1" and saved as a1a8.
        assertEquals("mate in one seen", "+M1", engine.searchInfo.format());
        assertEquals("a1a8", savedHint());
    }

    @Test
    public void stopEndsAnEndlessSearch() throws Exception {
        // With 3 as the last argument the search keeps going and is still running after 1.5 s.
        engine.search(game("rnbqkbnr/pppppppp/8/8/8/8/PPPPPPPP/RNBQKBNR w KQkq -"), 0, 3);
        Thread.sleep(1500);
        assertTrue("go infinite goes on", engine.isRunning());
        // onEngineStopped runs on another thread; the test fails if it has not returned within 5 s
        // or the engine still runs.
        Thread stopper = new Thread(engine::onEngineStopped);
        stopper.start();
        stopper.join(5000);
        assertFalse("stopped", stopper.isAlive() || engine.isRunning());

        // A stop while idle does no harm: the next search answers for its own position.
        engine.onEngineStopped();
        engine.search(game("r5k1/8/8/8/8/8/5PPP/6K1 b - -"), 0, 2);
        awaitStopped();
        assertEquals("a8a1", savedHint());
    }
}
