/*
 * Runs three dispatch batches on a Dispatcher as one Runnable, then drains its worker. The lists
 * are grouped three per batch in a fixed order, each group paired with its own integer argument.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class BatchRunner implements Runnable {
    public final Dispatcher mQueue;
    public final List mBlockingRunnables;
    public final ArrayList mNonBlockingRunnables;
    public final ArrayList mUntrackedRunnables;
    public final List mUpdateThreadRunnables;
    public final ArrayList mBgThreadRunnables;
    public final ArrayList mUpdateKickRunnables;
    public final List mUiThreadRunnables;
    public final ArrayList mConditionRunnables;
    public final ArrayList mSwipeRunnables;

    /**
     * Stores the references without copying, so later changes to the caller's lists are seen when
     * run executes.
     */
    public BatchRunner(Dispatcher queue, List blockingRunnables, ArrayList nonBlockingRunnables, ArrayList untrackedRunnables, List updateThreadRunnables, ArrayList bgThreadRunnables, ArrayList updateKickRunnables, List uiThreadRunnables, ArrayList conditionRunnables, ArrayList swipeRunnables) {
        mQueue = queue;
        mBlockingRunnables = blockingRunnables;
        mNonBlockingRunnables = nonBlockingRunnables;
        mUntrackedRunnables = untrackedRunnables;

        mUiThreadRunnables = uiThreadRunnables;
        mBgThreadRunnables = bgThreadRunnables;
        mUpdateKickRunnables = updateKickRunnables;
        mSwipeRunnables = swipeRunnables;
        mConditionRunnables = conditionRunnables;

        mUpdateThreadRunnables = updateThreadRunnables;
    }

    @Override
    public final void run() {
        Dispatcher queue = mQueue;
        // Batches go out with arguments 1, 3, 2 in that order, and drain runs only after all three
        // have been handed to the queue.
        queue.dispatchBatch(mBlockingRunnables, mNonBlockingRunnables, mUntrackedRunnables, 1);
        queue.dispatchBatch(mUpdateThreadRunnables, mBgThreadRunnables, mUpdateKickRunnables, 3);
        queue.dispatchBatch(mUiThreadRunnables, mConditionRunnables, mSwipeRunnables, 2);
        queue.worker.drain();
    }
}
