/*
 * Maps touch gestures to configured launcher actions and runs them. A gesture code passed to
 * getActionForGesture selects one of twelve int fields. These fields are loaded from SettingsStore
 * at construction and refreshed selectively by reloadSettings. performGesture switches on the
 * resulting action id to open panels, start search, lock the screen, launch a stored target or
 * toggle the dock. Actions 10 to 13 need a concrete target, which bindShortcut resolves from a
 * prefixed setting string or assignGestureTarget stores directly, both keyed in shortcutMap by the
 * same gesture code. homeActivity and drawerActivity are not assigned here and may be null, so
 * every use checks them first.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.UserHandle;
import android.util.ArrayMap;
import android.util.Pair;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.view.animation.AccelerateInterpolator;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.n277.lynxlauncher.HomeActivity;
import org.n277.lynxlauncher.R;
import org.n277.lynxlauncher.SettingsActivity;
import org.n277.lynxlauncher.dock.DockFrameLayout;
import org.n277.lynxlauncher.helper.GestureTargetHelper;
import org.n277.lynxlauncher.views.CoordinateLayout;

public final class GestureController {
    /**
     * Receivers for UI work triggered by actions; voice search goes to drawerActivity, everything
     * else that needs an activity goes to homeActivity, and a null receiver makes that action a
     * no-op.
     */
    public HomeActivity homeActivity, drawerActivity;

    /**
     * Keyed by the autoboxed gesture code; values are resolved targets such as AppEntry,
     * ShortcutEntry or SettingsSearchEntry, though assignGestureTarget accepts any object.
     */
    public final ArrayMap shortcutMap;

    /**
     * Each gesture field holds an action id read by performGesture; 0 matches no case there and
     * does nothing.
     */
    public int swipeDownGesture;

    public int swipeDownTwoGesture;

    public int swipeUpGesture;

    public int swipeUpTwoGesture;

    public int swipeLeftGesture;

    public int swipeLeftTwoGesture;

    public int swipeRightGesture;

    public int swipeRightTwoGesture;

    public int zoomInGesture;

    public int zoomOutGesture;

    public int homeGesture;

    public int doubleTapGesture;

    /**
     * Every key defaults to 0 except gesture_swipe_down_two, which defaults to 6, the
     * notification-panel action in performGesture; reloadSettings uses the same defaults so a
     * reload never changes an unset gesture.
     */
    public GestureController() {
        shortcutMap = new ArrayMap();
        swipeDownGesture = SettingsStore.getInt("gesture_swipe_down", 0);
        swipeDownTwoGesture = SettingsStore.getInt("gesture_swipe_down_two", 6);
        swipeUpGesture = SettingsStore.getInt("gesture_swipe_up", 0);
        swipeUpTwoGesture = SettingsStore.getInt("gesture_swipe_up_two", 0);
        swipeLeftGesture = SettingsStore.getInt("gesture_swipe_left", 0);
        swipeLeftTwoGesture = SettingsStore.getInt("gesture_swipe_left_two", 0);
        swipeRightGesture = SettingsStore.getInt("gesture_swipe_right", 0);
        swipeRightTwoGesture = SettingsStore.getInt("gesture_swipe_right_two", 0);
        zoomInGesture = SettingsStore.getInt("gesture_zoom_in", 0);
        zoomOutGesture = SettingsStore.getInt("gesture_zoom_out", 0);
        homeGesture = SettingsStore.getInt("gesture_home", 0);
        doubleTapGesture = SettingsStore.getInt("gesture_double_tap", 0);
    }

    /**
     * Rereads a gesture only when SettingsStore.isChanged reports true for the argument guarding
     * its block, so untouched gestures keep their values; each swipe direction reloads its plain
     * and _two keys together, while zoom in, zoom out, home and double tap each have their own
     * check.
     */
    public final void reloadSettings() {
        if (SettingsStore.isChanged(18014398509481984L)) {
            swipeUpGesture = SettingsStore.getInt("gesture_swipe_up", 0);
            swipeUpTwoGesture = SettingsStore.getInt("gesture_swipe_up_two", 0);
        }
        if (SettingsStore.isChanged(36028797018963968L)) {
            swipeLeftGesture = SettingsStore.getInt("gesture_swipe_left", 0);
            swipeLeftTwoGesture = SettingsStore.getInt("gesture_swipe_left_two", 0);
        }
        if (SettingsStore.isChanged(72057594037927936L)) {
            swipeDownGesture = SettingsStore.getInt("gesture_swipe_down", 0);
            swipeDownTwoGesture = SettingsStore.getInt("gesture_swipe_down_two", 6);
        }
        if (SettingsStore.isChanged(144115188075855872L)) {
            swipeRightGesture = SettingsStore.getInt("gesture_swipe_right", 0);
            swipeRightTwoGesture = SettingsStore.getInt("gesture_swipe_right_two", 0);
        }
        if (SettingsStore.isChanged(288230376151711744L)) {
            zoomInGesture = SettingsStore.getInt("gesture_zoom_in", 0);
        }
        if (SettingsStore.isChanged(576460752303423488L)) {
            zoomOutGesture = SettingsStore.getInt("gesture_zoom_out", 0);
        }
        if (SettingsStore.isChanged(1152921504606846976L)) {
            homeGesture = SettingsStore.getInt("gesture_home", 0);
        }
        if (SettingsStore.isChanged(2305843009213693952L)) {
            doubleTapGesture = SettingsStore.getInt("gesture_double_tap", 0);
        }
    }

    /**
     * Translates a gesture code into the action id configured for it; any code outside these
     * twelve gives 0, which performGesture ignores. These codes are also the shortcutMap keys, and
     * assignGestureTarget pairs each settings key with the same code, for example
     * gesture_swipe_left with 3.
     */
    public final int getActionForGesture(int i) {
        switch (i) {
            case 3:
                return swipeLeftGesture;
            case 4:
                return swipeRightGesture;
            case 9:
                return swipeLeftTwoGesture;
            case 16:
                return swipeRightTwoGesture;
            case 33:
                return swipeUpGesture;
            case 64:
                return swipeDownGesture;
            case 129:
                return swipeUpTwoGesture;
            case 256:
                return swipeDownTwoGesture;
            case 513:
                return zoomInGesture;
            case 1024:
                return zoomOutGesture;
            case 2048:
                return homeGesture;
            case 4096:
                return doubleTapGesture;
            default:
                return 0;
        }
    }

    /**
     * Resolves the target for gesture code i from the setting named str and caches it in
     * shortcutMap. Only actions above 9 get a lookup; any other action, an empty setting or a
     * lookup that finds nothing removes the entry, so performGesture later shows its not-available
     * toast. The setting is a two-character prefix plus payload: A: an app, S: a shortcut id, C: a
     * uri, X: a settings page key.
     */
    public final void bindShortcut(int i, Context context, String str) {
        if (getActionForGesture(i) > 9) {
            String string = SettingsStore.getString(str, "");
            string.getClass();
            AppComponents appGraph = AppComponents.getOrCreate(context);
            Object target = null;
            if (string.length() != 0) {
                String substring = string.substring(0, 2);
                // The prefix's string hash picks the branch and equals confirms it, so an unknown
                // prefix leaves target null and clears the entry.
                int hashCode = substring.hashCode();
                if (hashCode != 2073) {
                    if (hashCode != 2135) {
                        if (hashCode != 2631) {
                            if (hashCode == 2786 && substring.equals("X:")) {
                                String substring2 = string.substring(2);
                                // An X: payload is the key of a system settings page, matched
                                // against the settings search list. The first match wins.
                                Iterator iterator = ((LinkedList) appGraph.widgetStore.primary).iterator();
                                while (iterator.hasNext()) {
                                    SettingsSearchEntry contactInfo = (SettingsSearchEntry) iterator.next();
                                    if (contactInfo.key.equals(substring2)) {
                                        target = contactInfo;
                                        break;
                                    }
                                }
                            }
                        } else if (substring.equals("S:")) {
                            // A database pair is opened just for this lookup and both the database
                            // and its helper are closed right after loading; for example S:42
                            // loads the shortcut with id 42 and only the first result is used.
                            Pair createDatabase = AppComponents.createDatabase(context);
                            LinkedList loadShortcuts = IconBitmapLoader.loadShortcuts(context, new ArrayList(Arrays.asList(new Long[]{Long.parseLong(string.substring(2))})), (SQLiteDatabase) createDatabase.second, false);
                            ((SQLiteDatabase) createDatabase.second).close();
                            ((DatabaseHelper) createDatabase.first).close();
                            if (loadShortcuts.size() > 0) {
                                target = (ShortcutEntry) loadShortcuts.get(0);
                            }
                        }
                    } else if (substring.equals("C:")) {
                        // The C: payload is a uri string handed to settingsHolder.findByUri; a
                        // null result clears the entry like any failed lookup.
                        Uri parse = Uri.parse(string.substring(2));
                        if (parse != null) {
                            target = appGraph.settingsHolder.findByUri(parse);
                        }
                    }
                } else if (substring.equals("A:")) {
                    // The A: payload is component|user serial, e.g. A:pkg/.Main|0 splits into
                    // pkg/.Main and serial 0; the app is searched only when both the component and
                    // the user handle resolve.
                    List split = StringUtils.split(string.substring(2), new String[]{"|"});
                    ComponentName unflattenFromString = ComponentName.unflattenFromString((String) split.get(0));
                    UserHandle userForSerialNumber = appGraph.userManager.getUserForSerialNumber(Long.parseLong((String) split.get(1)));
                    if (userForSerialNumber != null && unflattenFromString != null) {
                        target = appGraph.appFilter.findApp(unflattenFromString, userForSerialNumber);
                    }
                }
            }
            // The int key autoboxes to Integer here, matching the keys put by assignGestureTarget
            // and read by performGesture's shortcutMap.get.
            if (target == null) {
                shortcutMap.remove(i);
                return;
            } else {
                shortcutMap.put(i, target);
                return;
            }
        }
        shortcutMap.remove(i);
    }

    /**
     * Runs the action configured for gesture code i. Actions 1 to 4 act nothing here and return 4,
     * 8, 16 or 2 respectively for the caller to handle; every other path, including unknown
     * actions and failed attempts, returns 0.
     */
    public final int performGesture(final Context context, int i) {
        context.getClass();
        switch (getActionForGesture(i)) {
            case 1:
                return 4;
            case 2:
                return 8;
            case 3:
                return 16;
            case 4:
                return 2;
            case 5:
                // Voice search is the only action routed to drawerActivity rather than
                // homeActivity.
                HomeActivity homeActivity = this.drawerActivity;
                if (homeActivity == null) {
                    return 0;
                }
                homeActivity.startVoiceSearch();
                return 0;
            case 6:
                // First route: when GestureTargetHelper.isServiceEnabled accepts the accessibility
                // manager, the panel request is sent as an accessibility event stamped with this
                // package name, and the reflective route below is skipped.
                Object systemService2 = context.getSystemService("accessibility");
                if (systemService2 instanceof AccessibilityManager) {
                    final AccessibilityManager accessibilityManager = (AccessibilityManager) systemService2;
                    if (GestureTargetHelper.isServiceEnabled(accessibilityManager)) {
                        AccessibilityEvent createAccessibilityEvent = AccessibilityEvent.obtain(524288);
                        createAccessibilityEvent.getText().add("Open Notification");
                        createAccessibilityEvent.setAction(6232);
                        createAccessibilityEvent.setPackageName(context.getPackageName());
                        createAccessibilityEvent.setEnabled(true);
                        accessibilityManager.sendAccessibilityEvent(createAccessibilityEvent);
                        return 0;
                    }
                }
                // Fall back to expanding the notification panel through the hidden status bar API
                try {
                    Object systemService = context.getSystemService("statusbar");
                    Class.forName("android.app.StatusBarManager").getMethod("expandNotificationsPanel", new Class[0]).invoke(systemService, new Object[0]);
                    return 0;
                } catch (Exception e) {
                    // Any failure of the reflective call records needsAccessibility in settings
                    // and asks homeActivity to show permission dialog 0.
                    SettingsStore.putBoolean("needsAccessibility", true, 0L);
                    HomeActivity homeActivity2 = this.homeActivity;
                    if (homeActivity2 == null) {
                        return 0;
                    }
                    homeActivity2.requestPermissionDialog(0);
                    return 0;
                }
            case 7:
                try {
                    // Tries a fixed search activity by explicit class name first; if starting it
                    // throws, a generic ASSIST intent is sent, and only when both fail is the
                    // no-assistant toast shown.
                    context.startActivity(new Intent("android.intent.action.MAIN").setClassName("com.google.android.googlequicksearchbox", "com.google.android.googlequicksearchbox.SearchActivity"));
                    return 0;
                } catch (Exception e) {
                    try {
                        context.startActivity(new Intent("android.intent.action.ASSIST").setFlags(268435456));
                    } catch (Exception e2) {
                        Toast.makeText(context, R.string.error_no_google_assistant, 0).show();
                    }
                    return 0;
                }
            case 8:
                // lockScreen returns a mode; 1 or 2 opens the permission dialog for that same
                // mode, any other value ends the action.
                int gestureMode = GestureTargetHelper.lockScreen(context, false);
                if (gestureMode != 1 && gestureMode != 2) {
                    return 0;
                }
                HomeActivity homeActivity3 = this.homeActivity;
                if (homeActivity3 == null) {
                    return 0;
                }
                homeActivity3.requestPermissionDialog(gestureMode);
                return 0;
            case 9:
                // Same helper called with true; any nonzero result shows permission dialog 3.
                if (GestureTargetHelper.lockScreen(context, true) != 0) {
                    HomeActivity homeActivity9 = this.homeActivity;
                    if (homeActivity9 != null) {
                        homeActivity9.requestPermissionDialog(3);
                    }
                }
                return 0;
            case 10:
                // Actions 10 to 13 read the target cached for this gesture code by bindShortcut or
                // assignGestureTarget; a missing entry or one of the wrong type shows a
                // not-available toast instead of launching.
                Object obj = shortcutMap.get(i);
                if (obj instanceof AppEntry) {
                    HomeActivity homeActivity4 = this.homeActivity;
                    if (homeActivity4 == null) {
                        return 0;
                    }
                    homeActivity4.launchApp((AppEntry) obj);
                    return 0;
                }
                Toast.makeText(context, R.string.activity_not_available, 0).show();
                return 0;
            case 11:
                Object obj2 = shortcutMap.get(i);
                if (obj2 instanceof ShortcutEntry) {
                    HomeActivity homeActivity5 = this.homeActivity;
                    if (homeActivity5 == null) {
                        return 0;
                    }
                    homeActivity5.launchShortcut((ShortcutEntry) obj2);
                    return 0;
                }
                Toast.makeText(context, R.string.shortcut_not_available, 0).show();
                return 0;
            case 12:
                Object obj3 = shortcutMap.get(i);
                if (obj3 instanceof ContactEntry) {
                    HomeActivity homeActivity6 = this.homeActivity;
                    if (homeActivity6 == null) {
                        return 0;
                    }
                    homeActivity6.openContact(((ContactEntry) obj3).contactId);
                    return 0;
                }
                Toast.makeText(context, R.string.favorites_no_contacts_all, 0).show();
                return 0;
            case 13:
                Object obj4 = shortcutMap.get(i);
                if (obj4 instanceof SettingsSearchEntry) {
                    HomeActivity homeActivity7 = this.homeActivity;
                    if (homeActivity7 == null) {
                        return 0;
                    }
                    homeActivity7.onItemSelected(((SettingsSearchEntry) obj4).key);
                    return 0;
                }
                Toast.makeText(context, R.string.search_unknown_error, 0).show();
                return 0;
            case 14:
                toggleWorkProfile(context);
                return 0;
            case 15:
                Intent intent = new Intent(context, SettingsActivity.class);
                context.startActivity(intent);
                return 0;
            case 16:
                HomeActivity homeActivity8 = this.homeActivity;
                if (homeActivity8 == null) {
                    return 0;
                }
                // A dock with a positive delay is animated rather than toggled: a visible dock
                // animates progress from its current value down to 0 on an accelerating curve,
                // while a hidden one resets progress to 0 and schedules itself visible.
                // cancelAnimation runs before the animator is reconfigured.
                CoordinateLayout coordinateLayout = (CoordinateLayout) homeActivity8.findViewById(R.id.coordinator_layout);
                DockFrameLayout dockFrameLayout = (DockFrameLayout) coordinateLayout.dockLayout;
                if (dockFrameLayout.delay > 0) {
                    dockFrameLayout.cancelAnimation(false);
                    if (dockFrameLayout.getVisibility() == View.VISIBLE) {
                        ValueAnimator valueAnimator = dockFrameLayout.animator;
                        valueAnimator.setInterpolator(new AccelerateInterpolator());
                        valueAnimator.setFloatValues(dockFrameLayout.progress, 0.0f);
                        valueAnimator.start();
                        return 0;
                    }
                    dockFrameLayout.progress = 0.0f;
                    dockFrameLayout.scheduleVisibility(true);
                    return 0;
                }
                // With no delay the persisted dock_hide flag is inverted and saved, then the
                // coordinate layout applies the new visibility.
                SettingsStore.putBoolean("dock_hide", !SettingsStore.getBoolean("dock_hide", false), 17867063951360L);
                coordinateLayout.updateDockVisibility(false);
                return 0;
            default:
                return 0;
        }
    }

    /**
     * Stores obj as the target for the gesture whose settings key is str, using the same codes as
     * getActionForGesture; an unknown key stores nothing. Both arguments are dereferenced by
     * getClass first, so null for either throws before any change.
     */
    public final void assignGestureTarget(Object obj, String str) {
        obj.getClass();
        str.getClass();
        // The hash switch narrows to one candidate key and equals confirms it, so a different
        // string with a colliding hash is ignored.
        switch (str.hashCode()) {
            case -1794464031:
                if (str.equals("gesture_swipe_right")) {
                    shortcutMap.put(4, obj);
                    return;
                }
                return;
            case -1084357605:
                if (str.equals("gesture_zoom_in")) {
                    shortcutMap.put(513, obj);
                    return;
                }
                return;
            case -889580739:
                if (str.equals("gesture_swipe_down")) {
                    shortcutMap.put(64, obj);
                    return;
                }
                return;
            case -889352542:
                if (str.equals("gesture_swipe_left")) {
                    shortcutMap.put(3, obj);
                    return;
                }
                return;
            case -851370422:
                if (str.equals("gesture_swipe_down_two")) {
                    shortcutMap.put(256, obj);
                    return;
                }
                return;
            case -560046289:
                if (str.equals("gesture_swipe_left_two")) {
                    shortcutMap.put(9, obj);
                    return;
                }
                return;
            case -557573397:
                if (str.equals("gesture_double_tap")) {
                    shortcutMap.put(4096, obj);
                    return;
                }
                return;
            case -228857866:
                if (str.equals("gesture_swipe_up")) {
                    shortcutMap.put(33, obj);
                    return;
                }
                return;
            case 298315395:
                if (str.equals("gesture_swipe_up_two")) {
                    shortcutMap.put(129, obj);
                    return;
                }
                return;
            case 744658712:
                if (str.equals("gesture_zoom_out")) {
                    shortcutMap.put(1024, obj);
                    return;
                }
                return;
            case 802635758:
                if (str.equals("gesture_swipe_right_two")) {
                    shortcutMap.put(16, obj);
                    return;
                }
                return;
            case 2095658517:
                if (str.equals("gesture_home")) {
                    shortcutMap.put(2048, obj);
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * Switches the work profile on or off (quiet mode), if the launcher has seen one.
     */
    private static void toggleWorkProfile(Context context) {
        AppComponents appGraph = AppComponents.getOrCreate(context);
        if (!appGraph.hasUserSerial()) {
            return;
        }
        // The stored work serial may no longer map to a user, in which case nothing happens.
        UserHandle user = appGraph.userManager.getUserForSerialNumber(appGraph.workSerial);
        if (user != null) {
            // The requested quiet-mode state is the inverse of the current one, so each call flips
            // the profile.
            new QuietModeTask(context, !appGraph.userManager.isQuietModeEnabled(user), user).execute();
        }
    }
}
