/*
 * Exercises the chess classes the way the app uses them: PGN read into a Game and written back,
 * EPD parsed and printed, SAN parsed against positions, and the status and result codes a Game
 * reports at the end of play. Robolectric runs the tests on the JVM. Every test builds its own
 * Game, so nothing carries over between tests.
 */
package chess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import androidx.activity.result.Utils;
import com.selnera.android.chess.EngineListeners;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The chess core as the app calls it: PGN and EPD through Utils, moves and results through Game. */
@RunWith(RobolectricTestRunner.class)
public class CoreTest {
    /**
     * A fifteen-move game with ten header tags and a 1-0 result, used for the PGN round trip.
     */
    private static final String GAME = "[Event \"Club\"]\n[Site \"Town\"]\n[Date \"2024.05.17\"]\n[Round \"3\"]\n"
            + "[White \"Anna\"]\n[Black \"Ben\"]\n[WhiteElo \"1850\"]\n[BlackElo \"1720\"]\n[Comment \"good\"]\n[Result \"1-0\"]\n\n"
            + "1. e4 e5 2. Nf3 Nc6 3. Bb5 a6 4. Ba4 Nf6 5. O-O Be7 6. Re1 b5 7. Bb3 d6 8. c3 O-O\n"
            + "9. h3 Nb8 10. d4 Nbd7 11. c4 c6 12. cxb5 axb5 13. Nc3 Bb7 14. Bg5 b4 15. Nb1 h6 1-0\n";

    private static Game game() {
        // Each call gives a fresh game with its own EngineListeners.
        return new Game(new EngineListeners());
    }

    private static void play(Game game, String... moves) {
        for (String san : moves) {
            // parseSan returns null for a move that is not legal in this position, and the
            // assertion message then names that move.
            Move move = Utils.parseSan(game.getCurrentPosition(), san);
            assertNotNull(san, move);
            // The next SAN is read against the position after this move, which is what the tests
            // below rely on.
            game.addMove(move, null);
        }
    }

    @Test
    public void pgnImportAndExportKeepHeadersAndMoves() throws Exception {
        Game game = game();
        Utils.readPgn(game, game.getGameInfo(), GAME);
        GameInfo info = game.getGameInfo();
        assertEquals("Anna", info.getWhitePlayer());
        assertEquals("Ben", info.getBlackPlayer());
        assertEquals(1850, info.getWhiteElo());
        assertEquals(1720, info.getBlackElo());
        // Result code 2 is a White win; gameEndsGiveResultCodes expects the same code after a mate
        // by White.
        assertEquals(2, info.getResult());
        // 30 plies: move 16, White to move.
        assertEquals(16, game.getCurrentNode().getDepth());
        assertTrue(game.getCurrentPosition().isWhiteToMove());
        String pgn = Utils.toPgn(game, info);
        assertTrue(pgn, pgn.contains("[Event \"Club\"]") && pgn.contains("[Round \"3\"]") && pgn.contains("[Date \"2024.05.17\"]"));
        assertTrue(pgn, pgn.contains("[Comment \"good\"]") && pgn.contains("[Result \"1-0\"]"));
        // Either spacing after the move number is accepted.
        assertTrue(pgn, pgn.contains("5.O-O") || pgn.contains("5. O-O"));
        assertTrue(pgn, pgn.trim().endsWith("1-0"));

        Game again = game();
        Utils.readPgn(again, again.getGameInfo(), pgn);
        // Reading the export again must reach the same final position and keep the headers.
        assertEquals(Utils.toEpd(game.getCurrentPosition()), Utils.toEpd(again.getCurrentPosition()));
        assertEquals("Anna", again.getGameInfo().getWhitePlayer());
        assertEquals("Town", again.getGameInfo().getSite());
    }

    @Test
    public void pgnFromAPositionKeepsItsHeaders() throws Exception {
        Game game = game();
        // The game starts from a FEN with Black to move, so the first move carries Black's move
        // number.
        Utils.readPgn(game, game.getGameInfo(), "[White \"Anna\"]\n[Black \"Ben\"]\n[SetUp \"1\"]\n"
                + "[FEN \"4k3/8/8/8/8/8/4P3/4K3 b - -\"]\n[Result \"*\"]\n\n1... Kd7 2. e4 *\n");
        assertEquals("Anna", game.getGameInfo().getWhitePlayer());
        assertEquals("Ben", game.getGameInfo().getBlackPlayer());
        // After Kd7 and the double step e4, no black pawn can take on e3, so the EPD shows no
        // en-passant square.
        assertEquals("8/3k4/8/8/4P3/8/8/4K3 b - -", Utils.toEpd(game.getCurrentPosition()));
        String pgn = Utils.toPgn(game, game.getGameInfo());
        // The export repeats the starting FEN and writes Black's first move with three dots.
        assertTrue(pgn, pgn.contains("[FEN \"4k3/8/8/8/8/8/4P3/4K3 b - -\"]") && pgn.contains("1...Kd7"));
    }

