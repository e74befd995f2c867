package unnamed;

import java.util.concurrent.Executor;

/**
 * Executor which forwards all calls to the {@link Runnable} on the current thread.
 */
public final class DirectExecutor implements Executor {
    @Override
    public void execute(Runnable runnable) {
        // Runs synchronously, so any exception reaches the caller of execute.
        runnable.run();
    }
}
