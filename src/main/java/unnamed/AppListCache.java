/*
 * Keeps the launcher's in-memory list of launchable activities as AppEntry objects, grouped in
 * buckets keyed by package and user, and keeps the SQLite tables for cached labels, custom data
 * and hidden apps in step with it. loadApps builds the map from LauncherApps and those tables and
 * passes it to initialize, which installs it, notifies listeners and sets loaded. Before that,
 * most package and flag changes are stored in pendingOps and replayed by initialize. Afterwards
 * they edit the buckets in place, write to the database and call ItemListener callbacks. Listeners
 * live in observers, whose monitor is held around most listener calls.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.UserHandle;
import android.os.UserManager;
import android.util.Log;
import android.util.Pair;

import androidx.collection.ArrayMap;

import java.lang.ref.WeakReference;
import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;

import org.n277.lynxlauncher.HomeActivity;
import org.n277.lynxlauncher.R;

/**
 * The synchronized methods hold this instance's monitor while they read or change appMap and
 * pendingOps. The observers collection is a separate lock taken around listener calls, so methods
 * like removePackage hold both at once.
 */
public final class AppListCache {
    /**
     * Holds an ArrayMap from CacheKey (package name plus user) to an ArrayList of AppEntry.
     * initialize replaces it wholesale, and the package methods edit it in place.
     */
    public Object appMap;
    /**
     * Listener collection, cast to ObserverList wherever it is walked. Its monitor is the lock for
     * addObserver and for most listener loops.
     */
    public AbstractCollection observers;
    /**
     * PendingAdd records for changes that arrived before loading. initialize replays them in
     * arrival order and then clears the list.
     */
    public ArrayList pendingOps;
    /**
     * False until initialize runs. While it is false, removePackage, syncPackage, updatePackage
     * and updatePackageFlags queue their work instead of doing it.
     */
    public boolean loaded;

    /**
     * Builds a fresh entry for one activity: not hidden and with no custom data. The label is
     * taken straight from the activity, except for the launcher's own HomeActivity, which gets the
     * settings string. Nothing is written to the database or added to appMap here.
     */
    public static AppEntry createAppEntry(
            Context context, 
            LauncherActivityInfo info, 
            UserManager userManager) {
        // Quiet mode is queried only when FeatureFlags.quietModeSupported is set; otherwise the
        // entry starts as not quiet.
        boolean quietEnabled = (FeatureFlags.quietModeSupported)? userManager.isQuietModeEnabled(info.getUser()) : false;
        long installTime;

        // Any exception from getFirstInstallTime falls back to 0 rather than failing the whole
        // entry.
        try {
            installTime = info.getFirstInstallTime();
        } catch (Exception e) {
            installTime = 0;
        }

        boolean isLauncherSettings = info.getComponentName().getClassName()
                .equals("org.n277.lynxlauncher.HomeActivity");

        final String label = isLauncherSettings? 
                context.getString(R.string.lynx_launcher_settings) : info.getLabel().toString();

        final AppEntry entry = new AppEntry(context, info, quietEnabled, installTime, false, null, label, userManager.getSerialNumberForUser(info.getUser()));
        return entry;
    }

