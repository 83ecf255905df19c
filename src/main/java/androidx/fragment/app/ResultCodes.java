/*
 * Maps between result codes and result spinner rows: row i holds code i + 1, so codes(3) gives {1,
 * 2, 3} and rowOf(4) gives 3.
 */
package androidx.fragment.app;

/** Result codes (1 *, 2 1-0, 3 0-1, 4 draw) and the rows of the result spinner (R.array.entryvalues_gameresult). */
public final class ResultCodes {
    private ResultCodes() {
    }

    /** The result codes of the spinner's first count rows, by row. */
    public static int[] codes(int count) {
        int[] codes = new int[count];
        for (int i = 0; i < count; i++) {
            codes[i] = i + 1;
        }
        return codes;
    }

    /** The spinner row of a result code. */
    public static int rowOf(int code) {
        return code - 1;
    }
}
