/*
 * Told through onStateChanged each time the observed state changes.
 */
package listeners;

public abstract class StateObserver {
    public abstract void onStateChanged();
}
