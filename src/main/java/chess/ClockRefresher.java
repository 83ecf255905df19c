/*
 * Forwards game changes to the clock's refresh unless its enabled flag is off.
 */
package chess;

import listeners.StateListener;

final class ClockRefresher extends StateListener {
	final ChessClock owner;

	ClockRefresher(ChessClock owner) {
		this.owner = owner;
	}

	@Override
	public final void refresh() {
		if (owner.enabled)
			owner.refresh();
	}
}
