/*
 * Callback receiving the file name that was entered, as one String.
 */
package callbacks;

public interface FilenameCallback {
    void onFilenameEntered(String filename);
}
