package chess;

import com.selnera.android.chess.EngineListeners;
import listeners.TimerListener;
import java.util.ArrayList;
import java.util.Iterator;

public final class GameController2 extends MoveHistory
{
    private GameInfo clock;
    private int lastResult;
    private boolean threefoldPending;
    private boolean fiftyMovePending;
    private boolean whiteMoved;
    private boolean blackMoved;
    private boolean resultChanged;
    private boolean gameStopped;
    private boolean drawOffered;
    private boolean humanTurn;
    private boolean autoReplyEnabled = true;
    private boolean notifyEnabled = true;
    private ArrayList listeners2 = new ArrayList();
    private ArrayList pendingActions = new ArrayList();
    ChessClock context;

    public GameController2(EngineListeners factoryDependency)
    {
        super();
        clock = new GameInfo();

        ChessClock tempContext = new ChessClock(this, factoryDependency);
        this.context = tempContext;

        initialize(null);
    }

    /**
     * Acts only while the clock state is 1; once it holds another value, further calls here change
     * nothing.
     */
    private void updateClock(int newClockState)
    {
        if (getClockState() == 1)
        {
            clock.setResult(newClockState);
            if (notifyEnabled)
            {
                for (Iterator i = listeners2.iterator(); i.hasNext(); ((TimerListener) i.next()).notifyTick());
            }
            runPendingActions();
        }
    }

