/*
 * Completes a future's delegate once, either with a value from set or, if this object is garbage
 * collected first, with a failure that names its tag.
 */
package unnamed;

public final class SettableFutureState {
    public WeakResolvingFuture completer;
    public CompletionListener listener;
    public Object tag;
    public boolean valueSet;

    public final void set(Object obj) {
        this.valueSet = true;
        final WeakResolvingFuture future = this.completer;
        if (future != null) {
            final QueueHolder queueHolder = future.delegate;
            // Null is replaced by a sentinel because the compare-and-set below succeeds only while
            // the value slot is still null.
            Object value = obj == null ? QueueHolder.NULL_VALUE : obj;
            // Only the first completion wins. After it the references are dropped, so finalize
            // later skips both of its steps.
            if (QueueHolder.HELPER.compareAndSetValue(queueHolder, null, value)) {
                QueueHolder.complete(queueHolder);
                this.tag = null;
                this.completer = null;
                this.listener = null;
            }
        }
    }

    @Override // java.lang.Object
    public final void finalize() {
        WeakResolvingFuture future = this.completer;
        if (future != null) {
            QueueHolder queueHolder = future.delegate;
            if (!queueHolder.isDone()) {
                // The message uses String.valueOf(tag), so a null tag prints as null.
                Throwable cause = new StacklessThrowable("The completer object was garbage collected - this future would otherwise never complete. The tag was: " + String.valueOf(this.tag), 1);
                FailureResult failure = new FailureResult(cause);
                if (QueueHolder.HELPER.compareAndSetValue(queueHolder, null, failure)) {
                    QueueHolder.complete(queueHolder);
                }
            }
        }
        // If set was never called, a listener that is still held is completed with null.
        if (!this.valueSet) {
            CompletionListener pendingListener = this.listener;
            if (pendingListener != null) {
                pendingListener.complete(null);
            }
        }
    }
}
