package chess;

import java.util.ArrayList;
import java.util.Iterator;

/** Class MoveList represents a list of chess moves of a chess position.
 *  It can be used to search for specific moves e.g.
 *  by piece, origin or destination square.
 *  Additionally, the targets of moves from a square can be derived.
 */
public final class MoveList implements Iterable{

	private ArrayList moves;
	
	/** Constructor
	 */
	public MoveList(){
		super();
		this.moves = new ArrayList();
	}
	
	/** Adds a new move to <code>this</code> move list.
	 * @param m - The move to be added.
	 */
	public final void add(Move m){
		// Moves keep insertion order and duplicates are not removed. An equal move added twice
		// makes every find method below return null for it.
		moves.add(m);
	}
	
	/** Tries to disambiguate the move with the information given.
	 *  <code> c </code> is a rank or file character of the origin
	 *  square, e.g. 'Nbd2' -> c = 'b'. Returns null unless exactly
	 *  one move matches.
	 * @param p - the piece
	 * @param c - rank or file character of the origin square
	 * @param to - the destination square
	 * @param promoteTo - the promotion piece
	 */
	public final Move findMoveWithHint(int p, char c, int to, int promoteTo){
		Move result = null; // assume not found
		int numPossible = 0;
		Move m;
		for (Iterator it = moves.iterator(); it.hasNext();){
			m = (Move)it.next();
			// c is compared with both the rank and the file name of the origin, so a rank digit
			// and a file letter are both accepted. A c that matches the rank of one move and the
			// file of another gives two matches and therefore null.
			if (m.getPiece() == p && m.getTo() == to 
			    && m.getPromotion() == promoteTo
			    && (Board88.rankName((m.getFrom() & 240) >>> 4).charAt(0) == c
			        || Board88.fileName(m.getFrom() & 15).charAt(0) == c)){
				result = m;
				numPossible++;
			}
		}
		return numPossible == 1 ? result : null;
	}
	
	/** Returns the only move with the given source and destination 
	 *  positions or null if no such move can
	 *  be found or if the move cannot be disambiguated.
	 */
	public final Move findByFromTo(int from, int to){
		// A promoting pawn produces one move per promotion piece with identical squares, so this
		// returns null for it. findExact or findByPieceToPromotion can tell those moves apart.
		Move result = null; // assume not found
		int numPossible = 0;
		Move m;
		for (Iterator it = moves.iterator(); it.hasNext();){
			m = (Move)it.next();
			if (m.getFrom() == from && m.getTo() == to){
				result = m;
				numPossible++;
			}
		}
		return numPossible == 1 ? result : null;
	}	
	
	/** Returns the unique move described or <code>null</code> if the
	 *  hypothetical move is not unique or not valid at all.
	 * @param p - the piece that is supposed to make the move
	 * @param dest - the target square of the move
	 * @param promotion - piece which the pawn is supposed to promote to
	 */
	public final Move findByPieceToPromotion(int p, int dest, int promotion){
		Move result = null; // assume not found
		int numPossible = 0;
		Move m;
		for (Iterator it = moves.iterator(); it.hasNext();){
			m = (Move)it.next();
			if (m.getPiece() == p && m.getTo() == dest
				&& m.getPromotion() == promotion){
				result = m;
				numPossible++;
			}
		}
		return numPossible == 1 ? result : null;
	}
	
	/**
	 * This matches the piece, both squares and the promotion, but not the capture or the flag. Two
	 * listed moves that agree on these fields still give null.
	 */
	public final Move findExact(int piece, int from, int to, int promotion){
		Move result = null;
		Move m;
		int numPossible = 0;
		for (Iterator it = moves.iterator(); it.hasNext();){
			m = (Move)it.next();
			if (m.getPiece() == piece && m.getFrom() == from 
			    && m.getTo() == to && m.getPromotion() == promotion){
				result = m;
				numPossible++;
			}		
		}
		return numPossible == 1 ? result : null;
	}
	
	/** Returns a list with the possible targets of all moves from
	 *  the specified origin square which are coded as integers.
	 *  List may be of zero-length if no moves have the specified
	 *  <code>from</code> parameter.
	 */
	public final int[] getTargetsFrom(int from){
		// The first pass counts matches so the array has exactly that size. The second pass fills
		// it in list order. A target appears once per move, so promotions repeat it.
		int numElements = 0;
		Move m;
		for (Iterator it = moves.iterator(); it.hasNext();){
			m = (Move)it.next();
			if (m.getFrom() == from){
				numElements++;
			}
		}
		int[] result = new int[numElements];
		int index = 0;
		for (Iterator it = moves.iterator(); it.hasNext();){
			m = (Move)it.next();
			if (m.getFrom() == from){
				result[index++] = m.getTo();
			}
		}
		return result;
	}

	/** Returns the number of moves in this MoveList from square
	 *  <code>from</code>, and to square <code>to</code>. 
	 */
	public final int countMoves(int from, int to) {
		// Promotions count once per promotion piece, e.g. one promoting pawn step generated by
		// MoveGenerator counts 4.
		int result = 0;
		Move m;
		for (Iterator it = moves.iterator(); it.hasNext();){
			m = (Move)it.next();
			if (m.getFrom() == from && m.getTo() == to){
				result++;
			}
		}
		return result;
	}
	

	/** Returns the only possible move with the specified
	 *  origin square or null if there is none or if there are
	 *  more than one.
	 */
	public final Move findUniqueFrom(int from){
		Move result = null; // assume not found
		int numPossible = 0;
		Move m;
		for (Iterator it = moves.iterator(); it.hasNext();){
			m = (Move)it.next();
			if (m.getFrom() == from){
				result = m;
				numPossible++;
			}
		}
		return numPossible == 1 ? result : null;
	}
	
	/** Returns the only possible move with the specified
	 *  destination square or null if there is none or if there are
	 *  more than one.
	 */
	public final Move findUniqueTo(int to){
		Move result = null; // assume not found
		int numPossible = 0;
		Move m;
		for (Iterator it = moves.iterator(); it.hasNext();){
			m = (Move)it.next();
			if (m.getTo() == to){
				result = m;
				numPossible++;
			}
		}
		return numPossible == 1 ? result : null;
	}
	
	/** Returns true if this move list contains at least
	 *  one move from square <code>square</code>.
	 */
	public final boolean hasMoveFrom(int square){
		boolean result = false;
		Move m;
		for (Iterator it = moves.iterator(); it.hasNext();){
			m = (Move)it.next();
			if(m.getFrom() == square){
				result = true;
				break;
			}
		}
		return result;		
	}
	
	/** Returns true if this move list contains at least
	 *  one move to square <code>square</code>.
	 */
	public final boolean hasMoveTo(int square){
		boolean result = false;
		Move m;
		for (Iterator it = moves.iterator(); it.hasNext();){
			m = (Move)it.next();
			if(m.getTo() == square){
				result = true;
				break;
			}
		}
		return result;		
	}
	
	public final int size(){
		return moves.size();
	}
	
	@Override
	public final Iterator iterator(){
		// This is the list's own iterator, so remove() through it changes this MoveList.
		return moves.iterator();
	}
}
