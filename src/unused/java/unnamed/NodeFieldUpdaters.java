/*
 * Supplies the atomic operations a queue needs, backed by five field updaters that the caller
 * passes in. Next and thread links are written with lazySet, an ordered store without a full
 * fence. Head, state and value change only through the inherited compareAndSet helper, whose
 * result tells whether the swap happened.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public final class NodeFieldUpdaters extends AsyncLoader {

    public final AtomicReferenceFieldUpdater threadUpdater;

    public final AtomicReferenceFieldUpdater nextUpdater;

    public final AtomicReferenceFieldUpdater headUpdater;

    public final AtomicReferenceFieldUpdater stateUpdater;

    public final AtomicReferenceFieldUpdater valueUpdater;

    /**
     * Each updater must target the matching field of QueueNode2 or QueueHolder; passing an object
     * of another class makes the updater throw ClassCastException.
     */
    public NodeFieldUpdaters(AtomicReferenceFieldUpdater threadUpdater,
                             AtomicReferenceFieldUpdater nextUpdater,
                             AtomicReferenceFieldUpdater headUpdater,
                             AtomicReferenceFieldUpdater stateUpdater,
                             AtomicReferenceFieldUpdater valueUpdater) {
        super(0);
        this.threadUpdater = threadUpdater;
        this.nextUpdater = nextUpdater;
        this.headUpdater = headUpdater;
        this.stateUpdater = stateUpdater;
        this.valueUpdater = valueUpdater;
    }

    @Override
    public final void setNext(QueueNode2 node, QueueNode2 newNext) {
        nextUpdater.lazySet(node, newNext);
    }

    @Override
    public final void setThread(QueueNode2 node, Thread newThread) {
        threadUpdater.lazySet(node, newThread);
    }

    @Override
    public final boolean casState(QueueHolder holder, QueueState expected, QueueState newState) {
        return compareAndSet(stateUpdater, holder, expected, newState);
    }

    @Override
    public final boolean casValue(QueueHolder holder, Object expected, Object newValue) {
        return compareAndSet(valueUpdater, holder, expected, newValue);
    }

    @Override
    public final boolean casHead(QueueHolder holder, QueueNode2 expected, QueueNode2 newHead) {
        return compareAndSet(headUpdater, holder, expected, newHead);
    }
}
