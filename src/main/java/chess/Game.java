/*
 * Keeps one chess game on top of MoveHistory: it holds the result through GameInfo, owns the
 * ChessClock, and tracks which side the engine plays. Moves come in through addMove, which updates
 * the rating flags from each move's score and sets the result when the new node is game over.
 * setResult and initialize notify TimerListeners while notifyEnabled is set. Every navigation
 * override resets engineWhite from the side to move. engineResigns, engineOffersDraw and
 * engineAcceptsDraw read annotations on nodes above the current one, and initialize re-arms the
 * one-shot flags they use.
 */
package chess;

import com.selnera.android.chess.EngineListeners;
import listeners.TimerListener;
import java.util.ArrayList;
import java.util.Iterator;

public final class Game extends MoveHistory
{
    private GameInfo gameInfo;
    /**
     * Engine Elo of the last scored move; 0 before any, which addMove treats as unset.
     */
    private int lastEngineElo;
    /**
     * One-shot arm for engineOffersDraw, set by initialize and cleared when it fires.
     */
    private boolean drawOfferPending;
    private boolean resignPending;
    /**
     * whiteMoved and blackMoved record which colours have made a scored move since the last
     * initialize.
     */
    private boolean whiteMoved;
    private boolean blackMoved;
    private boolean engineEloChanged;
    private boolean ratingDisabled;
    private boolean rated;
    /**
     * True when the engine plays white; navigation resets it and swapSides flips it.
     */
    private boolean engineWhite;
    private boolean autoReplyEnabled = true;
    private boolean notifyEnabled = true;
    /**
     * Raw list of TimerListeners; each gets notifyTick when the result is set or the game is
     * reinitialized.
     */
    private ArrayList resultListeners = new ArrayList();
    private ArrayList pendingActions = new ArrayList();
    ChessClock clock;

    public Game(EngineListeners engineListeners)
    {
        super();
        gameInfo = new GameInfo();

        this.clock = new ChessClock(this, engineListeners);

        // gameInfo must already exist, since initialize resets it; notifyEnabled is already true
        // from its initializer.
        initialize(null);
    }

    /**
     * Acts only while the result is 1 (running); once it holds another value, further calls here change
     * nothing.
     */
    private void setResult(int result)
    {
        if (getResult() == 1)
        {
            gameInfo.setResult(result);
            // With notifications off, the result still changes but listeners are not told, then or
            // later.
            if (notifyEnabled)
            {
                // Listeners run in registration order; one that throws stops the rest and the
                // pending actions.
                for (Iterator i = resultListeners.iterator(); i.hasNext(); ((TimerListener) i.next()).notifyTick());
            }
            runPendingActions();
        }
    }

    private void initialize(Position position)
    {
        // The engine plays white only when a start position with black to move is given; a null
        // position means black.
        engineWhite = position != null && !position.isWhiteToMove();
        gameInfo.reset();
        // The resign and draw-offer checks can each succeed once; these flags re-arm both for the new game.
        drawOfferPending = true;
        resignPending = true;
        whiteMoved = false;
        blackMoved = false;
        engineEloChanged = false;
        rated = false;
        ratingDisabled = false;
        lastEngineElo = 0;
        // Listeners are told on every reinitialization too, not only when a result is set.
        if (notifyEnabled)
        {
            for (Iterator i = resultListeners.iterator(); i.hasNext(); ((TimerListener) i.next()).notifyTick());
        }
        runPendingActions();
    }

    private void runPendingActions()
    {
        for (Iterator i = pendingActions.iterator(); i.hasNext();)
        {
            androidx.activity.result.GameResults.run(i.next());
            throw new NullPointerException();
        }
    }

    public final ChessClock getClock()
    {
        return clock;
    }

    public final int getResult()
    {
        return gameInfo.getResult();
    }

    public final GameInfo getGameInfo()
    {
        return gameInfo;
    }

    public final boolean isEngineToMove()
    {
        // Right after any navigation this is false, because engineWhite is then set to the opposite
        // of white-to-move.
        return engineWhite == getCurrentPosition().isWhiteToMove();
    }

