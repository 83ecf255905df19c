/*
 * Maps game outcome numbers to other forms: whiteScore turns a node status into White's score, and
 * resultText turns a stored result code into its PGN token. Both are static and keep no state.
 */
package androidx.activity.result;

/** Game results: a node's status as White's score, and a result code as its PGN text. */
public final class GameResults {
    private GameResults() {
    }

    /** Runs nothing: Game queues no pending action. */
    public static void run(Object action) {
    }

    /** 1 when White won, 0 when Black won, 0.5 for a draw or any other status. */
    public static float whiteScore(int status) {
        switch (status) {
            case 4: // Black mated
            case 6: // Black resigned
            case 8: // Black lost on time
                return 1.0F;
            // These three statuses give White 0. Any status in neither group, such as 0 or 1,
            // falls through to the draw score 0.5.
            case 3:
            case 5:
            case 7:
                return 0.0F;
            default:
                return 0.5F;
        }
    }

    /** The result code (1 *, 2 1-0, 3 0-1, 4 draw) as PGN writes it. */
    public static String resultText(int code) {
        switch (code) {
            case 2:
                return "1-0";
            case 3:
                return "0-1";
            case 4:
                return "1/2-1/2";
            // Code 1 and every unknown code share this branch, the same mapping toPgn uses.
            default:
                return "*";
        }
    }
}
