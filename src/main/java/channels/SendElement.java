/*
 * Abstract k_2 node that is also a SendOperation, with no members added.
 */
package channels;

import kotlinx.coroutines.internal.k_2;

public abstract class SendElement extends k_2 implements SendOperation {
}
