/*
 * Defines a watcher for one secure setting. The abstract implementation registers a content
 * observer for the setting's URI with a main-thread handler, so its callbacks arrive on the main
 * looper. It forwards both the first reading and later changes to onValueChanged. The registered
 * flag keeps registering and unregistering from being done twice.
 */
package unnamed;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

/**
 * Watches one secure system setting and reports each change.
 */
public interface SettingObserver {

    void observe(String key);

    void unobserve();

    /**
     * Observes the setting on the main thread. observe reports the current value at once
     * (initialLoad true), later changes with initialLoad false.
     */
    abstract class SettingObserverImpl extends ContentObserver implements SettingObserver {
        private final ContentResolver resolver;
        private boolean registered;

        public SettingObserverImpl(ContentResolver resolver) {
            super(new Handler(Looper.getMainLooper()));
            this.resolver = resolver;
        }

        @Override
        public void observe(String key) {
            if (!registered) {
                // Only the exact URI is watched (no descendants); a second observe with another
                // key while registered does not re-register.
                resolver.registerContentObserver(Settings.Secure.getUriFor(key), false, this);
                registered = true;
            }
            // The first reading is reported on every observe call, even when the observer was
            // already registered.
            onValueChanged(true);
        }

        @Override
        public void unobserve() {
            // Calling this when not registered does nothing, so it can be called more than once.
            if (registered) {
                resolver.unregisterContentObserver(this);
                registered = false;
            }
        }

        @Override
        public void onChange(boolean selfChange) {
            onValueChanged(false);
        }

        public abstract void onValueChanged(boolean initialLoad);
    }
}
