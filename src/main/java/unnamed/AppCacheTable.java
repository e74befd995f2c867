/*
 * Static access to the ApplicationCache table that passes each write and delete straight to
 * SecurityUtils and exposes the column sets used to query it; it keeps no state and cannot be
 * instantiated.
 */
package unnamed;

import android.content.ComponentName;
import android.database.sqlite.SQLiteDatabase;

/**
 * The ApplicationCache table: the label of each launcher activity and the package's update time
 * it was read at, so labels show before the apps are loaded.
 */
public final class AppCacheTable {

    public static final String[] LABEL_COLUMNS = SecurityUtils.APP_CACHE_COLUMNS;
    public static final String[] TIME_COLUMNS = new String[] { "_id", "ComponentName", "Time" };

    private AppCacheTable() {
    }

    /**
     * The label and time are stored together, so the cached label stays tied to the update time it
     * was read at.
     */
    public static void saveEntry(SQLiteDatabase db, ComponentName component, String label, long time) {
        SecurityUtils.saveApplicationLabel(db, component, label, time);
    }

    public static void deleteEntry(SQLiteDatabase db, ComponentName component) {
        SecurityUtils.deleteApplicationCache(db, component);
    }
}
