package chess;

/**
 * Class for move generation. MoveGenerator can generate all legal moves
 * of a position, and create {@link MoveList MoveLists} for them.
 */
public abstract class MoveGenerator{

	/** Attacks for white pawns. */
	private final static int[] whitePawnAttacks = new int[]{-15 + 32, -17 + 32};

	/** Attacks for black pawns. */
	private final static int[] blackPawnAttacks = new int[]{-15, -17};

	/** Offsets for rook. */
	private final static int[] rookOffsets = 
		new int[]{0x10, 0x01, -0x10, -0x01};

	/** Offsets for bishop. */
	private final static int[] bishopOffsets = 
		new int[]{0x0f, 0x11, -0x0f, -0x11};

	/** Offsets for queen/king. */
	private final static int[] queenOffsets = 
		new int[]{0x10, 0x11, 0x01, -0x0f, 
				  -0x10, -0x11, -0x01, 0x0f};

	/** Offsets for knight. */
	private final static int[] knightOffsets = 
		new int[]{ 0x10 * 2 + 1, 	0x10 + 2, -0x10 + 2, 
				-0x10 * 2 + 1, -0x10 * 2 - 1, -0x10 - 2, 0x10 - 2,
				0x10 * 2 - 1};
	
	/**
	 * getOffsets returns this for unknown codes, so loops over it run zero times.
	 */
	private final static int[] noOffsets = new int[0];
	
	/** All four board corners. */
	private final static int[] boardCorners = 
		new int[]{0x00, 0x07, 0x70, 0x77};
	
	
	/** Attack bits per square difference, indexed by difference + 0x77. */
	private final static byte[] attackFlags = new byte[239];

	static {
		// Index 0x77 stands for difference 0. Differences run from -0x77 to 0x77, which gives 239
		// entries.
		for (int i = 0; i < 239; i++) {
			attackFlags[i] = 0;
		}
		// Each call ORs its bits into every square difference its piece code can attack across. 96
		// is 32|64 for code 6 and 80 is 16|64 for code 5. The bit 64 tested for codes 7 and 15
		// therefore matches every ray of both rookOffsets and bishopOffsets.
		markAttacks(1, (byte)1);
		markAttacks(2, (byte)2);
		markAttacks(10, (byte)4);
		markAttacks(3, (byte)8);
		markAttacks(6, (byte)96); // bits 5 and 6
		markAttacks(5, (byte)80); // bits 4 and 6
	}

	private static void markAttacks(int piece, byte type) {
		int[] offsets = getOffsets(piece);
		boolean isSliding = (piece & 4) != 0;

		if (isSliding) {
			// Starting from the four corners covers every difference along each ray. For example,
			// 0x00 with +0x10 marks 0x10 to 0x70, which are indexes 0x87 to 0xE7, and 0x70 with
			// -0x10 supplies the negative differences.
			int[] origins = boardCorners;
			for (int origPos = 0; origPos < 4; origPos++) {
				int orig = origins[origPos];
				for (int i = 0; i < offsets.length; i++) {
					int destination = orig + offsets[i];
					// Fill row or column or diagonal of matrix with type.
					while (Board88.isOnBoard(destination)) {
						attackFlags[destination - orig + 0x77] |= type;
						destination += offsets[i];
					}
				}
			}
		} else {
			for (int i=0;i<offsets.length;i++) {
				// Codes without the sliding bit mark only a single step per offset.
				attackFlags[0x77 + offsets[i]] |= type;
			}
		}
	}

	/**
	 * m is applied to the shared board and always undone, so the next candidate starts from the
	 * same position. m is kept only if the square findPieceIndex returns for the mover is not
	 * attacked afterwards. A castling move is also dropped when its start square or a square on
	 * its path is attacked. All tests run on the board with the move applied.
	 */
	private static void addIfLegal(Board88 b, boolean whitesMove, 
	                               MoveList table, Move m){
		b.applyMove(m);
		if (!isSquareAttacked(b,!whitesMove, b.findPieceIndex(whitesMove)) &&
		    !(m.isCastling() && 
		      (  isSquareAttacked(b, !whitesMove, (whitesMove) ? 4 : 0x74)
				 || (m.getTo() > m.getFrom() 
				     ? (isSquareAttacked(b, 
				    	     !whitesMove, (whitesMove) ? 5 : 0x75))
				     : (isSquareAttacked(b, 
				    	     !whitesMove, (whitesMove) ? 2 : 0x72) 
				    	|| isSquareAttacked(b, 
				    		 !whitesMove, (whitesMove) ? 3 : 0x73)))))){
			table.add(m);
		}		
		b.undoMove(m);
	}

