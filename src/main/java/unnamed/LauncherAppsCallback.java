/*
 * Receives package and shortcut change callbacks from LauncherApps and turns each one into
 * background work for the home activity. Every package callback builds a PackageEventTask holding
 * an event code, the user and one package name. It attaches the activity, hands the task to
 * AppExecutors.runInBackground and then appends a line to the shared LOG. Batch callbacks repeat
 * this once per package name, so each package gets its own task. Shortcut changes go instead to
 * one or two ShortcutUpdateTask instances built from the activity's AppComponents.
 */
package unnamed;

import android.content.pm.LauncherApps;
import android.content.pm.ShortcutInfo;
import android.os.UserHandle;

import java.util.LinkedList;
import java.util.List;

import org.n277.lynxlauncher.HomeActivity;

public final class LauncherAppsCallback extends LauncherApps.Callback {
    /**
     * Process-wide list of the most recent callback messages. The list is also its own lock, so
     * readers need to hold the same lock to see a consistent list.
     */
    public static final LinkedList<String> LOG;

    public final HomeActivity homeActivity;

    static {
        LOG = new LinkedList<>();
    }

    public LauncherAppsCallback(HomeActivity homeActivity) {
        log("Callback created");
        this.homeActivity = homeActivity;
    }

    /**
     * Appends under the LOG lock and trims from the front, so at most 20 messages remain; the 21st
     * message evicts the oldest.
     */
    public static void log(String message) {
        synchronized (LOG) {
            LOG.addLast(message);
            while (LOG.size() > 20) LOG.removeFirst();
        }
    }

    @Override
    public final void onPackageAdded(String packageName, UserHandle user) {
        // Event code 1 marks an added package. The other callbacks use 2 for changed, 3 for
        // removed, 4 for available, 5 for unavailable, 6 for suspended and 7 for unsuspended.
        PackageEventTask task = new PackageEventTask(1, user, packageName);
        // The activity is attached before the task is submitted, so it is already set when the
        // background thread can start the task.
        task.attach(homeActivity);
        AppExecutors.runInBackground(task);

        // Logging comes after the task is queued, so a message in LOG means its task was already
        // submitted.
        log("onPackageAdded: " + packageName + " User: " + user);
    }

    @Override
    public final void onPackageChanged(String packageName, UserHandle user) {
        // Ignore change events of this launcher's own package.
        if (packageName.equals("org.n277.lynxlauncher")) return;

        PackageEventTask task = new PackageEventTask(2, user, packageName);
        task.attach(homeActivity);
        AppExecutors.runInBackground(task);

        log("onPackageChanged: " + packageName + " User: " + user);
    }

    @Override
    public final void onPackageRemoved(String packageName, UserHandle user) {
        PackageEventTask task = new PackageEventTask(3, user, packageName);
        task.attach(homeActivity);
        AppExecutors.runInBackground(task);

        log("onPackageRemoved: " + packageName + " User: " + user);
    }

    @Override // android.content.pm.LauncherApps.Callback
    public final void onPackagesAvailable(String[] packageNames, UserHandle user, boolean replacing) {
        // The replacing flag is not read. An empty array schedules nothing and logs nothing.
        for (String packageName : packageNames) {
            PackageEventTask task = new PackageEventTask(4, user, packageName);
            task.attach(homeActivity);
            AppExecutors.runInBackground(task);

            log("onPackagesAvailable: " + packageName + " User: " + user);
        }
    }

    @Override // android.content.pm.LauncherApps.Callback
    public final void onPackagesSuspended(String[] packageNames, UserHandle user) {
        for (String packageName : packageNames) {
            PackageEventTask task = new PackageEventTask(6, user, packageName);
            task.attach(homeActivity);
            AppExecutors.runInBackground(task);

            log("onPackagesSuspended: " + packageName + " User: " + user);
        }
    }

    @Override // android.content.pm.LauncherApps.Callback
    public final void onPackagesUnavailable(String[] packageNames, UserHandle user, boolean replacing) {
        for (String packageName : packageNames) {
            PackageEventTask task = new PackageEventTask(5, user, packageName);
            task.attach(homeActivity);
            AppExecutors.runInBackground(task);

            log("onPackagesUnavailable: " + packageName + " User: " + user);
        }
    }

    @Override // android.content.pm.LauncherApps.Callback
    public final void onPackagesUnsuspended(String[] packageNames, UserHandle user) {
        for (String packageName : packageNames) {
            PackageEventTask task = new PackageEventTask(7, user, packageName);
            task.attach(homeActivity);
            AppExecutors.runInBackground(task);

            log("onPackagesUnsuspended: " + packageName + " User: " + user);
        }
    }

    @Override // android.content.pm.LauncherApps.Callback
    public final void onShortcutsChanged(String packageName, List<ShortcutInfo> shortcuts, UserHandle user) {
        HomeActivity activity = this.homeActivity;
        AppComponents component = AppComponents.getOrCreate(activity);
        ShortcutManager shortcutManager = component.iconPackManager;
        // The mode 1 update is scheduled only while this manager is enabled; the mode 0 update
        // below is scheduled on every call.
        if (shortcutManager.enabled) {
            AppExecutors.runInBackground(new ShortcutUpdateTask(shortcutManager, activity, packageName, shortcuts, user, 1));
        }
        SearchOrderHolder sortOrder = component.iconTheme;
        // Each getClass() call throws NullPointerException on a null value. A null holder, package
        // name, list or user therefore fails here on the callback thread, after the first task may
        // already have been scheduled but before the second is created.
        sortOrder.getClass();
        packageName.getClass();
        shortcuts.getClass();
        user.getClass();
        AppExecutors.runInBackground(new ShortcutUpdateTask(sortOrder, activity, packageName, shortcuts, user, 0));
    }
}
