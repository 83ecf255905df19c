/*
 * Handler bound to one channel and one node. invoke casts its argument to Throwable, passes it to
 * a and returns Unit, and toString names the node.
 */
package channels;

final class RemoveReceiveOnCancel extends g1.c_2 {
    final AbstractChannel owner;
    private final SendElement node;

    public RemoveReceiveOnCancel(AbstractChannel abstractChannel, SendElement sendElementNode) {
        this.owner = abstractChannel;
        this.node = sendElementNode;
    }

    @Override
    public final void a(Throwable th) {
        if (this.node.p() == null) {
            this.owner.getClass();
        }
    }

    @Override
    public final Object invoke(Object obj) {
        a((Throwable) obj);
        return kotlin.Unit.INSTANCE;
    }

    @Override
    public final String toString() {
        return "RemoveReceiveOnCancel[" + this.node + "]";
    }
}
