/*
 * Turns one package's launcher activities under one user profile into app entries, stores them in
 * the shared app list cache under a package-and-user key, and hands the same list to every
 * registered listener. The work runs inside migrate, which also uses the database to save each
 * activity's label with its package's last-update time. If the cache has not finished loading, the
 * request is only queued in its pending operations and nothing else happens. The constructor
 * fields are read once at the start and never changed.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherApps;
import android.content.pm.LauncherUserInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.UserHandle;
import android.os.UserManager;

import androidx.collection.ArrayMap;

import java.util.ArrayList;
import java.util.List;

import org.n277.lynxlauncher.R;

public final class AddPackageTask implements DatabaseMigration {
    @Override
    public final void migrate(SQLiteDatabase db) {
        AppListCache cache = loader;
        Context context = this.context;
        UserHandle user = this.user;
        String packageName = this.packageName;
        boolean flagged = this.flagged;
        boolean privateProfile;
        ComponentName name;

        PackageManager pm = context.getPackageManager();
        UserManager um = AppComponents.getOrCreate(context).userManager;
        final LauncherApps launcherApps = AppComponents.getOrCreate(context).launcherApps;

        // Queuing happens before any package lookup, so a postponed add costs nothing here and
        // leaves the cache map untouched.
        if (!cache.loaded) {
            FeatureFlags.log("List added: not loaded, postpone");
            cache.pendingOps.add(new PendingAdd(packageName, user, 1));
            return;
        }
        FeatureFlags.log("List added: adding");
        // Checked once for the user, not per activity; an inaccessible user gets flag 32 on every
        // entry below.
        final boolean userAccessible = FeatureFlags.isUserActive(um, user);
        final boolean safemode = context.getPackageManager().isSafeMode();
        // Without private space support, or when the user info is null, entries are never marked
        // as private.
        if (FeatureFlags.privateSpaceSupported) {
            LauncherUserInfo launcherUserInfo = launcherApps.getLauncherUserInfo(user);
            privateProfile = launcherUserInfo != null && "android.os.usertype.profile.PRIVATE".equals(launcherUserInfo.getUserType());
        } else {
            privateProfile = false;
        }
        final List<LauncherActivityInfo> launcherActivities = AppComponents.getOrCreate(context).launcherApps.getActivityList(packageName, user);
        List<AppEntry> appEntries = new ArrayList<>();
        for (LauncherActivityInfo info : launcherActivities) {
            // Depends only on the user, so every entry in one call gets the same value; it is
            // false whenever quiet mode is unsupported.
            boolean paused = (FeatureFlags.quietModeSupported) && um.isQuietModeEnabled(user);
            String title;
            // The launcher's own home activity is listed under the settings string instead of its
            // manifest label.
            if (info.getComponentName().getClassName().equals("org.n277.lynxlauncher.HomeActivity")) {
                title = context.getString(R.string.lynx_launcher_settings);
            } else {
                title = info.getLabel().toString();
            }
            // If the package lookup or label save throws, lastModified falls back to 0 and the
            // entry is still built with that value.
            long lastModified = 0, iconLastModified = 0;
            try {
                iconLastModified = pm.getPackageInfo(info.getComponentName().getPackageName(), 0).lastUpdateTime;
                name = info.getComponentName();
                // Runs before the install time is read, so a failure in getFirstInstallTime still
                // leaves the label saved.
                SecurityUtils.saveApplicationLabel(db, name, title, iconLastModified);
                lastModified = info.getFirstInstallTime();
            } catch (Exception e) {
                lastModified = 0;
            }
            AppEntry appEntry = new AppEntry(
                    context, info, paused, lastModified, false, null, title,
                    um.getSerialNumberForUser(info.getUser()));
            appEntry.setNew(flagged);
            appEntry.privateUser = privateProfile;

            // Only checked in safe mode; a blocked package gets flag 1.
            if (safemode && FeatureFlags.isSafeModeBlocked(pm, appEntry.componentName.getPackageName())) {
                appEntry.addFlag(1);
            }
            if (!userAccessible) {
                appEntry.addFlag(32);
            }
            FeatureFlags.log("List added: " + appEntry.describe());
            appEntries.add(appEntry);
        }

        // With no activities found, nothing is stored and no listener is told, so any list already
        // cached for this key stays as it was.
        if (appEntries.isEmpty()) {
            FeatureFlags.log("List added: none added, return");
            return;
        }
        // The put below replaces any earlier list for the same package and user rather than
        // merging with it.
        final CacheKey key = new CacheKey(packageName, user);

        ((ArrayMap) cache.appMap).put(key, appEntries);

        // Listeners run while the observers lock is held, and each receives the same list instance
        // that was just stored in the cache.
        synchronized (cache.observers) {
            ObserverList observers = (ObserverList) cache.observers;
            ObserverIterator iterator = new ObserverIterator(observers);
            while (iterator.hasNext()) {
                ((ItemListener) iterator.next()).onPackageAdded(context, (ArrayList) appEntries);
            }
        }

    }

    public final AppListCache loader;

    public final Context context;

    public final UserHandle user;

    public final String packageName;

    /**
     * Copied into every built entry through setNew.
     */
    public final boolean flagged;

    public AddPackageTask(AppListCache loader, Context context, UserHandle user, String packageName, boolean flagged) {
        this.loader = loader;
        this.context = context;
        this.user = user;
        this.packageName = packageName;
        this.flagged = flagged;
    }
}
