/*
 * Creates a named backend on its first request through the factory lookup and reuses it
 * afterwards. Because getBackend is synchronized, lookup and caching happen as one step, so
 * concurrent callers asking for the same name get the same instance.
 */
package unnamed;

import android.content.Context;

import com.google.android.datatransport.cct.CctBackendFactory;

import java.util.HashMap;

public final class BackendRegistry {
    public final HashMap backendCache;
    public final ProfileUtils factoryRegistry;
    public final BackendDependencies dependencies;

    public BackendRegistry(Context ctx, BackendDependencies dependencies) {
        ProfileUtils registry = new ProfileUtils(ctx, 22, (byte) 0);
        this.backendCache = new HashMap();
        this.factoryRegistry = registry;
        this.dependencies = dependencies;
    }

    public final synchronized Backend getBackend(String name) {
        if (this.backendCache.containsKey(name)) {
            return (Backend) this.backendCache.get(name);
        }
        CctBackendFactory sdkBackendFactory = this.factoryRegistry.findFactory(name);
        // A name with no factory returns null and is not cached, so each later call repeats the
        // lookup.
        if (sdkBackendFactory == null) {
            return null;
        }
        BackendDependencies dependencies = this.dependencies;
        // Each backend receives the shared context, both clocks and its own name.
        Backend backend = sdkBackendFactory.create(new BackendContext((Context) dependencies.context, (Timestamped) dependencies.wallClock, (Timestamped) dependencies.monotonicClock, name));
        this.backendCache.put(name, backend);
        return backend;
    }
}
