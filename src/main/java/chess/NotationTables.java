/*
 * Maps between piece codes and one-character piece letters. Each table has sixteen entries indexed
 * by piece code: 1–7 are white pieces in upper case, 9–15 are the same black pieces in lower case,
 * and slots 0, 4, 8 and 12 hold spaces where no piece exists. indexOfDefault turns a letter back
 * into a code using the default table, and symbolFor picks a table by two-letter language code.
 */
package chess;

public abstract class NotationTables
{
    private static final char[] defaultSymbols = {' ', 'K', 'P', 'N', ' ', 'B', 'R', 'Q', ' ', 'k', 'p', 'n', ' ', 'b', 'r', 'q'};
    private static final char[] germanSymbols = {' ', 'K', 'B', 'S', ' ', 'L', 'T', 'D', ' ', 'k', 'b', 's', ' ', 'l', 't', 'd'};
    private static final char[] frenchSymbols = {' ', 'R', 'P', 'C', ' ', 'F', 'T', 'D', ' ', 'r', 'p', 'c', ' ', 'f', 't', 'd'};
    private static final char[] spanishSymbols = {' ', 'R', 'P', 'C', ' ', 'A', 'T', 'D', ' ', 'r', 'p', 'c', ' ', 'a', 't', 'd'};
    private static final char[] italianSymbols = {' ', 'R', 'P', 'C', ' ', 'A', 'T', 'D', ' ', 'r', 'p', 'c', ' ', 'a', 't', 'd'};
    private static final char[] portugueseSymbols = {' ', 'R', 'P', 'C', ' ', 'B', 'T', 'D', ' ', 'r', 'p', 'c', ' ', 'b', 't', 'd'};
    private static final char[] russianSymbols = {' ', 'K', 'P', 'N', ' ', 'B', 'R', 'Q', ' ', 'k', 'p', 'n', ' ', 'b', 'r', 'q'};

    /**
     * Searches the default table from the start and returns the piece code of the letter, so 'n'
     * gives 11 and 'Q' gives 7; it returns 99 when the letter is absent.
     */
    public static int indexOfDefault(int symbol)
    {
        // Space is rejected first because it fills four slots; without this check ' ' would match
        // slot 0 and come back as code 0.
        if (symbol != 32)
        {
            for (int index = 0; index < 16; index++)
            {
                if (defaultSymbols[index] == symbol)
                {
                    return index;
                }
            }
        }
        return 99;
    }

    public static char defaultSymbolAt(int index)
    {
        return defaultSymbols[index];
    }

    /**
     * Any language other than the six listed, including null, falls back to the default letters;
     * an index outside 0–15 throws ArrayIndexOutOfBoundsException.
     */
    public static char symbolFor(String language, int index)
    {
        if ("fr".equals(language))
        {
            return frenchSymbols[index];
        }
        else if ("es".equals(language))
        {
            return spanishSymbols[index];
        }
        else if ("pt".equals(language))
        {
            return portugueseSymbols[index];
        }
        else if ("it".equals(language))
        {
            return italianSymbols[index];
        }
        else if ("ru".equals(language))
        {
            return russianSymbols[index];
        }
        else if ("de".equals(language))
        {
            return germanSymbols[index];
        }
        else
        {
            return defaultSymbols[index];
        }
    }

    public static boolean isPawn(int piece)
    {
        // True when the low three bits are 2: a pawn of either colour.
        return (piece & 7) == 2;
    }
}
