/*
 * Holds one tactics attempt as read back from storage: its points and game id.
 */
package app.games;

final class AttemptRecord {
    public int points;
    public int gameId;
}