	/**
	 * Generate and return all legal moves of the given position.
	 * @param p - The position from which the moves should be generated.
	 * @return A {@link MoveList} containing all legal moves.
	 */
	public static MoveList generateMoves(Position p) {
		MoveList result = new MoveList();	
		// duplicate board so that moves can be applied and undone
		Board88 tmpBoard = new Board88(p.getBoard());

		int[] offsets;
		boolean whitesMove = p.isWhiteToMove();

		for (int origin = 0; origin <= 0x77; origin++) {

			if (!Board88.isOnBoard(origin)) {
				// Together with the loop increment this advances by 8, e.g. from 0x08 to 0x10, so
				// the off-board half of each row is not visited square by square.
				origin += 7;
				continue;
			}

			// Skip squares without a piece of the side to move.
			int piece = tmpBoard.pieceAt(origin);
			boolean pieceIsOfSideToMove =
			    piece != 0 && ((piece & 8) == 0) == whitesMove;
			if (!pieceIsOfSideToMove) continue;

			offsets = getOffsets(piece);
			if (NotationTables.isPawn(piece)) {
				// The rank is the high nibble, e.g. origin 0x64 gives rank 6.
				int rank = (origin & 240) >>> 4;
				// check if a pawn will promote on the next move
				boolean prom = whitesMove 
				               ? rank == 6
				               : rank == 1;							
				// try the capturing offsets
				for (int o = 0; o < offsets.length; o++) {
					int destination = origin + offsets[o];
					if (Board88.isOnBoard(destination)) {

						// Capturing an enemy piece.
						int target = tmpBoard.pieceAt(destination);
						if (target != 0 && ((target & 8) == 0) != whitesMove) {
							// do special stuff for promotion moves
							if (prom) {
								// One move is added per promotion code, in the order of the queen,
								// rook, bishop and knight offsets in getOffsets. Each of these
								// moves keeps the same from and to squares.
								addIfLegal(tmpBoard, whitesMove, result, 
										new Move(piece, origin, destination, 
											tmpBoard.pieceAt(destination), whitesMove 
												? 7 
												: 15));
								addIfLegal(tmpBoard, whitesMove, result, 
										new Move(piece, origin, destination, 
											tmpBoard.pieceAt(destination), whitesMove
												? 6
												: 14));
								addIfLegal(tmpBoard, whitesMove, result, 
										new Move(piece,
											 origin, 
											 destination,									 
											 tmpBoard.pieceAt(destination),							 
											 whitesMove
											   ? 5
											   : 13));
								addIfLegal(tmpBoard, whitesMove, result, 
										new Move(piece, origin, destination, 
											tmpBoard.pieceAt(destination), whitesMove
												? 3
												: 11));
							}
							// no promotion, "ordinary capturing move"
							else {
								addIfLegal(tmpBoard, whitesMove, result, new Move(piece,
										origin, destination, tmpBoard.pieceAt(destination)));
							}
						}
					}
				}


				// Forward moves without capture.
				int forward = 0x10;
				if (!whitesMove) forward = -forward;
				int	into = origin + forward;
				if (tmpBoard.isEmpty(into)) {
					if (prom) {
						addIfLegal(tmpBoard, whitesMove, result, 
								new Move(piece, origin, into, 0, whitesMove 
										 ? 7 
										 : 15));
						addIfLegal(tmpBoard, whitesMove, result, 
								new Move(piece, origin, into, 0, whitesMove
										? 6
										: 14));
						addIfLegal(tmpBoard, whitesMove, result, 
								new Move(piece, origin, into, 0, whitesMove
										  ? 5
										  : 13));
						addIfLegal(tmpBoard, whitesMove, result, 
								new Move(piece, origin, into, 0, whitesMove
										 ? 3
										 : 11));						
					} else {
						addIfLegal(tmpBoard, whitesMove, result, 
								new Move(piece, origin, into));
						
						// if the pawn has not moved yet
						// then consider double forward move
						if (rank == (whitesMove ? 1 : 6)) {
							// This is reached only when the single-step square is empty, so the
							// pawn never jumps over a piece.
							int doubleForward = whitesMove ? 0x10 : -0x10;
							into += doubleForward;
							if (tmpBoard.isEmpty(into)) {
								addIfLegal(tmpBoard, whitesMove, result, 
										new Move(piece, origin, into));
							}
						}
					}
				}

			} else if ((piece & 4) != 0) {
				// sliding pieces move along each ray until blocked
				for (int o = 0; o < offsets.length; o++) {
					int to = origin + offsets[o];
					// Empty squares continue the ray. The first occupied square ends it and is
					// added only when it holds an enemy piece.
					while (Board88.isOnBoard(to)) {
						if (tmpBoard.isEmpty(to)) {
							addIfLegal(tmpBoard, whitesMove, result, 
								new Move(piece, origin, to));
							to += offsets[o];
						} else {
							int target = tmpBoard.pieceAt(to);
							boolean enemyPiece = 
								target != 0 && ((target & 8) == 0) != whitesMove;
							if (enemyPiece) {
								addIfLegal(tmpBoard, whitesMove, result, 
										new Move(piece, origin, to, tmpBoard.pieceAt(to)));
							}
							break;
						}
					}
				}
			} else {
				// Non-sliding pieces (king and knight).
				for (int o = 0; o < offsets.length; o++) {
					int	destination = offsets[o] + origin;
					if (Board88.isOnBoard(destination)) {
						if (tmpBoard.isEmpty(destination)) {
							addIfLegal(tmpBoard, whitesMove, result, 
									new Move(piece, origin, destination));
						} else {
							int target = tmpBoard.pieceAt(destination);
							boolean enemyPiece = target != 0
							              && ((target & 8) == 0) != whitesMove;
							if (enemyPiece) {
								addIfLegal(tmpBoard,	whitesMove, result, 
										new Move(piece, origin, destination, 
											tmpBoard.pieceAt(destination)));
							}
						}
					}
				}
			} 
		}// for( ... board iteration)


		// ///////////////////////////////////////////////////////////////////////////
		// en passant handling
		// (not included above)
		if (p.hasEnPassant()){
			int pawnPiece, enemyPawnPiece;
			if (whitesMove){
				pawnPiece = 2;
				enemyPawnPiece = 10;				
			} else {
				pawnPiece = 10;
				enemyPawnPiece = 2;				
			}
			// The own pawn's attack offsets, taken backwards from the en passant square, give the
			// squares a capturing pawn must stand on.
			offsets = getOffsets(pawnPiece);
			for (int o = 0; o < offsets.length; o++){
				int possibleOrigin = p.getEnPassantSquare() - offsets[o];
				if (!Board88.isOnBoard(possibleOrigin)) continue;
				if (tmpBoard.pieceAt(possibleOrigin) == pawnPiece){
					// Passing null picks the flagged constructor. The captured piece is the enemy
					// pawn even though the destination square is empty.
					addIfLegal(tmpBoard,	whitesMove, result, 
							new Move(pawnPiece, possibleOrigin, 
									p.getEnPassantSquare(), enemyPawnPiece, null));
				}
			}
		}

		
		// ///////////////////////////////////////////////////////////////////////////
		// castling (not included above)
		if (p.hasCastlingRights()){
			if (whitesMove){
				boolean focK = p.canWhiteCastleKing();
				boolean focQ = p.canWhiteCastleQueen();
				// Only emptiness is checked here. Attacked squares are rejected in addIfLegal.
				if (focK
						&& tmpBoard.isEmpty(5) && tmpBoard.isEmpty(6)) {
					addIfLegal(tmpBoard,
							whitesMove, result, new Move(
									1, 4, 6));
				}
				if (focQ
						&& tmpBoard.isEmpty(1) && tmpBoard.isEmpty(2)
						&& tmpBoard.isEmpty(3)) {
					addIfLegal(tmpBoard,
							whitesMove, result, new Move(
									1, 4, 2));
				}			
			} else {
				boolean focK = p.canBlackCastleKing();
				boolean focQ = p.canBlackCastleQueen();
				if (focK
						&& tmpBoard.isEmpty(0x75) && tmpBoard.isEmpty(0x76)) {
					addIfLegal(tmpBoard,
							whitesMove, result, new Move(
									9, 0x74, 0x76));
				}
				if (focQ
						&& tmpBoard.isEmpty(0x71) && tmpBoard.isEmpty(0x72)
						&& tmpBoard.isEmpty(0x73)) {
					addIfLegal(tmpBoard,
							whitesMove, result, new Move(
									9, 0x74, 0x72));
				}
				
			}		
		}
		
		return result;
	}

