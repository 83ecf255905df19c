package app.games;

import java.io.DataInputStream;
import java.io.IOException;

final class SavedGame {
    public float score;
    public int count;

    /**
     * Reads float, boolean, int, boolean and long in that order, 18 bytes in all. The order must
     * match the writer. Only score and count are kept.
     */
    public final void readFrom(DataInputStream dataInputStream) throws IOException {
        this.score = dataInputStream.readFloat();
        dataInputStream.readBoolean();
        this.count = dataInputStream.readInt();
        dataInputStream.readBoolean();
        dataInputStream.readLong();
    }
}
