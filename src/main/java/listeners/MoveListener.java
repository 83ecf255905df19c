/*
 * onMove receives a move; isEnabled reports whether the receiver is enabled.
 */
package listeners;

import chess.Move;

public interface MoveListener {
    void onMove(Move move);

    boolean isEnabled();
}
