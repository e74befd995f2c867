/*
 * Answers one of two queries about stored events for a context, chosen by type. Type 0 reports
 * whether any event row exists for the context. Any other type returns the Iterable produced by
 * running a StoreQuery through the store's transaction helper. Both paths reach the EventDatabase
 * through holder.cache.
 */
package unnamed;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public final class EventQueryTask implements Task {
    public final DataTask holder;
    public final QueryPlan contextKey;
    public final int type;

    public EventQueryTask(final DataTask cacheHolder, final QueryPlan key, final int type) {
        this.type = type;
        this.holder = cacheHolder;
        this.contextKey = key;
    }

    @Override
    public final Object call() {
        switch (type) {
            case 0: {
                // Whether any event is stored for this context
                final EventDatabase store = holder.cache;
                final SQLiteDatabase database = store.getDatabase();
                // The context id lookup and the row check share one transaction;
                // setTransactionSuccessful is reached only when neither throws, and endTransaction
                // always runs.
                database.beginTransaction();
                Boolean hasEvents;
                try {
                    final Long contextId = EventDatabase.getContextId(database, contextKey);
                    // A context with no stored id answers false without querying events.
                    if (contextId == null) {
                        hasEvents = Boolean.FALSE;
                    } else {
                        final Cursor cursor = store.getDatabase()
                                .rawQuery("SELECT 1 FROM events WHERE context_id = ? LIMIT 1",
                                        new String[]{contextId.toString()});
                        try {
                            // LIMIT 1 keeps the check to a single row, and moveToNext is true
                            // exactly when that row exists; the cursor is closed even if reading
                            // throws.
                            hasEvents = cursor.moveToNext();
                        } finally {
                            cursor.close();
                        }
                    }
                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                }
                return hasEvents;
            }
            default: {
                final EventDatabase store = holder.cache;
                // The helper's result is cast to Iterable, so any other result type throws
                // ClassCastException here.
                return (Iterable) store.runInTransaction(new StoreQuery(store, 3, contextKey));
            }
        }
    }
}
