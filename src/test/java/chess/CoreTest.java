package chess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import androidx.activity.result.c_2;
import com.selnera.android.chess.EngineListeners;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The chess core as the app calls it: PGN and EPD through c_2, moves and results through GameController2. */
@RunWith(RobolectricTestRunner.class)
public class CoreTest {
    private static final String GAME = "[Event \"Club\"]\n[Site \"Town\"]\n[Date \"2024.05.17\"]\n[Round \"3\"]\n"
            + "[White \"Anna\"]\n[Black \"Ben\"]\n[WhiteElo \"1850\"]\n[BlackElo \"1720\"]\n[Comment \"good\"]\n[Result \"1-0\"]\n\n"
            + "1. e4 e5 2. Nf3 Nc6 3. Bb5 a6 4. Ba4 Nf6 5. O-O Be7 6. Re1 b5 7. Bb3 d6 8. c3 O-O\n"
            + "9. h3 Nb8 10. d4 Nbd7 11. c4 c6 12. cxb5 axb5 13. Nc3 Bb7 14. Bg5 b4 15. Nb1 h6 1-0\n";

    private static GameController2 game() {
        return new GameController2(new EngineListeners());
    }

    private static void play(GameController2 game, String... moves) {
        for (String san : moves) {
            Move move = c_2.z(game.getCurrentPosition(), san);
            assertNotNull(san, move);
            game.addMove(move, null);
        }
    }

    @Test
    public void pgnImportAndExportKeepHeadersAndMoves() throws Exception {
        GameController2 game = game();
        c_2.A(game, game.getClock(), GAME);
        GameInfo info = game.getClock();
        assertEquals("Anna", info.getWhitePlayer());
        assertEquals("Ben", info.getBlackPlayer());
        assertEquals(1850, info.getHalfMoveClock());
        assertEquals(1720, info.getPly());
        assertEquals(2, info.getFullMoveNumber());
        // 30 plies: move 16, White to move.
        assertEquals(16, game.getCurrentNode().getDepth());
        assertTrue(game.getCurrentPosition().isWhiteToMove());
        String pgn = c_2.G(game, info);
        assertTrue(pgn, pgn.contains("[Event \"Club\"]") && pgn.contains("[Round \"3\"]") && pgn.contains("[Date \"2024.05.17\"]"));
        assertTrue(pgn, pgn.contains("[Comment \"good\"]") && pgn.contains("[Result \"1-0\"]"));
        assertTrue(pgn, pgn.contains("5.O-O") || pgn.contains("5. O-O"));
        assertTrue(pgn, pgn.trim().endsWith("1-0"));

        GameController2 again = game();
        c_2.A(again, again.getClock(), pgn);
        assertEquals(c_2.C(game.getCurrentPosition()), c_2.C(again.getCurrentPosition()));
        assertEquals("Anna", again.getClock().getWhitePlayer());
        assertEquals("Town", again.getClock().getSite());
    }

    @Test
    public void pgnFromAPositionKeepsItsHeaders() throws Exception {
        GameController2 game = game();
        c_2.A(game, game.getClock(), "[White \"Anna\"]\n[Black \"Ben\"]\n[SetUp \"1\"]\n"
                + "[FEN \"4k3/8/8/8/8/8/4P3/4K3 b - -\"]\n[Result \"*\"]\n\n1... Kd7 2. e4 *\n");
        assertEquals("Anna", game.getClock().getWhitePlayer());
        assertEquals("Ben", game.getClock().getBlackPlayer());
        assertEquals("8/3k4/8/8/4P3/8/8/4K3 b - -", c_2.C(game.getCurrentPosition()));
        String pgn = c_2.G(game, game.getClock());
        assertTrue(pgn, pgn.contains("[FEN \"4k3/8/8/8/8/8/4P3/4K3 b - -\"]") && pgn.contains("1...Kd7"));
    }

