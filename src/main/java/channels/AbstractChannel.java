/*
 * Channel base that adds receiver registration and iteration on top of ChannelBase. Subclasses
 * supply the buffer state, the closed-for-send check and pollInternal.
 */
package channels;

import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.internal.h_2;
import kotlinx.coroutines.internal.k_2;

public abstract class AbstractChannel extends ChannelBase implements SendChannel {
    public AbstractChannel(Function1 onUndeliveredElement) {
        super(onUndeliveredElement);
    }

    @Override
    protected final SendOperation takeFirstReceive() {
        return super.takeFirstReceive();
    }

    /**
     * Returns false whenever the last node seen is a ClosedNode. With an empty buffer it retries
     * until g accepts the receiver. Otherwise q, given a TryOfferDesc, leads to true on 1 and
     * false on 2, and any other result retries.
     */
    protected boolean tryAddReceiver(SendElement receiver) {
        if (isBufferEmpty()) {
            h_2 queue = getQueue();
            k_2 last;
            do {
                last = queue.m();
                if (last instanceof ClosedNode) {
                    return false;
                }
            } while (!last.g(receiver, queue));
            return true;
        }
        k_2 receivers = getQueue();
        TryOfferDesc offer = new TryOfferDesc(receiver, this);
        while (true) {
            k_2 last = receivers.m();
            if (!(!(last instanceof ClosedNode))) {
                return false;
            }
            int result = last.q(receiver, receivers, offer);
            if (result != 1) {
                if (result != 2) {
                    continue;
                } else {
                    return false;
                }
            } else {
                return true;
            }
        }
    }

    public final ChannelIterator createIterator() {
        return new ChannelIteratorImpl(this);
    }

    protected abstract boolean isBufferEmpty();

    protected abstract boolean isClosedForSend();

    protected abstract Object pollInternal();
}
