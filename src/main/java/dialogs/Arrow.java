/*
 * Immutable value of one arrow: start square, end square and colour code, set once in the
 * constructor and only read through the getters.
 */
package dialogs;

/**
 * An arrow drawn on the board from one square to another. Colour 1 is green (hint), 2 red (coach),
 * 3 blue (analysis line); any other value is grey.
 */
public final class Arrow {
	private final int from;
	private final int to;
	private final int color;

	public Arrow(int from, int to, int color) {
		this.from = from;
		this.to = to;
		this.color = color;
	}

	public final int getFrom() {
		return from;
	}

	public final int getTo() {
		return to;
	}

	public final int getColor() {
		return color;
	}
}
