/*
 * Exposes a lock object through get. Calls to release wait until no other thread holds that
 * monitor.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

public final class MainThreadLock implements ValueProvider {

    public static MainThreadLock INSTANCE;

    public final Object lock;

    public MainThreadLock(Object lock) {
        this.lock = lock;
    }

    public MainThreadLock() {
        this.lock = new Object();
        // Builds a Handler on the main looper with a NotificationHandler bound to this instance,
        // but keeps no reference to the Handler.
        new Handler(Looper.getMainLooper(), new NotificationHandler(1, this));
    }

    // Returns once no other thread holds the lock.
    public void release() {
        synchronized(this.lock) {
        }
    }

    @Override
    public Object get() {
        return this.lock;
    }
}