    /**
     * Loads the launcher activities of every profile, with the labels cached in ApplicationCache,
     * the custom data and the hidden state from the database, and installs them as the list
     * (initialize). Hidden rows of apps that are gone are deleted.
     */
    public void loadApps(Context context, SQLiteDatabase db) {
        final AppComponents components = AppComponents.getOrCreate(context);
        final UserManager userManager = components.userManager;
        final PackageManager packageManager = context.getPackageManager();
        // hidden is consumed below: each installed activity removes its own key. Whatever is left
        // afterwards names hidden rows that have no installed activity.
        final HashSet hidden = HiddenAppTable.loadHidden(userManager, db);
        final ArrayMap customData = CustomAppTable.loadAll(userManager, db);
        final ArrayMap cachedLabels = new ArrayMap(0);
        // Cached labels are keyed by component only, so one cached label applies to that component
        // in every profile. Rows with a null name, an unparsable name or a null label are skipped.
        Cursor cursor = db.query("ApplicationCache", SecurityUtils.APP_CACHE_COLUMNS, null, null, null, null, null);
        while (cursor.moveToNext()) {
            String name = cursor.getString(cursor.getColumnIndexOrThrow("ComponentName"));
            String label = cursor.getString(cursor.getColumnIndexOrThrow("Label"));
            ComponentName component = name == null ? null : ComponentName.unflattenFromString(name);
            if (component != null && label != null) {
                cachedLabels.put(component, label);
            }
        }
        cursor.close();

        // Groups entries by CacheKey(package, profile). Each bucket's ArrayList is created the
        // first time a package shows up for that profile.
        final ArrayMap map = new ArrayMap(0);
        for (UserHandle profile : userManager.getUserProfiles()) {
            // Profile state is read once per profile and applied to every activity in it.
            final boolean quiet = FeatureFlags.isQuietModeEnabled(userManager, profile);
            final boolean active = FeatureFlags.isUserActive(userManager, profile);
            final boolean privateUser = FeatureFlags.isPrivateProfile(components.launcherApps, profile);
            for (LauncherActivityInfo info : components.launcherApps.getActivityList(null, profile)) {
                final ComponentName component = info.getComponentName();
                final AppUserKey key = new AppUserKey(component, profile);
                // Label order: the cached label first, then the settings string for HomeActivity,
                // then the activity's own label.
                String label = (String) cachedLabels.get(component);
                if (label == null) {
                    label = component.getClassName().equals("org.n277.lynxlauncher.HomeActivity")
                            ? context.getString(R.string.lynx_launcher_settings) : info.getLabel().toString();
                }
                long installTime;
                try {
                    installTime = info.getFirstInstallTime();
                } catch (Exception e) {
                    installTime = 0;
                }
                // hidden.remove(key) both answers whether the app is hidden and consumes the key
                // for the cleanup loop below.
                final AppEntry entry = new AppEntry(context, info, quiet, installTime, hidden.remove(key),
                        (CustomEntryData) customData.get(key), label, userManager.getSerialNumberForUser(profile));
                entry.privateUser = privateUser;
                // Flag 1 marks packages that FeatureFlags.isSafeModeBlocked reports. Flag 32
                // (0x20) marks every entry of an inactive profile.
                if (FeatureFlags.isSafeModeBlocked(packageManager, component.getPackageName())) {
                    entry.addFlag(1);
                }
                if (!active) {
                    entry.addFlag(32);
                }
                final CacheKey cacheKey = new CacheKey(component.getPackageName(), profile);
                ArrayList list = (ArrayList) map.get(cacheKey);
                if (list == null) {
                    list = new ArrayList();
                    map.put(cacheKey, list);
                }
                list.add(entry);
            }
        }
        // Each leftover key is deleted by its "A:" prefix plus the key's unique string for that
        // user.
        for (Object key : hidden) {
            db.delete("HiddenApplications", "Application = ?",
                    new String[] { "A:" + ((AppUserKey) key).getUniqueKey(userManager) });
        }
        // initialize installs the map and replays anything queued while loading ran.
        initialize(context, map);
    }

    /** Tells the listeners that the app changed (hidden state, label, icon ...). */
    public void updateApp(AppEntry app, Context context) {
        // Each listener gets the same entry plus whether it carries flag 2. The observers monitor
        // is held for the whole loop.
        synchronized (observers) {
            ObserverIterator iterator = new ObserverIterator((ObserverList) observers);
            while (iterator.hasNext()) {
                ((ItemListener) iterator.next()).onItemUpdated(context, app, app.hasFlag(2));
            }
        }
    }

    public void addListener(ItemListener observer) {
        addObserver(observer);
    }

    public void addObserver(ItemListener observer) {
        // Null observers are ignored rather than stored.
        if (observer == null) return;

        synchronized (observers) {
            observers.add(observer);
        }
    }

    /**
     * Not gated on loaded and never queued; the work is handed to AddPackageTask through
     * AppComponents.runTask.
     */
    public synchronized void addPackageAsync(
            Context context, 
            String packageName, 
            UserHandle user,
            boolean addNew) {
        FeatureFlags.log("List added");
        AppComponents.runTask(context, new AddPackageTask(this, context, user, packageName, addNew));
    }

    public synchronized void restoreHiddenApps(
            HomeActivity context,
            SQLiteDatabase database) {
		// applyHiddenApps runs only when SettingsStore.isChanged reports true for this mask;
		// otherwise the call does nothing.
		if (SettingsStore.isChanged(536870912L)) {
            applyHiddenApps(context, database);
        }
	}

