/*
 * Keeps a log of tactics attempts in the app-private file tactics.dat, one 16-byte record per
 * attempt: int points, int game id and long time in milliseconds. Records are read once into a
 * cached Vector. saveRecord appends a record and clearRecords deletes the file, and both drop the
 * cache so the next getRecordCount or sumRecentPoints reloads from disk. The time is written but
 * skipped on reading.
 */
package app.games;

import android.content.Context;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Date;
import java.util.Vector;

public final class TacticsStore {
    private final Context context;
    private int total;
    /**
     * Null means not yet loaded; loadRecords fills it on first use.
     */
    private Vector records = null;

    public TacticsStore(Context context) {
        this.context = context;
    }

    /**
     * A missing or unreadable file leaves an empty list, which is cached like any other.
     */
    private Vector loadRecords() {
        if (this.records == null) {
            this.records = new Vector(64);
            FileInputStream fileInputStream = null;
            DataInputStream dataInputStream = null;
            try {
                fileInputStream = this.context.openFileInput("tactics.dat");
                dataInputStream = new DataInputStream(fileInputStream);
                // reads records until the end of the file ends the loop with an exception
                while (true) {
                    AttemptRecord attemptRecord = new AttemptRecord();
                    attemptRecord.points = dataInputStream.readInt();
                    attemptRecord.gameId = dataInputStream.readInt();
                    dataInputStream.readLong();
                    this.records.add(attemptRecord);
                }
            } catch (Exception unused) {
                try {
                    if (dataInputStream != null) {
                        dataInputStream.close();
                    }
                    if (fileInputStream != null) {
                        fileInputStream.close();
                    }
                } catch (Exception unused2) {
                }
            } catch (Throwable th) {
                try {
                    if (dataInputStream != null) {
                        dataInputStream.close();
                    }
                    if (fileInputStream != null) {
                        fileInputStream.close();
                    }
                } catch (Exception unused3) {
                }
                throw th;
            }
        }
        return this.records;
    }

    public final void saveRecord(int points, int gameId) {
        // Cleared before writing so the next read includes the new record.
        this.records = null;
        long time = new Date().getTime();
        DataOutputStream output = null;
        FileOutputStream fos = null;
        try {
            // MODE_APPEND writes after the existing records instead of replacing them.
            fos = this.context.openFileOutput("tactics.dat", Context.MODE_APPEND);
            output = new DataOutputStream(fos);
            output.writeInt(points);
            output.writeInt(gameId);
            output.writeLong(time);
        } catch (Exception unused) {
            // write errors are ignored; the streams are closed below
        } catch (Throwable th) {
            try {
                if (output != null) {
                    output.close();
                }
                if (fos != null) {
                    fos.close();
                }
            } catch (Exception ex) {
            }
            throw th;
        }
        try {
            if (output != null) {
                output.close();
            }
            if (fos != null) {
                fos.close();
            }
        } catch (Exception unused2) {
        }
    }

    public final int getRecordCount() {
        return loadRecords().size();
    }

    public final int sumRecentPoints(int count) {
        Vector records = loadRecords();
        this.total = 0;
        // Sums the last count records. With 5 records and count 3, start is 2 and indices 2 to 4
        // are added; a count larger than the list sums all of them.
        int start = Math.max(0, records.size() - count);
        for (int i = start; i < records.size(); i++) {
            this.total += ((AttemptRecord) records.get(i)).points;
            int gameId = ((AttemptRecord) records.get(i)).gameId;
        }
        return this.total;
    }

    public final void clearRecords() {
        this.context.deleteFile("tactics.dat");
        this.records = null;
    }
}
