/*
 * Loads one tactics problem from PGN into the move history, sets the board orientation from the
 * first side to move, positions the history and restarts the problem clock, then returns a number
 * read from the White header.
 */
package chess;

import com.selnera.android.chess.EngineListeners;

public final class TacticsGame extends MoveHistory
{
    private TacticsClock clock;
    private boolean flipped;

    public TacticsGame(EngineListeners engineListeners)
    {
        flipped = false;
        clock = new TacticsClock(engineListeners);
    }

    public final TacticsClock getClock()
    {
        return clock;
    }

    public final boolean isFlipped()
    {
        return flipped;
    }

    /**
     * A parse failure is printed and skips navigation and the clock restart, yet the result is
     * still read: the White header value divided by 23 in integer division (92 gives 4), or 0 if
     * unparsable.
     */
    public final int loadProblem(String pgnInput, int positionHash)
    {
        // A fresh GameInfo per load, so header values never carry over from the previous problem.
        GameInfo gameInfo = new GameInfo();
        int result = 0;
        try
        {
            androidx.activity.result.Utils.readPgn(this, gameInfo, pgnInput);
            goToStart();
            // flipped is set when black moves first in the loaded game.
            flipped = !getCurrentPosition().isWhiteToMove();

            // A non-zero positionHash is handed to selectChild; 0 steps one move forward instead.
            if (positionHash != 0)
            {
                selectChild(positionHash);
            }
            else
            {
                goForwardNotify();
            }
            clock.restart();
        }
        catch (EngineException e)
        {
            e.printStackTrace();
        }
        try
        {
            result = Integer.valueOf(gameInfo.getWhitePlayer()).intValue() / 23;
        }
        catch (Exception ignored)
        {
        }
        return result;
    }
}
