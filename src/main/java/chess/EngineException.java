/*
 * Checked exception carrying only a message; the PGN and EPD readers used elsewhere throw it.
 */
package chess;

public class EngineException extends Exception {
    public EngineException(String msg) {
        super(msg);
    }
}