	/**
	 * Return the offset array for the requested piece.
	 * @param piece - The piece for which the offsets should be returned.
	 * @return the array of the requested piece or an empty #noOffsets if the
	 *         type of piece can't be determined (Pawns have to be treated
	 *         locally for moving).
	 */
	private static int[] getOffsets(int piece) {
		int[] result;

		// Codes 1 and 9 share queenOffsets with 7 and 15, but their bit 4 is clear, so
		// generateMoves steps them only once.
		switch (piece) {
			case 5:
			case 13:
				result = bishopOffsets;
				break;
			case 6:
			case 14:
				result = rookOffsets;
				break;
			case 1:
			case 7:
			case 9:
			case 15:
				result = queenOffsets;
				break;
			case 3:
			case 11:
				result = knightOffsets;
				break;
			case 2:
				// The pawn entries hold capture offsets only. Forward steps are built directly in
				// generateMoves.
				result = whitePawnAttacks;
				break;
			case 10:
				result = blackPawnAttacks;
				break;
			default:
				result = noOffsets;
		}

		return result;
	}


	public static boolean isKingAttacked(Board88 board, boolean whitesMove) {
		int kingPos = board.findPieceIndex(whitesMove);
		return isSquareAttacked(board, !whitesMove, kingPos);
	}

