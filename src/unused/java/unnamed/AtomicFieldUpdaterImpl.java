/*
 * Implements AtomicUpdater's operations with a synchronized block on the object that owns the
 * field, not with hardware compare-and-swap. Each cas method replaces the field only if it still
 * holds the expected reference, compared with ==, and reports whether it did. The getAndClear
 * methods swap in a shared tombstone and return the previous value. The two setters take no lock.
 */
package unnamed;

public final class AtomicFieldUpdaterImpl extends AtomicUpdater {

    @Override
    public final Waiter getAndClearHead(QueueState2 state) {
        Waiter tombstone = Waiter.TOMBSTONE;
        synchronized (state) {
            Waiter head = state.head;
            // A field that already holds the tombstone is left alone, and the tombstone itself is
            // returned.
            if (head != tombstone) {
                state.head = tombstone;
            }

            return head;
        }
    }

    @Override
    public final QueueNode getAndClearTail(QueueState2 state) {
        QueueNode tombstone = QueueNode.TOMBSTONE;
        synchronized (state) {
            QueueNode tail = state.tail;
            if (tail != tombstone) {
                state.tail = tombstone;
            }

            return tail;
        }
    }

    @Override
    public final void setNext(QueueNode node, QueueNode next) {
        // Unlike the cas and getAndClear methods, this write takes no lock.
        node.next = next;
    }

    @Override
    public final void setThread(QueueNode node, Thread thread) {
        node.thread = thread;
    }

    @Override
    public final boolean casHead(QueueState2 state, Waiter expected, Waiter update) {
        synchronized (state) {
            if (state.head != expected) {
                return false;
            } else {
                state.head = update;
                return true;
            }
        }
    }

    @Override
    public final boolean casValue(Slot slot, Object expected, Object update) {
        // Locks on the slot, so it excludes casNext on the same slot but not casHead, which locks
        // on a QueueState2.
        synchronized (slot) {
            if (slot.value != expected) {
                return false;
            } else {
                slot.value = update;
                return true;
            }
        }
    }

    @Override
    public final boolean casNext(Slot slot, QueueNode expected, QueueNode update) {
        synchronized (slot) {
            // Compares and replaces slot.tail under the slot's lock.
            if (slot.tail != expected) {
                return false;
            } else {
                slot.tail = update;
                return true;
            }
        }
    }
}
