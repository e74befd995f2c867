/*
 * A page-change callback with two behaviors chosen by the constructor. Type 0 owns a list of
 * callbacks, created with capacity 3, and forwards each state, scroll and selection event to every
 * callback in list order. Type 1 wraps a ToggleTarget and sets it inactive on every state change
 * and selection, and ignores scrolls. The list is walked with a plain iterator, so adding or
 * removing a callback during a dispatch raises ConcurrentModificationException. That exception is
 * rethrown as IllegalStateException.
 */
package unnamed;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.Iterator;

public final class CallbackDispatcher extends PageChangeCallback {
    /**
     * Holds an ArrayList of PageChangeCallback for type 0 or a ToggleTarget for type 1, and is
     * cast by type on each call.
     */
    public final Object callbacks;
    public final int type;

    public CallbackDispatcher() {
        this.type = 0;
        this.callbacks = new ArrayList(3);
    }

    public CallbackDispatcher(ToggleTarget behavior) {
        this.type = 1;
        this.callbacks = behavior;
    }

    @Override
    public final void onStateChanged(int i) {
        int i2 = this.type;
        Object obj = this.callbacks;
        switch (i2) {
            case 0:
                try {
                    Iterator it = ((ArrayList) obj).iterator();
                    while (it.hasNext()) {
                        ((PageChangeCallback) it.next()).onStateChanged(i);
                    }
                    return;
                } catch (ConcurrentModificationException e) {
                    throw new IllegalStateException(
                            "Adding and removing callbacks during dispatch" +
                                    " to callbacks is not supported", e);
                }
            default:
                ((ToggleTarget) obj).setActive(false);
        }
    }

    @Override
    public void onScrolled(int i, float f, int i3) {
        switch (this.type) {
            case 0:
                try {
                    Iterator it = ((ArrayList) this.callbacks).iterator();
                    while (it.hasNext()) {
                        ((PageChangeCallback) it.next()).onScrolled(i, f, i3);
                    }
                    return;
                } catch (ConcurrentModificationException e) {
                    throw new IllegalStateException(
                            "Adding and removing callbacks during dispatch " +
                                    "to callbacks is not supported", e);
                }
            // Type 1 ignores scroll events.
            default:
        }
    }

    @Override
    public final void onSelected(int i) {
        int i2 = this.type;
        Object obj = this.callbacks;
        switch (i2) {
            case 0:
                try {
                    Iterator it = ((ArrayList) obj).iterator();
                    while (it.hasNext()) {
                        ((PageChangeCallback) it.next()).onSelected(i);
                    }
                    return;
                } catch (ConcurrentModificationException e) {
                    throw new IllegalStateException(
                            "Adding and removing callbacks during dispatch to " +
                                    "callbacks is not supported", e);
                }
            default:
                ((ToggleTarget) obj).setActive(false);
        }
    }
}
