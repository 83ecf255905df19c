/*
 * Told through notifyChanged whenever the engine side reports a change.
 */
package listeners;

public abstract class EngineListener {
    public abstract void notifyChanged();
}
