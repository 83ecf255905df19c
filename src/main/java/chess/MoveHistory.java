/*
 * Keeps a game as a chain of GameNode objects from rootNode, with a cursor, currentNode, that
 * moves along parent and child links. Each change to the cursor or the chain calls refresh on
 * every StateListener in the order they were added. goForward and goBack notify only when they
 * move. Positions are read from the node under the cursor.
 */
package chess;

import java.util.ArrayList;
import java.util.Iterator;
import listeners.StateListener;

public class MoveHistory {
	private GameNode rootNode;
	private GameNode currentNode;
	private ArrayList listeners;
	private boolean atRoot;

	public MoveHistory() {
		this.listeners = new ArrayList();
		initialize(null);
	}

	private void notifyListeners(Move moveAdded) {
		Iterator i = this.listeners.iterator();
		while (i.hasNext()) {
			((StateListener) i.next()).refresh();
		}
	}

	private final void initialize(Position p) {
		this.rootNode = new GameNode(p);
		this.currentNode = this.rootNode;
		// atRoot is true only when no starting position is given, as in the constructor and reset.
		this.atRoot = (p == null);
		notifyListeners(null);
	}

	public final void addListener(StateListener l) {
		this.listeners.add(l);
	}

	public void addMove(Move move, Score score) {
		// The new node takes the current node as its parent and becomes the cursor.
		this.currentNode = new GameNode(this.currentNode, move, score);

		notifyListeners(score == null ? null : move);
	}

	public final GameNode getCurrentNode() {
		return this.currentNode;
	}

	public final GameNode getRootNode() {
		return this.rootNode;
	}

	public final AnnotatedMove getCurrentInfo() {
		return this.currentNode.getAnnotation();
	}

	public final AnnotatedMove getCurrentVariation() {
		return this.currentNode.getChildAnnotation();
	}

	public final Position getCurrentPosition() {
		return this.currentNode.getBoard();
	}

	/**
	 * Walks the first-child chain from the root and stops at the first node whose position hash
	 * equals key. With no match the cursor stays where it is and false is returned.
	 */
	public boolean selectChild(int key) {

		GameNode crawler = this.rootNode;
		while (crawler != null) {
			if (crawler.getBoard().getHash() == key) {
				this.currentNode = crawler;

				notifyListeners(null);
				return true;
			}
			crawler = crawler.getChild();
		}
		return false;
	}

	public final boolean isAtRoot() {
		return this.atRoot;
	}

	public void reset() {
		initialize(null);
	}

	public void setPosition(Position p) {
		initialize(p);
	}

	/**
	 * Notifies even when the cursor is already at the end.
	 */
	public void goToEnd() {
		while (this.currentNode.getChild() != null) {
			this.currentNode = this.currentNode.getChild();
		}

		notifyListeners(null);
	}

	public void goForward() {
		if (this.currentNode.getChild() != null) {
			this.currentNode = this.currentNode.getChild();

			notifyListeners(null);
		}
	}

	public final void goForwardNotify() {
		if (this.currentNode.getChild() != null) {
			this.currentNode = this.currentNode.getChild();
			notifyListeners(this.currentNode.getAnnotation());
		}
	}

	public void goToStart() {
		while (this.currentNode.getParent() != null) {
			this.currentNode = this.currentNode.getParent();
		}

		notifyListeners(null);
	}

	public void goBack() {
		if (this.currentNode.getParent() != null) {
			this.currentNode = this.currentNode.getParent();

			notifyListeners(null);
		}
	}
}
