package chess;

/**
 * Holds game header fields; moveList is a GameDate, set to today on reset.
 */
public final class GameInfo {
	private String whitePlayer;
	private String blackPlayer;
	private String event;
	private String site;
	private String date;
	private String fen;
	private int fullMoveNumber;
	private int halfMoveClock;
	private int ply;
	private GameDate moveList;

	public GameInfo() {
		this.moveList = new GameDate();
		reset();
	}

	/**
	 * Text fields become empty, the full move number 1 and both counters 0.
	 */
	public final void reset() {
		this.whitePlayer = "";
		this.blackPlayer = "";
		this.event = "";
		this.site = "";
		this.date = "";
		this.fullMoveNumber = 1;
		this.moveList.setToToday();
		this.halfMoveClock = 0;
		this.ply = 0;
		this.fen = "";
	}

	public final String getBlackPlayer() {
		return this.blackPlayer;
	}

	public final int getPly() {
		return this.ply;
	}

	public final String getFen() {
		return this.fen;
	}

	public final GameDate getMoveList() {
		return this.moveList;
	}

	public final String getMoveText() {
		return this.moveList.format();
	}

	public final String getEvent() {
		return this.event;
	}

	public final int getFullMoveNumber() {
		return this.fullMoveNumber;
	}

	public final String getDate() {
		return this.date;
	}

	public final String getSite() {
		return this.site;
	}

	public final String getWhitePlayer() {
		return this.whitePlayer;
	}

	public final int getHalfMoveClock() {
		return this.halfMoveClock;
	}

	public final void copyFrom(GameInfo other) {
		this.whitePlayer = other.whitePlayer;
		this.blackPlayer = other.blackPlayer;
		this.event = other.event;
		this.site = other.site;
		this.date = other.date;
		this.fullMoveNumber = other.fullMoveNumber;
		// moveList is copied so the two instances never share one GameDate; the strings are shared
		// references.
		this.moveList = new GameDate(other.moveList);
		this.halfMoveClock = other.halfMoveClock;
		this.ply = other.ply;
		this.fen = other.fen;
	}

	public final void setBlackPlayer(String name) {
		this.blackPlayer = name;
	}

	public final void setPly(int ply) {
		this.ply = ply;
	}

	public final void setFen(String fen) {
		this.fen = fen;
	}

	/**
	 * Passes the text to GameDate.parseDate.
	 */
	public final void addMove(String pgn) {
		this.moveList.parseDate(pgn);
	}

	public final void setEvent(String name) {
		this.event = name;
	}

	public final void setFullMoveNumber(int number) {
		this.fullMoveNumber = number;
	}

	public final void setDate(String date) {
		this.date = date;
	}

	public final void setSite(String name) {
		this.site = name;
	}

	public final void setWhitePlayer(String name) {
		this.whitePlayer = name;
	}

	public final void setHalfMoveClock(int clock) {
		this.halfMoveClock = clock;
	}

	/**
	 * Besides the player names, also exchanges the halfMoveClock and ply values.
	 */
	public final void swapColors() {
		String tempName = this.whitePlayer;
		this.whitePlayer = this.blackPlayer;
		this.blackPlayer = tempName;

		int tempClock = this.halfMoveClock;
		this.halfMoveClock = this.ply;
		this.ply = tempClock;
	}
}
