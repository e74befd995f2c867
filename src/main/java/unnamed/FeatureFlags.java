/*
 * Compares the running API level, read once into SDK, with the levels at which platform features
 * appear, and offers the answers as constants, several of them repeated under other names with the
 * same value. Stateless helpers sit beside them for dp units, activity lookup, users and profiles,
 * package checks, text, clock apps and display rotation. The only shared state is the in-memory
 * log: log and logLayout append stamped lines to a bounded deque under its lock, and flushLog
 * appends the deque to a file in the directory set by initLog, or in the given context's files
 * directory before that, then empties it.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherApps;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Process;
import android.os.UserHandle;
import android.os.UserManager;
import android.provider.AlarmClock;
import android.util.Log;
import android.util.Patterns;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DateFormat;
import java.text.Normalizer;
import java.util.ArrayDeque;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Flags for what the running Android version offers, and small helpers used everywhere: dp
 * conversion, user profile checks, the launcher's log.
 */
public final class FeatureFlags {
    /**
     * Read once when the class loads, so every flag below is fixed for the life of the process.
     */
    private static final int SDK = Build.VERSION.SDK_INT;

    public static final boolean atLeastN = SDK >= Build.VERSION_CODES.N;
    public static final boolean atLeastNMr1 = SDK >= Build.VERSION_CODES.N_MR1;
    public static final boolean atLeastO = SDK >= Build.VERSION_CODES.O;
    public static final boolean ATLEAST_O = atLeastO;
    public static final boolean ATLEAST_P = SDK >= Build.VERSION_CODES.P;
    public static final boolean atLeastQ = SDK >= Build.VERSION_CODES.Q;
    public static final boolean isAtLeastQ = atLeastQ;
    public static final boolean atLeastV = SDK >= 35;

