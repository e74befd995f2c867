/*
 * Starts a background load on a dedicated single-worker pool, and assembles a
 * ServiceConnectionHolder from providers built around a MainThreadLock on the stored context. a()
 * hands the table, the pool and this object to a MultiTask. buildComponent() requires the context
 * and returns the holder with its provider fields filled.
 */
package unnamed;

import android.content.Context;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class EmojiInitializer implements lp {

    public Context context;

    public EmojiInitializer(Context context, int mode) {
        // Mode 2 keeps the given context; any other mode stores its application context, so a
        // shorter-lived context passed in is not retained.
        switch (mode) {
            case 2:
                this.context = context;
                return;
            default:
                this.context = context.getApplicationContext();
                return;
        }
    }

    @Override
    public void a(AppTable table) {
        // Zero core threads and at most one worker: tasks queue in the unbounded deque and run one
        // at a time, and the worker exits after 15 idle seconds.
        ThreadPoolExecutor executor =
                new ThreadPoolExecutor(0 /* core thread */,
                        1 /* max. thread */,
                        15L /* seconds */,
                        TimeUnit.SECONDS,
                        new LinkedBlockingDeque<Runnable>(),
                        new NamedThreadFactory("EmojiCompatInitializer"));
        executor.allowCoreThreadTimeOut(true);
        executor.execute(new MultiTask(this, table, executor, 3));
        return;
    }

    // Wires the component's providers together from the stored context.
    public ServiceConnectionHolder buildComponent() {
        // A null context fails this test, so buildComponent() throws IllegalStateException when
        // the no-argument constructor was used.
        if(context instanceof Context) {
            ServiceConnectionHolder holder = new ServiceConnectionHolder();
            AppTable table = AppTable.e;
            jd0 connectionSource = Providers.a(table);
            holder.connectionSource = connectionSource;

            MainThreadLock lock = new MainThreadLock(context);
            holder.sessionState = lock;

            CompatWrapper wrapper = new CompatWrapper(14, lock);
            jd0 dataSource = Providers.a(new RestrictionUtils(lock, 23, wrapper));
            holder.dataSource = dataSource;

            // Every later piece reuses the MainThreadLock stored in sessionState, and
            // connectionProvider fills several combiner, registry and result slots, so they all
            // share one instance.
            lock = holder.sessionState;
            fr factory = new fr(lock, 1);
            holder.resultCache = factory;
            jd0 innerProvider = Providers.a(new fr(lock, 0));
            factory = holder.resultCache;
            jd0 connectionProvider = Providers.a(new RestrictionUtils(factory, 28, innerProvider));
            holder.connectionProvider = connectionProvider;

            SettingsHost host = new SettingsHost(23);
            lock = holder.sessionState;
            PaletteBuilder builder = new PaletteBuilder(lock, connectionProvider, host, 15);

            Combiner combiner = new Combiner(connectionSource, dataSource, builder, connectionProvider, connectionProvider);

            Registry registry = new Registry();
            registry.lockState = lock;
            registry.dataSource = dataSource;
            registry.connectionProvider = connectionProvider;
            registry.builder = builder;
            registry.connectionSource = connectionSource;
            registry.resultProvider = connectionProvider;
            registry.sessionProvider = connectionProvider;

            PaletteResult result = new PaletteResult(connectionSource, connectionProvider, builder, connectionProvider);

            jd0 provider = Providers.a(new PaletteBuilder(combiner, registry, result, 19));

            holder.statusSource = provider;

            return holder;

        } else throw new IllegalStateException(Context.class.getCanonicalName() + " must be set");
    }

    /**
     * Leaves context null, so buildComponent() throws on this instance.
     */
    public EmojiInitializer() {}
}
