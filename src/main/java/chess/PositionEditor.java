/*
 * A mutable editing copy of a position, used for setting up a board by hand. It copies a
 * Position's squares and flags into its own Board88. Every piece change or clear recomputes
 * castling rights from piece placement, resets en passant, and then calls notifyEdit on each
 * registered listener; toggleSide only flips the side and notifies. isValidSetup judges whether
 * the current setup can occur in a game, and copyBoard hands out a separate board built square by
 * square.
 */
package chess;

import listeners.EditListener;
import java.util.ArrayList;
import java.util.Iterator;

public final class PositionEditor
{
    private boolean whiteToMove;
    private boolean whiteKingCastle;
    private boolean whiteQueenCastle;
    private boolean blackKingCastle;
    private boolean blackQueenCastle;
    private int enPassantSquare;
    /**
     * This raw list is filled only by addListener, so each element is an EditListener when
     * notifyListeners casts it.
     */
    private ArrayList listeners = new ArrayList();
    private Board88 board = new Board88();

    /**
     * Copies square by square and skips the off-board 0x88 indices, so later edits change only
     * this editor's board and not the position's.
     */
    public PositionEditor(Position position)
    {
        for (int square = 0; square <= 119; square++)
        {
            if (Board88.isOnBoard(square))
            {
                board.setPiece(position.getBoard().pieceAt(square), square);
            }
        }
        enPassantSquare = position.getEnPassantSquare();
        whiteKingCastle = position.canWhiteCastleKing();
        whiteQueenCastle = position.canWhiteCastleQueen();
        blackKingCastle = position.canBlackCastleKing();
        blackQueenCastle = position.canBlackCastleQueen();
        whiteToMove = position.isWhiteToMove();
    }

    // Piece codes: 1 king, 2 pawn, 3 knight, 5 bishop, 6 rook, 7 queen; black pieces add 8
    private void updateRights()
    {
        // Rights come from placement alone: a right is true whenever the king and that rook stand
        // on their home squares, even if the source position had lost it. For example, a white
        // king (1) on 4 and a white rook (6) on 7 give white king-side castling. En passant is
        // cleared because an edit may undo the double step that made it.
        enPassantSquare = 8;
        whiteKingCastle = (board.pieceAt(4) == 1 && board.pieceAt(7) == 6);
        whiteQueenCastle = (board.pieceAt(4) == 1 && board.pieceAt(0) == 6);
        blackKingCastle = (board.pieceAt(116) == 9 && board.pieceAt(119) == 14);
        blackQueenCastle = (board.pieceAt(116) == 9 && board.pieceAt(112) == 14);
    }

    private void notifyListeners()
    {
        // The loop body is empty; the update clause both advances the iterator and calls
        // notifyEdit, once per listener in insertion order.
        for (Iterator iterator = listeners.iterator(); iterator.hasNext(); ((EditListener) iterator.next()).notifyEdit());
    }

    public final void addListener(EditListener listener)
    {
        listeners.add(listener);
        // The new listener is notified at once so it sees the current state before any edit
        // happens.
        listener.notifyEdit();
    }

    public final boolean canBlackCastleQueen()
    {
        return blackQueenCastle;
    }

    public final boolean canBlackCastleKing()
    {
        return blackKingCastle;
    }

    public final boolean canWhiteCastleQueen()
    {
        return whiteQueenCastle;
    }

    public final boolean canWhiteCastleKing()
    {
        return whiteKingCastle;
    }

    /**
     * Sets every on-board square to 0 (empty); with no kings left, updateRights then turns all
     * four castling rights off.
     */
    public final void clearBoard()
    {
        for (int i = 0; i <= 119; i++)
        {
            if (Board88.isOnBoard(i))
            {
                board.setPiece(0, i);
            }
        }
        updateRights();
        notifyListeners();
    }

    /**
     * Returns a new board built square by square, so the caller can change it without affecting
     * the editor.
     */
    public final Board88 copyBoard()
    {
        Board88 copiedBoard = new Board88();
        for (int square = 0; square <= 119; square++)
        {
            if (Board88.isOnBoard(square))
            {
                copiedBoard.setPiece(board.pieceAt(square), square);
            }
        }
        return copiedBoard;
    }

    public final int getEnPassantSquare()
    {
        return enPassantSquare;
    }

    public final int getPieceAt(int square)
    {
        return board.pieceAt(square);
    }

