/*
 * Times one tactics problem and turns the time into points. Elapsed time is wall time since
 * restart plus whatever addElapsed adds, and each recordMove widens the free allowance. getLevel
 * subtracts a time penalty from baseLevel, which applyPenalty and decreaseLevel lower. Every
 * change calls fireListeners, and the constructor registers a ClockTickListener for this clock
 * with the engine listeners. restart must run before getLevel computes anything; cacheLevel
 * freezes the answer.
 */
package chess;

import com.selnera.android.chess.EngineListeners;

public final class TacticsClock extends ListenerHub
{
    private long startTime;
    /**
     * Millis added by addElapsed since the last restart.
     */
    private long accumulatedMillis;

    /**
     * -1 means compute live; any value from 0 up is returned as is.
     */
    private int cachedLevel;
    private int moveCount;
    /**
     * Points before the time penalty; applyPenalty and decreaseLevel can push it below zero.
     */
    private int baseLevel = MAX_POINTS;

    private static final int MAX_POINTS = 10;
    private static final int BASE_MILLIS = 3000;
    private static final int MILLIS_PER_MOVE = 5000;
    private static final int THRESHOLD_L5 = 90;
    private static final int THRESHOLD_L4 = 60;
    private static final int THRESHOLD_L3 = 40;
    private static final int THRESHOLD_L2 = 25;
    private static final int THRESHOLD_L1 = 10;

    public TacticsClock(EngineListeners engineListeners)
    {
        engineListeners.addListener(new ClockTickListener(this, 1));
    }

    public final void addElapsed(long millis)
    {
        accumulatedMillis += millis;
        fireListeners();
    }

    public final void recordMove()
    {
        moveCount++;
        fireListeners();
    }

    /**
     * @return the cached level if set, else the base level lowered by the time spent beyond the allowance
     */
    public final int getLevel()
    {
        // cachedLevel is 0 until restart sets it to -1, so before the first restart this returns
        // 0.
        if (cachedLevel >= 0)
        {
            return cachedLevel;
        }

        long elapsedMillis = getElapsedMillis();
        // Index 0 holds -1 so any seconds value passes it, leaving level 0 for up to 10 s over the
        // allowance.
        int[] thresholds = {-1, THRESHOLD_L1, THRESHOLD_L2, THRESHOLD_L3, THRESHOLD_L4, THRESHOLD_L5};

        // The allowance is 3 s plus 5 s per recorded move; only time beyond it lowers the level.
        long baseMillis = BASE_MILLIS + (MILLIS_PER_MOVE * moveCount);
        long effectiveMillis = elapsedMillis - Math.min(elapsedMillis, baseMillis);
        int seconds = (int) (effectiveMillis / 1000);

        int level = 0;
        // Level is the highest index whose threshold the excess seconds pass, at most 5. Example:
        // 2 moves and 30 s elapsed leave 17 s over, so level 1 and a result of 9 at base 10.
        for (int index = 0; index <= 5 && seconds > thresholds[index]; index++)
        {
            level = index;
        }

        // Reduces to baseLevel minus level, floored at 0, since penalties can push baseLevel below
        // zero.
        return Math.max(0, MAX_POINTS - level + baseLevel - MAX_POINTS);
    }

    public final long getElapsedMillis()
    {
        long currentTime = System.currentTimeMillis();
        return currentTime - startTime + accumulatedMillis;
    }

    public final void applyPenalty(boolean resetToMax)
    {
        if (resetToMax)
        {
            // A true argument drops baseLevel to 0, so getLevel gives 0 until restart; false costs
            // 3 points.
            baseLevel = 0;
        }
        else
        {
            baseLevel -= 3;
        }

        fireListeners();
    }

    public final void restart()
    {
        startTime = System.currentTimeMillis();
        moveCount = 0;
        accumulatedMillis = 0L;
        baseLevel = MAX_POINTS;
        // Back to live computation, undoing any cacheLevel.
        cachedLevel = -1;
        fireListeners();
    }

    /**
     * Freezes the level until restart; later changes to baseLevel or elapsed time do not show
     * while it is frozen.
     */
    public final void cacheLevel()
    {
        cachedLevel = getLevel();
    }

    public final void decreaseLevel()
    {
        // Costs 2 points, against 3 for applyPenalty(false).
        baseLevel = baseLevel - 2;
        fireListeners();
    }
}
