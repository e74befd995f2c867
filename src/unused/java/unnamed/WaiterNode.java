/*
 * Linked-list node for a waiting thread; the no-argument constructor stores the current thread
 * through ListenableFutureBase.atomicHelper, while the int constructor leaves it empty.
 */
package unnamed;

public final class WaiterNode {

    public static final WaiterNode sentinel = new WaiterNode(0);

    public volatile Thread thread;

    public volatile WaiterNode next;

    public WaiterNode() {
        ListenableFutureBase.atomicHelper.putThread(this, Thread.currentThread());
    }

    // Creates a node that holds no thread.
    public WaiterNode(int unused) {
    }
}