    /** Runtime permissions (API 23). */
    public static final boolean runtimePermissions = SDK >= Build.VERSION_CODES.M;
    /** LauncherApps (API 21, always there). */
    public static final boolean supportsLauncherApps = SDK >= Build.VERSION_CODES.LOLLIPOP;
    /** LayerDrawable layer insets can be read (API 23). */
    public static final boolean layerInsetsSupported = SDK >= Build.VERSION_CODES.M;
    /** Settings screen for battery saver (API 22). */
    public static final boolean hasBatterySaverSettings = SDK >= Build.VERSION_CODES.LOLLIPOP_MR1;
    /** Settings screen for write-settings access (API 23). */
    public static final boolean hasWriteSettings = SDK >= Build.VERSION_CODES.M;
    /** Quiet mode of work profiles (API 24). */
    public static final boolean quietModeSupported = SDK >= Build.VERSION_CODES.N;
    /** Settings screen for default apps (API 24). */
    public static final boolean hasDefaultAppsSettings = SDK >= Build.VERSION_CODES.N;
    /** View.startDragAndDrop (API 24). */
    public static final boolean supportsDragAndDrop = SDK >= Build.VERSION_CODES.N;
    /** App shortcuts through LauncherApps (API 25). */
    public static final boolean shortcutsSupported = SDK >= Build.VERSION_CODES.N_MR1;
    /**
     * Aliases copy shortcutsSupported, so all these names always hold the same value.
     */
    public static final boolean supportsShortcuts = shortcutsSupported;
    public static final boolean USE_SHORTCUT_API = shortcutsSupported;
    public static final boolean shortcutIconsSupported = shortcutsSupported;
    /** Pin requests for shortcuts and widgets (API 26). */
    public static final boolean enabled = SDK >= Build.VERSION_CODES.O;
    public static final boolean pinShortcutsEnabled = enabled;
    public static final boolean supportsPinnedShortcuts = enabled;
    /** Shortcut configuration activities through LauncherApps (API 26). */
    public static final boolean shortcutConfigSupported = SDK >= Build.VERSION_CODES.O;
    /** Adaptive icons (API 26). */
    public static final boolean supportsAdaptive = SDK >= Build.VERSION_CODES.O;
    public static final boolean adaptiveIconsSupported = supportsAdaptive;
    /** Night light settings screen (API 26). */
    public static final boolean hasNightDisplaySettings = SDK >= Build.VERSION_CODES.O;
    /** Light navigation bar icons and the app extra of the listener settings (API 26). */
    public static final boolean navigationBarSupported = SDK >= Build.VERSION_CODES.O;
    /** Reconfigurable widgets (API 28). */
    public static final boolean widgetReconfigure = SDK >= Build.VERSION_CODES.P;
    /** Hidden framework fields are off limits, and the text handles are left as they are (API 29). */
    public static final boolean skipReflection = SDK >= Build.VERSION_CODES.Q;
    /** System dark theme (API 29). */
    public static final boolean systemDarkModeSupported = SDK >= Build.VERSION_CODES.Q;
    public static final boolean supportsSystemDarkMode = systemDarkModeSupported;
    public static final boolean systemDarkModePartsSupported = systemDarkModeSupported;
    /** View.setVerticalScrollbarThumbDrawable (API 29). */
    public static final boolean canSetScrollbarThumb = SDK >= Build.VERSION_CODES.Q;
    public static final boolean dialogScrollbarTint = canSetScrollbarThumb;
    public static final boolean useThumbDrawable = canSetScrollbarThumb;
    public static final boolean useColorDrawableThumb = canSetScrollbarThumb;
    public static final boolean nativeScrollbars = canSetScrollbarThumb;
    public static final boolean supportsScrollbarDrawables = canSetScrollbarThumb;
    /** AppWidgetHostView.setExecutor (API 29). */
    public static final boolean supportsWidgetExecutor = SDK >= Build.VERSION_CODES.Q;
    /** DocumentsContract.EXTRA_INITIAL_URI (API 26). */
    public static final boolean supportsInitialUri = SDK >= Build.VERSION_CODES.O;
    /** Material You colours, rounded widget corners, widget size lists and descriptions (API 31). */
    public static final boolean newThemeSupported = SDK >= Build.VERSION_CODES.S;
    /**
     * ENABLED is the same API 31 check as newThemeSupported, computed on its own; the flags after
     * it copy it.
     */
    public static final boolean ENABLED = SDK >= Build.VERSION_CODES.S;
    public static final boolean roundedWidgetsDefault = ENABLED;
    public static final boolean roundedCornersDefault = ENABLED;
    public static final boolean hasWidgetSizeList = ENABLED;
    /** Widgets of the search category (API 31). */
    public static final boolean USE_WIDGET_CATEGORY = ENABLED;
    /** Typed getParcelable and PackageManager flag objects (API 33). */
    public static final boolean useTypedExtras = SDK >= Build.VERSION_CODES.TIRAMISU;
    public static final boolean useResolveFlags = useTypedExtras;
    /** The wallpaper can't be read through storage access any more (API 33). */
    public static final boolean scopedStorage = SDK >= Build.VERSION_CODES.TIRAMISU;
    public static final boolean noStorageAccess = scopedStorage;
    /** ActivityOptions background activity start mode (API 34). */
    public static final boolean useActivityOptions = SDK >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE;
    /** LauncherUserInfo and the private space (API 35). */
    public static final boolean profileTypesSupported = SDK >= 35;
    public static final boolean supportsLauncherUserInfo = profileTypesSupported;
    public static final boolean privateSpaceSupported = profileTypesSupported;
    public static final boolean privateProfileEnabled = profileTypesSupported;
    /** Extra lines in the private profile log. */
    public static final boolean ENABLE_EXTRA_LOGGING = false;
    /** The paged app list's page indicator hides itself after scrolling unless this is set. */
    public static final boolean keepIndicatorVisible = false;

    private static final String LOG_FILE = "launcher_log.txt";
    private static final int LOG_LINES = 200;
    /**
     * Holds at most LOG_LINES lines between flushes. It is also the lock that log and flushLog
     * share, so no line is added while the file is being written.
     */
    private static final ArrayDeque<String> LOG = new ArrayDeque<>();
    /**
     * Null until initLog runs; flushLog then falls back to the given context's files directory.
     */
    private static File logDir;

    private FeatureFlags() {
    }

    public static float dpToPx(float dp, Context context) {
        // density is the display's pixels per dp, so 16 dp on a density 2.0 screen gives 32 px.
        return dp * context.getResources().getDisplayMetrics().density;
    }

