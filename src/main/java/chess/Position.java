/*
 * An immutable snapshot of a chess position on a 0x88 board, holding the side to move, four
 * castling rights, the en-passant square, a check flag and a hash. A position is built as the
 * start position, from explicit fields, or from a previous position plus a move; in the last case
 * the move decides the new en-passant square and castling rights. Each constructor assigns the
 * other fields before the hash, which is the hashCode of the Utils.toEpd string for this position.
 * The legal move list is generated on first request and then cached.
 */
package chess;

public final class Position
{
    private final boolean whiteToMove;
    private final boolean canWhiteCastleKing;
    private final boolean canWhiteCastleQueen;
    private final boolean canBlackCastleKing;
    private final boolean canBlackCastleQueen;
    private final boolean inCheck;
    /**
     * 8 has the 0x88 bit set, so it is an off-board index and cannot collide with a real square.
     */
    private final int enPassantSquare;
    private final int hash;
    private final Board88 board;
    /**
     * This is the only non-final field: a lazy cache that getLegalMoves fills.
     */
    private MoveList legalMoves;

    public Position()
    {
        board = new Board88();
        board.setupInitialPosition();

        // 8 marks "no en-passant square"
        enPassantSquare = 8;

        canWhiteCastleKing = true;
        canWhiteCastleQueen = true;
        canBlackCastleKing = true;
        canBlackCastleQueen = true;
        whiteToMove = true;
        legalMoves = null;

        // The flag names the king's colour, white here because white moves first.
        inCheck = MoveGenerator.isKingAttacked(board, true);
        // This runs last so that toEpd sees the side, castling and en-passant fields already set.
        hash = androidx.activity.result.Utils.toEpd(this).hashCode();
    }

    /**
     * Checks if a move neither originates from nor targets the specified squares.
     */
    private static boolean isNotOnSquares(Move move, int square1, int square2)
    {
        return move.getFrom() != square1 &&
                move.getTo() != square1 &&
                move.getFrom() != square2 &&
                move.getTo() != square2;
    }

    public final boolean canBlackCastleQueen()
    {
        return canBlackCastleQueen;
    }

    public final boolean canBlackCastleKing()
    {
        return canBlackCastleKing;
    }

    public final boolean canWhiteCastleQueen()
    {
        return canWhiteCastleQueen;
    }

    public final boolean canWhiteCastleKing()
    {
        return canWhiteCastleKing;
    }

    public final Board88 getBoard()
    {
        return board;
    }

    public final int getEnPassantSquare()
    {
        return enPassantSquare;
    }

    public final int getHash()
    {
        return hash;
    }

    /**
     * Generates the list once per position and returns the same MoveList object on later calls.
     */
    public final MoveList getLegalMoves()
    {
        if (legalMoves == null)
        {
            legalMoves = MoveGenerator.generateMoves(this);
        }
        return legalMoves;
    }

    public final boolean hasCastlingRights()
    {
        return canWhiteCastleKing || canWhiteCastleQueen || canBlackCastleKing || canBlackCastleQueen;
    }

    public final boolean isInCheck()
    {
        return inCheck;
    }

    public final boolean hasEnPassant()
    {
        return enPassantSquare != 8;
    }

    public final boolean isWhiteToMove()
    {
        return whiteToMove;
    }

    /**
     * The board is stored as given, not copied, and the check flag is computed for the side to
     * move.
     */
    public Position(Board88 board, boolean whiteToMove, boolean canWhiteCastleKing, boolean canWhiteCastleQueen,
                    boolean canBlackCastleKing, boolean canBlackCastleQueen, int enPassantSquare)
    {
        this.board = board;
        this.enPassantSquare = enPassantSquare;
        this.canWhiteCastleKing = canWhiteCastleKing;
        this.canWhiteCastleQueen = canWhiteCastleQueen;
        this.canBlackCastleKing = canBlackCastleKing;
        this.canBlackCastleQueen = canBlackCastleQueen;
        this.whiteToMove = whiteToMove;
        this.legalMoves = null;

        this.inCheck = MoveGenerator.isKingAttacked(board, whiteToMove);
        this.hash = androidx.activity.result.Utils.toEpd(this).hashCode();
    }

    public Position(Position previous, Move move)
    {
        // The move is applied to a new board built from the previous one, so previous.board still
        // shows the squares as they were before the move for the neighbour tests below.
        this.board = new Board88(previous.board);
        this.board.applyMove(move);

        Board88 previousBoard = previous.board;
        int calculatedEnPassant = 8;

        // A double pawn step next to an enemy pawn opens an en-passant square
        if (NotationTables.isPawn(move.getPiece()) &&
                Math.abs(move.getFrom() - move.getTo()) == 32)
        {
            // A distance of 32 is two ranks, since each rank is 16 apart in 0x88. XOR with 8 flips
            // the colour bit, so a white pawn (2) looks for a black pawn (10) beside it. isOnBoard
            // stops +1 on the h-file and -1 on the a-file from wrapping. Example: a white pawn
            // from e2 (20) to e4 (52) with a black pawn on f4 (53) gives 52 − 16 = 36, the e3
            // square passed over.
            if (Board88.isOnBoard(move.getTo() + 1) &&
                    previousBoard.pieceAt(move.getTo() + 1) == (move.getPiece() ^ 8))
            {
                calculatedEnPassant = move.getTo() + (move.isWhite() ? -16 : 16);
            }
            else if (Board88.isOnBoard(move.getTo() - 1) &&
                    previousBoard.pieceAt(move.getTo() - 1) == (move.getPiece() ^ 8))
            {
                calculatedEnPassant = move.getTo() + (move.isWhite() ? -16 : 16);
            }
        }
        this.enPassantSquare = calculatedEnPassant;

        // Squares of the kings and rooks in the 0x88 layout
        this.canWhiteCastleKing = previous.canWhiteCastleKing && isNotOnSquares(move, 4, 7);
        this.canWhiteCastleQueen = previous.canWhiteCastleQueen && isNotOnSquares(move, 4, 0);
        this.canBlackCastleKing = previous.canBlackCastleKing && isNotOnSquares(move, 116, 119);
        this.canBlackCastleQueen = previous.canBlackCastleQueen && isNotOnSquares(move, 116, 112);

        this.whiteToMove = !previous.whiteToMove;
        this.legalMoves = null;

        // The check flag is for the side now to move.
        this.inCheck = MoveGenerator.isKingAttacked(board, this.whiteToMove);
        this.hash = androidx.activity.result.Utils.toEpd(this).hashCode();
    }
}
