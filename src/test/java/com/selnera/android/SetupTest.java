/*
 * Checks the setup-position flow: the play screen's menu starts the setup screen for a result,
 * taps on the palette and the board edit the position, and the result returns to play through
 * receiveResult. openSetup keeps the request intent in a field so the same intent can deliver the
 * answer. put pairs a palette tap with a board tap. Engine replies come later, so they are awaited
 * with TestSupport.waitUntil.
 */
package com.selnera.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.activity.result.Utils;

import com.selnera.android.view.BoardView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Setting up a position from the play screen and playing on from it. */
@RunWith(RobolectricTestRunner.class)
public class SetupTest {
    // Palette squares: the white king, rook and pawn in the top row, the black king and pawn
    // below them, and the eraser at the end of the top row.
    private static final int WHITE_KING = 112;
    private static final int WHITE_ROOK = 114;
    private static final int BLACK_KING = 96;
    private static final int BLACK_PAWN = 101;
    private static final int ERASER = 118;

    private GameController play;
    /**
     * The request exactly as play started it, needed again to route setup's result back to play.
     */
    private Intent request;

    @Before
    public void openPlay() {
        play = Robolectric.buildActivity(GameController.class).setup().get();
    }

    /** Picks the play screen's setup menu item; returns the setup screen it asked for. */
    private SetupController openSetup() {
        shadowOf(play).clickMenuItem(R.id.menu_setupposition);
        // Taking the start for a result lets receiveResult later match the request; the intent's
        // action carries the current position, as the second test checks.
        request = shadowOf(play).getNextStartedActivityForResult().intent;
        assertEquals(SetupController.class.getName(), request.getComponent().getClassName());
        return Robolectric.buildActivity(SetupController.class, request).setup().get();
    }

    /** A tap on the middle of a square (0x88, White at the bottom) of the board or palette. */
    private static void tap(View view, int square) {
        int size = ((BoardView) view).getSquareSize();
        // The file is the low three bits and the rank the high nibble, with rank 7 drawn at the
        // top; for 0x74 at size s, x = 4s + s/2 and y = (7 − 7)s + s/2 = s/2, the middle of the
        // fifth square in the top row.
        float x = (square & 7) * size + size / 2f;
        float y = (7 - (square >> 4)) * size + size / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
    }

    /** Picks the palette square's piece (or the eraser), then taps the board square. */
    private static void put(SetupController setup, int paletteSquare, int boardSquare) {
        tap(setup.findViewById(R.id.selectpiece_view), paletteSquare);
        tap(setup.findViewById(R.id.setupboard_view), boardSquare);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void positionSetUpOnTheScreenIsPlayedOnWithTheEngine() throws Exception {
        SetupController setup = openSetup();
        assertEquals("White to move", text(setup, R.id.setup_sidetomove_view));
        assertEquals("The position is legal.", text(setup, R.id.setup_legality_view));

        // Clearing empties the board, and a board without kings is illegal.
        setup.findViewById(R.id.setup_clear_button).performClick();
        assertEquals("The position is not legal.", text(setup, R.id.setup_legality_view));
        // In 0x88 numbering 0x04, 0x74 and 0x00 are e1, e8 and a1.
        put(setup, WHITE_KING, 0x04);
        put(setup, BLACK_KING, 0x74);
        put(setup, WHITE_ROOK, 0x00);
        assertEquals("The position is legal.", text(setup, R.id.setup_legality_view));
        // A pawn on the first rank makes it illegal until the eraser takes it off again.
        put(setup, BLACK_PAWN, 0x07);
        assertEquals("The position is not legal.", text(setup, R.id.setup_legality_view));
        put(setup, ERASER, 0x07);
        assertEquals("The position is legal.", text(setup, R.id.setup_legality_view));
        setup.findViewById(R.id.setup_toggleside_button).performClick();
        assertEquals("Black to move", text(setup, R.id.setup_sidetomove_view));

        setup.findViewById(R.id.setup_done_button).performClick();
        assertTrue(setup.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(setup).getResultCode());
        Intent result = shadowOf(setup).getResultIntent();
        // Castling rights follow from the pieces: only White's queen side is left.
        assertEquals("4k3/8/8/8/8/8/8/R3K3 b Q -", result.getAction());

        // Feeding the same request back makes play load the position; toEpd of play's current
        // position must equal the string setup sent.
        shadowOf(play).receiveResult(request, Activity.RESULT_OK, result);
        assertEquals(result.getAction(), Utils.toEpd(play.game.getCurrentPosition()));
        // The user has Black's move, Ke8-d8, and the engine answers for White.
        assertTrue(play.isEnabled());
        play.onMove(play.game.getCurrentPosition().getLegalMoves().findByFromTo(0x74, 0x73));
        // After Black's move White is to move, so waiting until it is Black's turn again means the
        // engine has answered; 20000 is the wait limit.
        assertTrue(TestSupport.waitUntil(() -> !play.game.getCurrentPosition().isWhiteToMove(), 20000));
        // Square 0x73 must hold piece code 9 after White's reply, so the user's move stood.
        assertEquals(9, play.game.getCurrentPosition().getBoard().pieceAt(0x73));
    }

    @Test
    public void illegalPositionIsRefusedAndBackKeepsTheGame() throws Exception {
        // e2-e4 and the engine's answer make a game that a new one would lose.
        play.onMove(play.game.getCurrentPosition().getLegalMoves().findByFromTo(0x14, 0x34));
        // White to move again means the engine has replied, so the game now differs from a new
        // one.
        assertTrue(TestSupport.waitUntil(() -> play.game.getCurrentPosition().isWhiteToMove(), 20000));
        String game = Utils.toEpd(play.game.getCurrentPosition());
        SetupController setup = openSetup();
        // The setup request carries the current game in its action, so setup starts from it.
        assertEquals(game, request.getAction());

        // Erasing the piece on e8 leaves Black without a king.
        put(setup, ERASER, 0x74);
        assertEquals("The position is not legal.", text(setup, R.id.setup_legality_view));
        setup.findViewById(R.id.setup_done_button).performClick();
        // Done on an illegal position only shows a toast and leaves the setup screen open.
        assertEquals("The position is not legal.", ShadowToast.getTextOfLatestToast());
        assertFalse(setup.isFinishing());

        setup.onBackPressed();
        assertTrue(setup.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(setup).getResultCode());
        // The canceled result goes back with whatever intent setup left, and play must keep its
        // game unchanged.
        shadowOf(play).receiveResult(request, Activity.RESULT_CANCELED, shadowOf(setup).getResultIntent());
        assertEquals(game, Utils.toEpd(play.game.getCurrentPosition()));
    }
}
