/*
 * Models a chess board as a 120-entry 0x88 array where index = file + 16 × rank; on-board cells
 * hold a piece code or 0 for empty, and padding cells hold 99. A code keeps the type in its low
 * three bits (1 king, 2 pawn, 3 knight, 5 bishop, 6 rook, 7 queen, as setupInitialPosition lays
 * them out) and adds 8 for Black. applyMove and undoMove change the array in place, and undoMove
 * restores what applyMove changed when given the same Move. The other methods scan only on-board
 * cells to count, validate, compare or print.
 */
package chess;

public final class Board88 {

	private static final String[] fileNames = new String[] { "a", "b", "c", "d",
			"e", "f", "g", "h" };

	private static final String[] rankNames = new String[] { "1", "2", "3", "4",
			"5", "6", "7", "8" };

	/**
	 * Sized 120 because h8 is 7 + 16 × 7 = 119; cells 8–15 of each 16-wide row are padding.
	 */
	private int squares[] = new int[120];

	public Board88() {

		for (int i = 0; i <= 119; i++) {
			if (Board88.isOnBoard(i))
				this.squares[i] = 0;
			else
				this.squares[i] = 99;
		}
	}

	public static String squareName(int square) {
		if (isOnBoard(square)) {
			// The low nibble is the file and the high nibble is the rank: 52 (0x34) gives file 4
			// "e" and rank 3 "4", so "e4".
			return new StringBuilder().append(fileNames[square & 15])
					.append(rankNames[(square & 240) >>> 4]).toString();
		}
		return "--";
	}

	// 0x88 layout: an index is off the board when bit 3 or bit 7 is set
	public static boolean isOnBoard(int index) {

		return (index & 136) == 0;
	}

	public static String fileName(int file) {
		return fileNames[file];
	}

	public static String rankName(int rank) {
		return rankNames[rank];
	}

	/**
	 * Inverse of squareName with no checking: "e4" gives 4 + (3 << 4) = 52. Upper-case input gives
	 * a wrong index, and input shorter than two characters throws StringIndexOutOfBoundsException.
	 */
	public static int parseSquare(String square) {
		int file = square.charAt(0) - 97;
		int rank = square.charAt(1) - 49;
		return file + (rank << 4);
	}

	/**
	 * Returns the lowest index holding a king code (type bits 1) of the requested color, where
	 * white means a nonzero code with bit 8 clear.
	 */
	public final int findPieceIndex(boolean white) {

		for (int square = 0; square <= 119; square++) {
			if (isOnBoard(square)
					&& (((this.squares[square] & 7) == 1) ? 1 : 0) != 0
					&& (((this.squares[square] != 0)
							&& ((this.squares[square] & 8) == 0) ? 1
							: 0) == (white ? 1 : 0))) {
				return square;
			}
		}
		// 8 is an off-board index, so a caller can use isOnBoard to detect that no such king
		// exists.
		return 8;
	}

	public final int countPiece(int piece) {

		int count = 0;
		for (int square = 0; square <= 119; square++) {
			if (!isOnBoard(square))
				continue;
			if (this.squares[square] == piece)
				count++;
		}
		return count;
	}

	public final int pieceAt(int square) {
		return squares[square];
	}

	public final boolean isEmpty(int square) {
		return (squares[square] == 0);
	}

	/**
	 * Compares only on-board cells, the same cells hashCode folds, so equal boards hash equally.
	 */
	public final boolean equals(Object obj) {

		if (obj == this)
			return true;
		if (obj == null)
			return false;
		if (!(obj instanceof Board88))
			return false;
		Board88 other = (Board88) obj;
		for (int square = 0; square <= 119; square++) {
			if (!isOnBoard(square))
				continue;
			if (this.squares[square] != other.squares[square])
				return false;
		}
		return true;
	}

