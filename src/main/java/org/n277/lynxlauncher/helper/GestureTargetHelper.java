/*
 * Locks the screen and expands the notification shade, using this accessibility service when it is
 * enabled. The static helpers send a gesture-detection-end accessibility event tagged with action
 * 6232 or 6233 through the AccessibilityManager. onAccessibilityEvent, running in the enabled
 * service, maps those tags to the matching global action. Without the service, lockScreen falls
 * back to DevicePolicyManager.lockNow before P, and expandNotifications falls back to a reflective
 * StatusBarManager call. resetGestureSettings clears stored gesture assignments equal to a given
 * value.
 */
package org.n277.lynxlauncher.helper;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;

import org.n277.lynxlauncher.LockScreenActivity;

import java.lang.reflect.Method;
import java.util.List;

import unnamed.SettingsStore;

import unnamed.FeatureFlags;
import unnamed.SecurityUtils;

public class GestureTargetHelper extends AccessibilityService {
    /**
     * Services are matched by their component ID string, which must stay equal to this class's
     * package-relative name. Only services registered with generic feedback are listed.
     */
    public static boolean isServiceEnabled(final AccessibilityManager manager) {
        final List<AccessibilityServiceInfo> services = manager.getEnabledAccessibilityServiceList(
                AccessibilityServiceInfo.FEEDBACK_GENERIC);

        for (AccessibilityServiceInfo info : services) {
            if (info.getId().equals("org.n277.lynxlauncher/.helper.GestureTargetHelper")) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns 0 when the lock request was issued and 3 when the device-policy path is chosen
     * without permission 8. On P or later it returns 1 when the accessibility service is
     * unavailable or not enabled, and before P it returns 2 when lockNow cannot run or throws. For
     * example, useDevicePolicy false on P with the service off gives 1.
     */
    public static int lockScreen(final Context context, final boolean useDevicePolicy) {
        if (useDevicePolicy) {
            if (SecurityUtils.isPermissionGranted(context, 8)) {
                // Locking is handed to LockScreenActivity, so 0 here only means the activity was
                // started.
                final Intent intent = new Intent(context, LockScreenActivity.class);
                context.startActivity(intent);
                return 0;
            } else {
                return 3;
            }
        } else if (FeatureFlags.ATLEAST_P) {
            final AccessibilityManager manager =
                    (AccessibilityManager) context.getSystemService(ACCESSIBILITY_SERVICE);
            if (manager != null && isServiceEnabled(manager)) {
                // The event is received by this service, which then performs the global action.
                final AccessibilityEvent event = AccessibilityEvent.obtain(
                        AccessibilityEvent.TYPE_GESTURE_DETECTION_END);

                event.getText().add("Lock Screen");
                // 6233 is the tag onAccessibilityEvent reads to choose the lock-screen global
                // action, so the sender and receiver must change together.
                event.setAction(6233);
                event.setPackageName(context.getPackageName());
                event.setEnabled(true);

                manager.sendAccessibilityEvent(event);
                return 0;
            } else {
                return 1;
            }
        } else {
            // Before P there is no global lock action, so lockNow is used, and only while the
            // screen is interactive; otherwise control falls through to return 2.
            final PowerManager powerManager =
                    (PowerManager) context.getSystemService(POWER_SERVICE);
            if (powerManager != null && powerManager.isInteractive()) {
                final DevicePolicyManager policy =
                        (DevicePolicyManager) context.getSystemService(DEVICE_POLICY_SERVICE);
                if (policy != null) {
                    try {
                        policy.lockNow();
                        return 0;
                    } catch (SecurityException ignored) {
                        return 2;
                    }
                }
            }
        }

        return 2;
    }

    /**
     * Returns true once the event is sent or the reflective call completes, and false when
     * reflection fails for any reason.
     */
    public static boolean expandNotifications(final Context context) {
        final AccessibilityManager manager = (AccessibilityManager)
                context.getSystemService(ACCESSIBILITY_SERVICE);
        if (manager != null && isServiceEnabled(manager)) {
            final AccessibilityEvent event = AccessibilityEvent.obtain(
                    AccessibilityEvent.TYPE_GESTURE_DETECTION_END);

            event.getText().add("Open Notification");
            // 6232 is the tag onAccessibilityEvent maps to the notifications global action.
            event.setAction(6232);
            event.setPackageName(context.getPackageName());
            event.setEnabled(true);

            manager.sendAccessibilityEvent(event);
            return true;
        } else {
            try {
                // expandNotificationsPanel is looked up by name on StatusBarManager and invoked on
                // the statusbar system service. A missing class or method, or an access failure,
                // lands in the catch and yields false.
                final Object statusBarService = context.getSystemService("statusbar");

                final Class<?> statusBarManager = Class.forName("android.app.StatusBarManager");
                final Method expand = statusBarManager.getMethod("expandNotificationsPanel");

                expand.invoke(statusBarService);
                return true;
            } catch (Exception ignored) {
            }
        }

        return false;
    }

    /**
     * For each of the eight gesture settings, a stored value equal to value is overwritten with 0,
     * and settings holding other values are left alone.
     */
    public static void resetGestureSettings(final int value) {
        if (SettingsStore.getInt("gesture_home", 0) == value) {
            SettingsStore.putInt("gesture_home", 0, 2296835809958952960L);
        }
        if (SettingsStore.getInt("gesture_swipe_up", 0) == value) {
            SettingsStore.putInt("gesture_swipe_up", 0, 2296835809958952960L);
        }
        if (SettingsStore.getInt("gesture_swipe_down", 0) == value) {
            SettingsStore.putInt("gesture_swipe_down", 0, 2296835809958952960L);
        }
        if (SettingsStore.getInt("gesture_swipe_up_two", 0) == value) {
            SettingsStore.putInt("gesture_swipe_up_two", 0, 2296835809958952960L);
        }
        if (SettingsStore.getInt("gesture_swipe_down_two", 6) == value) {
            SettingsStore.putInt("gesture_swipe_down_two", 0, 2296835809958952960L);
        }
        if (SettingsStore.getInt("gesture_double_tap", 0) == value) {
            SettingsStore.putInt("gesture_double_tap", 0, 2296835809958952960L);
        }
        if (SettingsStore.getInt("gesture_zoom_in", 0) == value) {
            SettingsStore.putInt("gesture_zoom_in", 0, 2296835809958952960L);
        }
        if (SettingsStore.getInt("gesture_zoom_out", 0) == value) {
            SettingsStore.putInt("gesture_zoom_out", 0, 2296835809958952960L);
        }
    }

    @Override
    public void onAccessibilityEvent(final AccessibilityEvent event) {
        // Only gesture-detection-end events carrying one of the two tags trigger an action, and
        // the lock tag is honoured only on P or later, matching the sender.
        if (event.getEventType() == AccessibilityEvent.TYPE_GESTURE_DETECTION_END) {
            if (event.getAction() == 6232) {
                performGlobalAction(GLOBAL_ACTION_NOTIFICATIONS);
            } else if (FeatureFlags.ATLEAST_P && event.getAction() == 6233) {
                performGlobalAction(GLOBAL_ACTION_LOCK_SCREEN);
            }
        }
    }

    @Override
    public void onInterrupt() {
    }
}
