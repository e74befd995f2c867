/*
 * Runs one of two database writes for an app entry through the migrate callback, which supplies an
 * open SQLiteDatabase. The branch is picked by the action type fixed at construction. Type 0
 * notifies the app filter's item listeners and then passes the entry and flag to
 * HiddenAppTable.save. Any other type posts a MultiTask to the main thread, then inserts or
 * deletes the entry's favorites row depending on the flag.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.n277.lynxlauncher.HomeActivity;

public final class DatabaseAction implements DatabaseMigration {
    public final int actionType;
    public final HomeActivity homeActivity;
    public final AppEntry item;
    public final boolean flag;

    @Override
    public void migrate(SQLiteDatabase db) {
        switch (actionType) {
            case 0:
                HomeActivity activity = this.homeActivity;
                AppEntry appEntry = this.item;
                boolean flag = this.flag;
                AppListCache appListCache = AppComponents.getOrCreate(activity).appFilter;
                if (appEntry != null) {
                    // Locking the observer list keeps it from changing while the iterator walks
                    // it. A null entry skips notification only; the save below still runs.
                    synchronized (appListCache.observers) {
                        ObserverIterator it = new ObserverIterator((ObserverList) appListCache.observers);
                        while (it.hasNext()) {
                            ((ItemListener) it.next()).onItemUpdated(activity, appEntry, appEntry.hasFlag(2));
                        }
                    }
                }
                HiddenAppTable.save(db, appEntry, flag);
                break;

            default:
                activity = this.homeActivity;
                appEntry = this.item;
                flag = this.flag;
                SearchStore searchStore = AppComponents.getOrCreate(activity).appsCache;
                Context applicationContext = activity.getApplicationContext();
                // The task is only posted here, so the favorites write below may run before it.
                AppExecutors.runOnMainThread(new MultiTask(searchStore, appEntry, applicationContext, 5));
                if (flag) {
                    // The flag decides the row: true inserts the entry with fixed values and the
                    // entry's user serial, false deletes by key and serial.
                    FavoritesTable.insert(db, appEntry, 0, 0L, null, (short) 2, (short) 0, appEntry.userSerial);
                } else {
                    FavoritesTable.delete(db, appEntry.getKey(), appEntry.userSerial);
                }
                break;
        }
    }

    public DatabaseAction(HomeActivity homeActivity, AppEntry appEntry, boolean z, int i2) {
        actionType = i2;
        this.homeActivity = homeActivity;
        this.item = appEntry;
        this.flag = z;
    }
}
