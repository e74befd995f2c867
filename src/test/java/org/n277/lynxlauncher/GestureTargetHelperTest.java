/*
 * Checks that the lock and notification gestures reach GestureTargetHelper. Each test first
 * enables the service in Robolectric's accessibility manager, then calls a static gesture method.
 * It then replays the accessibility events that call sent into the service instance, and reads
 * back which global actions the service performed. enableService runs before the gesture call, so
 * the manager is already on and lists the service when the gesture method runs.
 */
package org.n277.lynxlauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.app.Application;
import android.content.ComponentName;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.n277.lynxlauncher.helper.GestureTargetHelper;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAccessibilityManager;

import java.util.Collections;
import java.util.List;

/**
 * The accessibility service that the lock and notification gestures use: the launcher sends its
 * marker event, the system hands it to the enabled service, which performs the global action.
 */
@RunWith(RobolectricTestRunner.class)
public class GestureTargetHelperTest {

    /** Enables the service as the user does in the accessibility settings and starts it. */
    private static GestureTargetHelper enableService(Application app) {
        AccessibilityServiceInfo info = new AccessibilityServiceInfo();
        info.setComponentName(new ComponentName(app, GestureTargetHelper.class));
        ShadowAccessibilityManager manager = shadowOf(app.getSystemService(AccessibilityManager.class));
        // setEnabled(true) makes the manager report accessibility as on. The list holds only this
        // service's info, so it is the single enabled service.
        manager.setEnabled(true);
        manager.setEnabledAccessibilityServiceList(Collections.singletonList(info));
        // Robolectric builds the service and runs onCreate, but the system never binds it, so
        // events reach it only through deliver.
        return Robolectric.buildService(GestureTargetHelper.class).create().get();
    }

    /** Hands the events the launcher sent to the service, as the system does. */
    private static List<Integer> deliver(Application app, GestureTargetHelper service) {
        // Reads every event the shadow manager recorded as sent and feeds each one to the service,
        // in send order.
        for (AccessibilityEvent event : shadowOf(app.getSystemService(AccessibilityManager.class))
                .getSentAccessibilityEvents()) {
            service.onAccessibilityEvent(event);
        }
        // The shadow records each performGlobalAction call; both tests expect exactly one entry.
        return shadowOf(service).getGlobalActionsPerformed();
    }

    @Test
    public void lockGestureLocksTheScreenThroughTheService() {
        Application app = RuntimeEnvironment.getApplication();
        GestureTargetHelper service = enableService(app);
        // The lock call must return 0 when the service is enabled; the action itself appears only
        // after deliver hands the events over.
        assertEquals(0, GestureTargetHelper.lockScreen(app, false));
        assertEquals(Collections.singletonList(AccessibilityService.GLOBAL_ACTION_LOCK_SCREEN), deliver(app, service));
    }

    @Test
    public void notificationGestureOpensTheNotificationsThroughTheService() {
        Application app = RuntimeEnvironment.getApplication();
        GestureTargetHelper service = enableService(app);
        // Like the lock call, the result only shows that the call succeeded; the notifications
        // action is checked after delivery.
        assertTrue(GestureTargetHelper.expandNotifications(app));
        assertEquals(Collections.singletonList(AccessibilityService.GLOBAL_ACTION_NOTIFICATIONS), deliver(app, service));
    }
}
