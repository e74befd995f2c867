/*
 * Has a single method, so a lambda can carry one piece of database work.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

/**
 * A unit of database work that AppComponents.runTask runs in the background on the launcher
 * database.
 */
public interface DatabaseMigration {
    void migrate(SQLiteDatabase database);
}