    public final boolean isEngineWhite()
    {
        return engineWhite;
    }

    public final void markRated()
    {
        // Once set, isRatable stays false until initialize clears it.
        rated = true;
    }

    public final void disableRating()
    {
        // Sticky until initialize, like an engine Elo of 0 in addMove.
        ratingDisabled = true;
    }

    public final void agreeDraw()
    {
        getCurrentNode().setDrawAgreed();
        // Code 4 is the draw in the ResultCodes scheme; the node is marked even when setResult
        // does nothing because a result already stands.
        setResult(4);
    }

    public final void setLostOnTime(boolean white)
    {
        getCurrentNode().setLostOnTime(white);
        // A white loss gives 3 and a black loss 2; as in resign, the node is marked even if a
        // result already stands.
        setResult(white ? 3 : 2);
    }

    public final void resign(boolean white)
    {
        getCurrentNode().setResigned(white);
        setResult(white ? 3 : 2);
    }

    public final void swapSides()
    {
        // Flips the engine side without touching the position, so isEngineToMove turns over as
        // well.
        engineWhite ^= true;
        gameInfo.swapColors();
        runPendingActions();
    }

    @Override
    public final void addMove(Move move, Score score)
    {
        // Only scored moves touch the game flags; an unscored move just goes into the history.
        boolean scored = score != null;
        if (scored)
        {
            // A white move sets whiteMoved and any other sets blackMoved; isRatable turns
            // false once both are set.
            if (move.isWhite())
            {
                whiteMoved = true;
            }
            else
            {
                blackMoved = true;
            }
            // A zero engine Elo counts as unset, so the first non-zero one never marks a change.
            if (lastEngineElo != 0 && score.getEngineElo() != lastEngineElo)
            {
                // E.g. scored Elos 1200 then 1400 set engineEloChanged; 0 then 1400 do not, though
                // the 0 has already disabled rating.
                engineEloChanged = true;
            }
            lastEngineElo = score.getEngineElo();
            // An engine Elo of 0 (full strength) disables rating.
            if (lastEngineElo == 0)
            {
                ratingDisabled = true;
            }
        }
        super.addMove(move, score);
        if (autoReplyEnabled && getCurrentNode().isGameOver())
        {
            int status = getCurrentNode().getStatus();
            // Statuses 1 and 2 never set the result; otherwise the mapped value gives result
            // 2 for 1.0, 3 for 0.0 and 4 for anything else.
            if (status != 1 && status != 2)
            {
                if (androidx.activity.result.GameResults.whiteScore(status) == 1.0F)
                {
                    setResult(2);
                }
                else
                {
                    if (androidx.activity.result.GameResults.whiteScore(status) == 0.0F)
                    {
                        setResult(3);
                    }
                    else
                    {
                        setResult(4);
                    }
                }
            }
        }
    }

    @Override
    public final boolean selectChild(int child)
    {
        boolean success = super.selectChild(child);
        // engineWhite follows the new position even when the selection failed.
        engineWhite = !getCurrentPosition().isWhiteToMove();
        return success;
    }

    @Override
    public final void reset()
    {
        // History first, then flags: initialize(null) leaves the engine on black whatever the new
        // position is.
        super.reset();
        initialize(null);
    }

    @Override
    public final void setPosition(Position position)
    {
        super.setPosition(position);
        // initialize runs last, so the listeners it notifies find the history already holding the
        // new position.
        initialize(position);
    }

    @Override
    public final void goToEnd()
    {
        super.goToEnd();
        // Same rule as the other navigation overrides: the engine takes the side that just moved.
        engineWhite = !getCurrentPosition().isWhiteToMove();
    }

    @Override
    public final void goForward()
    {
        super.goForward();
        engineWhite = !getCurrentPosition().isWhiteToMove();
    }

    @Override
    public final void goToStart()
    {
        super.goToStart();
        engineWhite = !getCurrentPosition().isWhiteToMove();
    }

    @Override
    public final void goBack()
    {
        super.goBack();
        engineWhite = !getCurrentPosition().isWhiteToMove();
    }

