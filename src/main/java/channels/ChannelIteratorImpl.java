/*
 * Iterates a channel by caching one polled element in result between hasNext and next, with
 * pollFailed marking the cache as empty.
 */
package channels;

import kotlin.coroutines.Continuation;
import kotlinx.coroutines.internal.Symbol;

final class ChannelIteratorImpl implements ChannelIterator {
    public final AbstractChannel channel;
    private Object result;

    public ChannelIteratorImpl(AbstractChannel abstractChannel) {
        this.channel = abstractChannel;
        this.result = ChannelSymbols.pollFailed;
    }

    @Override
    public final Object hasNext(Continuation completion) {
        Object continuation;
        Object obj = this.result;
        Symbol pollFailed = ChannelSymbols.pollFailed;
        if (obj != pollFailed) {
            return Boolean.TRUE;
        }
        AbstractChannel abstractChannel = this.channel;
        Object polled = abstractChannel.pollInternal();
        this.result = polled;
        if (polled != pollFailed) {
            return Boolean.TRUE;
        }
        Continuation intercepted = t0.b_2.b(completion);
        if (!(intercepted instanceof kotlinx.coroutines.internal.f_2)) {
            continuation = new g1.g(1, intercepted);
        } else {
            kotlinx.coroutines.internal.f_2 dispatched = (kotlinx.coroutines.internal.f_2) intercepted;
            g1.g reusable = dispatched.g();
            // The object from g() is reused only when it is non-null and r() returns true;
            // otherwise a new one is made.
            if (reusable == null || !reusable.r()) {
                reusable = null;
            }
            continuation = reusable;
            if (reusable == null) {
                continuation = new g1.g(2, intercepted);
            }
        }
        g1.g cancellable = (g1.g) continuation;
        ReceiveElement receiveElement = new ReceiveElement(this, cancellable);
        // Loops until one of two things happens. Either tryAddReceiver registers the receive
        // element, which then gets a RemoveReceiveOnCancel handler, or a fresh poll finds an
        // element, which is cached and reported as TRUE, along with an undelivered-element handler
        // when the channel has one.
        while (true) {
            if (abstractChannel.tryAddReceiver(receiveElement)) {
                cancellable.n(new RemoveReceiveOnCancel(abstractChannel, receiveElement));
                break;
            }
            Object element = abstractChannel.pollInternal();
            this.result = element;
            if (element != pollFailed) {
                cancellable.s(Boolean.TRUE, abstractChannel.onUndeliveredElement != null ? kotlinx.coroutines.internal.b_2.b(abstractChannel.onUndeliveredElement, element, cancellable.getContext()) : null);
                break;
            }
        }
        return cancellable.m();
    }

    public final void setResult(Object obj) {
        this.result = obj;
    }

    @Override
    public final Object next() {
        Object current = this.result;
        // Each element is handed out once: next clears the cache, so calling next twice without
        // hasNext in between throws.
        if (current == ChannelSymbols.pollFailed) {
            throw new IllegalStateException("'hasNext' should be called prior to 'next' invocation");
        }
        this.result = ChannelSymbols.pollFailed;
        return current;
    }
}