	/**
	 * Each side needs exactly one king and at most 16 men. Pieces beyond two rooks, two bishops,
	 * two knights and one queen may not outnumber that side's missing pawns: three white queens
	 * with seven white pawns is a surplus of 2 against 1, so false.
	 */
	public final boolean isPlausiblePosition() {
		int whitePawns = 0, blackPawns = 0;
		int whiteKnights = 0, blackKnights = 0;
		int whiteBishops = 0, blackBishops = 0;
		int whiteRooks = 0, blackRooks = 0;
		int whiteQueens = 0, blackQueens = 0;
		int whiteKings = 0, blackKings = 0;

		for (int square = 0; square <= 119; square++) {
			if (!isOnBoard(square))
				continue;
			int piece = squares[square];

			if (piece == 1)
				whiteKings++;
			else if (piece == 9)
				blackKings++;
			else if (piece == 7)
				whiteQueens++;
			else if (piece == 15)
				blackQueens++;
			else if (piece == 6)
				whiteRooks++;
			else if (piece == 14)
				blackRooks++;
			else if (piece == 5)
				whiteBishops++;
			else if (piece == 13)
				blackBishops++;
			else if (piece == 3)
				whiteKnights++;
			else if (piece == 11)
				blackKnights++;
			else if (piece == 2)
				whitePawns++;
			else if (piece == 10)
				blackPawns++;
		}

		if (whiteKings != 1 || blackKings != 1)
			return false;

		if (whiteKings + whiteQueens + whiteBishops + whiteKnights + whiteRooks
				+ whitePawns > 16)
			return false;
		if (blackKings + blackQueens + blackBishops + blackKnights + blackRooks
				+ blackPawns > 16)
			return false;

		// surplus pieces can only come from promoted pawns
		if ((Math.max(whiteRooks - 2, 0) + Math.max(whiteBishops - 2, 0)
				+ Math.max(whiteKnights - 2, 0))
				+ Math.max(whiteQueens - 1, 0) > 8 - whitePawns)
			return false;
		if ((Math.max(blackRooks - 2, 0) + Math.max(blackBishops - 2, 0)
				+ Math.max(blackKnights - 2, 0))
				+ Math.max(blackQueens - 1, 0) > 8 - blackPawns)
			return false;

		// Indices 0–7 are rank 1 and 112–119 are rank 8; a pawn of either color on them fails the
		// check.
		for (int square = 0; square <= 7; square++) {
			if ((squares[square] == 2) || (squares[square] == 10))
				return false;
		}
		for (int square = 112; square <= 119; square++) {
			if ((squares[square] == 2) || (squares[square] == 10))
				return false;
		}

		return true;
	}

	/**
	 * Any pawn, rook or queen makes the material sufficient. Otherwise it is insufficient with at
	 * most one minor piece in total, or with exactly two knights of one side and no other minors.
	 * Bishop against knight (total 2) returns false.
	 */
	public final boolean isInsufficientMaterial() {
		int whiteKnights = 0, blackKnights = 0;
		int whiteBishops = 0, blackBishops = 0;

		for (int square = 0; square <= 119; square++) {
			if (!isOnBoard(square))
				continue;
			if (isEmpty(square))
				continue;
			switch (squares[square]) {
			case 5:
				whiteBishops++;
				continue;
			case 3:
				whiteKnights++;
				continue;
			case 13:
				blackBishops++;
				continue;
			case 11:
				blackKnights++;
				continue;
			case 2:
			case 6:
			case 7:
			case 10:
			case 14:
			case 15:
				return false;
			// Kings and the unused codes 4, 8 and 12 fall through and do not change the counts.
			case 1:
			case 4:
			case 8:
			case 9:
			case 12:
			}
		}
		int totalMinors = whiteBishops + blackBishops + whiteKnights
				+ blackKnights;
		if (totalMinors <= 1)
			return true;
		if ((whiteBishops + blackBishops + whiteKnights == 0)
				&& (blackKnights == 2))
			return true;
		if ((whiteBishops + blackBishops + blackKnights == 0)
				&& (whiteKnights == 2))
			return true;
		return false;
	}

	public final int hashCode() {
		int hash = 17;
		for (int square = 0; square <= 119; square++) {
			if (!isOnBoard(square))
				continue;
			hash = 31 * hash + squares[square];
		}
		return hash;
	}

