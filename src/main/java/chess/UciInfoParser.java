/*
 * Turns one line of engine output into calls on a GameController for evaluation, depth, current
 * move, principal line and best move. handleInfo drops lines whose snapshot is no longer the
 * game's current position. It scans the tokens once, records what it finds and then reports each
 * item present. dispose clears the listeners and the controller, so handleInfo returns at once
 * after it.
 */
package chess;

import androidx.activity.result.Utils;
import callbacks.EngineCallbacks;
import com.selnera.android.GameController;
import java.util.ArrayList;
import java.util.Iterator;
import listeners.EngineListener;

public abstract class UciInfoParser {
	public int engineElo;
	private EngineCallbacks controller;
	private ArrayList listeners = new ArrayList();
	/**
	 * volatile so a value set on one thread is seen by isRunning on another.
	 */
	private volatile boolean running = false;

	/**
	 * Adds 250 and clamps to 2000–2600: 1500 gives 2000, 2200 gives 2450 and 2500 gives 2600.
	 */
	public static int adjustedRating(int elo) {
		int value = elo + 250;
		value = Math.min(2600, value);
		value = Math.max(2000, value);
		return value;
	}

	public final void addListener(EngineListener listener) {
		this.listeners.add(listener);
	}

	public final void fireListeners() {
		Iterator i = this.listeners.iterator();
		while (i.hasNext()) {
			((EngineListener) i.next()).notifyChanged();
		}
	}

	public UciInfoParser(EngineCallbacks controller) {
		this.controller = controller;
		this.engineElo = 0;
	}

	public final int getEngineElo() {
		return this.engineElo;
	}

	public abstract void onEngineStopped();

	public final void handleInfo(Game g, Position snapshot, Score eval,
			String info) {

		if (this.controller == null)
			return;
		if (g == null)
			return;
		if (snapshot != g.getCurrentPosition())
			return;

		String[] tokens = info.split(" ");

		String bestMoveStr = null;

		// Integer.MAX_VALUE marks a value the line did not contain.
		int depth = Integer.MAX_VALUE;
		long nodes = Integer.MAX_VALUE;
		int nps = Integer.MAX_VALUE;
		int currIdx = Integer.MAX_VALUE;
		int evalCp = Integer.MAX_VALUE;

		Move currMove = null;
		Move[] mainLine = null;

		// Each keyword reads the token after it. A keyword as the last token throws
		// ArrayIndexOutOfBoundsException, and a non-numeric value throws NumberFormatException.
		for (int i = 0; i < tokens.length; i++) {
			if (tokens[i].equals("bestmove")) {
				bestMoveStr = tokens[(i + 1)];
			} else if (tokens[i].equals("depth")) {
				depth = Integer.parseInt(tokens[(i + 1)]);
			} else if (tokens[i].equals("nodes")) {
				nodes = Long.parseLong(tokens[(i + 1)]);
			} else if (tokens[i].equals("nps")) {
				nps = Integer.parseInt(tokens[(i + 1)]);
			} else if (tokens[i].equals("currmovenumber")) {
				currIdx = Integer.parseInt(tokens[(i + 1)]);
			} else if (tokens[i].equals("currmove")) {
				currMove = Utils.parseSan(snapshot, tokens[(i + 1)]);
			} else {
				if (tokens[i].equals("score")) {

					int val = Integer.parseInt(tokens[(i + 2)]);
					if (tokens[(i + 1)].equals("mate"))
						eval.setMate(val, snapshot.isWhiteToMove());
					else if (tokens[(i + 1)].equals("cp"))
						eval.setCentipawns(val, snapshot.isWhiteToMove());

					evalCp = eval.getScore();
					// Puts evalCp in White's view: a score of +40 with Black to move is reported
					// as -40.
					if (!snapshot.isWhiteToMove()) {
						evalCp = -evalCp;
					}
				} else if (tokens[i].equals("pv")) {
					ArrayList mainLineList = new ArrayList();
					int p = i + 1;
					Position trial = snapshot;
					String san;
					// Replays moves on new Position copies until a token fails to parse, so only
					// the leading valid part of the line is kept.
					for (; (trial != null) && (p < tokens.length); p++) {
						san = tokens[p];
						Move mv;
						if ((mv = Utils.parseSan(trial, san)) == null) {
							break;
						}
						mainLineList.add(mv);
						trial = new Position(trial, mv);
					}

					mainLine = new Move[mainLineList.size()];
					for (int k = 0; k < mainLineList.size(); k++)
						mainLine[k] = ((Move) mainLineList.get(k));
				}
			}
		}
		if ((evalCp != Integer.MAX_VALUE) && (depth != Integer.MAX_VALUE)) {
			((GameController) this.controller).updateEngineEval(evalCp, depth,
					eval.format());
		}
		if (depth != Integer.MAX_VALUE) {
			((GameController) this.controller).showEngineDepth(depth);
		}
		if ((nodes != Integer.MAX_VALUE) || (nps != Integer.MAX_VALUE)) {
			this.controller.getClass();
		}
		if ((currIdx != Integer.MAX_VALUE) && (currMove != null)) {
			((GameController) this.controller).showMoveStatus(currMove,
					currIdx, snapshot.getLegalMoves().size());
		}
		if (mainLine != null) {
			((GameController) this.controller).showMainLine(mainLine);
		}

		if (bestMoveStr != null) {

			// Coordinate notation: "e7e8q" gives from 100 and to 116. A fifth character is the
			// promotion letter, upper case for White and lower case for Black.
			int f = Board88.parseSquare(bestMoveStr.substring(0, 2));
			int t = Board88.parseSquare(bestMoveStr.substring(2, 4));
			Move mv;
			if (bestMoveStr.length() > 4) {
				int pawn = 2;
				if (!snapshot.isWhiteToMove())
					pawn = 10;
				int promo;

				promo = snapshot.isWhiteToMove() ? Character
						.toUpperCase(bestMoveStr.charAt(4)) : Character
						.toLowerCase(bestMoveStr.charAt(4));
				int promoVal = NotationTables.indexOfDefault(promo);
				mv = snapshot.getLegalMoves().findExact(pawn, f, t, promoVal);
			} else {
				mv = snapshot.getLegalMoves().findByFromTo(f, t);
			}
			// A best move not found among the legal moves is ignored.
			if (mv != null)
				((GameController) this.controller).onMoveSelected(mv, eval);
		}
	}

	public final boolean isRunning() {
		return this.running;
	}

	public final void dispose() {
		this.listeners.clear();
		this.controller = null;
	}

	public final void setRunning(boolean value) {
		this.running = value;
	}
}
