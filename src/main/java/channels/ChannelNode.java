/*
 * Abstract ClosedNode subtype that adds no members of its own.
 */
package channels;

public abstract class ChannelNode extends ClosedNode {
}
