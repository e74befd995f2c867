/*
 * Job singleton that is always active. start reports false, completion callbacks are not stored
 * and get the shared NonDisposableHandle, and asking for its cancellation exception throws
 * IllegalStateException.
 */
package unnamed;

import java.util.concurrent.CancellationException;

public final class NonCancellable extends JobBase implements JobState {
    public static final NonCancellable INSTANCE = new NonCancellable(SettingsHost.JOB_KEY);

    @Override
    public final boolean isActive() {
        return true;
    }

    public NonCancellable(ContextElement element) {
        super(element);
    }

    @Override
    public final DisposableHandle invokeOnCompletion(CompletionCallback completionCallback) {
        return NonDisposableHandle.INSTANCE;
    }

    @Override
    public final CancellationException getCancellationException() {
        throw new IllegalStateException("This job is always active");
    }

    @Override
    public final boolean start() {
        // Always false; no state changes.
        return false;
    }

    @Override
    public final String toString() {
        return "NonCancellable";
    }
}
