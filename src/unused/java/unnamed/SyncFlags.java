/*
 * Holds two process-wide AtomicBoolean flags, both false at start, for atomic check-and-set across
 * threads.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class SyncFlags {
    public static final AtomicBoolean syncing = new AtomicBoolean();
    public static final AtomicBoolean pendingSync = new AtomicBoolean();

    public static final int defaultValue = 0;
}
