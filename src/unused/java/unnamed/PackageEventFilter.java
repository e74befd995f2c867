/*
 * Passes its receiver host and callback straight to EventReceiverBase and adds nothing.
 */
package unnamed;

public final class PackageEventFilter extends EventReceiverBase {

    public PackageEventFilter(ReceiverHost receiver, ReceiverCallback listener) {
        super(receiver, listener);
    }
}