    @Test
    public void epdWrittenAndParsed() throws Exception {
        // The d6 square stays because the e5 pawn can take on it.
        String epd = "r3k2r/8/8/3pP3/8/8/8/R3K2R w KQkq d6";
        Position position = Utils.parseEpd(epd);
        // toEpd gives back exactly the text that was parsed.
        assertEquals(epd, Utils.toEpd(position));
        assertTrue(position.canWhiteCastleKing() && position.canWhiteCastleQueen());
        assertTrue(position.canBlackCastleKing() && position.canBlackCastleQueen());
        // No white pawn can take on d6: the square is dropped.
        assertEquals("r3k2r/8/8/3p4/8/8/8/R3K2R w KQkq -", Utils.toEpd(Utils.parseEpd("r3k2r/8/8/3p4/8/8/8/R3K2R w KQkq d6")));
        // A default-constructed Position is the starting position, and it has no en-passant
        // square.
        assertEquals("rnbqkbnr/pppppppp/8/8/8/8/PPPPPPPP/RNBQKBNR w KQkq -", Utils.toEpd(new Position()));
    }

    @Test
    public void illegalEpdRefused() {
        // No black king; a castling right without its rook; the side not to move in check; a bad letter.
        for (String epd : new String[] {"8/8/8/8/8/8/8/4K3 w - -", "4k3/8/8/8/8/8/8/4K3 w K -",
                "4k3/8/8/8/8/8/4r3/4K3 b - -", "4k3/8/8/8/8/8/8/4K2X w - -"}) {
            // Each parse must throw EngineException with a message; returning normally fails the
            // test with the EPD as the failure message.
            try {
                Utils.parseEpd(epd);
                fail(epd);
            } catch (EngineException expected) {
                assertNotNull(expected.getMessage());
            }
        }
    }

    @Test
    public void castlingEnPassantAndPromotion() throws Exception {
        Game game = game();
        // White has the king on e1, rooks on a1 and h1 and a pawn on e5; Black has the king on e8,
        // rooks, a pawn on d5 and a pawn on b2; the en-passant square is d6.
        game.setPosition(Utils.parseEpd("r3k2r/8/8/3pP3/8/8/1p6/R3K2R w KQkq d6"));
        Position start = game.getCurrentPosition();
        assertNotNull(Utils.parseSan(start, "O-O"));
        // The b2 pawn attacks c1, which the king would cross.
        assertNull(Utils.parseSan(start, "O-O-O"));
        // exd6 takes en passant: the pawn lands on d6 and d5 empties.
        play(game, "exd6");
        Board88 board = game.getCurrentPosition().getBoard();
        assertTrue(board.isEmpty(Board88.parseSquare("d5")));
        assertFalse(board.isEmpty(Board88.parseSquare("d6")));
        // The b-pawn takes the a1 rook and becomes a queen, so White loses queenside castling and
        // the queen checks along the first rank.
        play(game, "bxa1=Q");
        assertEquals("r3k2r/8/3P4/8/8/8/8/q3K2R w Kkq -", Utils.toEpd(game.getCurrentPosition()));
        assertTrue(game.getCurrentPosition().isInCheck());
        // In check: no castling, and the king must not stay in check.
        assertNull(Utils.parseSan(game.getCurrentPosition(), "O-O"));
        // A pawn move that leaves the check standing is refused.
        assertNull(Utils.parseSan(game.getCurrentPosition(), "d7"));
        // After Ke2, White has no castling rights left; Black castles long, king to c8 and rook to
        // d8.
        play(game, "Ke2", "O-O-O");
        assertEquals("2kr3r/8/3P4/8/8/8/4K3/q6R w - -", Utils.toEpd(game.getCurrentPosition()));
    }

    @Test
    public void gameEndsGiveResultCodes() throws Exception {
        Game mate = game();
        // After this mate, status is 3 and the result is 3, a Black win.
        play(mate, "f3", "e5", "g4", "Qh4#");
        assertEquals(3, mate.getCurrentNode().getStatus());
        assertEquals(3, mate.getResult());

        Game stalemate = game();
        stalemate.setPosition(Utils.parseEpd("7k/8/8/6Q1/8/8/8/K7 w - -"));
        // The queen on g6 leaves the h8 king no move and gives no check: status 16 and result 4, a
        // draw.
        play(stalemate, "Qg6");
        assertEquals(16, stalemate.getCurrentNode().getStatus());
        assertEquals(4, stalemate.getResult());

        Game repetition = game();
        // The starting position comes back after 4 plies and again after 8, its third occurrence:
        // status 19, also a draw.
        play(repetition, "Nf3", "Nf6", "Ng1", "Ng8", "Nf3", "Nf6", "Ng1", "Ng8");
        assertEquals(19, repetition.getCurrentNode().getStatus());
        assertEquals(4, repetition.getResult());

        Game whiteWins = game();
        whiteWins.setPosition(Utils.parseEpd("7k/8/6K1/8/8/8/8/R7 w - -"));
        // The rook mates on a8 while the g6 king covers g7 and h7: result 2, and the PGN ends with
        // 1-0.
        play(whiteWins, "Ra8#");
        assertEquals(2, whiteWins.getResult());
        assertTrue(Utils.toPgn(whiteWins, whiteWins.getGameInfo()).trim().endsWith("1-0"));
    }
}
