/*
 * Raises the attempt count of the given events, reports those that reached 16 attempts as dropped
 * per transport, deletes them, and then schedules the next call after a backoff. The database work
 * runs in one transaction, so the increment, report and delete apply together; if a step throws
 * before it is marked successful, endTransaction rolls it back.
 */
package unnamed;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public final class EventRetryJob implements Task {
    public final long backoffDelay;
    public final DataTask store;
    public final Iterable eventIds;
    public final QueryPlan scheduler;

    public EventRetryJob(DataTask store, Iterable eventIds, QueryPlan scheduler, long backoffDelay) {
        this.store = store;
        this.eventIds = eventIds;
        this.scheduler = scheduler;
        this.backoffDelay = backoffDelay;
    }

    @Override
    public final Object execute() {

        DataTask dataTask = this.store;
        ShortcutCache shortcutCache = dataTask.cache;
        shortcutCache.getClass();
        Iterable iterable = this.eventIds;
        // With no ids the database is not touched, but the next call is still scheduled.
        if (iterable.iterator().hasNext()) {
            String updateSql = "UPDATE events SET num_attempts = num_attempts + 1 WHERE _id in ".concat(ShortcutCache.joinIds(iterable));
            SQLiteDatabase database = shortcutCache.getDatabase();
            database.beginTransaction();
            try {
                database.compileStatement(updateSql).execute();
                // Events that reached 16 attempts are reported as dropped and then deleted.
                Cursor cursor = database.rawQuery("SELECT COUNT(*), transport_name FROM events WHERE num_attempts >= 16 GROUP BY transport_name", null);
                try {
                    // Counts are read per transport before the delete below removes those rows.
                    while (cursor.moveToNext()) {
                        shortcutCache.recordDropped(cursor.getInt(0), ErrorCode.MAX_RETRIES_REACHED, cursor.getString(1));
                    }
                } finally {
                    cursor.close();
                }
                String deleteSql = "DELETE FROM events WHERE num_attempts >= 16";
                database.compileStatement(deleteSql).execute();
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        }
        // The next call time is the clock plus the backoff, for example 1000 + 500 gives 1500.
        long nextCallTime = dataTask.clock.getTime() + this.backoffDelay;
        shortcutCache.runTask(new NextCallRecord(nextCallTime, this.scheduler));
        return null;
    }
}
