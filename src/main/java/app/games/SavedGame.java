package app.games;

import java.io.DataInputStream;
import java.io.IOException;

final class SavedGame {
    public float score;
    public int opponentElo;

    /**
     * Reads float, boolean, int, boolean and long in that order, 18 bytes in all. The order must
     * match the writer. Only score and opponentElo are kept.
     */
    public final void readFrom(DataInputStream dataInputStream) throws IOException {
        this.score = dataInputStream.readFloat();
        dataInputStream.readBoolean();
        this.opponentElo = dataInputStream.readInt();
        dataInputStream.readBoolean();
        dataInputStream.readLong();
    }
}
