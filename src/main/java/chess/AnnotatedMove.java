package chess;

/**
 *  AnnotatedMove represents a {@link Move} with an optional annotation.
 */

public final class AnnotatedMove extends Move{

	private Score annotation;
	
	/**
	 * The move's fields are copied through Move(Move). A null score means there is no annotation.
	 */
	public AnnotatedMove(Move m, Score a) {
		super(m);
		this.annotation = a;
	} 
	
	public final Score getAnnotation(){
		return this.annotation;
	}
	
	public final boolean hasAnnotation(){
		return this.annotation != null;
	}

	public final void setAnnotation(Score annotation) {
		this.annotation = annotation;
	}		
}
