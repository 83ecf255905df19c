/*
 * Told after a view's size changes; CapturedPiecesView calls it from onSizeChanged.
 */
package listeners;

public interface SizeChangeListener {
    void onSizeChanged();
}