	/** Returns true if a piece of the given side attacks square pos. */
	private static boolean isSquareAttacked(Board88 board, boolean side, int pos) {
		// test the first piece on each line through pos
		int[] offsets = getOffsets(7);
		// Each ray is scanned from pos outward to its first piece. The attack table then decides
		// whether that piece reaches pos from there.
		int orig = pos;
		for (int o = 0; o < offsets.length; o++) {
			int destination = pos + offsets[o];
			while (Board88.isOnBoard(destination)) {
				if (board.isEmpty(destination)) {
					destination += offsets[o];
					continue;
				}
				int attacker = board.pieceAt(destination);
				// When side is true, only pieces with bit 8 clear count as attackers.
				if (attacker != 0 && ((attacker & 8) == 0) == side) {
					int attackBits;
					switch (board.pieceAt(destination)) {
						case 1:
						case 9:
							attackBits = 1;
							break;
						case 2:
							attackBits = 2;
							break;
						case 3:
						case 11:
							attackBits = 8;
							break;
						case 5:
						case 13:
							attackBits = 16;
							break;
						case 6:
						case 14:
							attackBits = 32;
							break;
						case 7:
						case 15:
							attackBits = 64;
							break;
						case 10:
							attackBits = 4;
							break;
						default:
							attackBits = 0;
							break;
					}
					// The index is the target minus the attacker plus 0x77, the same difference
					// markAttacks stores. A code marked with single steps only matches when
					// adjacent, while sliding codes match anywhere along their ray.
					if ((attackBits & attackFlags[orig - destination + 0x77]) != 0) {
						return true;
					}
				}
				// Any occupied square blocks the ray, whether or not its piece attacks.
				break;
			}
		}

		// test for knights
		offsets = getOffsets(3);
		// Knight offsets lie on no queen ray, so the ray scan above never reaches these squares.
		for (int o = 0; o < offsets.length;o++) {
			int	destination = offsets[o] + pos;
			if (Board88.isOnBoard(destination)
			    && (board.pieceAt(destination) & 7) == 3) {
				int attacker = board.pieceAt(destination);
				if (attacker != 0 && ((attacker & 8) == 0) == side) return true;
			}
		}

		// no attacks, return
		return false;
	}
}
