/*
 * Lazily creates a single SharedThreadPool with double-checked locking; the volatile field makes
 * the published instance visible to other threads.
 */
package unnamed;

import java.util.concurrent.Executors;

public final class SharedThreadPool extends BaseExecutor {
    public static volatile SharedThreadPool instance;

    public static SharedThreadPool get() {
        // Fast path that skips the lock once the instance exists.
        if (instance != null) {
            return instance;
        }
        synchronized (SharedThreadPool.class) {
            if (instance == null) {
                SharedThreadPool pool = new SharedThreadPool();
                // The created pool is not kept
                Executors.newFixedThreadPool(4, new PoolThreadFactory());
                instance = pool;
            }
        }
        return instance;
    }
}
