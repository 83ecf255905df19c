/*
 * Drives GameController as a user would under Robolectric: screens are opened with intents, and
 * the board is touched with synthetic MotionEvents at computed square centres. Menu items are
 * clicked through the activity's shadow, and engine threads are awaited with
 * TestSupport.waitUntil. The results are read from the game, the preferences, dialogs, toasts and
 * the draw calls the legacy canvas records. Square-to-pixel helpers follow the board's flip
 * preference. Each test's screen is torn down afterwards.
 */
package com.selnera.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.SoundPool;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import java.lang.reflect.Field;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;

import androidx.activity.result.Utils;
import app.games.RatingStore;
import app.games.SoundPlayer;
import chess.Board88;
import chess.Move;
import chess.Position;
import chess.Score;

/**
 * The play screen's jobs, through GameController as the app starts it, with the engine stand-in.
 * The legacy canvas records what the views draw.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
@Config(qualifiers = "w360dp-h720dp")
public class GameControllerTest {
    /**
     * Arrow paint colours as the board draws them; arrowColor's result is compared with these to
     * tell a hint, a coach warning and an analysis line apart.
     */
    private static final int GREEN_ARROW = Color.argb(192, 0, 192, 0);
    private static final int RED_ARROW = Color.argb(192, 235, 10, 10);
    private static final int BLUE_ARROW = Color.argb(192, 158, 194, 239);

    /**
     * Controller of the screen opened last; close tears it down after each test, so no activity or
     * search runs on into the next test.
     */
    private ActivityController<GameController> screen;

    @After
    public void close() {
        // Null when a test failed before opening a screen.
        if (screen != null) {
            screen.pause().stop().destroy();
        }
    }

    private GameController open(Intent intent) {
        // setup takes the activity through create, start and resume, so its menus and views are
        // ready before the first step.
        screen = Robolectric.buildActivity(GameController.class, intent).setup();
        return screen.get();
    }

    /** Sets up a position as SetupController hands it back: the EPD in the result's action. */
    private static void setUpPosition(GameController a, String epd) {
        // The menu only starts SetupController for a result; the test skips that screen and
        // answers as that screen would.
        shadowOf(a).clickMenuItem(R.id.menu_setupposition);
        Intent started = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(SetupController.class.getName(), started.getComponent().getClassName());
        // The EPD travels as the action of the result intent.
        shadowOf(a).receiveResult(started, Activity.RESULT_OK, new Intent(epd));
        // Lets the controller handle the result before the position is checked.
        ShadowLooper.idleMainLooper();
        assertEquals(epd, Utils.toEpd(a.game.getCurrentPosition()));
    }

    /** A press and a release on one square, or a drag from one square to another. */
    private static void touch(GameController a, String from, String to) {
        // A tap when both squares are the same, since the move and the release stay on the pressed
        // square.
        touch(a, MotionEvent.ACTION_DOWN, from);
        touch(a, MotionEvent.ACTION_MOVE, to);
        touch(a, MotionEvent.ACTION_UP, to);
    }

    private static void touch(GameController a, int action, String square) {
        float[] p = point(a, square);
        // Down time and event time are 0 and no meta keys are held; the event goes through
        // dispatchTouchEvent just as a real touch would.
        a.playBoard.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, p[0], p[1], 0));
    }

    private static float[] point(GameController a, String square) {
        // Centre of a square in view pixels. With a square size of 90, e2 on an unturned board is
        // file 4, rank 1: x = 4*90+45 = 405 and y = 6*90+45 = 585; on a turned board it is at 315,
        // 135.
        int size = a.playBoard.getSquareSize();
        boolean flipped = a.preferences.getBoolean("flipplayboard", false);
        int file = square.charAt(0) - 'a';
        int rank = square.charAt(1) - '1';
        return new float[] {(flipped ? 7 - file : file) * size + size / 2f, (flipped ? rank : 7 - rank) * size + size / 2f};
    }

    /** A move by tap and tap, e.g. "e2e4". */
    private static void tap(GameController a, String move) {
        // The first tap selects the piece, the second the target square.
        touch(a, move.substring(0, 2), move.substring(0, 2));
        touch(a, move.substring(2, 4), move.substring(2, 4));
    }

    /** Waits for the engine's move, then lets its animation end. */
    private static void awaitUserTurn(GameController a) throws InterruptedException {
        // Waits up to 15 s of real time for the board to take moves again and the engine to be
        // idle.
        assertTrue("engine answers", TestSupport.waitUntil(() -> a.isEnabled() && !a.engine.isRunning(), 15000));
        // Advances the looper past the 300 ms move animation, so it has ended and its callback has
        // run.
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
    }

    /** A king move that neither captures, checks nor stalemates, answered by the engine. */
    private static void playKingMove(GameController a) throws InterruptedException {
        // Tries the legal moves in list order and takes the first one that fits.
        Position p = a.game.getCurrentPosition();
        for (Object o : p.getLegalMoves()) {
            Move m = (Move) o;
            Position next = new Position(p, m);
            // Piece code 1 is the king. next.isInCheck asks whether the opponent is in check, and
            // an empty legal-move list there would mean mate or stalemate.
            if (m.getPiece() == 1 && !m.isCapture() && !next.isInCheck() && next.getLegalMoves().size() > 0) {
                tap(a, uci(m));
                awaitUserTurn(a);
                return;
            }
        }
        // Reached only if no king move meets all the conditions.
        fail("no king move");
    }

    private static String uci(Move m) {
        // Gives only the from and to square names, for example "e2e4"; a promotion is not written.
        return Board88.squareName(m.getFrom()) + Board88.squareName(m.getTo());
    }

    private static AlertDialog dialog() {
        // Idles first, so a dialog posted to the looper is already showing.
        ShadowLooper.idleMainLooper();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static String message(AlertDialog d) {
        return String.valueOf(shadowOf(d).getMessage());
    }

    private static void answer(AlertDialog d, int button) {
        // Clicks the button as a user would, then lets posted work such as the next dialog run.
        d.getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** What the view draws, as the legacy canvas records it. */
    private static ShadowLegacyCanvas draw(View view) {
        // The view must already have a size, since a zero-sized bitmap is refused.
        Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        // Under legacy graphics the shadow keeps a history of draw calls instead of pixels.
        return (ShadowLegacyCanvas) Shadow.extract(canvas);
    }

    /** The colour of the arrow on the board (only arrows are drawn as paths), 0 for none. */
    private static int arrowColor(GameController a) {
        ShadowLegacyCanvas canvas = draw(a.playBoard);
        // Uses the paint of the first path; with several arrows only the first one counts.
        return canvas.getPathPaintHistoryCount() == 0 ? 0 : canvas.getDrawnPathPaint(0).getColor();
    }

    private static ShadowCanvas.TextHistoryEvent text(ShadowLegacyCanvas canvas, String text) {
        for (int i = 0; i < canvas.getTextHistoryCount(); i++) {
            // Returns the first text event that matches exactly; a missing text fails with an
            // AssertionError naming it.
            if (canvas.getDrawnTextEvent(i).text.equals(text)) {
                return canvas.getDrawnTextEvent(i);
            }
        }
        throw new AssertionError(text + " not drawn");
    }

    private static boolean isLegal(Position position, Move move) {
        // A move counts as legal when the position's move list has one with the same piece,
        // squares and promotion.
        return position.getLegalMoves().findExact(move.getPiece(), move.getFrom(), move.getTo(), move.getPromotion()) != null;
    }

    // New game, colour dialog; playing Black makes the engine move first.
    @Test
    public void newGameAsBlackLetsTheEngineMoveFirst() throws Exception {
        GameController a = open(new Intent());
        // A first move, so the new game replaces a game in progress.
        tap(a, "d2d4");
        awaitUserTurn(a);
        shadowOf(a).clickMenuItem(R.id.menu_newgame);
        AlertDialog d = dialog();
        assertTrue(message(d).startsWith(a.getString(R.string.please_select_your_color)));
        // The positive button chooses Black here, as the turned board afterwards shows.
        answer(d, DialogInterface.BUTTON_POSITIVE);
        awaitUserTurn(a);
        // The current node's parent is the root, so exactly one move, the engine's, has been
        // played.
        assertEquals("a new game with the engine's first move", a.game.getRootNode(), a.game.getCurrentNode().getParent());
        assertTrue(isLegal(a.game.getRootNode().getBoard(), a.game.getCurrentInfo()));
        assertTrue("board turned for Black", a.preferences.getBoolean("flipplayboard", false));
    }

    // Tap and tap, drag, the promotion dialog, legal-move marks and help lines as set; each
    // move answered by the engine with its sound.
    @Test
    public void userMovesAreAnsweredByLegalEngineMovesWithSound() throws Exception {
        GameController a = open(new Intent());
        touch(a, MotionEvent.ACTION_DOWN, "e2");
        // Pressing on e2 draws one round mark per square the pawn can reach.
        assertEquals("marks on e3 and e4", 2, draw(a.playBoard).getRoundRectPaintHistoryCount());
        touch(a, MotionEvent.ACTION_UP, "e2");
        // A tap on a square that no move reaches drops the selection: e4 is then only a target,
        // and e2 after it makes the move.
        touch(a, "e6", "e6");
        touch(a, "e4", "e4");
        assertNull(a.game.getCurrentInfo());
        touch(a, "e2", "e2");
        assertEquals("e2e4", uci(a.game.getCurrentInfo()));
        ShadowSoundPool sounds = shadowOf(soundPool(a));
        // Forgets the sound of the user's move, so only the engine's reply can pass the check
        // below.
        sounds.clearPlayed();
        awaitUserTurn(a);
        // The engine's reply is checked against the position before it.
        assertTrue(isLegal(a.game.getCurrentNode().getParent().getBoard(), a.game.getCurrentInfo()));
        boolean played = false;
        // Any move or capture sound counts, since the test does not fix which one plays.
        for (int sound : new int[] {R.raw.move1, R.raw.move2, R.raw.move3, R.raw.move4, R.raw.move5, R.raw.cap1, R.raw.cap2, R.raw.cap3, R.raw.cap4}) {
            played |= sounds.wasResourcePlayed(sound);
        }
        assertTrue("the engine's move is heard", played);
        touch(a, MotionEvent.ACTION_DOWN, "g1");
        touch(a, MotionEvent.ACTION_MOVE, "f3");
        assertEquals("help lines on the f-file and third rank, frames of the last move", 15 + 2, draw(a.playBoard).getRectPaintHistoryCount());
        touch(a, MotionEvent.ACTION_UP, "f3");
        // The main line from the root: e2e4, the engine's reply, then the dragged knight move.
        assertEquals("g1f3", uci(a.game.getRootNode().getChild().getChild().getChildAnnotation()));
        awaitUserTurn(a);

        // Without marks and help lines, a pawn dragged to the last rank and promoted to a rook.
        a.preferences.edit().putBoolean("showlegalmoves", false).putBoolean("showinputhelplines", false).commit();
        // The preference changes above were committed synchronously, so the board already reads
        // them. This position has a white pawn on e7, one step from promotion.
        setUpPosition(a, "k7/4P3/8/8/8/8/8/K7 w - -");
        touch(a, MotionEvent.ACTION_DOWN, "e7");
        touch(a, MotionEvent.ACTION_MOVE, "e8");
        // Neither marks nor help lines are drawn while the drag is held.
        assertEquals(0, draw(a.playBoard).getRoundRectPaintHistoryCount() + draw(a.playBoard).getRectPaintHistoryCount());
        touch(a, MotionEvent.ACTION_UP, "e8");
        // Item 1 of the promotion list is the rook, which PromotionListener turns into code 6 for
        // a white pawn.
        shadowOf(dialog()).clickOnItem(1);
        assertEquals("a white rook on e8", 6, a.game.getCurrentPosition().getBoard().pieceAt(Board88.parseSquare("e8")));
        awaitUserTurn(a);
        assertTrue(isLegal(a.game.getCurrentNode().getParent().getBoard(), a.game.getCurrentInfo()));
    }

    private static SoundPool soundPool(GameController a) throws Exception {
        // Reads the private pool of the SoundPlayer singleton by reflection, so its shadow can
        // report which sounds played.
        Field field = SoundPlayer.class.getDeclaredField("soundPool");
        field.setAccessible(true);
        return (SoundPool) field.get(SoundPlayer.getInstance(a));
    }

    // Undo and redo, one ply by a tap, to the start or end by a long press.
    @Test
    public void undoAndRedoGoOnePlyOrToTheEnd() throws Exception {
        // The last field of the play action holds the moves; four plies are loaded and the board
        // shows their end.
        GameController a = open(new Intent("play;false;0;1. e4 e5 2. Nf3 Nc6"));
        Position end = a.game.getCurrentPosition();
        // One ply back: Nc6 becomes the move that redo would play.
        a.undoButton.performClick();
        assertEquals("Nc6 taken back", "b8c6", uci(a.game.getCurrentVariation()));
        assertTrue("the user may move for Black", a.isEnabled());
        // The long press goes to the start: there is no move before the current node and nothing
        // left to undo.
        a.undoButton.performLongClick();
        assertNull(a.game.getCurrentInfo());
        assertFalse(a.undoButton.isEnabled());
        a.redoButton.performClick();
        assertEquals("e2e4", uci(a.game.getCurrentInfo()));
        // A long redo returns to the loaded end, where redo is disabled.
        a.redoButton.performLongClick();
        assertEquals(end, a.game.getCurrentPosition());
        assertFalse(a.redoButton.isEnabled());
        // Going back and forth through the game never starts the engine.
        assertFalse("the engine waits", a.engine.isRunning());
    }

    // A hint is searched and shown as a green arrow.
    @Test
    public void hintIsShownAsArrow() throws Exception {
        GameController a = open(new Intent());
        shadowOf(a).clickMenuItem(R.id.menu_playhint);
        // helpFromArrow moves away from 8 once a hint arrow is set, and the wait also lets the
        // search end.
        assertTrue(TestSupport.waitUntil(() -> a.helpFromArrow != 8 && !a.engine.isRunning(), 15000));
        // The hint is read from the current node's getMove; it is not played.
        Move hint = a.game.getCurrentNode().getMove();
        assertTrue(isLegal(a.game.getCurrentPosition(), hint));
        assertEquals(hint.getTo(), a.helpToArrow);
        assertEquals(GREEN_ARROW, arrowColor(a));
        assertNull("the engine did not move", a.game.getCurrentInfo());
    }

    // Analysis shows evaluation, depth and main line, updates them, and stops again.
    @Test
    public void analysisShowsAndUpdatesEvaluationDepthAndMainLine() throws Exception {
        GameController a = open(new Intent());
        // The same menu item starts analysis and, further down, stops it.
        shadowOf(a).clickMenuItem(R.id.menu_analyis);
        assertEquals(a.getString(R.string.play_title_analyze), a.getActionBar().getTitle());
        assertEquals(View.VISIBLE, a.engineMainLine.getVisibility());
        // Waits for a search of at least depth 5 with a main line shown.
        assertTrue(TestSupport.waitUntil(() -> a.engineDepth >= 5 && a.engineMainLine.getText().length() > 0, 15000));
        int depth = a.engineDepth;
        String text = a.engineAnalysis.getText().toString();
        // The analysis line holds the formatted evaluation and the depth.
        assertTrue(text, text.contains(a.getString(R.string.engine_eval_x, a.engineEvalText)));
        assertTrue(text, text.contains(a.getString(R.string.engine_depth_x, depth)));
        // The main line starts with a move number.
        assertTrue(a.engineMainLine.getText().toString(), a.engineMainLine.getText().toString().startsWith("1."));
        assertEquals(BLUE_ARROW, arrowColor(a));
        // Analysis keeps deepening after its first result.
        assertTrue("deeper", TestSupport.waitUntil(() -> a.engineDepth > depth, 15000));

        shadowOf(a).clickMenuItem(R.id.menu_analyis);
        // Stopping takes effect at once.
        assertFalse(a.engine.isRunning());
        assertEquals(a.getString(R.string.play_title_play), a.getActionBar().getTitle());
        assertNull("no move played", a.game.getCurrentInfo());
    }

    // Switch sides hands the side to move to the engine; stop ends its search, whose move
    // still counts.
    @Test
    public void switchSidesAndStopEngine() throws Exception {
        GameController a = open(new Intent());
        // The user was to move as White; switching hands White to the engine, which starts
        // searching at once.
        shadowOf(a).clickMenuItem(R.id.menu_stop_or_switch);
        assertTrue(a.engine.isRunning());
        awaitUserTurn(a);
        assertFalse("the engine played White", a.game.getCurrentPosition().isWhiteToMove());

        Position before = a.game.getCurrentPosition();
        // The first legal Black move in list order.
        Move reply = (Move) before.getLegalMoves().iterator().next();
        tap(a, uci(reply));
        assertTrue(a.engine.isRunning());
        // While the engine searches, the same item stops it.
        shadowOf(a).clickMenuItem(R.id.menu_stop_or_switch);
        assertFalse("stopped at once", a.engine.isRunning());
        awaitUserTurn(a);
        // The stopped search's move is still played, so Black is to move again.
        assertFalse("the stopped search's move is played", a.game.getCurrentPosition().isWhiteToMove());
    }

    // Enter moves for both sides by hand while the engine stays idle.
    @Test
    public void enterMovesForBothSides() throws Exception {
        GameController a = open(new Intent());
        shadowOf(a).clickMenuItem(R.id.menu_entermoves);
        assertEquals(a.getString(R.string.play_title_enter_moves), a.getActionBar().getTitle());
        // In this mode each tap moves for the side to move, White or Black.
        tap(a, "e2e4");
        assertFalse(a.engine.isRunning());
        tap(a, "e7e5");
        tap(a, "g1f3");
        // Lets the animation time pass before the engine is checked again.
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        assertFalse(a.engine.isRunning());
        assertEquals("g1f3", uci(a.game.getCurrentInfo()));
        // getDepth counts moves as they are numbered: after three plies Black is to make move 2.
        assertEquals(2, a.game.getCurrentNode().getDepth());
        // A game with moves entered by hand is no longer rated.
        assertFalse("no longer rated", a.game.isRatable());

        shadowOf(a).clickMenuItem(R.id.menu_entermoves);
        assertEquals(a.getString(R.string.play_title_play), a.getActionBar().getTitle());
        // Back in play mode the user holds Black, the side to move, and the engine stays idle.
        assertTrue("the user plays on for Black", a.isEnabled());
        assertFalse(a.engine.isRunning());
    }

    // Resigning ends the game with the rating stored and the engine made weaker.
    @Test
    public void resignShowsResultAndAdjustsRatingAndStrength() throws Exception {
        GameController a = open(new Intent());
        tap(a, "e2e4");
        awaitUserTurn(a);
        // Resigns after one exchange of moves.
        shadowOf(a).clickMenuItem(R.id.menu_resign);
        String text = message(dialog());
        assertTrue(text, text.startsWith(a.getString(R.string.eog_thank_you)));
        RatingStore store = new RatingStore(a);
        // Exactly one game is stored.
        assertEquals(1, store.count());
        // After a single loss against an engine of 1200, estimateRating(50) gives 800.
        assertEquals("a loss against 1200", 800, store.estimateRating(50));
        assertTrue(text, text.contains(a.getString(R.string.your_new_rating_is_X_elo, 800)));
        // The message announces the engine's drop from 1200 to 1000.
        assertTrue(text, text.contains(a.getString(R.string.decrease_elo_in_next_game_from_x_to_y, 1200, 1000)));
        ShadowLooper.idleMainLooper();
        // The new strength is saved in the preferences and shown in the Elo view.
        assertEquals(1000, a.preferences.getInt("engineelo", 0));
        assertEquals(a.getString(R.string.engine_x_elo, 1000), ((TextView) a.findViewById(R.id.engineelo_view)).getText().toString());
        // The rated-game icon switches to its done picture.
        assertTrue("rated once", draw(a.ratedGame).getDescription().endsWith("drawable/ratedgamedone"));
    }

    // A play action whose game can't be read leaves the game playing, and its end is shown.
    @Test
    public void unreadablePlayActionKeepsTheResultShown() {
        // The FEN has a bad letter, which parseEpd refuses; the screen still opens with a game in
        // play, and resigning works.
        GameController a = open(new Intent("play;false;0;[FEN \"4k3/8/8/8/8/8/8/4K2X w - -\"]"));
        shadowOf(a).clickMenuItem(R.id.menu_resign);
        assertTrue(message(dialog()).startsWith(a.getString(R.string.eog_thank_you)));
    }

    // The engine declines a draw, and accepts it once it is losing; the game keeps its moves.
    @Test
    public void offeredDrawIsDeclinedThenAcceptedWhenTheEngineIsLosing() throws Exception {
        GameController a = open(new Intent());
        // White king and queen against a lone king, White to move.
        setUpPosition(a, "8/8/8/3k4/8/8/1Q6/K7 w - -");
        shadowOf(a).clickMenuItem(R.id.menu_offerdraw);
        // The first offer is refused.
        assertEquals(a.getString(R.string.draw_declined), message(dialog()));
        // Two king moves, each answered, before the next offer.
        playKingMove(a);
        playKingMove(a);
        shadowOf(a).clickMenuItem(R.id.menu_offerdraw);
        assertEquals(a.getString(R.string.engine_agrees_draw), message(dialog()));
        // Status 15 marks the agreed draw.
        assertEquals("draw agreed", 15, a.game.getCurrentNode().getStatus());
        // Four plies after the setup give move 3; no move was taken back.
        assertEquals(3, a.game.getCurrentNode().getDepth());
    }

    // The engine resigns a hopeless game late in the game; accepting it wins.
    @Test
    public void engineResignsHopelessGame() throws Exception {
        // Queen and rook against a king; the 48 plies listed bring the game to move 25 with White
        // to move.
        GameController a = open(new Intent("play;false;0;[FEN \"4k3/8/8/8/8/8/8/R2QK3 w - - 0 1\"]\n"
            + "e1d2 e8e7 d2d3 e7d6 a1a4 d6c7 d3c2 c7c6 a4a2 c6b5 c2b1 b5c5 d1b3 c5c6 b3g8 c6b5 g8f8 b5c4 a2g2 c4b5 "
            + "f8f7 b5c6 g2g8 c6b6 f7d7 b6a6 d7d4 a6a5 g8g2 a5a6 g2h2 a6a5 h2d2 a5a6 d4f2 a6b7 f2f6 b7c7 b1a1 c7b8 "
            + "f6e6 b8b7 e6e3 b7c8 e3g3 c8b7 g3d3 b7a8"));
        assertEquals(25, a.game.getCurrentNode().getDepth());
        // Three more king moves, each answered.
        playKingMove(a);
        playKingMove(a);
        playKingMove(a);
        AlertDialog d = dialog();
        assertEquals(a.getString(R.string.engine_resign_want_continue), message(d));
        // The negative button declines to continue, which ends the game as a win.
        answer(d, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(a.getString(R.string.eog_congratulations), message(dialog()));
        // Result 1 is a game still going, as the clock test waits for it to change.
        assertNotEquals(1, a.game.getResult());
    }

    // The engine offers a draw in a dead-drawn ending; accepting records a draw and keeps
    // the game.
    @Test
    public void engineOffersDrawAndAcceptingRecordsIt() throws Exception {
        GameController a = open(new Intent());
        // King and pawn against king, White to move.
        setUpPosition(a, "k7/8/8/8/8/8/P7/K7 w - -");
        playKingMove(a);
        playKingMove(a);
        playKingMove(a);
        AlertDialog d = dialog();
        assertEquals(a.getString(R.string.do_you_want_a_draw), message(d));
        // The positive button accepts the offered draw.
        answer(d, DialogInterface.BUTTON_POSITIVE);
        assertEquals(a.getString(R.string.eog_draw_agreed), message(dialog()));
        // Six plies were played, giving move 4, and all of them are kept.
        assertEquals("the game is kept", 4, a.game.getCurrentNode().getDepth());
        assertEquals(15, a.game.getCurrentNode().getStatus());
    }

    // The coach shows the refutation as a red arrow and asks; both answers work and the
    // board takes moves afterwards.
    @Test
    public void coachOffersTakebackAfterBadMove() throws Exception {
        GameController a = open(new Intent());
        // Black has the king on h8 and a pawn on e6; White has the king on a1, the queen on b1 and
        // a pawn on e5.
        setUpPosition(a, "7k/8/4p3/4P3/8/8/8/KQ6 w - -");
        // A quiet first move, answered by the engine.
        tap(a, "b1b3");
        awaitUserTurn(a);
        Position beforeBlunder = a.game.getCurrentPosition();
        // The queen goes to d5, where the e6 pawn can take it.
        tap(a, "b3d5");
        assertCoachAsks(a);
        // The positive button takes the move back.
        answer(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("taken back", beforeBlunder, a.game.getCurrentPosition());
        // The red arrow goes away with the warning.
        assertEquals(0, arrowColor(a));

        tap(a, "b3d5");
        assertCoachAsks(a);
        // The negative button keeps the bad move.
        answer(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertEquals(0, arrowColor(a));
        // A move by tap shows that the board takes moves again.
        Move next = (Move) a.game.getCurrentPosition().getLegalMoves().iterator().next();
        tap(a, uci(next));
        assertEquals("the board takes moves", next, a.game.getCurrentInfo());
    }

    private static void assertCoachAsks(GameController a) throws InterruptedException {
        // hintPending is set once the coach's search has found the refutation; the engine must be
        // idle too.
        assertTrue(TestSupport.waitUntil(() -> a.hintPending && !a.engine.isRunning(), 15000));
        assertEquals(RED_ARROW, arrowColor(a));
        // The board refuses moves while the coach shows its arrow.
        assertFalse("no moves until asked", a.isEnabled());
        // The question comes after a delay, which 1200 ms of looper time covers.
        ShadowLooper.idleMainLooper(1200, TimeUnit.MILLISECONDS);
        assertEquals(a.getString(R.string.last_move_bad_ask_takeback), message(ShadowAlertDialog.getLatestAlertDialog()));
        assertTrue(a.isEnabled());
    }

    // The clock runs for the side to move, the engine plays on its remaining time, and the
    // user's flag falls.
    @Test
    public void clockRunsForSideToMoveAndFlagFallEndsGame() throws Exception {
        // Written before the screen opens, so GameController starts from this clock and this game.
        SharedPreferences.Editor prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
        // One minute without increment, of which White has used 58 s and Black 57.5 s.
        prefs.putBoolean("useclock", true).putString("leveltime", "1").putString("levelinc", "0");
        prefs.putString("lastPGN", "1. e4 e5").putLong("clockWhite", 58000).putLong("clockBlack", 57500).commit();
        GameController a = open(new Intent());
        // That leaves White 2000 ms and Black 2500 ms.
        assertEquals(2000, a.game.getClock().getRemainingTimeOpponent());
        assertEquals(2500, a.game.getClock().getRemainingTime());
        tap(a, "g1f3");
        // After the user's move, Black's clock runs.
        assertTrue("Black's clock runs", a.game.getClock().isOpponentRunning());
        awaitUserTurn(a);
        // The engine moves within its 2.5 s, so the game goes on with result 1.
        assertEquals("the engine moved in time", 1, a.game.getResult());
        assertTrue("White's clock runs", a.game.getClock().isSelfRunning());
        // White's 2 s run out within the 5 s wait, and the result changes.
        assertTrue(TestSupport.waitUntil(() -> a.game.getResult() != 1, 5000));
        assertTrue(message(dialog()).startsWith(a.getString(R.string.eog_you_have_lost_on_time)));
    }

    // Leaving and reopening keeps the game, the position in it, the clock, flags and hint.
    @Test
    public void gameSurvivesLeavingAndReopening() throws Exception {
        GameController a = open(new Intent());
        // Builds a game with a move to redo and a hint on show.
        tap(a, "e2e4");
        awaitUserTurn(a);
        a.undoButton.performClick();
        shadowOf(a).clickMenuItem(R.id.menu_playhint);
        assertTrue(TestSupport.waitUntil(() -> a.helpFromArrow != 8 && !a.engine.isRunning(), 15000));
        String pgn = Utils.toPgn(a.game, a.game.getGameInfo());
        int arrowFrom = a.helpFromArrow;
        // Destroys the screen as leaving it would; the state survives through what the controller
        // saved.
        screen.pause().stop().destroy();

        GameController b = open(new Intent());
        // The reopened game exports the same PGN and stands on the same node.
        assertEquals(pgn, Utils.toPgn(b.game, b.game.getGameInfo()));
        assertEquals("e2e4", uci(b.game.getCurrentInfo()));
        assertTrue(b.redoButton.isEnabled());
        assertTrue("the user has the move", b.isEnabled());
        assertEquals(arrowFrom, b.helpFromArrow);
        assertEquals(GREEN_ARROW, arrowColor(b));
        assertTrue(b.game.getClock().getRunningElapsed() > 0);
        // The clock's running elapsed time comes back from the saved clockWhite value.
        assertEquals(b.preferences.getLong("clockWhite", -1), b.game.getClock().getRunningElapsed());
        assertTrue("still rated", b.game.isRatable());
    }

    // A rotation keeps the game, its evaluation, an open dialog and the analysis mode.
    @Test
    public void gameSurvivesRotation() throws Exception {
        GameController a = open(new Intent());
        tap(a, "e2e4");
        awaitUserTurn(a);
        int eval = a.engineEvalScore;
        // Opens the colour dialog before the rotation.
        shadowOf(a).clickMenuItem(R.id.menu_newgame);
        // recreate destroys and rebuilds the activity as a rotation does.
        screen.recreate();
        GameController b = screen.get();
        assertEquals(2, b.game.getCurrentNode().getDepth());
        assertEquals(eval, b.engineEvalScore);
        b.engineEval.performClick();
        // The toast shows the evaluation that survived the rotation.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains(b.getString(R.string.engine_eval_x, b.engineEvalText)));
        // The colour dialog shows again after recreation.
        AlertDialog d = dialog();
        assertTrue(message(d).startsWith(b.getString(R.string.please_select_your_color)));
        // Cancelled, so no new game starts.
        d.cancel();

        shadowOf(b).clickMenuItem(R.id.menu_analyis);
        // A second rotation, this time while analysing.
        screen.recreate();
        GameController c = screen.get();
        assertEquals(c.getString(R.string.play_title_analyze), c.getActionBar().getTitle());
        assertTrue("analysis goes on", c.engine.isRunning());
    }

    // Analysis rests on the engine's info lines; a long search counts more nodes than an int holds.
    @Test
    public void longSearchNodeCountIsRead() {
        GameController a = open(new Intent());
        // Fed straight to handleInfo as the engine would send it; 3000000000 nodes is more than
        // the int limit of 2147483647.
        a.engine.handleInfo(a.game, a.game.getCurrentPosition(), new Score(),
            "info depth 40 seldepth 52 multipv 1 score cp 31 nodes 3000000000 nps 1500000 time 2000000 pv e2e4 e7e5");
        assertEquals(40, a.engineDepth);
        assertEquals(31, a.engineEvalScore);
        // The main line is written from the pv moves with a move number in front.
        assertTrue(a.engineMainLine.getText().toString().startsWith("1.e2-e4"));
    }

    // Side to move, notation (White's move left, Black's right), captured pieces, engine
    // Elo and rated game follow the game; a tap on the evaluation shows its text.
    @Test
    public void viewsFollowTheGame() throws Exception {
        // A game after 1.e4 d5, with no engine result yet.
        GameController a = open(new Intent("play;false;0;1. e4 d5"));
        TextView side = (TextView) a.findViewById(R.id.movingside_view);
        TextView elo = (TextView) a.findViewById(R.id.engineelo_view);
        a.engineEval.performClick();
        // Without a search there is no evaluation to show.
        assertEquals(a.getString(R.string.no_engine_analysis_available), ShadowToast.getTextOfLatestToast());
        assertEquals(a.getString(R.string.engine_x_elo, 1200), elo.getText().toString());
        assertTrue(draw(a.ratedGame).getDescription().endsWith("drawable/ratedgame"));
        // No black pawn is drawn as captured yet.
        assertFalse(draw(a.capturedPieces).getDescription().contains("_bp_"));
        // exd5 takes the d5 pawn.
        tap(a, "e4d5");
        assertEquals(a.getString(R.string.black_to_move), side.getText().toString());
        // The recorded drawing now includes the black pawn's image.
        assertTrue("the black pawn is shown captured", draw(a.capturedPieces).getDescription().contains("_bp_"));
        awaitUserTurn(a);
        assertEquals(a.getString(R.string.white_to_move), side.getText().toString());

        ShadowLegacyCanvas notation = draw(a.findViewById(R.id.notation_view));
        // Moves come in rows of pairs: e4 and d5 share a row, and exd5 starts the next row at e4's
        // x.
        ShadowCanvas.TextHistoryEvent e4 = text(notation, "e2-e4");
        ShadowCanvas.TextHistoryEvent d5 = text(notation, "d7-d5");
        ShadowCanvas.TextHistoryEvent exd5 = text(notation, "e4xd5");
        assertTrue("White's move left of Black's", e4.x < d5.x);
        assertEquals(e4.y, d5.y, 0f);
        assertEquals(e4.x, exd5.x, 0f);
        assertTrue("next row", exd5.y > e4.y);

        a.engineEval.performClick();
        // After the engine's search, the toast includes its depth.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains(a.getString(R.string.engine_depth_x, a.engineDepth)));
        a.preferences.edit().putInt("engineelo", 1500).commit();
        // The preference change alone updates the Elo view, without reopening the screen.
        assertEquals(a.getString(R.string.engine_x_elo, 1500), elo.getText().toString());
    }
}
