/*
 * Orders File objects by last-modified time in whole seconds, newest first.
 */
package app.games;

import java.io.File;
import java.util.Comparator;

final class NewestFirstComparator implements Comparator {

    public final int compare(Object obj, Object obj2) {
        return (int) ((((File) obj2).lastModified() / 1000) - (((File) obj).lastModified() / 1000));
    }
}