    public final void addListener(TimerListener listener)
    {
        // No duplicate check: a listener added twice is notified twice.
        resultListeners.add(listener);
    }

    public final boolean isRated()
    {
        return rated;
    }

    public final boolean isRatable()
    {
        // Ratable only from the start position, before rating is disabled or done or the engine Elo
        // changes, and while at most one of the two moved flags is set.
        return isAtRoot() && !ratingDisabled && !rated && !engineEloChanged && !(whiteMoved && blackMoved);
    }

    public final boolean engineAcceptsDraw()
    {
        // Re-arms the resign check, so this call can succeed through it even after an earlier
        // resignation.
        resignPending = true;
        // A passing resign check also counts as accepting the draw, and disarms that check again.
        if (engineResigns())
        {
            return true;
        }
        // Unlike engineResigns, this needs no minimum depth, running result or one-shot flag, so
        // it can pass after the game has ended.
        GameNode lastNode = getCurrentNode().getParent();
        GameNode earlierNode;
        // earlierNode is two plies before lastNode, so both checked moves belong to the same side.
        if (lastNode != null && lastNode.getChildAnnotation().hasAnnotation() && lastNode.getChildAnnotation().getAnnotation().isLosing() && lastNode.getParent() != null && lastNode.getParent().getParent() != null && (earlierNode = lastNode.getParent().getParent()).getChildAnnotation().hasAnnotation() && earlierNode.getChildAnnotation().getAnnotation().isLosing())
        {
            return true;
        }
        return false;
    }

    public final boolean engineResigns()
    {
        // With no parent node every check below fails.
        GameNode lastNode = getCurrentNode().getParent();
        GameNode earlierNode;
        GameNode earliestNode;
        // Needs lastNode depth of at least 25, result 1, and the flag on three same-side
        // nodes: the parent and the nodes two and four plies above it.
        if (resignPending && lastNode != null && lastNode.getDepth() >= 25 && getResult() == 1 && lastNode.getChildAnnotation().hasAnnotation() && lastNode.getChildAnnotation().getAnnotation().isHopeless() && lastNode.getParent() != null && lastNode.getParent().getParent() != null && (earlierNode = lastNode.getParent().getParent()).getChildAnnotation().hasAnnotation() && earlierNode.getChildAnnotation().getAnnotation().isHopeless() && earlierNode.getParent() != null && earlierNode.getParent().getParent() != null && (earliestNode = earlierNode.getParent().getParent()).getChildAnnotation().hasAnnotation() && earliestNode.getChildAnnotation().getAnnotation().isHopeless())
        {
            // Returns true once; it stays off until initialize or engineAcceptsDraw re-arms it.
            resignPending = false;
            return true;
        }
        return false;
    }

    public final boolean engineOffersDraw()
    {
        // Same three-node pattern as engineResigns, but reading isEqual and needing no minimum
        // depth.
        GameNode lastNode = getCurrentNode().getParent();
        GameNode earlierNode;
        GameNode earliestNode;
        if (drawOfferPending && getResult() == 1 && lastNode != null && lastNode.getChildAnnotation().hasAnnotation() && lastNode.getChildAnnotation().getAnnotation().isEqual() && lastNode.getParent() != null && lastNode.getParent().getParent() != null && (earlierNode = lastNode.getParent().getParent()).getChildAnnotation().hasAnnotation() && earlierNode.getChildAnnotation().getAnnotation().isEqual() && earlierNode.getParent() != null && earlierNode.getParent().getParent() != null && (earliestNode = earlierNode.getParent().getParent()).getChildAnnotation().hasAnnotation() && earliestNode.getChildAnnotation().getAnnotation().isEqual())
        {
            // Only initialize re-arms this, so the engine offers a draw at most once a game.
            drawOfferPending = false;
            return true;
        }
        return false;
    }

    public final void setNotifyEnabled(boolean notifyEnabled)
    {
        // Gates the notifications in both setResult and initialize.
        this.notifyEnabled = notifyEnabled;
    }
}