    /**
     * Rebuilds one entry from the database alone, without asking LauncherApps. The label must be
     * cached in ApplicationCache, or the method returns null. Custom data is looked up by name and
     * user serial, and the result is appended to the matching bucket in appMap.
     */
    public AppEntry loadAppFromDatabase(
            Context context, 
            SQLiteDatabase db, 
            ComponentName cn, 
            UserHandle user) {
        String label = null;

        Cursor cursor = db.query(
                "ApplicationCache",
                SecurityUtils.APP_CACHE_COLUMNS,
                "ComponentName = ?",
                new String[] { cn.flattenToString() },
                null, null, null);

        // If several rows match, the last non-null label wins.
        while (cursor.moveToNext()) {
            String temp = cursor.getString(cursor.getColumnIndexOrThrow("Label"));
            if (temp == null) continue;
            label = temp;
        }

        cursor.close();

        if (label == null) return null;

        final ShortcutHelper shortcutHelper = ShortcutHelper.getInstance(context);
        final UserManager userManager = AppComponents.getOrCreate(context).userManager;
        final long userSerial = userManager.getSerialNumberForUser(user);

        // Custom rows are keyed by "A:" plus the short flattened component and by the user's
        // serial number, so the same component in two profiles has separate rows.
        final String name = "A:" + cn.flattenToShortString();
        cursor = db.query(
                "CustomApplication",
                CustomAppTable.CUSTOM_APP_COLUMNS,
                "Name=? AND User=?",
                new String[] {name, String.valueOf(userSerial)},
                null, null, null);

        CustomEntryData data = null;

        while (cursor.moveToNext()) {
            String cname = cursor.getString(cursor.getColumnIndexOrThrow("Name"));
            String clabel = cursor.getString(cursor.getColumnIndexOrThrow("Label"));
            String theme = cursor.getString(cursor.getColumnIndexOrThrow("Icon_Theme"));
            String iconName = cursor.getString(cursor.getColumnIndexOrThrow("Icon_Name"));

            final boolean customIcon = cursor.getInt(cursor.getColumnIndexOrThrow("CustomIcon")) != 0;

            // Rows without a name are skipped. Null label, theme and icon name become "" so
            // CustomEntryData never receives null strings.
            if (cname == null) continue;
            if (clabel == null) clabel = "";
            if (theme == null) theme = "";
            if (iconName == null) iconName = "";

            // Only names with the "A:" prefix build data, and when several rows match the last one
            // wins. A custom icon also registers the key with ShortcutHelper.
            if (cname.startsWith("A:")) {
                final AppUserKey key = new AppUserKey(cn, user);
                data = new CustomEntryData(clabel, theme, iconName, customIcon);

                if (customIcon) {
                    shortcutHelper.addListener(key);
                } 
            } 
        }

        cursor.close();

        final CacheKey cacheKey = new CacheKey(cn.getPackageName(), user);
        final AppEntry entry = new AppEntry(label, context, cn, data, user);

        // The entry is appended to its bucket, and the bucket is created on first use. No listener
        // is notified here.
        ArrayList packageList = (ArrayList) ((ArrayMap) appMap).get(cacheKey);

        if (packageList == null) {
            packageList = new ArrayList();
            ((ArrayMap) appMap).put(cacheKey, packageList);
        } 

        packageList.add(entry);

        return entry;
    }

    /**
     * Looks only inside the bucket for the component's package and user, then matches component
     * and user one entry at a time. It returns null when the bucket is missing or nothing matches.
     */
    public synchronized AppEntry findApp(ComponentName component, UserHandle user) {
        final List appList = (List) ((ArrayMap) appMap).get(new CacheKey(component.getPackageName(), user));
        if (appList != null) {
            for (Object entry : appList) {
                AppEntry app = (AppEntry) entry;
                if (component.equals(app.componentName) && app.user.equals(user) == true) {
                    return app;
                } 
            } 
        } 
        return null;
    }

    public synchronized ArrayList getAllApps() {
        // Capacity is the number of buckets, not entries, so the list grows when a bucket holds
        // several activities. The list is new, but the AppEntry objects in it are the cached ones.
        ArrayList apps = new ArrayList(((ArrayMap) appMap).size());

        final int size = ((ArrayMap) appMap).size();

        for (int i = 0; i < size; i++) {
            apps.addAll((Collection) ((ArrayMap) appMap).valueAt(i));
        } 

        return apps;
    } 