    /** The activity behind a context, or null. */
    public static FragmentActivity getActivity(Context context) {
        // Walks the chain of base contexts, for example from a theme wrapper to the activity
        // inside it. A context that is not a wrapper, or a chain with no FragmentActivity, gives
        // null.
        while (context instanceof ContextWrapper) {
            if (context instanceof FragmentActivity) {
                return (FragmentActivity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public static FragmentActivity forContext(Context context) {
        // Same lookup as getActivity, so it also gives null when no FragmentActivity is found.
        return getActivity(context);
    }

    /** True if the user is the one the launcher runs as. */
    public static boolean isMainUser(UserHandle user) {
        // UserHandle.equals is false for null or for another user, so a null user counts as not
        // the main one.
        return Process.myUserHandle().equals(user);
    }

    /**
     * This name and the ones below it give the same answer as isMainUser.
     */
    public static boolean isCurrentUser(UserHandle user) {
        return isMainUser(user);
    }

    public static boolean isMainProfile(UserHandle user) {
        return isMainUser(user);
    }

    public static boolean isPrimaryProfile(UserHandle user) {
        return isMainUser(user);
    }

    public static boolean isHiddenProfile(UserHandle user) {
        return isMainUser(user);
    }

    public static boolean isWorkProfile(UserHandle user) {
        // Any user other than the launcher's own counts here, whatever kind of profile it is.
        return !isMainUser(user);
    }

    /** The launcher's own user is always available; callers check work profiles on their own. */
    public static boolean isUserAvailable(UserHandle user) {
        return isMainUser(user);
    }

    public static boolean isQuietModeEnabled(UserManager userManager, UserHandle user) {
        // The API check comes first, so isQuietModeEnabled is never called below API 24, where it
        // does not exist.
        return quietModeSupported && userManager.isQuietModeEnabled(user);
    }

    /**
     * True while the profile's apps can be used: running, unlocked and not in quiet mode. The
     * workspace loader marks the apps of a profile for which this is false as not accessible (0x20).
     */
    public static boolean isQuietMode(UserManager userManager, UserHandle user) {
        return isUserActive(userManager, user) && isUserUnlocked(userManager, user);
    }

    public static boolean isUserUnlocked(UserManager userManager, UserHandle user) {
        // Below API 24 the check is skipped and the user counts as unlocked.
        return !atLeastN || userManager.isUserUnlocked(user);
    }

    public static boolean isUserActive(UserManager userManager, UserHandle user) {
        // Running and not quiet; isQuietMode adds the unlock check on top of this.
        return userManager.isUserRunning(user) && !isQuietModeEnabled(userManager, user);
    }

    /** True for the private space profile (API 35). */
    public static boolean isPrivateProfile(LauncherApps launcherApps, UserHandle user) {
        if (!privateSpaceSupported) {
            return false;
        }
        android.content.pm.LauncherUserInfo info = launcherApps.getLauncherUserInfo(user);
        // A null info counts as not private.
        return info != null && UserManager.USER_TYPE_PROFILE_PRIVATE.equals(info.getUserType());
    }

    /** Widgets of these makers can't be placed by other launchers. */
    public static boolean isBlockedPackage(String packageName) {
        return packageName.startsWith("com.huawei.");
    }

    /** In safe mode only system apps run. */
    public static boolean isSafeModeBlocked(PackageManager packageManager, String packageName) {
        // Outside safe mode nothing is blocked; in it, a package that cannot be found is blocked
        // as well.
        if (!packageManager.isSafeMode()) {
            return false;
        }
        try {
            ApplicationInfo info = packageManager.getApplicationInfo(packageName, 0);
            // Only apps without FLAG_SYSTEM are blocked. Updated system apps keep that flag and so
            // still run.
            return (info.flags & ApplicationInfo.FLAG_SYSTEM) == 0;
        } catch (PackageManager.NameNotFoundException e) {
            return true;
        }
    }

    /** System apps (not updated ones either) can't be uninstalled. */
    public static boolean isUninstallable(PackageManager packageManager, String packageName) {
        try {
            ApplicationInfo info = packageManager.getApplicationInfo(packageName, 0);
            return (info.flags & ApplicationInfo.FLAG_SYSTEM) == 0;
        } catch (PackageManager.NameNotFoundException e) {
            // A package that cannot be found gives false.
            return false;
        }
    }

    public static long getVersionCode(PackageManager packageManager, Context context) {
        try {
            PackageInfo info = packageManager.getPackageInfo(context.getPackageName(), 0);
            // From API 28 the long code is read, which includes the major part. Before that, the
            // int versionCode is widened to long. A missing package gives 0.
            return ATLEAST_P ? info.getLongVersionCode() : info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0L;
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service or no active network both give false.
        NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }

    /**
     * The purchase verification server's address is hidden in this tree (VerifyPurchaseTask
     * resolves none), so no server can be reached and purchases stay unverified.
     */
    public static boolean isServerAvailable() {
        return false;
    }

    /** Online verification needs the verification server; see isServerAvailable(). */
    public static boolean canVerifyOnline() {
        return isServerAvailable();
    }

    /** The stored purchase status is enhanced, so its stored data is checked again. */
    public static boolean isEnhancedEnabled() {
        return SettingsStore.isEnhanced();
    }

    /** True if the point, widened by slop, lies outside the view. */
    public static boolean isPointOutsideView(View view, float x, float y, float slop) {
        // x and y are in the view's own coordinates. With width 100 and slop 10, x = 105 is inside
        // and x = 110 is outside, since the far-edge test uses >=.
        return x < -slop || y < -slop || x >= view.getWidth() + slop || y >= view.getHeight() + slop;
    }

    /** Drops accents: "é" becomes "e". */
    public static String normalize(String text) {
        // NFD splits an accented letter into its base letter and combining marks, and the regex
        // then removes each run of marks.
        return Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{InCombiningDiacriticalMarks}+", "");
    }

    /** The query as a web address, or null if it isn't one. */
    public static String toUrl(String query) {
        if (query == null || !Patterns.WEB_URL.matcher(query).matches()) {
            return null;
        }
        return query.contains("://") ? query : "https://" + query;
    }

    /** The app that handles the clock's alarm list in the launcher's own user. */
    public static AppUserKey getDefaultClockApp(PackageManager packageManager, LauncherApps launcherApps) {
        Intent intent = new Intent(AlarmClock.ACTION_SHOW_ALARMS);
        android.content.pm.ResolveInfo info = packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        // No handler, or a result from the system package itself rather than an app, gives null.
        if (info == null || info.activityInfo == null || "android".equals(info.activityInfo.packageName)) {
            return null;
        }
        UserHandle user = Process.myUserHandle();
        List<LauncherActivityInfo> activities = launcherApps.getActivityList(info.activityInfo.packageName, user);
        // Only the launcher's own user is searched, and the first launchable activity of that
        // package is taken; a package with none gives null.
        return activities.isEmpty() ? null : new AppUserKey(activities.get(0).getComponentName(), user);
    }

    /** A clock app stored as its key "A:component|user serial"; null if it is gone. */
    public static AppUserKey getClockApp(String value, UserManager userManager) {
        // value must be at least two characters long. The rest is split at each |: part 0 is the
        // flattened component and part 1 the user serial.
        String[] parts = value.substring(2).split("\\|");
        ComponentName component = ComponentName.unflattenFromString(parts[0]);
        // With no serial part the user stays null and the result is null. A serial that is not a
        // number makes Long.parseLong throw NumberFormatException, and an unknown serial gives a
        // null user.
        UserHandle user = parts.length > 1 ? userManager.getUserForSerialNumber(Long.parseLong(parts[1])) : null;
        return component == null || user == null ? null : new AppUserKey(component, user);
    }

    /** Sets where flushLog writes the log. */
    public static void initLog(Context context) {
        // Call before flushLog so the log lands in this context's files directory. Until then,
        // flushLog uses whichever context it is given.
        logDir = context.getFilesDir();
    }

    /** Keeps the line, with its time, among the last log lines. */
    public static void log(String message) {
        synchronized (LOG) {
            // Each line is stamped with the current date and time in the default locale's format
            // before it is queued.
            LOG.addLast(DateFormat.getDateTimeInstance().format(new Date()) + " " + message);
            // Drops the oldest lines once more than LOG_LINES are queued: the 201st line pushes
            // out the first.
            while (LOG.size() > LOG_LINES) {
                LOG.removeFirst();
            }
        }
    }

    public static void logLayout(String layout) {
        // Layout lines go into the same bounded log as every other line.
        log(layout);
    }

    /** Appends the kept log lines to the log file. */
    public static void flushLog(Context context) {
        File dir = logDir != null ? logDir : context.getFilesDir();
        synchronized (LOG) {
            // true opens the file for appending, so each flush adds to what earlier flushes wrote.
            try (FileWriter writer = new FileWriter(new File(dir, LOG_FILE), true)) {
                for (String line : LOG) {
                    writer.write(line);
                    writer.write('\n');
                }
                // Cleared only after every line was written. If writing fails, the lines stay
                // queued and go out with the next flush.
                LOG.clear();
            } catch (IOException e) {
                // A failed write is only logged to logcat; nothing is thrown to the caller.
                Log.w("LYNX_LAUNCHER", "flushLog", e);
            }
        }
    }

    /** Orders shortcuts by their rank, as the app gives them. */
    public static final class ShortcutComparator implements Comparator<ShortcutInfo> {
        @Override
        public int compare(ShortcutInfo a, ShortcutInfo b) {
            // Lower rank sorts first; equal ranks compare as equal.
            return Integer.compare(a.getRank(), b.getRank());
        }
    }

    /**
     * The side the home grid may reach past in landscape: 1 when the display is turned a quarter to
     * the left, -1 a quarter to the right, 0 upright or upside down.
     */
    public static int getGridOrientation(Context context) {
        // Reads the default display's current rotation on each call, so the result follows the
        // device as it turns.
        switch (((android.view.WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getRotation()) {
            case android.view.Surface.ROTATION_90:
                return 1;
            case android.view.Surface.ROTATION_270:
                return -1;
            default:
                return 0;
        }
    }
}
