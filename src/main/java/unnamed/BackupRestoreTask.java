/*
 * Restores launcher settings and layout from a backup archive at a Uri as a background task whose
 * compute() result is passed to onResult(). compute() unpacks the archive into a map keyed by XML
 * file name and opens the launcher database. It then replays each section into that database,
 * including shortcuts, hidden and custom apps, search history, favourites, dock and desktop, and
 * finally pins the collected shortcuts through LauncherApps. The returned Integer is a bit set: 1
 * for success, with 8 added when the desktop step reports a problem, 4 for failures in compute(),
 * and 2 treated by onResult() as an invalid archive.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.pm.LauncherApps;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.UserManager;
import android.util.Pair;

import androidx.collection.ArrayMap;
import android.widget.Toast;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.n277.lynxlauncher.R;
import org.n277.lynxlauncher.SettingsActivity;

public final class BackupRestoreTask extends AppExecutors.SecondaryBackgroundTask<Integer> {
    /**
     * Held weakly so a running restore does not keep the settings screen alive; if it is gone,
     * compute() returns 4 and onResult() does nothing.
     */
    public final WeakReference<SettingsActivity> activityRef;
    public final Uri backupUri;
    /**
     * Passed to the desktop restore step in compute() and read back in onResult(), where non-empty
     * contents go to setRestoreRows on success.
     */
    public final ArrayList pendingItems = new ArrayList();

    public BackupRestoreTask(SettingsActivity activity, Uri uri) {
        activityRef = new WeakReference<SettingsActivity>(activity);
        backupUri = uri;
    }

    @Override
    protected void onResult(Integer result) {
        SettingsActivity activity = activityRef.get();
        if (activity != null) {
            // Bit 1 marks a completed restore; e.g. 9 (1 | 8) still counts as success here but
            // shows the warning toast below.
            if ((1 & result) != 0) {
                ArrayList arrayList = pendingItems;
                if (!arrayList.isEmpty()) {
                    activity.setRestoreRows(arrayList);
                }
            }

            if ((1 & result) != 0) {
                ThemeManager.getInstance(activity).reloadSettings(activity);
                if ((result & 8) != 0) {
                    Toast.makeText(activity, activity.getString(R.string.save_restore_create_backup_restore_warning), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(activity, activity.getString(R.string.save_restore_create_backup_restore_success), Toast.LENGTH_SHORT).show();
                }
            } else if ((int) result == 2) {
                Toast.makeText(activity, R.string.save_restore_create_backup_invalid_backup, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(activity, R.string.save_restore_create_backup_error_unknown, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected Integer compute() {
        // Declared outside the try so the catch block can close a database opened before the
        // failure.
        SQLiteDatabase db = null;
        DatabaseHelper dbHelper = null;
        Activity activity = activityRef.get();
        if (activity != null) {
            Uri uri = backupUri;
            ArrayList arrayList = pendingItems;

            UserManager userManager = (UserManager) activity.getSystemService(Context.USER_SERVICE);
            LauncherApps launcherApps = (LauncherApps) activity.getSystemService(Context.LAUNCHER_APPS_SERVICE);

            if (userManager != null) {
                int i = 0;
                try {
                    // Receives the parsed archive contents keyed by entry file name, e.g.
                    // "desktop.xml"; an entry absent from the archive gives null from get().
                    ArrayMap dataUpdateEvent = new ArrayMap(0);
                    // Only a return of 1 continues into the database restore; any other code goes
                    // unchanged to onResult().
                    i = BackupRestore.restoreArchive(activity, uri, dataUpdateEvent);
                    if (i == 1) {
                        FeatureFlags.log("---Restore from backup---");
                        Pair pair = AppComponents.createDatabase(activity);
                        db = (SQLiteDatabase) pair.second;
                        dbHelper = (DatabaseHelper) pair.first;
                        BackupRestore.prepareDatabase(activity, db);
                        ArrayList appKeys = BackupRestore.loadAppKeys(activity);
                        boolean areEmblemsEnabled = SettingsStore.isLoaded();
                        ArrayMap dataUpdateEvent2 = (ArrayMap) dataUpdateEvent.get("shortcuts.xml");
                        List folders = (List) dataUpdateEvent.get("folders.xml");
                        // Collects shortcuts to pin, keyed by CacheKey (package and user) with a
                        // list of shortcut ids; it is shared by the shortcut, dock and desktop
                        // steps and consumed by the pinning loop.
                        ArrayMap dataUpdateEvent3 = new ArrayMap(0);
                        BackupRestore.restoreShortcuts(activity, appKeys, userManager, db, dataUpdateEvent2, dataUpdateEvent3, dataUpdateEvent);
                        List hiddenApps = (List) dataUpdateEvent.get("hidden_applications.xml");
                        if (hiddenApps != null) {
                            Iterator it = hiddenApps.iterator();
                            while (it.hasNext()) {
                                AppUserKey find = BackupRestore.findAppKey(userManager, (String) it.next());
                                // A hidden entry is restored only if its string resolves to a key
                                // of an app in appKeys; the flag is stored under "A:" plus the
                                // per-user unique key.
                                if (find != null && appKeys.contains(find)) {
                                    BackupRestore.putAppFlag(db, "A:".concat(find.getUniqueKey(userManager)), true);
                                }
                            }
                        }
                        BackupRestore.restoreCustomApps((List) dataUpdateEvent.get("custom_applications.xml"), areEmblemsEnabled, appKeys, userManager, db);
                        BackupRestore.restoreSearchHistory(activity, (List) dataUpdateEvent.get("searchHistory.xml"), appKeys, userManager, db);
                        BackupRestore.restoreFavoriteApps(userManager, db, appKeys, (List) dataUpdateEvent.get("favorite_applications.xml"));
                        BackupRestore.restoreFavoriteContacts((List) dataUpdateEvent.get("favorite_contacts.xml"), userManager, db);
                        // The dock step's int result feeds the desktop step, so the dock must be
                        // restored first.
                        int intValue = BackupRestore.restoreDock(activity, (ArrayMap) dataUpdateEvent.get("dock.xml"), appKeys, userManager, db, dataUpdateEvent2, folders, areEmblemsEnabled, dataUpdateEvent3, dataUpdateEvent);
                        if (!BackupRestore.restoreDesktop(activity, (List) dataUpdateEvent.get("desktop.xml"), intValue, appKeys, userManager, db, dataUpdateEvent2, folders, areEmblemsEnabled, arrayList, dataUpdateEvent3, dataUpdateEvent)) {
                            // A false desktop result keeps the success bit and adds 8, e.g. 1
                            // becomes 9.
                            i |= 8;
                        }
                        SettingsStore.setPendingAction(1, true);
                        if (FeatureFlags.pinShortcutsEnabled) {
                            for (int index = 0; index < dataUpdateEvent3.size(); index++) {
                                CacheKey cacheKey = (CacheKey) dataUpdateEvent3.keyAt(index);
                                List list = (List) dataUpdateEvent3.get(cacheKey);
                                if (list != null) {
                                    try {
                                        if (FeatureFlags.isUserActive(userManager, cacheKey.user)) {
                                            launcherApps.pinShortcuts(cacheKey.packageName, list, cacheKey.user);
                                        }
                                    } catch (Exception e) {
                                        // Pinning shortcuts is best effort; failures are ignored.
                                    }
                                }
                            }
                        }

                        db.close();
                        dbHelper.close();
                    }
                } catch (Exception ex) {
                    // Closes the database only if it was opened; any exception, including one
                    // while reading the archive, makes the result 4.
                    if (db != null) {
                        db.close();
                        dbHelper.close();
                    }
                    i = 4;
                }
                return i;
            }
            // Without a UserManager nothing is restored and the generic failure code is returned.
            return 4;
        }
        return 4;
    }
}
