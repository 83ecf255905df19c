/*
 * Accepts only names ending in ".pgn"; the match is case-sensitive.
 */
package app.games;

import java.io.File;
import java.io.FilenameFilter;

final class PgnFilenameFilter implements FilenameFilter {

    public final boolean accept(File file, String filename) {
        return filename.endsWith(".pgn");
    }
}
