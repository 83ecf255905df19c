package chess;

import java.util.Iterator;

/**
 * Class Move represents a possible/played chess move: piece, origin and
 * destination square, captured piece, promotion piece and a flag.
 * It can be rendered in several notations.
 */
public class Move {
	
	// //////////////////////////////////////////////////////////////////
	// IVARS
	// //////////////////////////////////////////////////////////////////

	private String cachedSan = null;
	/**
	 * Each string is built on the first call of its method and then kept. Later calls return it
	 * even when they pass different arguments.
	 */
	private String cachedDisambiguatedSan = null;
	private String cachedCoordinates = null;
	private String cachedString = null;
	
	private final int piece;
	private final int from;
	private final int to;
	private final int capture; 
	private final int promotion; 
	private final boolean flagged; 
	
	// //////////////////////////////////////////////////////////////////
	// PUBLIC METHODS
	// //////////////////////////////////////////////////////////////////

	public final int getCapture(){
		return capture;
	}
	
	/** Returns the destination square shifted one rank up (0x10) if
	 *  isBlack() is true, else shifted one rank down.
	 */
	public final int getShiftedTo(){
		// For example, to 0x24 gives 0x34 when isBlack() is true and 0x14 otherwise.
		int other = to;
		if (this.isBlack()) {
			other += 0x10;
		} else {
			other -= 0x10;
		}
		return other;
	}
	
	public final int getFrom() {
		return from;
	}

	public final int getPiece() {
		return piece;
	}

	public final int getPromotion() {
		return promotion;
	}

	public final int getTo() {
		return to;
	}
	
	public final boolean isBlack(){
		// The colour is read from the bit with value 8 of the piece code only.
		return (this.piece & 8) != 0;
	}
	
	public final boolean isCapture(){
		return capture != 0;
	}
	
	public final boolean isCastling(){
		// A piece whose low three bits are 1 moving two squares counts as castling, e.g. 4 to 6 or
		// 0x74 to 0x72.
		return (this.piece & 7) == 1 
		    && Math.abs(this.from - this.to) == 2;
	}
	
	public final boolean isFlagged(){
		return flagged;
	}
	
	public final boolean isSpecialMove(){
		// Any of these resets GameNode's movesSinceIrreversible to 0.
		return isCapture() || hasPromotion() 
		|| NotationTables.isPawn(piece)
		|| isCastling();
	}
	
	/** Returns true if move will promote a pawn.
	 */
	public final boolean hasPromotion(){
		return this.promotion != 0;
	}	
	
	/** Returns true if the move's piece is not empty and does not
	 *  have bit 8 set.
	 */
	public final boolean isWhite(){
		return (this.piece != 0)
			  	  && !this.isBlack();
	}

	/** Returns this move in long notation using the given piece symbols,
	 *  e.g. "Ng1-f3"; castling gives "0-0" or "0-0-0".
	 */
	public final String toSan(String symbols){	
		// The result is cached on the first call, so symbols passed in later calls are ignored.
		if (cachedSan == null){
			if (this.isCastling()){
				cachedSan = (this.from > this.to) ? "0-0-0" : "0-0";
			} else if (NotationTables.isPawn(this.piece)){
				StringBuffer buff = new StringBuffer(8);
				buff.append(Board88.squareName(this.from));
				buff.append((this.capture == 0) ? '-' : 'x');
				buff.append(Board88.squareName(this.to));
				if (this.hasPromotion()){
					buff.append(Character.toUpperCase(
						NotationTables.symbolFor(
								symbols, this.promotion)));
				}
				cachedSan = buff.toString();
			} else {
				StringBuffer buff = new StringBuffer(8);
				buff.append(Character.toUpperCase(
					NotationTables.symbolFor(symbols, this.piece)));
				buff.append(Board88.squareName(this.from));
				buff.append((this.capture == 0) ? '-' : 'x');
				buff.append(Board88.squareName(this.to));
				if (this.hasPromotion()){
					buff.append(Character.toUpperCase(
						NotationTables.symbolFor(
								symbols, this.promotion)));
				}
				cachedSan = buff.toString();
			}
		}
		return cachedSan;
	}
	
