/*
 * Times a game by charging wall-clock time to one of two counters: elapsedRunning while
 * runningSide is true and elapsedIdle while it is false, with runningSide taken from
 * isWhiteToMove. Game changes reach refresh through ClockRefresher, which charges the time since
 * lastTick to the side that was moving and then switches sides. Engine ticks reach onTick through
 * ClockTickListener. Remaining time is base time minus a counter plus one increment per move of
 * depth, and checkTimeout flags the game when a side hits zero.
 */
package chess;

import callbacks.ClockOwner;
import com.selnera.android.chess.EngineListeners;
import listeners.ActionTask;

public final class ChessClock extends ListenerHub {
	private final Game game;
	private final ClockOwner controller;
	boolean enabled = true;
	private long elapsedRunning;
	private long elapsedIdle;
	private long increment;
	private long pendingDelay;
	private long baseTime;
	private long lastTick;
	private boolean running;
	private boolean runningSide;
	private int periodMoves;
	private boolean rootWhiteToMove;
	private boolean armed;
	private boolean autoFlag;
	private final ActionTask listener;
	private final boolean remote;

	/**
	 * Defaults are 180000 ms base time and 1000 ms increment. The tick listener and the refresher
	 * are registered before the first refresh.
	 */
	public ChessClock(Game g, EngineListeners engineListeners) {
		this.armed = false;
		this.autoFlag = true;
		this.baseTime = 180000L;
		this.increment = 1000L;
		this.periodMoves = 1;
		this.rootWhiteToMove = true;

		this.game = g;
		this.controller = engineListeners;
		this.remote = false;
		this.listener = new ClockTickListener(this, 0);
		engineListeners.addListener(this.listener);
		this.elapsedRunning = 0L;
		this.elapsedIdle = 0L;
		this.pendingDelay = 0L;
		this.running = false;
		fireListeners();

		this.game.addListener(new ClockRefresher(this));
		refresh();
	}

	/**
	 * Flags only when armed, autoFlag is set and the result is 1 (running). An exhausted opponent
	 * clock is checked first and makes White lose on time; an exhausted own clock makes Black lose.
	 */
	private void checkTimeout() {
		if (!this.armed)
			return;
		if (!this.autoFlag)
			return;
		if (this.game.getResult() != 1) {
			return;
		}
		long remaining = getRemainingTimeOpponent();
		if (remaining > 0L) {
			remaining = getRemainingTime();
			if (remaining > 0L) {
				return;
			}
			this.game.setLostOnTime(false);
		} else {
			this.game.setLostOnTime(true);
		}
	}

	final void refresh() {
		Game g = this.game;
		this.rootWhiteToMove = g.getCurrentPosition().isWhiteToMove();
		this.periodMoves = g.getCurrentNode().getDepth();

		// At the root with no move played, every counter is zeroed and the clock stops.
		boolean atBaseline = false;
		if ((g.getCurrentNode() == g.getRootNode())
				&& (g.getCurrentNode().getChild() == null)) {
			atBaseline = true;
		}

		if (atBaseline) {
			this.elapsedRunning = 0L;
			this.elapsedIdle = 0L;
			this.pendingDelay = 0L;
			this.running = false;
			fireListeners();
		}

		if ((!atBaseline) || ((this.remote) && (g.getResult() == 1))) {
			long now = System.currentTimeMillis();

			// Example: lastTick 10000, now 13500 and pendingDelay 500 charge 3000 ms to the side
			// that was moving; then the side switches to the current mover.
			if (this.running) {
				long effective = Math.max(0L,
						now - this.lastTick - this.pendingDelay);
				if (this.runningSide) {
					this.elapsedRunning += effective;
				} else {
					this.elapsedIdle += effective;
				}
				this.runningSide = g.getCurrentPosition().isWhiteToMove();
			} else if (g.getResult() == 1) {
				this.running = true;
				this.runningSide = g.getCurrentPosition().isWhiteToMove();
			}
			this.pendingDelay = 0L;
			this.lastTick = now;
		}

		if ((this.running) && (g.getResult() != 1)) {
			pauseClock();
		}
		fireListeners();
		checkTimeout();
	}

