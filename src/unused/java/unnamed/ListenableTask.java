/*
 * A Future that also accepts listener Runnables, each paired with an Executor.
 */
package unnamed;

import java.util.concurrent.Executor;
import java.util.concurrent.Future;

public interface ListenableTask<V> extends Future<V> {
    void addListener(Runnable listener, Executor executor);
}
