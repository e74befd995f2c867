/*
 * Launches an app entry's activity for its user through LauncherApps. If the stored component no
 * longer resolves, it falls back to the first launcher activity of the same package. Failures are
 * logged and reported as false instead of being thrown. A static list of log lines and a user
 * summary string feed dump(), which joins them into diagnostic text while holding the list's lock.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherApps;
import android.os.UserHandle;
import android.os.UserManager;
import android.util.Log;

import java.util.LinkedList;
import java.util.List;

public final class LaunchHelper {

    /**
     * The list is raw-typed, so dump() casts each entry to String.
     */
    public static final LinkedList logEntries;
    /**
     * Starts empty and is written as the last line of dump().
     */
    public static String userSummary;

    static {
        userSummary = "";
            LinkedList<String> list = new LinkedList<>();
        logEntries = list;
    }

    /**
     * Each entry becomes its own line, then the summary follows; entries "a","b" with summary "u0"
     * give "a\nb\nUsers: u0".
     */
    public static final String dump() {
        StringBuilder sb = new StringBuilder();
        // Iterating under the list's monitor keeps out changes made by code that locks on the same
        // list.
        synchronized (logEntries) {
            for (final Object str : logEntries) {
                sb.append((String) str);
                sb.append("\n");
            }
        }
        return sb.append("Users: " + userSummary).toString();
    }

    public static boolean launchApp(LauncherApps launcherApps, UserManager userManager, AppEntry app) {
        ComponentName component;
        UserHandle user;
        ComponentName fallback;
        component = app.componentName;
            user = app.user;
        // The intent matches a home-screen launch: MAIN action, LAUNCHER category, explicit
        // component and a new task.
        Intent intent = new Intent("android.intent.action.MAIN");
        intent.setComponent(component);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addCategory("android.intent.category.LAUNCHER");

        List activities = null;
        // A null result means the component no longer resolves for this user, which sends control
        // to the fallback branch.
        LauncherActivityInfo info = launcherApps.resolveActivity(intent, user);
        if (info != null) {
            try {
                // Drops the "ComponentInfo" prefix from toString to shorten the log line.
                String uriStr = component.toString().replace("ComponentInfo", "");
                        FeatureFlags.log("Starting app: " + uriStr + " for user " + user.toString().replace("UserHandle", ""));
                launcherApps.startMainActivity(component, user, null, null);
                return true;
            } catch (SecurityException e) {
                Log.e("Launcher", "SecurityException launching " + component, e);
            } catch (ActivityNotFoundException e) {
                Log.e("Launcher", "ActivityNotFound launching " + component, e);
            } catch (Exception e) {
                Log.e("Launcher", "Unexpected launch failure " + component, e);
            }
            // Reached only after one of the catch blocks has logged a launch failure.
            return false;
        } else {
            Log.e("Launcher", "Stale component: " + component + " user=" + user);
                // The stale component's package is still used to look for another launchable
                // activity.
                String pkg = component.getPackageName();
            fallback = null;
            try {
                activities = launcherApps.getActivityList(pkg, user);
                if (activities != null && !activities.isEmpty()) {
                    // The package's first launcher activity becomes the substitute.
                    info = (activities.isEmpty() ? null : (LauncherActivityInfo) activities.get(0));
                    if (info != null) {
                        fallback = info.getComponentName();
                    }
                }
            } catch (Exception e) {
                // A failed lookup leaves fallback null, so the method ends by returning false.
                Log.e("Launcher", "Failed to resolve fallback for " + pkg, e);
            }

            if (fallback != null) {
                Log.w("Launcher", "Using fallback activity: " + fallback);
                try {
                    launcherApps.startMainActivity(fallback, user, null, null);
                    return true;
                } catch (Exception e) {
                    Log.e("Launcher", "Fallback launch failed", e);
                }
            }
            // Reached when no substitute was found or when its launch threw.
            return false;
        }
    }
}
