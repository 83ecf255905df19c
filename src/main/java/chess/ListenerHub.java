/*
 * Keeps clock listeners in add order and calls notifyTick on each one in fireListeners.
 * clearListeners is overridable so a subclass can detach more before clearing.
 */
package chess;

import java.util.ArrayList;
import java.util.Iterator;
import listeners.ClockListener;

public abstract class ListenerHub {
	protected ArrayList listeners = new ArrayList();

	public final void addListener(ClockListener listener) {
		this.listeners.add(listener);
	}

	protected final void fireListeners() {
		Iterator i = this.listeners.iterator();
		while (i.hasNext()) {
			((ClockListener) i.next()).notifyTick();
		}
	}

	public void clearListeners() {
		this.listeners.clear();
	}
}
