/*
 * Stores one game's header fields behind getters and setters. reset fills empty strings, zero
 * ratings, result 1 and today's date. The GameDate is one live object that setDate and callers of
 * getDate change in place; only copyFrom replaces it.
 */
package chess;

/**
 * Holds game header fields; date is a GameDate, set to today on reset.
 */
public final class GameInfo {
	private String whitePlayer;
	private String blackPlayer;
	private String event;
	private String site;
	private String round;
	private String comment;
	private int result;
	private int whiteElo;
	private int blackElo;
	private GameDate date;

	public GameInfo() {
		// Must exist before reset runs, since reset calls setToToday on it.
		this.date = new GameDate();
		reset();
	}

	public final void reset() {
		this.whitePlayer = "";
		this.blackPlayer = "";
		this.event = "";
		this.site = "";
		this.round = "";
		this.result = 1;
		this.date.setToToday();
		this.whiteElo = 0;
		this.blackElo = 0;
		this.comment = "";
	}

	public final String getBlackPlayer() {
		return this.blackPlayer;
	}

	public final int getBlackElo() {
		return this.blackElo;
	}

	public final String getComment() {
		return this.comment;
	}

	public final GameDate getDate() {
		// Returns the held object, so changes made through it alter this header.
		return this.date;
	}

	public final String getDateText() {
		return this.date.format();
	}

	public final String getEvent() {
		return this.event;
	}

	public final int getResult() {
		return this.result;
	}

	public final String getRound() {
		return this.round;
	}

	public final String getSite() {
		return this.site;
	}

	public final String getWhitePlayer() {
		return this.whitePlayer;
	}

	public final int getWhiteElo() {
		return this.whiteElo;
	}

	public final void copyFrom(GameInfo other) {
		// Copies every field, so this header fully takes on the other's values.
		this.whitePlayer = other.whitePlayer;
		this.blackPlayer = other.blackPlayer;
		this.event = other.event;
		this.site = other.site;
		this.round = other.round;
		this.result = other.result;
		// date is copied so the two instances never share one GameDate; the strings are shared
		// references.
		this.date = new GameDate(other.date);
		this.whiteElo = other.whiteElo;
		this.blackElo = other.blackElo;
		this.comment = other.comment;
	}

	public final void setBlackPlayer(String name) {
		this.blackPlayer = name;
	}

	public final void setBlackElo(int elo) {
		this.blackElo = elo;
	}

	public final void setComment(String comment) {
		this.comment = comment;
	}

	/**
	 * Parses into the existing GameDate instead of replacing it, so a reference obtained from
	 * getDate sees the new date.
	 */
	public final void setDate(String text) {
		this.date.parseDate(text);
	}

	public final void setEvent(String name) {
		this.event = name;
	}

	public final void setResult(int result) {
		this.result = result;
	}

	public final void setRound(String round) {
		this.round = round;
	}

	public final void setSite(String name) {
		this.site = name;
	}

	public final void setWhitePlayer(String name) {
		this.whitePlayer = name;
	}

	public final void setWhiteElo(int elo) {
		this.whiteElo = elo;
	}

	/**
	 * Besides the player names, also exchanges the whiteElo and blackElo values.
	 */
	public final void swapColors() {
		String tempName = this.whitePlayer;
		this.whitePlayer = this.blackPlayer;
		this.blackPlayer = tempName;

		int tempElo = this.whiteElo;
		this.whiteElo = this.blackElo;
		this.blackElo = tempElo;
	}
}
