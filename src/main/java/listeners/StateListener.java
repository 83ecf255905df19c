/*
 * Told to refresh after game changes; ViewRefresher redraws or updates views here.
 */
package listeners;

public abstract class StateListener {
    public abstract void refresh();
}