	/** 
	 * Returns this move in standard algebraic notation. The origin file
	 * or rank is added when another move of the same piece in the given
	 * list reaches the same square.
	 */
	public final String toDisambiguatedSan(MoveList movesOfPiece){
		// The result is cached on the first call, so a list passed later is never consulted.
		if (cachedDisambiguatedSan == null){
			if (this.isCastling()){
				// This uses the letter O, while toSan uses the digit 0.
				cachedDisambiguatedSan = (this.from > this.to) ? "O-O-O" : "O-O";
			} else {
				StringBuffer buff = new StringBuffer(8);
				if (!NotationTables.isPawn(this.piece)){
					buff.append(Character.toUpperCase(
							NotationTables.defaultSymbolAt(this.piece)));
					// append clarifying rank/file if necessary
					boolean fileClash = false;
					boolean rankClash = false;
					Move currentMove;
					for (Iterator it = movesOfPiece.iterator(); it.hasNext();){
						currentMove = (Move)it.next();
						if (currentMove.from != this.from 
						 && currentMove.to == this.to 
						 && currentMove.piece == this.piece){
							// The file is the low nibble and the rank the high nibble, e.g. from
							// 0x52 has file 2 and rank 5. A clash from another file adds the file.
							// The rank is added only when the other move starts on the same file.
							if ((this.from & 15) != (currentMove.from & 15)){
								fileClash = true;
							} else if (((this.from & 240) >>> 4) != ((currentMove.from & 240) >>> 4)){
								rankClash = true;
							}
						}
					}
					if (fileClash){
						buff.append(Board88.fileName(this.from & 15));
					}
					if (rankClash){
						buff.append(Board88.rankName((this.from & 240) >>> 4));			
					}
				}
				if (this.capture != 0){
					// A pawn writes no letter, so its origin file is written before the
					// x.
					if (NotationTables.isPawn(this.piece)){
						buff.append(Board88.fileName(this.from & 15));
					}
					buff.append('x');
				}
				buff.append(Board88.squareName(this.to));
				if (this.hasPromotion()){
					buff.append("=" + Character.toUpperCase(
						NotationTables.defaultSymbolAt(this.promotion)));
				}
				cachedDisambiguatedSan = buff.toString();
			}
		}
		return cachedDisambiguatedSan;
	}
	
	/**
	 * Returns this move's origin and destination field in coordinate
	 * notation, e.g. "e2e4".
	 */
	public final String toCoordinates() {
		if (cachedCoordinates == null){
			StringBuffer buff = new StringBuffer(8);
			buff.append(Board88.squareName(this.from));
			buff.append(Board88.squareName(this.to));
			if (this.hasPromotion()){
				buff.append(Character.toLowerCase(
					NotationTables.defaultSymbolAt(this.promotion)));
			}
			cachedCoordinates = buff.toString();
		}
		return cachedCoordinates;
	}

	
	@Override
	public final String toString(){
		// Unlike toSan, the symbols are not upper-cased here and castling gets no special form.
		if (cachedString == null){
			StringBuffer buff = new StringBuffer(8);
			buff.append(NotationTables.defaultSymbolAt(piece));
			buff.append(Board88.squareName(from));
			buff.append((this.capture == 0) ? '-' : 'x');
			buff.append(Board88.squareName(to));
			if (this.hasPromotion()){
				buff.append(NotationTables.defaultSymbolAt(this.promotion));
			}
			cachedString = buff.toString();
		}
		return cachedString;
	}

	 /**
	  * Constructor for quiet moves without promotion.
	  */
	 public Move(int piece, int from, int to){
		 this.piece = piece;
		 this.from = from;
		 this.to = to;
		 this.capture = 0;
		 this.promotion = 0;
		 this.flagged = false;
	 }

	 public Move(int piece, int from, int to, int capture){
		 this.piece = piece;
		 this.from = from;
		 this.to = to;
		 this.capture = capture;
		 this.promotion = 0;
		 this.flagged = false;		 
	 }

	 /**
	  * Constructor for moves with promotion.
	  */
	 public Move(int piece, int from, int to, int capture, int promotion){
		 this.piece = piece;
		 this.from = from;
		 this.to = to;
		 this.capture = capture;
		 this.promotion = promotion;
		 this.flagged = false;
	 }

	 /**
	  * The last argument only selects this overload, so callers pass null. This is the only
	  * constructor that sets flagged.
	  */
	 public Move(int piece, int from, int to, int capture, Object enPassant){
		 this.piece = piece;
		 this.from = from;
		 this.to = to;
		 this.capture = capture;
		 this.promotion = 0;
		 this.flagged = true;
	 }
	 
	 /**
	  * The cached strings are not copied. The new move rebuilds them on demand.
	  */
	 public Move(Move move){
		 this.piece = move.piece;
		 this.from = move.from;
		 this.to = move.to;
		 this.capture = move.capture;
		 this.promotion = move.promotion;
		 this.flagged = move.flagged;
	 }
	 
	// //////////////////////////////////////////////////////////////////
	// OBJECT METHOD OVERRIDES
	// //////////////////////////////////////////////////////////////////
	
	/** Returns true of two moves a considered equal if their infos about piece,
	  * origin square, destination square, captured piece, promoted piece
	  * are all equal. The flag is not considered. 
	  */
	@Override
	public final boolean equals(Object o){
		// reflexiv && null && type
		if (o == this) return true;
		if (o == null) return false;
		if (!(o instanceof Move)) return false;

		// flagged and the caches are ignored, so moves that differ only in flagged are equal.
		Move otherMove = (Move)o;
		return ((otherMove.piece != this.piece) 
				|| (otherMove.from != this.from)
				|| (otherMove.to != this.to)
				|| (otherMove.capture != this.capture) 
				|| (otherMove.promotion != this.promotion)) ? false : true;
	}
	 
	@Override
	public final int hashCode(){
		// This uses the same five fields as equals, so equal moves always get equal hashes.
		int result = 17;
		result = 31 * result + piece;
		result = 31 * result + from;
		result = 31 * result + to;
		result = 31 * result + capture;
		result = 31 * result + promotion;
		return result;
	}
}
