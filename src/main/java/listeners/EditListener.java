/*
 * Told through notifyEdit after each edit of a position.
 */
package listeners;

public abstract class EditListener {
    public abstract void notifyEdit();
}