    /**
     * The setup is rejected unless each side has exactly one king and at most 16 pieces, promoted
     * pieces are covered by missing pawns, no pawn stands on the first or last rank, and the side
     * not to move is not in check.
     */
    public final boolean isValidSetup()
    {
        int whiteKingCount = 0;
        int blackKingCount = 0;

        for (int square = 0; square <= 119; square++)
        {
            if (Board88.isOnBoard(square))
            {
                if (board.pieceAt(square) == 1)
                {
                    whiteKingCount++;
                }
                if (board.pieceAt(square) == 9)
                {
                    blackKingCount++;
                }
            }
        }

        if (whiteKingCount != 1 || blackKingCount != 1)
        {
            return false;
        }
        else
        {
            int whitePieceCount = 0;
            int blackPieceCount = 0;
            for (int square = 0; square <= 119; square++)
            {
                if (Board88.isOnBoard(square) && board.pieceAt(square) != 0)
                {
                    int piece = board.pieceAt(square);
                    // Colour comes from bit 8: codes 9–15 count as black and 1–7 as white.
                    if ((piece == 0 || (piece & 8) != 0))
                    {
                        blackPieceCount++;
                    }
                    else
                    {
                        whitePieceCount++;
                    }
                }
            }

            if (whitePieceCount <= 16 && blackPieceCount <= 16)
            {
                int whitePawns = 0;
                int whiteRooks = 0;
                int whiteBishops = 0;
                int whiteKnights = 0;
                int whiteQueens = 0;
                int blackPawns = 0;
                int blackRooks = 0;
                int blackBishops = 0;
                int blackKnights = 0;
                int blackQueens = 0;

                for (int squareIndex = 0; squareIndex <= 119; squareIndex++)
                {
                    if (Board88.isOnBoard(squareIndex))
                    {
                        if (board.pieceAt(squareIndex) == 2)
                        {
                            whitePawns++;
                        }
                        else if (board.pieceAt(squareIndex) == 10)
                        {
                            blackPawns++;
                        }
                        else if (board.pieceAt(squareIndex) == 7)
                        {
                            whiteQueens++;
                        }
                        else if (board.pieceAt(squareIndex) == 15)
                        {
                            blackQueens++;
                        }
                        else if (board.pieceAt(squareIndex) == 6)
                        {
                            whiteRooks++;
                        }
                        else if (board.pieceAt(squareIndex) == 14)
                        {
                            blackRooks++;
                        }
                        else if (board.pieceAt(squareIndex) == 5)
                        {
                            whiteBishops++;
                        }
                        else if (board.pieceAt(squareIndex) == 13)
                        {
                            blackBishops++;
                        }
                        else if (board.pieceAt(squareIndex) == 3)
                        {
                            whiteKnights++;
                        }
                        else if (board.pieceAt(squareIndex) == 11)
                        {
                            blackKnights++;
                        }
                    }
                }

                // Each piece beyond the starting count (2 rooks, 2 bishops, 2 knights, 1 queen)
                // must come from a promoted pawn, so the extras may not exceed 8 minus the pawns
                // still present. Example: three white queens and seven white pawns give 2 extras
                // against 1 missing pawn, so the setup fails.
                if (Math.max(whiteRooks - 2, 0) + Math.max(whiteBishops - 2, 0) + Math.max(whiteKnights - 2, 0) + Math.max(whiteQueens - 1, 0) > 8 - whitePawns)
                {
                    return false;
                }
                else if (Math.max(blackRooks - 2, 0) + Math.max(blackBishops - 2, 0) + Math.max(blackKnights - 2, 0) + Math.max(blackQueens - 1, 0) > 8 - blackPawns)
                {
                    return false;
                }
                else
                {
                    // 0–7 is the first rank and 112–119 the last rank in 0x88; a pawn of either
                    // colour on them is rejected.
                    for (int i = 0; i <= 7; i++)
                    {
                        if (board.pieceAt(i) == 2 || board.pieceAt(i) == 10)
                        {
                            return false;
                        }
                    }
                    for (int i = 112; i <= 119; i++)
                    {
                        if (board.pieceAt(i) == 2 || board.pieceAt(i) == 10)
                        {
                            return false;
                        }
                    }
                    // isKingAttacked takes the king's colour, so this checks the king of the side
                    // not to move; a setup where the side to move could capture that king is
                    // rejected.
                    return !MoveGenerator.isKingAttacked(board, !whiteToMove);
                }
            }
            else
            {
                return false;
            }
        }
    }

    public final boolean isWhiteToMove()
    {
        return whiteToMove;
    }

    /**
     * Any placement, including 0 to empty a square, recomputes rights and notifies listeners; the
     * square goes to the board without an on-board check.
     */
    public final void setPiece(int piece, int square)
    {
        board.setPiece(piece, square);
        updateRights();
        notifyListeners();
    }

    public final void toggleSide()
    {
        // XOR with true flips the flag; castling and en-passant values are left unchanged.
        whiteToMove ^= true;
        notifyListeners();
    }
}
