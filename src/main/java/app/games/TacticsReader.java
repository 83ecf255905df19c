/*
 * Picks one puzzle at random from the bundled tactics.pgn asset and returns its lines as text.
 */
package app.games;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Random;

public abstract class TacticsReader {
    private static final Random random = new Random();

    public static String readRandomTactic(Context context) {
        String text = "";
        // n runs from 1 to 1086. Each "[FEN" line counts it down, and lines are kept while it is
        // 0, so n = 2 keeps the second FEN line and the lines after it, up to the third. If there
        // are fewer than n FEN lines the text is empty, and an error keeps only what was collected
        // so far.
        int nextInt = random.nextInt(1086) + 1;
        AssetManager assets = context.getAssets();
        try (BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(assets.open("tactics.pgn")))) {
            while (true) {
                String readLine = bufferedReader.readLine();
                if (readLine == null) {
                    break;
                }
                if (readLine.startsWith("[FEN")) {
                    nextInt--;
                    if (nextInt < 0) {
                        break;
                    }
                }
                if (nextInt == 0) {
                    text = text + readLine + "\n";
                }
            }
        } catch (Exception unused) {
        }
        return text;
    }
}
