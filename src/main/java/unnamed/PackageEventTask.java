/*
 * Turns one launcher package event into updates of the cached app list and, for availability and
 * suspension, the icon pack flags. The int action picks the event: 1 added, 2 updated, 3 removed,
 * 4 and 5 available or not, 6 and 7 suspended or not. attach must run before run, because it
 * supplies the activity and its app cache. run uses only the first package name and then clears
 * both references.
 */
package unnamed;

import android.content.pm.LauncherApps;
import android.os.UserHandle;

import org.n277.lynxlauncher.HomeActivity;

public final class PackageEventTask implements Runnable {
    public final int action;
    public final UserHandle user;
    public final String[] packageNames;
    public HomeActivity activity;
    public AppListCache appCache;

    public PackageEventTask(int type, UserHandle user, String... packages) {
        action = type;
        this.user = user;
        packageNames = packages;
    }

    /**
     * For any action from 1 to 7, run reads appCache without a null check, so the task must be
     * attached first.
     */
    public final void attach(HomeActivity activity) {
        appCache = AppComponents.getOrCreate(activity).appFilter;
        this.activity = activity;
    }

    @Override
    public final void run() {
        LauncherAppsCallback.log("PUT running");
        UserHandle usr = user;
        String[] pn = packageNames;
        int type = action;

        AppComponents components;
        switch (type) {
            case 1:
                // Only pn[0] is read, here and in every other case; an empty array throws
                // ArrayIndexOutOfBoundsException.
                String pkg = pn[0];
                LauncherAppsCallback.log("PUT added");
                appCache.addPackageAsync(activity, pkg, usr, true);
                break;
            case 2:
                String pkg2 = pn[0];
                LauncherAppsCallback.log("PUT update");
                appCache.syncPackage(activity, pkg2, usr);
                break;
            case 3:
                pkg = pn[0];
                LauncherAppsCallback.log("PUT removed");
                appCache.removePackage(activity, pkg, usr);
                break;
            case 4:
            case 5:
                components = AppComponents.getOrCreate(activity);

                LauncherApps launcherApps = AppComponents.getOrCreate(activity).launcherApps;
                pkg = pn[0];
                // Action 4 gives available true and 5 gives false, while updateFlags with flag 2
                // gets the opposite, true only for 5.
                boolean available = action == 4;

                LauncherAppsCallback.log("PUT availability: " + (action == 4));
                appCache.updatePackage(activity, pkg, usr, available);

                components.iconPackManager.updateFlags(launcherApps, pkg, this.user, 2, action == 5);
                break;
            case 6:
            case 7:
                // Action 6 passes true and 7 passes false, and the same value goes to both the
                // cache and updateFlags with flag 4.
                boolean suspended = action == 6;

                components = AppComponents.getOrCreate(activity);

                pkg = pn[0];
                LauncherAppsCallback.log("PUT suspended: " + suspended);
                appCache.updatePackageFlags(activity, pkg, usr, suspended);

                components.iconPackManager.updateFlags(
                        components.launcherApps, pkg, this.user, 4, suspended);

                break;
        }

        // Both references are cleared after every run, even for an unknown action, so a task must
        // be attached again before it runs again.
        appCache = null;
        activity = null;
    }
}
