/*
 * Descriptor for one node on one channel. c returns null when the channel is closed for send, and
 * otherwise the symbol from b_2.f().
 */
package channels;

import kotlinx.coroutines.internal.Symbol;
import kotlinx.coroutines.internal.b_2;
import kotlinx.coroutines.internal.i_2;
import kotlinx.coroutines.internal.k_2;

public final class TryOfferDesc extends i_2 {
    final AbstractChannel channel;

    public TryOfferDesc(k_2 node, AbstractChannel abstractChannel) {
        super(node);
        this.channel = abstractChannel;
    }

    @Override
    public final Symbol c(Object obj) {
        return this.channel.isClosedForSend() ? null : b_2.f();
    }
}
