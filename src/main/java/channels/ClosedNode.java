/*
 * Abstract k_2 subtype; tryAddReceiver stops and returns false when it meets one.
 */
package channels;

import kotlinx.coroutines.internal.k_2;

public abstract class ClosedNode extends k_2 {
}
