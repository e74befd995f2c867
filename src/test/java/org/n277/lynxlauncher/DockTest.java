/*
 * Starts the home activity on a phone prepared by StartRunner and walks through the welcome steps.
 * It then checks the dock view's visibility and translation while dock settings change in
 * SettingsStore; each change is followed by a pause and resume of the activity and a settle. The
 * first test also draws the window into a bitmap and compares pixels, to see the dock button's
 * icon and a badge from a notification posted through NotificationListener. The second test resets
 * SettingsStore and AppComponents.instance so the launcher starts fresh, then checks which apps
 * the new dock holds. Native graphics mode makes the drawing produce real pixels.
 */
package org.n277.lynxlauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Process;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.n277.lynxlauncher.dock.Dock;
import org.n277.lynxlauncher.notifications.NotificationListener;
import org.n277.lynxlauncher.views.EntryView;

import unnamed.AppComponents;
import unnamed.AppEntry;
import unnamed.SettingsStore;

/**
 * The dock page's hide settings: the dock hides with "show dock" off, and hides itself after the
 * hide timeout, coming back when the screen changes. Its buttons show their apps' icons and badges
 * whole.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = NotificationListenerTest.RankedNotifications.class)
public class DockTest {
    @Test
    public void dockHidesAsTheDockPageSays() {
        Context context = RuntimeEnvironment.getApplication();
        StartRunner.preparePhone(context);
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup().visible();
        Activity activity = controller.get();
        StartRunner.settle();
        // finishWelcomeStep is called until it returns false, with a settle after each step, so
        // every step's posted work runs before the next one is tried.
        while (StartRunner.finishWelcomeStep(activity)) {
            StartRunner.settle();
        }
        View dock = activity.findViewById(R.id.dock_layout);
        assertEquals(View.VISIBLE, dock.getVisibility());

        // On the screen the Messages button shows its icon inside its tile, and a text's count in
        // its badge at the icon's top right corner.
        EntryView messages = (EntryView) ((ViewGroup) activity.findViewById(R.id.dock)).getChildAt(0);
        Rect icon = new Rect();
        messages.getIconBounds(icon);
        int[] at = new int[2];
        messages.getLocationInWindow(at);
        icon.offset(at[0], at[1]);
        Bitmap before = screen(activity);
        // The point halfway between the tile's left edge and the icon's left edge is compared with
        // the icon's centre; differing pixels show that the icon is drawn in its own area and does
        // not fill the whole tile.
        assertNotEquals(before.getPixel((at[0] + icon.left) / 2, icon.centerY()), before.getPixel(icon.centerX(), icon.centerY()));
        ServiceController<NotificationListener> service = Robolectric.buildService(NotificationListener.class).create();
        // create() only runs onCreate, so the connection callback is called directly before
        // anything is posted.
        service.get().onListenerConnected();
        StatusBarNotification text = new StatusBarNotification("com.example.messages", "com.example.messages", 1, null, 0, 0, 0,
                new Notification.Builder(context, "texts").setContentTitle("Two texts").setNumber(2).build(),
                Process.myUserHandle(), 0L);
        // The notification goes into the shadow's active list before onNotificationPosted, so the
        // list holds it if the listener reads it while handling the post.
        shadowOf(service.get()).addActiveNotification(text);
        service.get().onNotificationPosted(text);
        StartRunner.settle();
        // The sample point lies one twelfth of the icon width in from the icon's top right corner.
        // For a 120 px icon that is 10 px left of its right edge and 10 px below its top.
        int x = icon.right - icon.width() / 12, y = icon.top + icon.width() / 12;
        assertNotEquals(before.getPixel(x, y), screen(activity).getPixel(x, y));
        // The badge lies whole inside the button (by the screen's edge): its right side shows as
        // its left side does.
        int radius = icon.width() / 6, badgeX = icon.right - radius / 2, badgeY = icon.top + radius / 2;
        Bitmap badged = screen(activity);
        assertEquals(badged.getPixel(badgeX - radius * 4 / 5, badgeY),
                badged.getPixel(Math.min(badgeX + radius * 4 / 5, badged.getWidth() - 1), badgeY));

        // "Show dock" off: home shows no dock.
        SettingsStore.putBoolean("dock_hide", true, 17867063955456L);
        // The pause and resume cycle is what makes the home screen apply the changed setting
        // before the check.
        controller.pause().resume();
        StartRunner.settle();
        assertEquals(View.GONE, dock.getVisibility());

        // Shown again with a hide timeout of 10 s: the dock hides after it, not before.
        SettingsStore.putBoolean("dock_hide", false, 17867063955456L);
        SettingsStore.putInt("dock_auto_hide", 5, 17867063951360L);
        controller.pause().resume();
        StartRunner.settle();
        // Idling 5 s and then 6 s more straddles the timeout: at 5 s the dock is shown with no
        // offset, and by 11 s it is gone.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, dock.getVisibility());
        assertEquals(0F, dock.getTranslationX(), 0.01F);
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        assertEquals(View.GONE, dock.getVisibility());

        // To all apps and back: the dock slides back in.
        StartRunner.swipe(activity, -1);
        StartRunner.swipe(activity, 1);
        // The extra second lets the slide-in finish, so the translation is back to zero when it is
        // checked.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, dock.getVisibility());
        assertEquals(0F, dock.getTranslationX(), 0.01F);

        // Without "show when switching" it stays hidden; with the timeout "never" it is back.
        SettingsStore.putBoolean("dock_show_switching", false, 17867063951360L);
        controller.pause().resume();
        StartRunner.settle();
        // Idling 11 s after the resume lets the dock hide first, so the swipes start from a hidden
        // dock.
        ShadowLooper.idleMainLooper(11, TimeUnit.SECONDS);
        StartRunner.swipe(activity, -1);
        StartRunner.swipe(activity, 1);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Hidden here means slid out by at least its own width, not set to GONE.
        assertTrue(dock.getTranslationX() >= dock.getWidth());
        SettingsStore.putInt("dock_auto_hide", 0, 17867063951360L);
        controller.pause().resume();
        StartRunner.settle();
        // No idle follows the resume, so with the timeout off the dock is visible straight away.
        assertEquals(View.VISIBLE, dock.getVisibility());
        assertEquals(0F, dock.getTranslationX(), 0.01F);
        // The collected errors become the failure message, so a failing run shows what went wrong.
        assertTrue(StartRunner.errors.toString(), StartRunner.errors.isEmpty());
    }

    @Test
    public void freshDockWithoutDefaultSmsAppTakesTheMessagingApp() throws Exception {
        // The launcher's first start (the class's other start is forgotten) on a phone with no
        // default SMS app: Messages is its messaging app, Maps another app.
        SettingsStore.load(new HashMap<>());
        // Clearing the static instance keeps the activity from reusing components left over from
        // the other test in this JVM.
        AppComponents.instance = null;
        Context context = RuntimeEnvironment.getApplication();
        StartRunner.preparePhone(context);
        // With sms_default_application null there is no default SMS app, so the dock can only find
        // a messaging app through the CATEGORY_APP_MESSAGING filter registered below.
        Settings.Secure.putString(context.getContentResolver(), "sms_default_application", null);
        StartRunner.install(context, "com.example.maps", "Maps");
        IntentFilter messaging = new IntentFilter(Intent.ACTION_MAIN);
        messaging.addCategory(Intent.CATEGORY_APP_MESSAGING);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(
                new ComponentName("com.example.messages", "com.example.messages.MainActivity"), messaging);
        Activity activity = Robolectric.buildActivity(HomeActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup().visible().get();
        StartRunner.settle();
        while (StartRunner.finishWelcomeStep(activity)) {
            StartRunner.settle();
        }
        Dock dock = activity.findViewById(R.id.dock);
        // Only AppEntry items are kept, so the string lists app labels alone; Maps being absent
        // shows the dock took just the messaging app.
        assertEquals("[Messages]", dock.getData().stream().filter(AppEntry.class::isInstance)
                .map(entry -> ((AppEntry) entry).getLabel()).collect(Collectors.toList()).toString());
    }

    /** The window as the phone shows it. */
    static Bitmap screen(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // createBitmap needs a laid-out decor view with non-zero width and height, which the
        // visible() setup in both tests provides.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        return bitmap;
    }
}