    private void initialize(Position position)
    {
        // The human side is black only when a start position with black to move is given; a null
        // position means white.
        humanTurn = position != null && !position.isWhiteToMove();
        clock.reset();
        // Each claim check can succeed once; these flags re-arm both for the new game.
        threefoldPending = true;
        fiftyMovePending = true;
        whiteMoved = false;
        blackMoved = false;
        resultChanged = false;
        drawOffered = false;
        gameStopped = false;
        lastResult = 0;
        if (notifyEnabled)
        {
            for (Iterator i = listeners2.iterator(); i.hasNext(); ((TimerListener) i.next()).notifyTick());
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

    public final ChessClock getContext()
    {
        return context;
    }

    public final int getClockState()
    {
        return clock.getResult();
    }

    public final GameInfo getClock()
    {
        return clock;
    }

    public final boolean isSideToMove()
    {
        // Right after any navigation this is false, because humanTurn is then set to the opposite
        // of white-to-move.
        return humanTurn == getCurrentPosition().isWhiteToMove();
    }

    public final boolean isHumanTurn()
    {
        return humanTurn;
    }

    public final void offerDraw()
    {
        drawOffered = true;
    }

    public final void stopGame()
    {
        gameStopped = true;
    }

    public final void newGame()
    {
        getCurrentNode().setStatusFifteen();
        updateClock(4);
    }

    public final void setWhiteFlag(boolean maybeLost)
    {
        getCurrentNode().setStatusSevenOrEight(maybeLost);
        updateClock(maybeLost ? 3 : 2);
    }

    public final void setBlackFlag(boolean maybeLost)
    {
        getCurrentNode().setStatusFiveOrSix(maybeLost);
        updateClock(maybeLost ? 3 : 2);
    }

    public final void toggleHumanTurn()
    {
        humanTurn ^= true;
        clock.swapColors();
        runPendingActions();
    }

    @Override
    public final void addMove(Move position, Score depth)
    {
        // Only scored moves touch the game flags; an unscored move just goes into the history.
        boolean scored = depth != null;
        if (scored)
        {
            // A black-piece move sets whiteMoved and any other sets blackMoved; isClaimable turns
            // false once both are set.
            if (position.isBlackPiece())
            {
                whiteMoved = true;
            }
            else
            {
                blackMoved = true;
            }
            // A zero result counts as unset, so the first non-zero depth never marks a change.
            if (lastResult != 0 && depth.getDepth() != lastResult)
            {
                resultChanged = true;
            }
            lastResult = depth.getDepth();
            // A depth of 0 stops the game.
            if (lastResult == 0)
            {
                gameStopped = true;
            }
        }
        super.addMove(position, depth);
        if (autoReplyEnabled && getCurrentNode().isSpecial())
        {
            int currentStatuses = getCurrentNode().getStatus();
            // Statuses 1 and 2 never drive the clock; otherwise the mapped value gives clock state
            // 2 for 1.0, 3 for 0.0 and 4 for anything else.
            if (currentStatuses != 1 && currentStatuses != 2)
            {
                if (androidx.activity.result.GameResults.whiteScore(currentStatuses) == 1.0F)
                {
                    updateClock(2);
                }
                else
                {
                    if (androidx.activity.result.GameResults.whiteScore(currentStatuses) == 0.0F)
                    {
                        updateClock(3);
                    }
                    else
                    {
                        updateClock(4);
                    }
                }
            }
        }
    }

    @Override
    public final boolean selectChild(int child)
    {
        boolean success = super.selectChild(child);
        // humanTurn follows the new position even when the selection failed.
        humanTurn = !getCurrentPosition().isWhiteToMove();
        return success;
    }

    @Override
    public final void reset()
    {
        super.reset();
        initialize(null);
    }

    @Override
    public final void setPosition(Position position)
    {
        super.setPosition(position);
        initialize(position);
    }

    @Override
    public final void goToEnd()
    {
        super.goToEnd();
        humanTurn = !getCurrentPosition().isWhiteToMove();
    }

    @Override
    public final void goForward()
    {
        super.goForward();
        humanTurn = !getCurrentPosition().isWhiteToMove();
    }

    @Override
    public final void goToStart()
    {
        super.goToStart();
        humanTurn = !getCurrentPosition().isWhiteToMove();
    }

    @Override
    public final void goBack()
    {
        super.goBack();
        humanTurn = !getCurrentPosition().isWhiteToMove();
    }

    public final void addListener(TimerListener listener)
    {
        listeners2.add(listener);
    }

    public final boolean isDrawOffered()
    {
        return drawOffered;
    }

    public final boolean isClaimable()
    {
        // Claimable only at the root, before a stop, draw offer or result change, and while at
        // most one of the two moved flags is set.
        return isAtRoot() && !gameStopped && !drawOffered && !resultChanged && !(whiteMoved && blackMoved);
    }

    public final boolean canClaimRepetition()
    {
        // Re-arms the fifty-move check, so this call can succeed through it even after an earlier
        // claim.
        fiftyMovePending = true;
        if (canClaimFiftyMove())
        {
            return true;
        }
        GameNode lastNode = getCurrentNode().getParent();
        GameNode earlierNode;
        // earlierNode is two plies before lastNode, so both checked moves belong to the same side.
        if (lastNode != null && lastNode.getChildAnnotation().hasAnnotation() && lastNode.getChildAnnotation().getAnnotation().isLosing() && lastNode.getParent() != null && lastNode.getParent().getParent() != null && (earlierNode = lastNode.getParent().getParent()).getChildAnnotation().hasAnnotation() && earlierNode.getChildAnnotation().getAnnotation().isLosing())
        {
            return true;
        }
        return false;
    }

    public final boolean canClaimFiftyMove()
    {
        GameNode lastNode = getCurrentNode().getParent();
        GameNode earlierNode;
        GameNode earliestNode;
        // Needs lastNode depth of at least 25, clock state 1, and the flag on three same-side
        // nodes: the parent and the nodes two and four plies above it.
        if (fiftyMovePending && lastNode != null && lastNode.getDepth() >= 25 && getClockState() == 1 && lastNode.getChildAnnotation().hasAnnotation() && lastNode.getChildAnnotation().getAnnotation().isHopeless() && lastNode.getParent() != null && lastNode.getParent().getParent() != null && (earlierNode = lastNode.getParent().getParent()).getChildAnnotation().hasAnnotation() && earlierNode.getChildAnnotation().getAnnotation().isHopeless() && earlierNode.getParent() != null && earlierNode.getParent().getParent() != null && (earliestNode = earlierNode.getParent().getParent()).getChildAnnotation().hasAnnotation() && earliestNode.getChildAnnotation().getAnnotation().isHopeless())
        {
            // Returns true once; it stays off until initialize or canClaimRepetition re-arms it.
            fiftyMovePending = false;
            return true;
        }
        return false;
    }

    public final boolean canClaimThreefold()
    {
        GameNode lastNode = getCurrentNode().getParent();
        GameNode earlierNode;
        GameNode earliestNode;
        if (threefoldPending && getClockState() == 1 && lastNode != null && lastNode.getChildAnnotation().hasAnnotation() && lastNode.getChildAnnotation().getAnnotation().isEqual() && lastNode.getParent() != null && lastNode.getParent().getParent() != null && (earlierNode = lastNode.getParent().getParent()).getChildAnnotation().hasAnnotation() && earlierNode.getChildAnnotation().getAnnotation().isEqual() && earlierNode.getParent() != null && earlierNode.getParent().getParent() != null && (earliestNode = earlierNode.getParent().getParent()).getChildAnnotation().hasAnnotation() && earliestNode.getChildAnnotation().getAnnotation().isEqual())
        {
            // Only initialize re-arms this, so each game reports threefold at most once.
            threefoldPending = false;
            return true;
        }
        return false;
    }

    public final void setNotifyEnabled(boolean notifyEnabled)
    {
        this.notifyEnabled = notifyEnabled;
    }
}
