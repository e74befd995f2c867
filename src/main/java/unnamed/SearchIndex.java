/*
 * Holds one static helper that deletes rows from the ApplicationCache table of the given database;
 * the private constructor prevents instances.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

/**
 * Data the search matches against that depends on the locale.
 */
public final class SearchIndex {

    private SearchIndex() {
    }

    /**
     * After a locale change the cached app labels are dropped (as ThrowHelper's migration does),
     * so the app list reads them again in the new language and the search finds apps by them.
     */
    public static void rebuild(SQLiteDatabase database) {
        database.delete("ApplicationCache", "", new String[0]);
    }
}
