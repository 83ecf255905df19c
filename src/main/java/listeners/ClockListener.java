/*
 * Told on every clock tick; ClockViewRefresher redraws a view from it.
 */
package listeners;

public abstract class ClockListener {
    public abstract void notifyTick();
}