    public synchronized LinkedList getAppsForKey(CacheKey packageKey) {
        final List appList = (List) ((ArrayMap) appMap).get(packageKey);
        // A copy is returned, so callers can change it without touching the bucket. An absent key
        // yields an empty list, never null.
        if (appList != null) return new LinkedList(appList);
        return new LinkedList();
    } 

    public void notifyObservers() {
        synchronized (observers) {
            ObserverIterator iterator = new ObserverIterator((ObserverList) observers);

            // Each listener receives the live map, not a copy.
            while (iterator.hasNext()) {
                ((ItemListener) iterator.next()).onCacheChanged((ArrayMap) appMap);
            } 
        } 
    }

    public synchronized void removePackage(Context context, String packageName, UserHandle user) {
        // Before loading, the request is queued as type 3 and replayed by initialize.
        if (loaded) {
            // createDatabase returns the helper in first and an open database in second. Both are
            // closed below, before any listener runs.
            final Pair data = AppComponents.createDatabase(context);
            final CacheKey cacheKey = new CacheKey(packageName, user);

            final List appList = (List) ((ArrayMap) appMap).get(cacheKey);
            final LinkedList removedList = new LinkedList();

            if (appList != null) {
                for (Object entry : appList) {
                    final AppEntry app = (AppEntry) entry;

                    // For each entry of that user, a hidden row is cleared, and its custom data
                    // and cached label are deleted.
                    if (app.user.equals(user) == true) {
                        removedList.add(app);

                        if (app.isHidden()) {
                            HiddenAppTable.save((SQLiteDatabase) data.second, app, false);
                        }

                        CustomAppTable.removeEntry((SQLiteDatabase) data.second, app);
                        SecurityUtils.deleteApplicationCache((SQLiteDatabase) data.second, app.componentName);
                    }
                }

                // The bucket is removed from appMap only when every entry in it matched. The list
                // itself is never edited here.
                if (removedList.size() == appList.size()) {
                    ((ArrayMap) appMap).remove(cacheKey);
                }
            }

            ((SQLiteDatabase) data.second).close();
            ((DatabaseHelper) data.first).close();

            // Listeners hear onPackageRemoved only when at least one entry matched.
            if (removedList.isEmpty()) return;

            synchronized (observers) {
                ObserverIterator iterator = new ObserverIterator((ObserverList) observers);

                while (iterator.hasNext()) {
                    ((ItemListener) iterator.next()).onPackageRemoved(context, packageName, user);
                }
            }

        } else {
            pendingOps.add(new PendingAdd(packageName, user, 3));
        }
    }

    /**
     * Drops every bucket whose key belongs to the user, clearing hidden rows, cached labels and
     * custom data for each entry. Before loading, nothing is done and nothing is queued.
     */
    public synchronized void removeUser(Context context, UserHandle user) {
        if (loaded) {
            final Pair data = AppComponents.createDatabase(context);
            final java.util.ArrayList removedApps = new java.util.ArrayList();

            for (int i = 0; i < ((ArrayMap) appMap).size(); i++) {
                final CacheKey cacheKey = (CacheKey) ((ArrayMap) appMap).keyAt(i);

                if (cacheKey.user.equals(user)) {
                    // Keys are only collected here and removed after the loop. Removing while
                    // walking by index would shift later buckets down and skip one.
                    removedApps.add((CacheKey) ((ArrayMap) appMap).keyAt(i));

                    final ArrayList appList = (ArrayList) ((ArrayMap) appMap).valueAt(i);

                    for (Object entry : appList) {
                        final AppEntry app = (AppEntry) entry;

                        if (app.isHidden()) {
                            HiddenAppTable.save((SQLiteDatabase) data.second, app, false);
                        }

                        SecurityUtils.deleteApplicationCache((SQLiteDatabase) data.second, app.componentName);
                        CustomAppTable.removeEntry((SQLiteDatabase) data.second, app);
                    }
                }
            }

            ((SQLiteDatabase) data.second).close();
            ((DatabaseHelper) data.first).close();

            if (removedApps.isEmpty()) return;

            for (Object packageKey : removedApps) {
                ((ArrayMap) appMap).remove((CacheKey) packageKey);
            }

            synchronized (observers) {
                ObserverIterator iterator = new ObserverIterator((ObserverList) observers);

                while (iterator.hasNext()) {
                    final ItemListener listener = (ItemListener) iterator.next();

                    // Each listener gets one onPackageRemoved per removed bucket; for example, two
                    // packages for that user yield two calls per listener.
                    for (Object cacheKey : removedApps) {
                        final CacheKey packageKey = (CacheKey) cacheKey;
                        listener.onPackageRemoved(context, packageKey.packageName, packageKey.user);
                    }
                }
            }

        } 
    }

