/*
 * Shared marker objects compared by identity, such as pollFailed for "no element". Also holds one
 * v.d_2 instance, exposed through getSentinel.
 */
package channels;

import kotlinx.coroutines.internal.Symbol;

public abstract class ChannelSymbols {
    public static final Symbol emptyMarker = new Symbol("EMPTY");
    public static final Symbol offerSuccess = new Symbol("OFFER_SUCCESS");
    public static final Symbol offerFailed = new Symbol("OFFER_FAILED");
    public static final Symbol pollFailed = new Symbol("POLL_FAILED");
    private static final v.d_2 sentinel = new v.d_2(1);

    public static final v.d_2 getSentinel() {
        return sentinel;
    }
}