    @Test
    public void epdWrittenAndParsed() throws Exception {
        String epd = "r3k2r/8/8/3pP3/8/8/8/R3K2R w KQkq d6";
        Position position = c_2.g(epd);
        assertEquals(epd, c_2.C(position));
        assertTrue(position.canWhiteCastleKing() && position.canWhiteCastleQueen());
        assertTrue(position.canBlackCastleKing() && position.canBlackCastleQueen());
        // No white pawn can take on d6: the square is dropped.
        assertEquals("r3k2r/8/8/3p4/8/8/8/R3K2R w KQkq -", c_2.C(c_2.g("r3k2r/8/8/3p4/8/8/8/R3K2R w KQkq d6")));
        assertEquals("rnbqkbnr/pppppppp/8/8/8/8/PPPPPPPP/RNBQKBNR w KQkq -", c_2.C(new Position()));
    }

    @Test
    public void illegalEpdRefused() {
        // No black king; a castling right without its rook; the side not to move in check; a bad letter.
        for (String epd : new String[] {"8/8/8/8/8/8/8/4K3 w - -", "4k3/8/8/8/8/8/8/4K3 w K -",
                "4k3/8/8/8/8/8/4r3/4K3 b - -", "4k3/8/8/8/8/8/8/4K2X w - -"}) {
            try {
                c_2.g(epd);
                fail(epd);
            } catch (EngineException expected) {
                assertNotNull(expected.getMessage());
            }
        }
    }

    @Test
    public void castlingEnPassantAndPromotion() throws Exception {
        GameController2 game = game();
        game.setPosition(c_2.g("r3k2r/8/8/3pP3/8/8/1p6/R3K2R w KQkq d6"));
        Position start = game.getCurrentPosition();
        assertNotNull(c_2.z(start, "O-O"));
        // The b2 pawn attacks c1, which the king would cross.
        assertNull(c_2.z(start, "O-O-O"));
        play(game, "exd6");
        Board88 board = game.getCurrentPosition().getBoard();
        assertTrue(board.isEmpty(Board88.parseSquare("d5")));
        assertFalse(board.isEmpty(Board88.parseSquare("d6")));
        play(game, "bxa1=Q");
        assertEquals("r3k2r/8/3P4/8/8/8/8/q3K2R w Kkq -", c_2.C(game.getCurrentPosition()));
        assertTrue(game.getCurrentPosition().isInCheck());
        // In check: no castling, and the king must not stay in check.
        assertNull(c_2.z(game.getCurrentPosition(), "O-O"));
        assertNull(c_2.z(game.getCurrentPosition(), "d7"));
        play(game, "Ke2", "O-O-O");
        assertEquals("2kr3r/8/3P4/8/8/8/4K3/q6R w - -", c_2.C(game.getCurrentPosition()));
    }

    @Test
    public void gameEndsGiveResultCodes() throws Exception {
        GameController2 mate = game();
        play(mate, "f3", "e5", "g4", "Qh4#");
        assertEquals(3, mate.getCurrentNode().getStatus());
        assertEquals(3, mate.getClockState());

        GameController2 stalemate = game();
        stalemate.setPosition(c_2.g("7k/8/8/6Q1/8/8/8/K7 w - -"));
        play(stalemate, "Qg6");
        assertEquals(16, stalemate.getCurrentNode().getStatus());
        assertEquals(4, stalemate.getClockState());

        GameController2 repetition = game();
        play(repetition, "Nf3", "Nf6", "Ng1", "Ng8", "Nf3", "Nf6", "Ng1", "Ng8");
        assertEquals(19, repetition.getCurrentNode().getStatus());
        assertEquals(4, repetition.getClockState());

        GameController2 whiteWins = game();
        whiteWins.setPosition(c_2.g("7k/8/6K1/8/8/8/8/R7 w - -"));
        play(whiteWins, "Ra8#");
        assertEquals(2, whiteWins.getClockState());
        assertTrue(c_2.G(whiteWins, whiteWins.getClock()).trim().endsWith("1-0"));
    }
}
