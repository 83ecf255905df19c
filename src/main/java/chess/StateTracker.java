package chess;

import java.util.ArrayList;
import java.util.Iterator;
import listeners.StateObserver;

/** StateTracker notifies {@link StateObserver} objects whenever it
 *  switches between its three stages: playing, entering moves and
 *  analyzing. The previous stage is kept
 *  so that it can be restored.
 */
public final class StateTracker {

	protected ArrayList observers;
	private int stage;
	private int previousStage;

	public StateTracker() {
		super();
		this.observers = new ArrayList();
		this.stage = 1;
		this.previousStage = 1;
		notifyObservers();
	}
	
	/**
	 * Observers are notified in the order they were added. Adding the same observer twice notifies
	 * it twice.
	 */
	public final void addObserver(StateObserver observer){
		observers.add(observer);
	}
	
	/** Notifies all registered observers about the changed status. */
	protected final void notifyObservers(){
		StateObserver currentObserver;
		for(Iterator it = observers.iterator(); it.hasNext();){
			currentObserver = (StateObserver)it.next();
			currentObserver.onStateChanged();
		}
	}
	
	public final boolean isAnalyzing(){
		return stage == 3;
	}
	
	public final boolean isEnteringMoves(){
		return stage == 2;
	}
	
	public final boolean isPlaying(){
		return stage == 1;
	}
	
	public final void setAnalyzing(){
		// This runs even when the stage does not change, so setting stage 2 twice leaves
		// previousStage at 2.
		previousStage = this.stage;
		this.stage = 3;
		notifyObservers();
	}

	public final void setEnteringMoves(){
		previousStage = this.stage;
		this.stage = 2;
		notifyObservers();
	}

	public final void setPlaying(){
		previousStage = this.stage;
		this.stage = 1;
		notifyObservers();
	}
	
	public final void restorePreviousStage(){
		// previousStage is left as it is, so only one step back is kept and a second call changes
		// nothing.
		this.stage = previousStage;
		notifyObservers();
	}
}