    /**
     * Same as initialize, for callers that already hold a built map.
     */
    public void setApps(Context context, ArrayMap map) {
        initialize(context, map);
    }

    /**
     * appMap is assigned before notifyObservers, so listeners see the new map. loaded is set only
     * after they return.
     */
    public synchronized void initialize(Context context, ArrayMap map) {
        appMap = map;
        notifyObservers();
        loaded = true;

        // Because loaded is now true, the replayed calls act at once and do not queue again, so
        // pendingOps does not grow while it is walked. Type 1 goes to addPackageAsync with addNew
        // false. Types 4 and 5 both go to updatePackage, with addNew true only for 4. Unknown
        // types are ignored.
        while (!pendingOps.isEmpty()) {
            for (Object op : pendingOps) {
                final PendingAdd pendingAdd = (PendingAdd) op;

                switch (pendingAdd.type) {
                    case 1:
                        addPackageAsync(context, pendingAdd.packageName, pendingAdd.user, false);
                        break;
                    case 2:
                        syncPackage(context, pendingAdd.packageName, pendingAdd.user);
                        break;
                    case 3:
                        removePackage(context, pendingAdd.packageName, pendingAdd.user);
                        break;
                    case 4:
                    case 5:
                        final boolean addNew = pendingAdd.type == 4;
                        updatePackage(context, pendingAdd.packageName, pendingAdd.user, addNew);
                        break;
                    case 6:
                        updatePackageFlags(context, pendingAdd.packageName, pendingAdd.user, pendingAdd.flagged);
                        break;
                    default:
                        break;
                }
            }

            // After one pass the list is emptied, which ends the while loop.
            pendingOps.clear();
        } 
    }

    /**
     * With addNew, sets flag 0x2 on existing entries and refreshes their install time, icon and
     * label. Activities without an entry get new entries. Without addNew, only clears 0x2. An
     * state-change notice is sent only when isEnabled() actually changed. Before loading, the
     * request is queued as type 4 or 5.
     */
    public void updatePackage(
            Context context, 
            String packageName, 
            UserHandle user, 
            boolean addNew) {
        if (loaded) {
            final AppComponents components = AppComponents.getOrCreate(context);
            final UserManager userManager = components.userManager;

            // activityList doubles as a worklist: matched activities are removed from it, so
            // whatever remains after the loop has no cached entry yet.
            final List activityList = components.launcherApps
                    .getActivityList(packageName, user);
            final CacheKey cacheKey = new CacheKey(packageName, user);

            ArrayList packageList = (ArrayList) ((ArrayMap) appMap).get(cacheKey);
            AppEntry entry;

            if (packageList != null) {
                for (Object app : packageList) {
                    entry = (AppEntry) app;

                    boolean wasEnabled = entry.isEnabled();
                    if (addNew == true) {
                        entry.addFlag(0x2);
                    } else {
                        entry.removeFlag(0x2);
                    }

                    if (wasEnabled != entry.isEnabled()) {
                        entry.notifyStateChanged();
                    }

                    if (addNew == true) {
                        // The icon comes from ShortcutHelper.loadAppIcon, and the install time
                        // falls back to 0 on any exception.
                        for (Object info : activityList) {
                            LauncherActivityInfo activityInfo = (LauncherActivityInfo) info;

                            if (activityInfo.getComponentName().equals(entry.componentName)) {
                                long installTime;
                                try {
                                    installTime = activityInfo.getFirstInstallTime();
                                } catch (Exception e) {
                                    installTime = 0;
                                }

                                entry.installTime = installTime;

                                entry.setIcon(context, ShortcutHelper.getInstance(context)
                                        .loadAppIcon(context, entry));

                                entry.setLabel(activityInfo.getLabel().toString());

                                // Removing and then breaking at once keeps the for-each iterator
                                // from stepping over the changed list. Example: with activities A
                                // and B and only A cached, B stays in activityList and becomes a
                                // new entry below.
                                activityList.remove(activityInfo);
                                break;
                            }
                        } 
                    } 
                }
            } else {
                // A missing bucket is created even when addNew is false, so an empty list can end
                // up in appMap.
                packageList = new ArrayList();
                ((ArrayMap) appMap).put(cacheKey, packageList);
            }

            if (addNew == true && !activityList.isEmpty()) {
                final PackageManager pm = context.getPackageManager();
                final java.util.ArrayList list = new java.util.ArrayList();

                android.content.pm.PackageInfo packageInfo;
                long updateTime;
                // New entries get their labels saved with the package's lastUpdateTime. Any
                // exception, such as PackageManager.NameNotFoundException, silently skips that
                // save.
                final Pair data = AppComponents.createDatabase(context);
                final SQLiteDatabase db = (SQLiteDatabase) data.second;

                for (Object info : activityList) {
                    entry = createAppEntry(context, (LauncherActivityInfo) info, userManager);
                    list.add(entry);
                    packageList.add(entry);

                    try {
                        packageInfo = pm.getPackageInfo(entry.componentName.getPackageName(), 0);
                        updateTime = packageInfo.lastUpdateTime;

                        SecurityUtils.saveApplicationLabel(db, entry.componentName, entry.label, updateTime);
                    } catch (Exception e) {}
                }                

                db.close();
                ((DatabaseHelper) data.first).close();

                // Collect the live listeners and drop cleared references
                final ArrayList listeners = new ArrayList();
                final ListIterator iterator = ((ObserverList) observers).references.listIterator();

                while (iterator.hasNext()) {
                    final Object listener = ((WeakReference) iterator.next()).get();
                    if (listener == null) {
                        iterator.remove();
                        continue;
                    }
                    listeners.add(listener);
                }

                // Listeners are called only after the walk ends, from the collected strong
                // references, so the reference list is not changed while they run.
                for (Object listener : listeners) {
                    ItemListener itemListener = (ItemListener) listener;
                    if (list.isEmpty()) continue;
                    itemListener.onPackageAdded(context, list);
                }
            } 
        } else {
            pendingOps.add(new PendingAdd(packageName, user, addNew ? 4 : 5));
        } 
    } 

