/*
 * Drives the notification listener service against a running HomeActivity and checks the badge
 * counts and the badge pixels. The shadow replaces getCurrentRanking so that every active
 * notification carries a ranking with badges allowed. The home is seeded with Mail on the desktop
 * and a dock folder of Mail and Chat before the service is created. The service is then connected
 * by hand, and post feeds events to it, keeping the shadow's active list in step with the
 * callbacks. The service field links the test to its teardown, which disconnects the service,
 * destroys it and waits for the executors to go idle.
 */
package org.n277.lynxlauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Process;
import android.os.UserManager;
import android.service.notification.NotificationListenerService;
import android.service.notification.NotificationListenerService.Ranking;
import android.service.notification.NotificationListenerService.RankingMap;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.view.ViewGroup;

import androidx.preference.PreferenceManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.n277.lynxlauncher.notifications.NotificationListener;
import org.n277.lynxlauncher.screens.desktop.views.DesktopEntryView;
import org.n277.lynxlauncher.views.EntryView;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNotificationListenerService;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppComponents;
import unnamed.AppExecutors;
import unnamed.DesktopStore;
import unnamed.SettingsStore;

/**
 * The notification listener service: what the system posts, removes or lists as active shows as
 * badges on the home's apps, desktop items and dock folders (the sum of their apps'), drawn as the
 * badge settings say.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = NotificationListenerTest.RankedNotifications.class)
public class NotificationListenerTest {
    /**
     * Fake package names, installed with the labels Mail and Chat, which shown and drawn match
     * against.
     */
    private static final String MAIL = "com.example.mail";
    private static final String CHAT = "com.example.chat";

    /** The system's ranking: each active notification may show a badge, in its app's own channel. */
    @Implements(NotificationListenerService.class)
    public static class RankedNotifications extends ShadowNotificationListenerService {
        /**
         * Builds one Ranking per active notification from the shadow's list, so removing a
         * notification also removes its ranking.
         */
        @Implementation
        protected RankingMap getCurrentRanking() {
            List<Ranking> rankings = new ArrayList<>();
            for (StatusBarNotification notification : getActiveNotifications(null, 0)) {
                Ranking ranking = new Ranking();
                // Ranking's private fields are set by reflection: the key ties the ranking to its
                // notification, and the channel id is copied from that notification.
                ReflectionHelpers.setField(ranking, "mKey", notification.getKey());
                ReflectionHelpers.setField(ranking, "mShowBadge", true);
                ReflectionHelpers.setField(ranking, "mChannel", new NotificationChannel(
                        notification.getNotification().getChannelId(), "Mail", NotificationManager.IMPORTANCE_DEFAULT));
                rankings.add(ranking);
            }
            return new RankingMap(rankings.toArray(new Ranking[0]));
        }
    }

    private ServiceController<NotificationListener> service;

    /**
     * The listener is disconnected before the service is destroyed, and the executors are then
     * drained so no queued work leaks into the next test.
     */
    @After
    public void unbindListener() {
        service.get().onListenerDisconnected();
        service.destroy();
        AppExecutors.waitForIdle();
    }

    /**
     * The notification is built on channel "mail", and setNumber carries the count a badge may
     * show. The key is derived from package, id and user, which lets cancelNotification find it
     * again.
     */
    private static StatusBarNotification notification(String pkg, int id, String title, int number) {
        Notification notification = new Notification.Builder(RuntimeEnvironment.getApplication(), "mail")
                .setContentTitle(title).setNumber(number).build();
        return new StatusBarNotification(pkg, pkg, id, null, 0, 0, 0, notification, Process.myUserHandle(), 0L);
    }

    /**
     * A posted notification is added to the active list before onNotificationPosted, and a removed
     * one is cancelled before onNotificationRemoved. That way the list and the ranking already
     * match each event when the listener reacts, and settle then runs the queued work.
     */
    private void post(StatusBarNotification notification, boolean posted) {
        if (posted) {
            shadowOf(service.get()).addActiveNotification(notification);
            service.get().onNotificationPosted(notification);
        } else {
            service.get().cancelNotification(notification.getKey());
            service.get().onNotificationRemoved(notification);
        }
        StartRunner.settle();
    }

    /** The counts the home's views of the app show: all apps' and the desktop's. */
    private static String shown(Activity activity, String label) {
        // Appends each matching EntryView's count in traversal order, marking desktop views.
        // "desktop 2 2" means a desktop view counting 2, then another view counting 2.
        StringBuilder counts = new StringBuilder();
        for (View view : StartRunner.all(activity.findViewById(R.id.screen_layout))) {
            if (view instanceof EntryView && label.contentEquals(((EntryView) view).getText())) {
                counts.append(view instanceof DesktopEntryView ? " desktop " : " ").append(((EntryView) view).count);
            }
        }
        return counts.toString().trim();
    }

    /**
     * Draws the home's views of Mail: for each, G when its badge is (about) green, W when white
     * (its count) shows in it.
     */
    private static String drawn(Activity activity) {
        StringBuilder drawn = new StringBuilder();
        for (View view : StartRunner.all(activity.findViewById(R.id.screen_layout))) {
            if (view instanceof EntryView && "Mail".contentEquals(((EntryView) view).getText())) {
                // The view is drawn into its own bitmap, shifted by its scroll offset, so pixel
                // coordinates match the view's own coordinates.
                Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                canvas.translate(-view.getScrollX(), -view.getScrollY());
                view.draw(canvas);
                Rect icon = new Rect();
                ((EntryView) view).getIconBounds(icon);
                // The badge is taken as a circle at the icon's top-right corner: radius = width/6
                // and centre = (right − r/2, top + r/2). For a 96 px icon, r = 16 and the centre
                // lies 8 px in from the right and 8 px down from the top.
                float radius = icon.width() / 6F, x = icon.right - radius / 2, y = icon.top + radius / 2;
                int green = 0, white = 0;
                for (int i = 0; i < bitmap.getWidth(); i++) {
                    for (int j = 0; j < bitmap.getHeight(); j++) {
                        int pixel = bitmap.getPixel(i, j);
                        // Only pixels within 0.9 of the radius are tested. Green means red and
                        // blue below 80 with green above 180, and white means all three above 180.
                        if (Math.hypot(i - x, j - y) < radius * 0.9) {
                            green += Color.red(pixel) < 80 && Color.green(pixel) > 180 && Color.blue(pixel) < 80 ? 1 : 0;
                            white += Color.red(pixel) > 180 && Color.green(pixel) > 180 && Color.blue(pixel) > 180 ? 1 : 0;
                        }
                    }
                }
                // Each Mail view adds a two-letter token, such as GW, G- or --.
                drawn.append(green > 0 ? " G" : " -").append(white > 0 ? "W" : "-");
            }
        }
        return drawn.toString().trim();
    }

    /**
     * The fixed size and density qualifiers keep the icon and badge geometry that drawn measures
     * the same from run to run.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void badgesFollowTheNotificationsAndTheBadgeSettings() {
        // The system binds the listener by its action, behind the bind permission.
        Application app = RuntimeEnvironment.getApplication();
        // Resolving the listener action within the app's own package checks the manifest's service
        // declaration and its required permission.
        ResolveInfo bound = app.getPackageManager().resolveService(
                new Intent(NotificationListenerService.SERVICE_INTERFACE).setPackage(app.getPackageName()), 0);
        ServiceInfo info = bound.serviceInfo;
        assertEquals(NotificationListener.class.getName(), info.name);
        assertEquals("android.permission.BIND_NOTIFICATION_LISTENER_SERVICE", info.permission);

        // Mail and Chat installed, Mail on the desktop; the home starts.
        StartRunner.preparePhone(app);
        StartRunner.install(app, MAIL, "Mail");
        StartRunner.install(app, CHAT, "Chat");
        SQLiteDatabase db = (SQLiteDatabase) AppComponents.createDatabase(app).second;
        DesktopStore.saveEntry(db, 0, 1, "A:" + MAIL + "/" + MAIL + ".MainActivity", new Rect(0, 0, 1, 1), 1);
        // The dock: Messages, and a folder of Mail and Chat.
        ContentValues folder = new ContentValues();
        // Folder 1 lists its apps as "A:" entries, each ending with ';', and the dock's "F:1" row
        // refers to this folder.
        folder.put("FolderID", 1);
        folder.put("FolderName", "Inbox");
        folder.put("Data", "A:" + MAIL + "/" + MAIL + ".MainActivity;A:" + CHAT + "/" + CHAT + ".MainActivity;");
        db.insert("Folders", null, folder);
        String[] docked = {"A:com.example.messages/com.example.messages.MainActivity", "F:1"};
        // The dock rows are stored at positions 0 and 1 under the user's serial. Child 0 is later
        // read as Messages and child 1 as the folder.
        for (int position = 0; position < docked.length; position++) {
            ContentValues row = new ContentValues();
            row.put("Position", position);
            row.put("Profile", app.getSystemService(UserManager.class).getSerialNumberForUser(Process.myUserHandle()));
            row.put("Data", docked[position]);
            db.insert("Dash", null, row);
        }
        // The flag is committed synchronously before the home is built.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("dock_personal_initialized", true).commit();
        db.close();
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup().visible();
        Activity activity = home.get();
        StartRunner.settle();
        while (StartRunner.finishWelcomeStep(activity)) {
            StartRunner.settle();
        }

        // The listener connects with Mail's active notifications; one without title or text
        // makes no badge.
        service = Robolectric.buildService(NotificationListener.class).create();
        StatusBarNotification first = notification(MAIL, 1, "Two new mails", 2);
        shadowOf(service.get()).addActiveNotification(first);
        // This notification has number 5 but no title or text. It adds nothing, so Mail shows 2,
        // from the first notification alone.
        shadowOf(service.get()).addActiveNotification(notification(MAIL, 2, null, 5));
        service.get().onListenerConnected();
        StartRunner.settle();
        assertEquals(NotificationListener.getInstance(), service.get());
        assertEquals("desktop 2 2", shown(activity, "Mail"));
        // The dock's folder shows the sum of its apps' counts.
        EntryView inbox = (EntryView) ((ViewGroup) activity.findViewById(R.id.dock)).getChildAt(1);
        // The folder sums its apps' counts: Mail 2 plus Chat 0 gives 2.
        assertEquals(2, inbox.count);

        // Later posts and removals on both apps; the listener reconnects.
        post(notification(MAIL, 3, "A mail", 0), true);
        assertEquals("desktop 3 3", shown(activity, "Mail"));
        StatusBarNotification chat = notification(CHAT, 4, "Three messages", 3);
        post(chat, true);
        assertEquals("3", shown(activity, "Chat"));
        // The folder now holds Mail 3 plus Chat 3, which gives 6.
        assertEquals(6, inbox.count);
        post(first, false);
        post(chat, false);
        // With the first notification and Chat's removed, only the number-0 Mail notification
        // counts, so Mail shows 1, Chat shows 0 and the folder shows 1.
        assertEquals("desktop 1 1", shown(activity, "Mail"));
        assertEquals("0", shown(activity, "Chat"));
        assertEquals(1, inbox.count);
        // The dock's Messages button shows the count of a text.
        post(notification("com.example.messages", 5, "Two texts", 2), true);
        assertEquals(2, ((EntryView) ((ViewGroup) activity.findViewById(R.id.dock)).getChildAt(0)).count);
        service.get().onListenerDisconnected();
        StartRunner.settle();
        // Reconnecting rebuilds the counts from the active list, which still holds the counted
        // Mail notification and the untitled one, so Mail stays at 1.
        service.get().onListenerConnected();
        StartRunner.settle();
        assertEquals("desktop 1 1", shown(activity, "Mail"));

        // The badge rows: a green badge with its count, then without it, then badges off.
        SettingsStore.putInt("badge_style", 2, 2048L);
        SettingsStore.putInt("badge_colour", Color.GREEN, 2048L);
        SettingsStore.putBoolean("badge_count", true, 2048L);
        // Each settings change is followed by pause and resume, and the next drawn check relies on
        // that cycle.
        home.pause().resume();
        StartRunner.settle();
        // Both Mail views now draw a green badge with its white count. The next step hides the
        // count, and the last turns the badges off, so the counts read 0 and nothing is drawn.
        assertEquals("GW GW", drawn(activity));
        SettingsStore.putBoolean("badge_count", false, 2048L);
        home.pause().resume();
        StartRunner.settle();
        assertEquals("G- G-", drawn(activity));
        SettingsStore.putBoolean("badge_show", false, 3072L);
        home.pause().resume();
        StartRunner.settle();
        assertEquals("desktop 0 0", shown(activity, "Mail"));
        assertEquals("-- --", drawn(activity));
        assertTrue(StartRunner.errors.toString(), StartRunner.errors.isEmpty());
    }
}
