/*
 * Holds one engine evaluation, either centipawns or a mate distance in the same field, and counts
 * as valid once either is set. getScore turns it into one comparable number, and format turns it
 * into text such as +1.23 or +M3.
 */
package chess;

public final class Score {
	private int centipawns;
	private boolean isMate;
	private boolean fromWhite;
	private boolean valid;
	private int engineElo;

	public Score() {
		this.valid = false;
	}

	public final int getEngineElo() {
		return this.engineElo;
	}

	public final int getScore() {

		if (!this.valid)
			return 0;

		// mate scores are mapped near +/-30000, shorter mates scoring higher
		if (this.isMate) {
			if (this.centipawns >= 0) {
				// Mate in 3 gives 29994 and mate in -3 gives -29994, so shorter mates lie further
				// from zero.
				return 30000 - this.centipawns * 2;
			}
			return -30000 - this.centipawns * 2;
		}

		return this.centipawns;
	}

	public final String format() {

		StringBuffer buffer = new StringBuffer();

		if (!this.valid)
			return buffer.toString();

		// A zero score that is not a mate prints as 0.00 with no sign.
		if ((this.centipawns != 0) || (this.isMate)) {
			boolean negative;

			// The sign flips when the score is from Black's side: 50 from Black prints as -0.50.
			if (this.fromWhite) {
				negative = this.centipawns < 0;
			} else {
				negative = this.centipawns > 0;
			}
			buffer.append(negative ? "-" : "+");
		}

		int number;

		if (this.isMate) {
			buffer.append("M");
			number = Math.abs(this.centipawns);
		} else {
			buffer.append(Math.abs(this.centipawns) / 100);
			buffer.append('.');
			// Always two decimals: 105 prints as 1.05, because the 5 gets a leading 0.
			number = Math.abs(this.centipawns) % 100;
			if (number < 10) {
				buffer.append('0');
			}
		}
		buffer.append(number);

		return buffer.toString();
	}

	public final boolean isLosing() {
		return (this.valid) && (getScore() < -150);
	}

	public final boolean isEqual() {
		return (this.valid) && (!this.isMate)
				&& (Math.abs(this.centipawns) <= 5);
	}

	public final boolean isHopeless() {
		if (!this.valid)
			return false;
		if ((this.isMate) && (this.centipawns < 0))
			return true;
		if ((!this.isMate) && (this.centipawns <= -700)) {
			return true;
		}
		return false;
	}

	public final boolean isWinningOver(Score other, int minElo) {

		if ((other == null) || (!this.valid) || (!other.valid)) {
			return false;
		}
		int margin;

		if (minElo == 0)
			margin = 75;
		else if (minElo <= 1000)
			margin = 350;
		else if (minElo <= 1250)
			margin = 240;
		else if (minElo <= 1500)
			margin = 200;
		else if (minElo <= 1800)
			margin = 165;
		else if (minElo <= 2200)
			margin = 120;
		else {
			margin = 85;
		}

		// Example: minElo 1400 gives 200, plus 30 for another score of 300. A score of 540 beats
		// that by 240, more than 230, and 300 < 850, so the result is true.
		margin += Math.abs(other.getScore()) / 10;
		if (getScore() - other.getScore() > margin) {
			return other.getScore() < 850;
		}
		return false;
	}

	public final void setEngineElo(int engineElo) {
		this.engineElo = engineElo;
	}

	public final void setCentipawns(int cp, boolean fromWhite) {
		this.valid = true;
		this.isMate = false;
		this.centipawns = cp;
		this.fromWhite = fromWhite;
	}

	public final void setMate(int moves, boolean fromWhite) {
		this.valid = true;
		this.isMate = true;
		this.centipawns = moves;
		this.fromWhite = fromWhite;
	}
}