	/**
	 * Flagged moves also empty getShiftedTo(); a promotion writes the promoted code instead of
	 * the moving piece.
	 */
	public final void applyMove(Move move) {

		int from = move.getFrom();
		int to = move.getTo();
		this.squares[from] = 0;
		if (move.isFlagged())
			this.squares[move.getShiftedTo()] = 0;
		if (move.hasPromotion())
			this.squares[to] = move.getPromotion();
		else
			this.squares[to] = move.getPiece();
		if (move.isCastling()) {
			int rfrom, rto;
			// A destination right of the origin moves the rook from column 7 to 5, otherwise from
			// 0 to 3; isBlack() shifts both squares to the row starting at 112.
			if (to > from) {
				rfrom = 7;
				rto = 5;
			} else {
				rfrom = 0;
				rto = 3;
			}
			if (move.isBlack()) {
				rfrom += 112;
				rto += 112;
			}
			// The rook is copied before its origin is cleared; in the reverse order its code would
			// be lost.
			this.squares[rto] = this.squares[rfrom];
			this.squares[rfrom] = 0;
		}
	}

	public final void setPiece(int piece, int square) {
		this.squares[square] = piece;
	}

	/**
	 * Writes only on-board cells, so the constructor's 99 padding stays. Indices 32–87 (ranks 3–6)
	 * are emptied, and every square of ranks 1, 2, 7 and 8 is overwritten.
	 */
	public final void setupInitialPosition() {
		for (int square = 32; square <= 87; square++) {
			if (isOnBoard(square))
				this.squares[square] = 0;
		}
		for (int square = 16; square <= 23; square++) {
			this.squares[square] = 2;
		}
		this.squares[0] = 6;
		this.squares[7] = 6;
		this.squares[1] = 3;
		this.squares[6] = 3;
		this.squares[2] = 5;
		this.squares[5] = 5;
		this.squares[3] = 7;
		this.squares[4] = 1;
		for (int square = 96; square <= 103; square++) {
			this.squares[square] = 10;
		}
		this.squares[112] = 14;
		this.squares[119] = 14;
		this.squares[113] = 11;
		this.squares[118] = 11;
		this.squares[114] = 13;
		this.squares[117] = 13;
		this.squares[115] = 15;
		this.squares[116] = 9;
	}

	/**
	 * Reverses applyMove: the mover returns to its origin, a flagged capture's piece goes back to
	 * getShiftedTo() with the destination emptied, and a castling rook moves back.
	 */
	public final void undoMove(Move move) {
		int from = move.getFrom();
		int to = move.getTo();
		// getPiece() is the code that left the origin, so a promoted pawn comes back as a pawn.
		this.squares[from] = move.getPiece();
		if (move.isCapture()) {
			if (move.isFlagged()) {
				this.squares[move.getShiftedTo()] = move.getCapture();
				this.squares[to] = 0;
			} else {
				this.squares[to] = move.getCapture();
			}
		} else {
			this.squares[to] = 0;
		}

		if (move.isCastling()) {
			int rfrom, rto;
			if (to > from) {
				rfrom = 7;
				rto = 5;
			} else {
				rfrom = 0;
				rto = 3;
			}
			if (move.isBlack()) {
				rfrom += 112;
				rto += 112;
			}
			// Mirror of the rook step in applyMove: the code goes from rto back to rfrom before
			// rto is cleared.
			this.squares[rfrom] = this.squares[rto];
			this.squares[rto] = 0;
		}
	}

	/**
	 * Writes a leading '|', then one symbol and a '|' per on-board cell, from a1 to h8 rank by
	 * rank.
	 */
	public final String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append('|');
		for (int square = 0; square <= 119; square++) {

			if (!isOnBoard(square))
				continue;
			buffer.append(NotationTables.defaultSymbolAt(squares[square]));
			buffer.append('|');
		}
		return buffer.toString();
	}

	/**
	 * Copies only on-board cells and re-marks padding with 99 into this board's own array.
	 */
	public Board88(Board88 clone) {
		for (int i = 0; i <= 119; i++)
			if (isOnBoard(i))
				squares[i] = clone.squares[i];
			else
				squares[i] = 99;
	}
}