    public synchronized void applyHiddenApps(HomeActivity context, SQLiteDatabase database) {
        // Each item is a two-character prefix, a flattened component name and, optionally, "|"
        // plus a user serial number. Without the serial, the process's own user is used.
        final Set set = SettingsStore.getStringSet("hidden_apps_show", new HashSet<>());

        if (set == null || set.isEmpty()) return;
        
        final ArrayList additions = new ArrayList(set.size());
        final ArrayList removals = new ArrayList(set.size());

        for (Object string : set) {
            final String item = (String) string;
            final String[] parts = item.split("\\|");

            // A serial that is not numeric makes Long.parseLong throw. A component that does not
            // parse is skipped, but only after the user lookup.
            final ComponentName component = ComponentName.unflattenFromString(parts[0].substring(2));
            final UserHandle user = (parts.length == 2)? 
                    AppComponents.getOrCreate(context).userManager.getUserForSerialNumber(Long.parseLong(parts[1])) 
                    : android.os.Process.myUserHandle();
            
            if (component == null) continue;

            final CacheKey cacheKey = new CacheKey(component.getPackageName(), user);
            final List list = (List) ((ArrayMap) appMap).get(cacheKey);

            // Components whose package has no bucket for that user are ignored.
            if (list == null) continue;

            for (Object application : list) {
                final AppEntry entry = (AppEntry) application;
                final boolean hiddenBefore;

                if (entry.componentName.equals(component)) {
                    hiddenBefore = entry.isHidden();
                    // The entry's current hidden state is written back. The entry then goes to
                    // additions if it is hidden and to removals otherwise.
                    HiddenAppTable.save(database, entry, hiddenBefore);
                    
                    if (entry.isHidden()) additions.add(entry);
                    else removals.add(entry);
                }
            }
        }

        // The setting is removed after processing, so the same set is not applied twice.
        SettingsStore.removeSetting("hidden_apps_show");

        synchronized (observers) {
            final ObserverIterator iterator = new ObserverIterator((ObserverList) observers);

            while (iterator.hasNext()) {
                final ItemListener listener = (ItemListener) iterator.next();

                // Every listener gets onPackageAdded with additions, even when that list is empty,
                // then onItemUpdated with true for each entry in removals.
                listener.onPackageAdded(context, additions);

                for (Object removal : removals) {
                    listener.onItemUpdated(context, (AppEntry) removal, true);
                }
            }
        }
	}

