/*
 * Saves chess games as PGN text files and reads them back. saveGame and readGameText choose their
 * target the same way: a plain file path when the context is null, the given Uri through the
 * content resolver when one is passed, and otherwise a file in app-private storage. loadAllGames
 * lists every .pgn file there, newest first, and parses each one into a GameInfo. Exceptions while
 * reading give an empty string, and exceptions while writing give false.
 */
package app.games;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Random;
import java.util.Vector;

import chess.EngineException;
import chess.Game;
import chess.GameInfo;
import chess.MoveHistory;

public abstract class GameStorage {
    /**
     * Private, so saveGame replaces an existing file instead of appending to
     * it.
     */
    public static final int defaultMode = Context.MODE_PRIVATE;
    private static final Random random = new Random();

    /**
     * Adds one name and one GameInfo per file, so index i of gameFiles matches index i of
     * gameInfos. A file whose PGN fails to parse is still listed, with whatever readPgn put into
     * its GameInfo before throwing.
     */
    public static void loadAllGames(Context context, Vector gameInfos, Vector gameFiles) {
        File[] fileArrListFiles = new File(context.getFilesDir().getAbsolutePath()).listFiles(new PgnFilenameFilter());
        Arrays.sort(fileArrListFiles, new NewestFirstComparator());
        // One MoveHistory is reused for every file; only each file's GameInfo is kept.
        MoveHistory moveHistory = new MoveHistory();
        for (File file : fileArrListFiles) {
            // A null Uri with a context opens the name in the files directory that getFilesDir
            // just listed.
            String gameText = readGameText(context, file.getName(), null);
            GameInfo gameInfo = new GameInfo();
            try {
                androidx.activity.result.Utils.readPgn(moveHistory, gameInfo, gameText);
            } catch (EngineException unused) {
            }
            gameFiles.add(file.getName());
            gameInfos.add(gameInfo);
        }
    }

    /**
     * Returns the whole source as text, cut to start at its first '[', or an empty string when the
     * source is empty or opening or reading throws an exception.
     */
    public static String readGameText(Context context, String filename, Uri uri) {
        InputStream fileInputStream = null;
        DataInputStream dataInputStream = null;
        String content = "";
        try {
            if (context == null) {
                fileInputStream = new FileInputStream(new File(filename));
            } else if (uri != null) {
                fileInputStream = context.getContentResolver().openInputStream(uri);
            } else {
                fileInputStream = context.openFileInput(filename);
            }
            dataInputStream = new DataInputStream(fileInputStream);
            // Reads to the end, 5000 bytes at a time.
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            byte[] buf = new byte[5000];
            for (int n; (n = dataInputStream.read(buf)) > 0; ) {
                text.write(buf, 0, n);
            }
            int read = text.size();
            if (read > 0) {
                // Bytes are decoded with the platform default charset.
                content = text.toString();
                // Drops anything before the first '[', so "xx[Event ..." becomes "[Event ...".
                // With no '[' (index -1), or with '[' at index 0, the text is kept as is.
                int startIndex = content.indexOf('[');
                if (startIndex > 0) {
                    content = content.substring(startIndex);
                }
            }
        } catch (Exception ex) {
            // read errors are ignored; the streams are closed below
        } catch (Throwable th) {
            // An Error that is not an Exception still closes both streams before it is rethrown.
            try {
                if (dataInputStream != null) {
                    dataInputStream.close();
                }
                if (fileInputStream != null) {
                    fileInputStream.close();
                }
            } catch (Exception ignore) {
            }
            throw th;
        }
        // Both the normal path and caught exceptions close the streams here, and a failure while
        // closing is ignored.
        try {
            if (dataInputStream != null) {
                dataInputStream.close();
            }
            if (fileInputStream != null) {
                fileInputStream.close();
            }
        } catch (Exception ignore) {
        }
        return content;
    }

    /**
     * Hex form of a random long plus ".pgn", so 255 gives "ff.pgn", and a negative value prints as
     * 16 hex digits of its two's-complement form. The suffix lets PgnFilenameFilter find the file.
     */
    public static String newRandomFileName() {
        return String.format("%x.pgn", new Object[]{Long.valueOf(random.nextLong())});
    }

    public static boolean saveGame(Context context, Game game, String filename, Uri uri) {
        DataOutputStream dataOutputStream = null;
        OutputStream fileOutputStream = null;
        // The PGN is built before any stream opens, so an exception from toPgn propagates and no
        // file is touched.
        String pgnString = androidx.activity.result.Utils.toPgn(game, game.getGameInfo());
        boolean success = false;
        try {
            if (context == null) {
                fileOutputStream = new FileOutputStream(new File(filename));
            } else if (uri != null) {
                fileOutputStream = context.getContentResolver().openOutputStream(uri);
            } else {
                fileOutputStream = context.openFileOutput(filename, defaultMode);
            }
            dataOutputStream = new DataOutputStream(fileOutputStream);
            dataOutputStream.write(pgnString.getBytes());
            // Success is set before the close, so a failure while closing does not turn the result
            // into false.
            success = true;
            try {
                if (dataOutputStream != null) {
                    dataOutputStream.close();
                }
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            } catch (Exception ignore) {
            }
        } catch (Exception e) {
            // String.valueOf turns a null message into the text "null".
            Log.e("EX in savegame()", String.valueOf(e.getMessage()));
            try {
                if (dataOutputStream != null) {
                    dataOutputStream.close();
                }
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            } catch (Exception ignore) {
            }
        } catch (Throwable th) {
            try {
                if (dataOutputStream != null) {
                    dataOutputStream.close();
                }
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            } catch (Exception ignore) {
            }
            throw th;
        }
        return success;
    }
}
