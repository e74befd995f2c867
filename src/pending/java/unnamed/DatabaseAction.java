package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.n277.lynxlauncher.HomeActivity;

/**
 * Runs one of two database updates for an app entry, chosen by actionType.
 */
public final class DatabaseAction implements DatabaseCleaner {
    public final int actionType;
    public final HomeActivity homeActivity;
    public final AppEntry item;
    public final boolean flag;

    @Override
    public void run(SQLiteDatabase db) {
        switch (actionType) {
            // Type 0 notifies app-list observers of the update, then writes the flag for the
            // entry's key.
            case 0:
                HomeActivity activity = this.homeActivity;
                AppEntry appEntry = this.item;
                boolean flag = this.flag;
                AppListCache appListCache = activity.dataModel.appListCache;
                if (appEntry != null) {
                    synchronized (appListCache.observers) {
                        ObserverListIterator it = new ObserverListIterator((ObserverList) appListCache.observers);
                        while (it.hasNext()) {
                            ((ItemListener) it.next()).onAppUpdated(activity, appEntry, appEntry.isRemoved());
                        }
                    }
                }
                ResultChecks.updateEntryFlag(db, appEntry.getKey(), flag);
                break;

            // Any other type posts a search-store task. It then inserts the entry when flag is
            // true, or deletes it by key and user when false.
            default:
                activity = this.homeActivity;
                appEntry = this.item;
                flag = this.flag;
                SearchStore searchStore = activity.dataModel.searchStore;
                Context applicationContext = activity.getApplicationContext();
                TaskRunner.post(new MultiTask(searchStore, appEntry, applicationContext, 5));
                if (flag) {
                    EntryDatabase.insertEntry(db, appEntry, 0, 0L, null, (short) 2, (short) 0, appEntry.userId);
                } else {
                    EntryDatabase.deleteEntry(db, appEntry.getKey(), appEntry.userId);
                }
                break;
        }
    }

    /**
     * i2 selects the action, and 0 is the observer-and-flag update.
     */
    public DatabaseAction(HomeActivity homeActivity, AppEntry appEntry, boolean z, int i2) {
        actionType = i2;
        this.homeActivity = homeActivity;
        this.item = appEntry;
        this.flag = z;
    }
}