    public synchronized void syncPackage(
            Context context, 
            String packageName, 
            UserHandle user) {
        // This package is skipped outright, before the loaded check, so it is neither synced nor
        // queued.
        if ("com.google.android.gms".equals(packageName)) return;

        final PackageManager pm = context.getPackageManager();
        final AppComponents components = AppComponents.getOrCreate(context);
        final UserManager userManager = components.userManager;

        if (loaded) {
            final CacheKey cacheKey = new CacheKey(packageName, user);
            ArrayList packageList = (ArrayList) ((ArrayMap) appMap).get(cacheKey);

            if (packageList == null) {
                packageList = new ArrayList();
                ((ArrayMap) appMap).put(cacheKey, packageList);
            }

            final Pair data = AppComponents.createDatabase(context);
            final SQLiteDatabase db = (SQLiteDatabase) data.second;

            // Reconciles the bucket with the live activity list in two passes. Example: cached A
            // and B, live B and C: A is removed, B is refreshed into updated, and C is created
            // into added.
            final List activityList = AppComponents.getOrCreate(context).launcherApps
                    .getActivityList(packageName, user);
            final java.util.ArrayList removedApps = new java.util.ArrayList();
            AppEntry entry;

            for (Object app : packageList) {
                entry = (AppEntry) app;
                boolean found = false;

                for (Object info : activityList) {
                    LauncherActivityInfo activityInfo = (LauncherActivityInfo) info;

                    // An entry survives only if a live activity matches both its user and its
                    // component.
                    if (activityInfo.getUser().equals(entry.user) && activityInfo.getComponentName().equals(entry.componentName)) {
                        found = true;
                        break;
                    }
                } 

                if (!found) {
                    removedApps.add(entry);

                    // Removed entries lose their hidden row and cached label; custom data is not
                    // touched here.
                    if (entry.isHidden()) {
                        HiddenAppTable.save(db, entry, false);
                    }

                    SecurityUtils.deleteApplicationCache(db, entry.componentName);
                }
            }

            // Removal waits until the loop ends, so the for-each over packageList is not disturbed
            // by edits.
            packageList.removeAll(removedApps);

            final ArrayList updated = new ArrayList();
            final ArrayList added = new ArrayList();

            for (Object info : activityList) {
                LauncherActivityInfo activityInfo = (LauncherActivityInfo) info;
                // findApp re-enters this instance's monitor, which Java allows, and searches the
                // bucket just pruned.
                entry = findApp(activityInfo.getComponentName(), user);

                if (entry == null) {
                    entry = AppListCache.createAppEntry(context, activityInfo, userManager);
                    packageList.add(entry);
                    added.add(entry);
                } else {
                    boolean wasEnabled = entry.isEnabled();
                    entry.addFlag(0x2);
                    if (wasEnabled != entry.isEnabled()) {
                        entry.notifyStateChanged();
                    }

                    entry.setIcon(context, ShortcutHelper.getInstance(context)
                            .loadAppIcon(context, entry));

                    entry.setLabel(activityInfo.getLabel().toString());

                    updated.add(entry);
                }

                // Labels for both new and refreshed entries are saved with lastUpdateTime; any
                // exception only skips that save.
                long updateTime;

                try {
                    updateTime = pm.getPackageInfo(entry.componentName.getPackageName(), 0).lastUpdateTime;
                    SecurityUtils.saveApplicationLabel(db, entry.componentName, entry.label, updateTime);
                } catch (Exception e) { }
            }

            synchronized (observers) {
                ObserverIterator iterator = new ObserverIterator((ObserverList) observers);

                while (iterator.hasNext()) {
                    ItemListener itemListener = (ItemListener) iterator.next();

                    // Empty lists are not sent, and each removed entry is reported by its own
                    // call.
                    if (!removedApps.isEmpty()) {
                        for (Object app : removedApps) {
                            final AppEntry removedApp = (AppEntry) app;

                            itemListener.onItemAdded(context, removedApp);
                        }
                    }

                    if (!added.isEmpty()) itemListener.onPackageAdded(context, added);
                    if (!updated.isEmpty()) itemListener.onApplicationsChanged(context, updated);
                }
            }

            // The database is closed only after the listeners have run.
            db.close();
            ((DatabaseHelper) data.first).close();
        } else {
            pendingOps.add(new PendingAdd(packageName, user, 2));
        } 
    }