	public final void clearListeners() {
		ActionTask l = this.listener;
		((EngineListeners) this.controller).removeListener(l);
		super.clearListeners();
	}

	public final void ensureRunning() {
		if (this.running)
			return;
		refresh();
	}

	public final long getIncrement() {
		return this.increment;
	}

	/**
	 * The live gap since lastTick counts only once pendingDelay has passed. With pendingDelay
	 * 2000, 500 ms after lastTick the gap is 0; at 3000 ms it is 1000.
	 */
	public final long getIdleElapsed() {
		long value = this.elapsedIdle;
		if (!this.running)
			return value;
		long gap = 0L;
		long delay = this.pendingDelay;
		if (this.running) {
			delay = Math.max(
					0L,
					this.pendingDelay
							- (System.currentTimeMillis() - this.lastTick));
		}
		if (delay == 0L) {
			gap = System
					.currentTimeMillis() - this.lastTick - this.pendingDelay;
		}
		if (!this.runningSide)
			value += gap;
		return value;
	}

	public final long getRunningElapsed() {
		long value = this.elapsedRunning;
		if (!this.running)
			return value;
		long gap = 0L;
		long delay = this.pendingDelay;
		if (this.running) {
			delay = Math.max(
					0L,
					this.pendingDelay
							- (System.currentTimeMillis() - this.lastTick));
		}
		if (delay == 0L) {
			gap = System
					.currentTimeMillis() - this.lastTick - this.pendingDelay;
		}
		if (this.runningSide)
			value += gap;
		return value;
	}

	public final boolean isOpponentRunning() {
		return (this.running) && (!this.runningSide);
	}

	public final boolean isArmed() {
		return this.armed;
	}

	public final boolean isSelfRunning() {
		return (this.running) && (this.runningSide);
	}

	/**
	 * Example: base 180000, idle 30000, increment 1000 and depth 10 give 160000; the result never
	 * goes below 0.
	 */
	public final long getRemainingTime() {
		long timeLeft = this.baseTime - getIdleElapsed();
		return Math.max(0L, timeLeft + this.increment * this.periodMoves);
	}

	public final long getRemainingTimeOpponent() {
		long timeLeft = this.baseTime - getRunningElapsed();
		// Adds one increment more when rootWhiteToMove is false.
		return Math.max(0L, timeLeft + this.increment
				* (this.periodMoves + (this.rootWhiteToMove ? 0 : 1)));
	}

	public final void setIncrement(long value) {
		this.increment = value;
	}

	public final void setBaseTime(long value) {
		this.baseTime = value;
	}

	public final void setIdleElapsed(long value) {
		this.elapsedIdle = value;
	}

	public final void setRunningElapsed(long value) {
		this.elapsedRunning = value;
	}

	public final void setArmed(boolean value) {
		this.armed = value;
	}

	public final void pauseClock() {
		if (!this.running)
			return;
		long now = System.currentTimeMillis();
		long interval = now - this.lastTick;
		long effective = Math.max(0L, interval - this.pendingDelay);
		if (this.runningSide) {
			this.elapsedRunning += effective;
		} else {
			this.elapsedIdle += effective;
		}
		this.lastTick = now;
		// The part of pendingDelay not yet used is kept for the next run, reduced by the interval
		// just charged.
		this.pendingDelay = Math.max(0L, this.pendingDelay - interval);
		this.running = false;
		fireListeners();
	}

	/**
	 * Runs for each engine tick: it stops the clock once the result is no longer 1, then notifies
	 * listeners and checks for a flag.
	 */
	protected final void onTick() {
		if ((this.running) && (this.game.getResult() != 1)) {
			pauseClock();
		}
		fireListeners();
		checkTimeout();
	}
}
