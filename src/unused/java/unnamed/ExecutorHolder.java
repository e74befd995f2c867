/*
 * Holds an executor, a BackendRegistry, a PaletteBuilder and two DatabaseHelper2 caches in final
 * fields that the constructor sets once; the class has no behaviour of its own.
 */
package unnamed;

import java.util.concurrent.Executor;
import java.util.logging.Logger;

public final class ExecutorHolder {
    /**
     * The logger is named after TransportFactory's class name.
     */
    public static final Logger logger = Logger.getLogger(TransportFactory.class.getName());
    public final Executor executor;
    public final BackendRegistry settings;
    public final PaletteBuilder storage;
    public final DatabaseHelper2 primaryCache;
    public final DatabaseHelper2 fallbackCache;

    public ExecutorHolder(Executor executor, BackendRegistry settings,
                          PaletteBuilder storage, DatabaseHelper2 primaryCache, DatabaseHelper2 fallbackCache) {
        this.executor = executor;
        this.settings = settings;
        this.storage = storage;
        this.primaryCache = primaryCache;
        this.fallbackCache = fallbackCache;
    }

}