    /**
     * With suspended true, flag 0x4 is cleared on every entry of the bucket; with false, it is
     * set. Each listener then receives the whole bucket through onApplicationsChanged. Before
     * loading, the request is queued with its boolean and replayed by initialize.
     */
    public synchronized void updatePackageFlags(Context context, String packageName, UserHandle user, boolean suspended) {
        if (loaded) {
            final CacheKey cacheKey = new CacheKey(packageName, user);
            final List values = (List) ((ArrayMap) appMap).get(cacheKey);

            if (values != null && !values.isEmpty()) {

                for (Object entry : values) {
                    final AppEntry app = (AppEntry) entry;
                    boolean wasDisabled = !app.isEnabled();

                    if (suspended == true) {
                        app.removeFlag(0x4);
                    } else {
                        app.addFlag(0x4);
                    }

                    final boolean isEnabled = app.isEnabled();

                    // True exactly when isEnabled() flipped across the flag change.
                    if (wasDisabled == isEnabled) {
                        app.notifyStateChanged();
                    }
                }

                synchronized (observers) {
                    ObserverIterator iterator = new ObserverIterator((ObserverList) observers);

                    while (iterator.hasNext()) {
                        ItemListener itemListener = (ItemListener) iterator.next();

                        itemListener.onApplicationsChanged(context, values);
                    }
                }

            } else {
                // With no bucket or an empty one, nothing changes. The case is logged, and where
                // private space is supported, a private-profile event records which of the two it
                // was.
                Log.i("LYNX_LAUNCHER", "[updateFlags] No entries for PackageName: " + packageName);

                if (FeatureFlags.privateSpaceSupported) {
                    if (FeatureFlags.isPrivateProfile(AppComponents.getInstance().launcherApps, user)) {
                        if (values == null) {
                            PrivateProfileReceiver.addLog("App suspended changed, package user key does not exist");
                        } else {
                            PrivateProfileReceiver.addLog("App suspended changed, app list is empty");
                        }
                    } 
                }
            }
        } else {
            pendingOps.add(new PendingAdd(packageName, user, suspended));
        } 
    }

    /**
     * Reconciles every entry of one user with that user's state: bit 0x20 follows quiet mode and
     * bit 0x8 follows a locked user. Each change is first passed to iconPackManager.updateFlags
     * with the bit and its new enabled value, then applied to the entry.
     */
    public void applyUserRestrictions(AppComponents components, UserHandle user) {
        final UserManager userManager = components.userManager;
        final boolean isQuiet = FeatureFlags.isQuietModeEnabled(userManager, user);
        final boolean hidden = !FeatureFlags.isUserUnlocked(userManager, user);

        for (int i = 0; i < ((ArrayMap) appMap).size(); i++) {
            final CacheKey cacheKey = (CacheKey) ((ArrayMap) appMap).keyAt(i);

            if (!cacheKey.user.equals(user)) continue;

            final ArrayList appList = (ArrayList) ((ArrayMap) appMap).valueAt(i);

            for (Object entry : appList) {
                final AppEntry app = (AppEntry) entry;

                final int flags = app.flags;
                final boolean wasEnabled = (flags & 0x20) == 0;
                final boolean wasVisible = (flags & 0x8) == 0;
                final boolean wasSuspended = app.isEnabled();

                // True exactly when bit 0x20 disagrees with quiet mode. Example: for a quiet user
                // whose flags lack 0x20, wasEnabled is true, so updateFlags gets 0x20 with false
                // and the bit is added. With 0x20 already set, nothing happens.
                if (isQuiet == wasEnabled) {
                    components.iconPackManager.updateFlags(components.launcherApps, 
                            app.componentName.getPackageName(), 
                            app.user, 
                            0x20, !isQuiet);

                    if (isQuiet) {
                        app.addFlag(0x20);
                    } else {
                        app.removeFlag(0x20);
                    }
                }

                // The same pattern applies to 0x8: a locked user (hidden true) with the bit clear,
                // or an unlocked user with it set, triggers the update.
                if (hidden == wasVisible) {
                    components.iconPackManager.updateFlags(components.launcherApps, 
                        app.componentName.getPackageName(), 
                        app.user, 
                        0x8, !hidden);

                    if (hidden) {
                        app.addFlag(0x8);
                    } else {
                        app.removeFlag(0x8);
                    }
                } 

                // A task runs only if these flag writes changed isEnabled().
                if (app.isEnabled() != wasSuspended) {
                    app.notifyStateChanged();
                } 

            } 
        } 
    } 
}
