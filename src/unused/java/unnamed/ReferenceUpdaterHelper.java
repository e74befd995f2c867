/*
 * Provides the AtomicUpdater operations with reflective field updaters. On QueueNode these are the
 * waiter thread and the next link; on Slot they are the waiter list head, the listener list and
 * the value. Each getAndSet method swaps in a NONE sentinel and returns the detached list. Node
 * links are written with lazySet, and the three cas methods go through
 * ColorStateLists.compareAndSet.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public final class ReferenceUpdaterHelper extends AtomicUpdater {
    /**
     * newUpdater needs each named field to exist with the given type and be volatile, or class
     * initialization fails; the field names here must match QueueNode and Slot.
     */
    public static final AtomicReferenceFieldUpdater<QueueNode, Thread> threadUpdater =
            AtomicReferenceFieldUpdater.newUpdater(QueueNode.class, Thread.class, "a");
    public static final AtomicReferenceFieldUpdater<QueueNode, QueueNode> nextWaiterUpdater =
            AtomicReferenceFieldUpdater.newUpdater(QueueNode.class, QueueNode.class, "b");
    public static final AtomicReferenceFieldUpdater<Slot, QueueNode> waiterHeadUpdater =
            AtomicReferenceFieldUpdater.newUpdater(Slot.class, QueueNode.class, "d");
    public static final AtomicReferenceFieldUpdater<Slot, ListenerEntry> listenerUpdater =
            AtomicReferenceFieldUpdater.newUpdater(Slot.class, ListenerEntry.class, "c");
    public static final AtomicReferenceFieldUpdater<Slot, Object> valueUpdater =
            AtomicReferenceFieldUpdater.newUpdater(Slot.class, Object.class, "b");

    @Override
    public final ListenerEntry getAndSetListener(QueueState2 future) {
        // The future is cast to Slot, so any other QueueState2 implementation throws
        // ClassCastException here.
        return listenerUpdater.getAndSet((Slot) future, ListenerEntry.NONE);
    }

    @Override
    public final QueueNode getAndSetWaiters(QueueState2 future) {
        return waiterHeadUpdater.getAndSet((Slot) future, QueueNode.NONE);
    }

    @Override
    public final void setNextWaiter(QueueNode node, QueueNode next) {
        // lazySet is an ordered write without an immediate visibility guarantee to other threads,
        // which is cheaper than a volatile set.
        nextWaiterUpdater.lazySet(node, next);
    }

    @Override
    public final void setWaiterThread(QueueNode node, Thread thread) {
        threadUpdater.lazySet(node, thread);
    }

    @Override
    public final boolean casListeners(QueueState2 future, ListenerEntry expect, ListenerEntry update) {
        return ColorStateLists.compareAndSet(listenerUpdater, (Slot) future, expect, update);
    }

    /**
     * Returns true only if the value field still held expect and was replaced by update.
     */
    @Override
    public final boolean casValue(Slot future, Object expect, Object update) {
        return ColorStateLists.compareAndSet(valueUpdater, future, expect, update);
    }

    @Override
    public final boolean casWaiters(Slot future, QueueNode waiters, QueueNode update) {
        return ColorStateLists.compareAndSet(waiterHeadUpdater, future, waiters, update);
    }
}
