/*
 * Iterator over a channel whose hasNext takes a Continuation, so it may suspend.
 */
package channels;

import kotlin.coroutines.Continuation;

public interface ChannelIterator {
    Object hasNext(Continuation continuation);

    Object next();
}
