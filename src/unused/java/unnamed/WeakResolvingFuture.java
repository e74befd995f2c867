/*
 * Future that forwards listeners, get, isDone and toString to a DelegateFuture built around
 * itself, while holding its SettableFutureState only weakly. Cancelling also clears the state's
 * tag and completer and sets its listener result to null. That happens only when the delegate's
 * cancel succeeded and the state is still reachable.
 */
package unnamed;

import java.lang.ref.WeakReference;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public final class WeakResolvingFuture implements ListenableTask {
    public final WeakReference resolverRef;
    public final DelegateFuture delegate;

    @SuppressWarnings("unchecked")
    public WeakResolvingFuture(final SettableFutureState resolver) {
        this.delegate = new DelegateFuture(this);
        this.resolverRef = new WeakReference(resolver);
    }

    @Override
    public final void addListener(final Runnable listener, final Executor executor) {
        this.delegate.addListener(listener, executor);
    }

    @Override
    public final boolean cancel(final boolean mayInterruptIfRunning) {
        // Taking the strong reference before cancelling keeps the state reachable for the clear-up
        // below.
        final Object obj = this.resolverRef.get();
        boolean cancel = this.delegate.cancel(mayInterruptIfRunning);
        if (cancel && obj != null) {
            ((SettableFutureState) obj).tag = null;
            ((SettableFutureState) obj).completer = null;
            ((SettableFutureState) obj).listener.setResult(null);
        }
        return cancel;
    }

    @Override
    public final Object get() throws InterruptedException {
        return this.delegate.get();
    }

    @Override
    public final Object get(final long timeout, final TimeUnit unit) throws InterruptedException, TimeoutException {
        return this.delegate.get(timeout, unit);
    }

    @Override
    public final boolean isCancelled() {
        // Cancelled means the delegate's stored value is a CancellationTask.
        return this.delegate.value instanceof CancellationTask;
    }

    @Override
    public final boolean isDone() {
        return this.delegate.isDone();
    }

    @Override
    public final String toString() {
        return this.delegate.toString();
    }
}
