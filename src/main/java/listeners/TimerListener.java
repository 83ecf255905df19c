/*
 * Told through notifyTick on every tick of a timer.
 */
package listeners;

public abstract class TimerListener {
    public abstract void notifyTick();
}
