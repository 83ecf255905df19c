/*
 * Callback through which a piece palette hands over the chosen piece, as an int code.
 */
package callbacks;

public interface SetupTarget {
    void setSelectedPiece(int piece);
}
