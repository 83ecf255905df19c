/*
 * Drives the tactics screen under Robolectric as a user would: each test stores a puzzle block
 * from assets/tactics.pgn under lastPGNTactics, builds TacticsController, advances the main
 * looper's clock so the screen's delayed moves run, and taps squares through boardView. Results
 * are read back from the status text, the dialogs, TacticsStore, and what the board and clock
 * views draw on a recording canvas. Every screen built goes into a shared list so that close() can
 * tear down whatever a test left open. The last test skips the screen and loads every block
 * through TacticsGame.loadProblem directly.
 */
package com.selnera.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowLooper;

import androidx.activity.result.Utils;
import app.games.TacticsStore;
import chess.Board88;
import chess.TacticsGame;
import chess.GameNode;
import chess.Move;
import chess.Position;
import com.selnera.android.chess.EngineListeners;

/**
 * The tactics screen's jobs through TacticsController as the app starts it, with
 * puzzles from assets/tactics.pgn. The legacy canvas records what the board and the clock draw.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
@Config(qualifiers = "w360dp-h720dp")
public class TacticsTest {
    /**
     * Every controller built, in build order; stateIsBackAfterAPause indexes it (0, 1, 2) to
     * destroy earlier screens itself.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @After
    public void close() {
        for (ActivityController<?> screen : screens) {
            // Screens a test already destroyed are skipped, so their teardown is not run a second
            // time.
            if (!screen.get().isDestroyed()) {
                screen.pause().stop().destroy();
            }
        }
    }

    /** The asset's blocks, cut where TacticsReader cuts them: at each line starting "[FEN". */
    private static List<String> blocks() throws Exception {
        List<String> blocks = new ArrayList<>();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                RuntimeEnvironment.getApplication().getAssets().open("tactics.pgn")))) {
            for (String line = in.readLine(); line != null; line = in.readLine()) {
                // A "[FEN" line opens a new empty block, and the same line is then appended to it
                // below, so each block starts with its FEN tag.
                if (line.startsWith("[FEN")) {
                    blocks.add("");
                }
                // Lines before the first "[FEN" line are dropped because the list is still empty;
                // every later line, tags and blank lines included, goes with its newline into the
                // newest block.
                if (!blocks.isEmpty()) {
                    blocks.set(blocks.size() - 1, blocks.get(blocks.size() - 1) + line + "\n");
                }
            }
        }
        return blocks;
    }

    /** The block's SAN moves, without move numbers. */
    private static List<String> moves(String block) {
        List<String> moves = new ArrayList<>();
        for (String line : block.split("\n")) {
            if (!line.startsWith("[")) {
                for (String token : line.trim().split("\\s+")) {
                    // Tag lines are skipped, and so are tokens made only of digits and dots, such
                    // as "23." or "23...": for "1. Nf3 Qd7 2. Rxe5" the list is Nf3, Qd7, Rxe5.
                    if (!token.isEmpty() && !token.matches("\\d+\\.+")) {
                        moves.add(token);
                    }
                }
            }
        }
        return moves;
    }

    /** The first block whose line has two moves of the solver's, none of them a promotion. */
    private static String twoMovePuzzle() throws Exception {
        for (String block : blocks()) {
            List<String> moves = moves(block);
            // Four moves means opponent, solver, opponent, solver, so the solver moves twice; an
            // "=" marks a promotion, which tap cannot enter with two squares alone.
            if (moves.size() >= 4 && !String.join(" ", moves).contains("=")) {
                return block;
            }
        }
        throw new AssertionError("no puzzle of two moves");
    }

    /**
     * Opens the screen on the given puzzle: onCreate starts the text saved under lastPGNTactics
     * as a new problem while no position is saved with it.
     */
    private TacticsController open(String puzzle) {
        // commit() writes synchronously, so the value is in place before the screen's onCreate
        // reads it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("lastPGNTactics", puzzle).commit();
        return reopen();
    }

    /** A new screen, as the app creates it, on what the preferences hold. */
    private TacticsController reopen() {
        // setup() takes the activity through create, start, resume and visible; idleMainLooper
        // then runs only tasks due now, so the puzzle's first move, delayed by 2 s, has not run
        // yet.
        ActivityController<TacticsController> screen = Robolectric.buildActivity(TacticsController.class).setup();
        screens.add(screen);
        ShadowLooper.idleMainLooper();
        return screen.get();
    }

    /** Lets the delayed moves of the screen run: the first move after 2 s, a reply after 1 s. */
    private static void waitMillis(long millis) {
        // Moves the looper's clock forward by millis and runs each task that falls due in that
        // span, so waitMillis(2000) after opening plays the opponent's first move.
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    /** Tap on the from-square, then tap on the to-square, as the user enters a move. */
    private static void tap(TacticsController a, Move move) {
        touch(a, move.getFrom());
        touch(a, move.getTo());
        // Runs what the two touches posted, so the move's result is visible to the caller.
        ShadowLooper.idleMainLooper();
    }

    private static void touch(TacticsController a, int square) {
        float[] p = point(a, square);
        // ACTION_DOWN then ACTION_UP at the same point, event time 0, no meta state: a tap on that
        // square.
        a.boardView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, p[0], p[1], 0));
        a.boardView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, p[0], p[1], 0));
    }

    /** The middle of a 0x88 square on the board as the screen shows it (flipped: Black at the bottom). */
    private static float[] point(TacticsController a, int square) {
        int size = a.boardView.getSquareSize();
        // The orientation comes from the screen's own preferences, false when the key was never
        // written.
        boolean flipped = a.preferences.getBoolean("fliptacticsboard", false);
        // In a 0x88 index the low three bits are the file and the high nibble the rank.
        int file = square & 7;
        int rank = square >> 4;
        // With size 45 and square 0x14 (file 4, rank 1): unflipped this gives (4*45+22.5,
        // 6*45+22.5) = (202.5, 292.5); flipped, both axes mirror to (3*45+22.5, 1*45+22.5) =
        // (157.5, 67.5).
        return new float[] {(flipped ? 7 - file : file) * size + size / 2f, (flipped ? rank : 7 - rank) * size + size / 2f};
    }

    private static ShadowLegacyCanvas draw(View view) {
        // The bitmap is sized to the view; the canvas shadow records every text, round rect and
        // path drawn, which the helpers below query.
        Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        return (ShadowLegacyCanvas) Shadow.extract(canvas);
    }

    /** The points that the clock view shows, from its text "Points: N   m:ss". */
    private static int points(TacticsController a) {
        ShadowLegacyCanvas canvas = draw(a.findViewById(R.id.tacticsclock_view));
        String text = canvas.getDrawnTextEvent(0).text;
        // For "Points: 10   1:23" this takes the substring from index 8 to the first space after
        // it, "10".
        return Integer.parseInt(text.substring("Points: ".length(), text.indexOf(' ', "Points: ".length())));
    }

    /** The square of the hint's dot on the board, or -1 when none is drawn. */
    private static int markedSquare(TacticsController a) {
        ShadowLegacyCanvas canvas = draw(a.boardView);
        // The hint's dot is taken to be the only round rect the board draws; none drawn means no
        // hint is shown.
        if (canvas.getRoundRectPaintHistoryCount() == 0) {
            return -1;
        }
        assertEquals(1, canvas.getRoundRectPaintHistoryCount());
        ShadowCanvas.RoundRectPaintHistoryEvent dot = canvas.getDrawnRoundRect(0);
        // All indices up to 0x77 are tried and the off-board ones skipped; the first square whose
        // centre lies inside the dot's bounds wins, and -2 means the dot covers no square centre.
        for (int square = 0; square < 120; square++) {
            float[] p = point(a, square);
            if (Board88.isOnBoard(square) && dot.left < p[0] && p[0] < dot.right && dot.top < p[1] && p[1] < dot.bottom) {
                return square;
            }
        }
        return -2;
    }

    private static boolean arrowDrawn(TacticsController a) {
        // Any path drawn on the board counts as the hint's arrow.
        return draw(a.boardView).getPathPaintHistoryCount() > 0;
    }

    private static String status(TacticsController a) {
        return ((TextView) a.findViewById(R.id.tacticsstatus_view)).getText().toString();
    }

    private static AlertDialog dialog() {
        // Runs pending tasks first, so a dialog posted by the last action is already showing.
        ShadowLooper.idleMainLooper();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String message(AlertDialog d) {
        // String.valueOf turns a null message into "null" instead of throwing, so the assert
        // reports it.
        return String.valueOf(shadowOf(d).getMessage());
    }

    /** Plays the solver's moves from the user's turn to the end of the line. */
    private static void solve(TacticsController a) {
        while (true) {
            // The current variation is the move the line expects from the user at the current
            // node.
            Move answer = a.game.getCurrentVariation();
            tap(a, answer);
            assertEquals(answer, a.game.getCurrentInfo());
            GameNode played = a.game.getCurrentNode();
            // One second lets the screen's reply, or its solve, run.
            waitMillis(1000);
            // A played move with no child ends the line: the puzzle is solved and the loop stops.
            if (played.getChild() == null) {
                return;
            }
            // The right move is answered by the line's next move, and the user has the move again.
            assertEquals(played.getChild(), a.game.getCurrentNode());
            assertTrue(a.isEnabled());
        }
    }

    // A puzzle loads and its first move is played; the right moves are answered; solved
    // dialog with the points and one record; restart; the dialog's "next problem".
    @Test
    public void puzzleIsSolvedOnTheScreenAndRecordedOnTheFirstSolveOnly() throws Exception {
        String puzzle = twoMovePuzzle();
        TacticsController a = open(puzzle);
        // problemId is 1-based: the asset's first block is puzzle 1.
        assertEquals(blocks().indexOf(puzzle) + 1, a.problemId);
        GameNode root = a.game.getRootNode();
        // The root has the opponent to move, since the screen plays the line's first move, so the
        // status names the other side as the solver.
        String side = root.getBoard().isWhiteToMove() ? "Black" : "White";
        assertEquals("Find the best move for " + side + ".", status(a));
        assertEquals(root, a.game.getCurrentNode());
        // Input stays off until that first move is played.
        assertFalse(a.isEnabled());

        waitMillis(2000);
        assertEquals(root.getChild(), a.game.getCurrentNode());
        assertTrue(a.isEnabled());
        solve(a);
        assertEquals("Problem solved.", status(a));
        // The solve took far less than the clock's allowance, so no point is lost.
        AlertDialog solved = dialog();
        assertEquals("Solved! 10 points.", message(solved));
        // Only the first solve of a puzzle makes a record, worth its full 10 points.
        TacticsStore store = new TacticsStore(a);
        assertEquals(1, store.getRecordCount());
        assertEquals(10, store.sumRecentPoints(1));

        // The negative button closes the dialog so the restart menu item can be used.
        solved.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(a).clickMenuItem(R.id.menu_restarttactics);
        assertEquals(root, a.game.getCurrentNode());
        waitMillis(2000);
        assertEquals(root.getChild(), a.game.getCurrentNode());
        solve(a);
        AlertDialog again = dialog();
        // A repeated solve reports no points and adds no record.
        assertEquals("Solved!", message(again));
        assertEquals(1, new TacticsStore(a).getRecordCount());

        // "Next problem" loads a puzzle that TacticsReader picks from the asset.
        again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        String next = blocks().get(a.problemId - 1);
        // problemId picks the block back out of the asset; index 6 skips "[FEN \"", and the field
        // before the first space is the piece placement, compared with the board's EPD.
        assertEquals(next.substring(6, next.indexOf('"', 6)).split(" ")[0],
                Utils.toEpd(a.game.getRootNode().getBoard()).split(" ")[0]);
        assertEquals(a.game.getRootNode(), a.game.getCurrentNode());
        assertTrue(status(a).startsWith("Find the best move for "));
        // A new puzzle starts again at 10 points.
        assertEquals(10, points(a));
    }

    // A wrong move gets its message and costs 2 points; the hint marks the from-square
    // (3 points), then draws the arrow (the rest); no hint before the user has the move.
    @Test
    public void wrongMoveAndHintsCostPoints() throws Exception {
        TacticsController a = open(blocks().get(0));
        // A hint before the first move is played marks nothing and costs nothing.
        shadowOf(a).clickMenuItem(R.id.menu_tacticshint);
        assertEquals(-1, markedSquare(a));
        assertEquals(10, points(a));

        waitMillis(2000);
        GameNode before = a.game.getCurrentNode();
        Move answer = a.game.getCurrentVariation();
        Move wrong = null;
        // Keeps the last legal move that is neither the expected one nor a promotion, because tap
        // sends only the from and to squares.
        for (Object o : a.game.getCurrentPosition().getLegalMoves()) {
            Move m = (Move) o;
            if (!m.equals(answer) && m.getPromotion() == 0) {
                wrong = m;
            }
        }
        assertNotNull(wrong);
        tap(a, wrong);
        AlertDialog message = dialog();
        assertEquals("That is not the right move.", message(message));
        assertEquals("Try again", message.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // "Try again" takes the wrong move back, leaving the user at the same node, 2 points
        // lower.
        message.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(before, a.game.getCurrentNode());
        assertEquals(8, points(a));

        // The first hint puts the dot on the expected move's from-square, with no arrow, for 3
        // points.
        shadowOf(a).clickMenuItem(R.id.menu_tacticshint);
        assertEquals(answer.getFrom(), markedSquare(a));
        assertFalse(arrowDrawn(a));
        assertEquals(5, points(a));

        // The second hint swaps the dot for the arrow and takes the remaining points, down to 0.
        shadowOf(a).clickMenuItem(R.id.menu_tacticshint);
        assertEquals(-1, markedSquare(a));
        assertTrue(arrowDrawn(a));
        assertEquals(0, points(a));
    }

    // Play the position against the engine; the play screen opens at the puzzle's position
    // with the user to move.
    @Test
    public void positionIsPlayedAgainstTheEngine() throws Exception {
        TacticsController a = open(blocks().get(0));
        waitMillis(2000);
        shadowOf(a).clickMenuItem(R.id.menu_playposition);
        // That intent alone is enough for a new GameController to open at the same position, as
        // the asserts below check.
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(GameController.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getAction().startsWith("play;"));

        ActivityController<GameController> play = Robolectric.buildActivity(GameController.class, intent).setup();
        screens.add(play);
        assertEquals(Utils.toEpd(a.game.getCurrentPosition()), Utils.toEpd(play.get().game.getCurrentPosition()));
        assertTrue(play.get().isEnabled());
        // With fliptacticsboard unset, flipplayboard's default of true lets this hold only if the
        // tactics screen wrote flipplayboard as false.
        assertEquals(a.preferences.getBoolean("fliptacticsboard", false), a.preferences.getBoolean("flipplayboard", true));
    }

    // The puzzle, its progress and its clock are back after leaving the screen; a reply or
    // the solve that was still to come when it was left is not lost.
    @Test
    public void stateIsBackAfterAPause() throws Exception {
        TacticsController a = open(twoMovePuzzle());
        int puzzle = a.problemId;
        waitMillis(2000);
        Move answer = a.game.getCurrentVariation();
        tap(a, answer);
        // The reply is still pending (1 s) when the screen is destroyed right after the tap.
        GameNode reply = a.game.getCurrentNode().getChild();
        screens.get(0).pause().stop().destroy();

        TacticsController b = reopen();
        assertEquals(puzzle, b.problemId);
        assertEquals(Utils.toEpd(reply.getBoard()), Utils.toEpd(b.game.getCurrentPosition()));
        assertTrue(b.isEnabled());
        assertEquals(status(a), status(b));

        // A first hint costs 3 of the 10 points; the mark, the points and the elapsed clock must
        // all survive the next teardown.
        shadowOf(b).clickMenuItem(R.id.menu_tacticshint);
        Move hint = b.game.getCurrentVariation();
        long elapsed = b.game.getClock().getElapsedMillis();
        screens.get(1).pause().stop().destroy();

        TacticsController c = reopen();
        assertEquals(puzzle, c.problemId);
        assertEquals(Utils.toEpd(b.game.getCurrentPosition()), Utils.toEpd(c.game.getCurrentPosition()));
        assertEquals(hint.getFrom(), markedSquare(c));
        assertEquals(7, points(c));
        // The clock comes back no lower, not restarted at zero.
        assertTrue(c.game.getClock().getElapsedMillis() >= elapsed);

        // Left at once after the last move: the solve follows on the reopened screen.
        Move last = c.game.getCurrentVariation();
        tap(c, last);
        // No variation after the last move: the line is done, but the solve has not been shown
        // yet.
        assertNull(c.game.getCurrentVariation());
        screens.get(2).pause().stop().destroy();
        TacticsController d = reopen();
        // The reopened screen runs the pending solve after 1 s, with the 7 points left after the
        // hint.
        waitMillis(1000);
        assertEquals("Problem solved.", status(d));
        assertEquals("Solved! 7 points.", message(dialog()));
        assertEquals(1, new TacticsStore(d).getRecordCount());
    }

    // The whole asset: each block loads through loadProblem as the screen calls it and gives its
    // puzzle number; its moves are legal in turn, all of them are loaded, the opponent's move
    // first and the solver's last.
    @Test
    public void everyPuzzleOfTheAssetLoadsWithLegalMoves() throws Exception {
        List<String> blocks = blocks();
        assertEquals(1086, blocks.size());
        EngineListeners ticks = new EngineListeners();
        TacticsGame game = new TacticsGame(ticks);
        try {
            for (int n = 1; n <= blocks.size(); n++) {
                String block = blocks.get(n - 1);
                // loadProblem returns the puzzle's number, which here is the block's 1-based
                // index.
                assertEquals(block, n, game.loadProblem(block, 0));
                List<String> moves = moves(block);
                // Opponent first and solver last means an even count of at least two.
                assertTrue(block, moves.size() >= 2 && moves.size() % 2 == 0);
                String fen = block.substring(6, block.indexOf('"', 6));
                Position position = game.getRootNode().getBoard();
                // Only the FEN's first four fields (placement, side, castling, en passant) are
                // compared, the fields toEpd's text is expected to hold.
                assertEquals(block, String.join(" ", Arrays.copyOf(fen.split(" "), 4)), Utils.toEpd(position));
                GameNode node = game.getRootNode();
                for (String san : moves) {
                    Move move = Utils.parseSan(position, san);
                    assertNotNull(block + san, move);
                    // The parsed move must be found exactly, piece and promotion included, among
                    // the position's legal moves.
                    assertNotNull(block + san, position.getLegalMoves().findExact(move.getPiece(), move.getFrom(), move.getTo(), move.getPromotion()));
                    node = node.getChild();
                    // Each child node's annotation holds the move that leads to it.
                    assertEquals(block + san, move, node.getAnnotation());
                    position = new Position(position, move);
                }
                // The last move loaded is the block's last, so the line has no further child.
                assertNull(block, node.getChild());
            }
        } finally {
            // Stops the timer of the listeners given to the game, even when an assert fails.
            ticks.stopTimer();
        }
    }
}
