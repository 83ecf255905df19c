package chess;

import listeners.ActionTask;

final class ClockTickListener extends ActionTask {
	public final int kind;
	final ListenerHub owner;

	public ClockTickListener(ListenerHub owner, int kind) {
		this.kind = kind;
		this.owner = owner;
	}

	@Override
	public final void execute() {
		// Kind 0 requires a ChessClock owner and any other kind a TacticsClock; a mismatch throws
		// ClassCastException.
		switch (kind) {
		case 0:
			((ChessClock) owner).onTick();
			break;
		default:
			((TacticsClock) owner).fireListeners();
		}
	}
}
