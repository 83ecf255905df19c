package chess;

/**
 * Class GameNode represents a node in a move tree.
 * GameNode objects store the annotated move, a move, the position
 * and a status. They further refer to their parent's and
 * their child's node. 
 */
public final class GameNode {

	private GameNode child;
	private final Position board;
	private final AnnotatedMove annotation;
	private Move move;
	private final GameNode parent;
	private final int depth;
	private final int movesSinceIrreversible;
	private int	status;
	
	/**
	 * The default constructor for GameNode
	 * @param p - the parent node
	 * @param m - the move to be played on the parent's board
	 * @param s - the annotation for the move
	 */
	public GameNode(GameNode p, Move m, Score s) {
		super();
		// The new node becomes p's only child and replaces any earlier one. p must not be null.
		p.child = this;
		this.board = new Position(p.board, m);
		this.annotation = new AnnotatedMove(m, s);
		this.move = null;
		this.child = null;
		this.parent = p;
		// Depth grows only after a move whose isBlack() is true, so both half moves of a pair
		// share one depth. The root starts at 1.
		this.depth = m.isBlack() ? p.depth + 1 : p.depth;
		// A capture, promotion, castling or pawn move resets the counter to 0. Any other move
		// adds 1 to the parent's count.
		this.movesSinceIrreversible = 
		    m.isSpecialMove() ? 0 : p.movesSinceIrreversible+1;
		// This must run last, because computeStatus reads parent, board and
		// movesSinceIrreversible.
		this.status = computeStatus();
	} 
	
	/**
	 * The checks run in this order and the first match wins. A position with an empty
	 * getLegalMoves() is therefore never reported as 17, 19 or 18.
	 */
	private int computeStatus(){
		Position cBoard = board;
		
		// 1.) No legal moves: 3 or 4 when in check, else 16.
		if (cBoard.getLegalMoves().size() == 0){
			int status;
			if (cBoard.isInCheck()){
				status = (cBoard.isWhiteToMove()) ? 3 : 4;
			} else {
				status = 16;
			}
			return status;
		}
		// 2.) Only minor pieces left on the board.
			if (cBoard.getBoard().isInsufficientMaterial()){
				return 17;
			} 
		// 3.) Repetition: the same position was reached twice before,
		// searching back until the last irreversible move.
			long topBoardHash = cBoard.getHash();
			boolean repetition = false;
			int	    encounters     = 0;
			GameNode topNode = this.parent; 
			if (topNode != null){			
				do {		
					// Only the hashes are compared. Two earlier matches plus this node make three
					// occurrences.
					if (topBoardHash == topNode.board.getHash()){
						encounters++;
						if (encounters == 2){
							repetition = true;
							break;
						}
					}
					// The node whose counter is 0 is still compared before the search stops. No
					// position before an irreversible move can recur.
					if (topNode.movesSinceIrreversible == 0) break;
					topNode = topNode.parent;		
				} while(topNode != null);		
			}
			if (repetition) return 19;
		
		// 4.) Fifty Moves Rule (100 half moves).
			if (movesSinceIrreversible >= 100){
				return 18;
			}

		// ELSE: NORMAL
			return 1;

	}

	public final Move getMove(){
		return move;
	}
	
	public final AnnotatedMove getAnnotation(){
		return annotation;
	}
	
	public final int getStatus(){
		return this.status;
	}
	
	/** Returns annotation the child node's move. */  
	public final AnnotatedMove getChildAnnotation(){
		return (this.child != null ? this.child.annotation : null);
	}
	
	/** Returns depth of this node. */
	public final int getDepth(){
		return this.depth;
	}
	
	/** Returns child node. */
	public final GameNode getChild(){
		return this.child;
	}
	
	/** Returns board of this node. */
	public final Position getBoard(){
		return this.board;
	}
	
	/** Returns parent node. */
	public final GameNode getParent(){
		return this.parent;
	}
	
	/** Returns true if this node's status is anything other than
	 *  normal (1).
	 */
	public final boolean isGameOver(){
		switch (this.status){ 
			case 1: // Normal
				return false;
			default:
				return true;
		}
	}
	
	/** Sets the status to 15, draw agreed. */
	public final void setDrawAgreed(){
		// This overwrites the computed status, and nothing recomputes it later. The setters below
		// do the same.
		this.status = 15;
	}

	/** Sets current node's move. */
	public final void setMove(Move move){
		this.move = move;
	}

	/** Sets the status to 7 if the flag is set, else to 8. */
	public final void setLostOnTime(boolean white){
		this.status = white ? 7 : 8;
	}
	
	/**
	 * Sets the status to 5 if the flag is set, else to 6.
	 */
	public final void setResigned(boolean white){
		this.status = white ? 5 : 6;
	}
	
	/** Constructs a standard game-node. 
	 * If given position is null, a new start position is used as
	 * board for the new node. 
	 */
	public GameNode(Position startPos){
		super();
		// A root has no parent, so the repetition search is skipped and the annotation stays null.
		this.board = (startPos == null ? new Position() : startPos);
		this.annotation = null;
		this.move = null;
		this.child = null;
		this.parent = null;
		this.depth = 1;
		this.movesSinceIrreversible = 0;
		this.status = computeStatus();
	}
}
