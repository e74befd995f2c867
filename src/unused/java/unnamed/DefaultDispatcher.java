/*
 * Single shared dispatcher, built in a static initializer with a DispatcherJob configured from
 * SchedulerSettings: core and maximum pool sizes, idle keep-alive in nanoseconds, and a name.
 * dispatch hands every block to that scheduler and ignores the context argument. close always
 * throws, so the shared instance cannot be shut down.
 */
package unnamed;

public final class DefaultDispatcher extends CloseableDispatcher {

    public static final DefaultDispatcher instance;

    public DispatcherJob scheduler;

    static {
        // These settings are read once, when the class is initialized; later changes to
        // SchedulerSettings do not affect the existing scheduler.
        int corePoolSize = SchedulerSettings.corePoolSize;
        int maxPoolSize = SchedulerSettings.maxPoolSize;
        long idleWorkerKeepAliveNs = SchedulerSettings.idleWorkerKeepAliveNs;
        String schedulerName = SchedulerSettings.schedulerName;
        DefaultDispatcher defaultDispatcher = new DefaultDispatcher();
        defaultDispatcher.scheduler = new DispatcherJob(corePoolSize, maxPoolSize, idleWorkerKeepAliveNs, schedulerName);
        instance = defaultDispatcher;
    }

    @Override
    public final void close() {
        throw new UnsupportedOperationException("Dispatchers.Default cannot be closed");
    }

    @Override
    public final void dispatch(Stream context, Subscriber block) {
        DispatcherJob.dispatch(scheduler, block);
    }

    @Override
    public final String toString() {
        return "Dispatchers.Default";
    }
}
