package org.n277.lynxlauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.database.sqlite.SQLiteDatabase;
import android.os.Process;
import android.service.notification.NotificationListenerService;
import android.service.notification.NotificationListenerService.Ranking;
import android.service.notification.NotificationListenerService.RankingMap;
import android.service.notification.StatusBarNotification;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.n277.lynxlauncher.notifications.NotificationListener;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNotificationListenerService;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.AppComponents;
import unnamed.AppEntry;
import unnamed.AppExecutors;
import unnamed.CacheKey;
import unnamed.PackageBadge;
import unnamed.SettingsStore;

/**
 * The notification listener service: what the system posts, removes or lists as active reaches
 * the launcher's badge counts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = NotificationListenerTest.RankedNotifications.class)
public class NotificationListenerTest {
    private static final String MAIL = "com.example.mail";

    /** The system's ranking: each active notification may show a badge, in its app's own channel. */
    @Implements(NotificationListenerService.class)
    public static class RankedNotifications extends ShadowNotificationListenerService {
        @Implementation
        protected RankingMap getCurrentRanking() {
            List<Ranking> rankings = new ArrayList<>();
            for (StatusBarNotification notification : getActiveNotifications(null, 0)) {
                Ranking ranking = new Ranking();
                ReflectionHelpers.setField(ranking, "mKey", notification.getKey());
                ReflectionHelpers.setField(ranking, "mShowBadge", true);
                ReflectionHelpers.setField(ranking, "mChannel", new NotificationChannel(
                        notification.getNotification().getChannelId(), "Mail", NotificationManager.IMPORTANCE_DEFAULT));
                rankings.add(ranking);
            }
            return new RankingMap(rankings.toArray(new Ranking[0]));
        }
    }

    private AppComponents controller;
    private AppEntry mail;
    private ServiceController<NotificationListener> service;

    /** Installs a mail app, loads it into the launcher, which takes the listener's callbacks. */
    private void installMailAndBindListener() {
        Application app = RuntimeEnvironment.getApplication();
        SettingsStore.load(new HashMap<>());
        AppComponents.instance = null;
        StartRunner.install(app, MAIL, "Mail");
        controller = AppComponents.getOrCreate(app);
        SQLiteDatabase db = (SQLiteDatabase) AppComponents.createDatabase(app).second;
        controller.getAppList().loadApps(app, db);
        db.close();
        mail = controller.getAppList().findApp(new ComponentName(MAIL, MAIL + ".MainActivity"), Process.myUserHandle());
        NotificationListener.setCallback(controller);
        service = Robolectric.buildService(NotificationListener.class).create();
    }

    @After
    public void unbindListener() {
        service.get().onListenerDisconnected();
        service.destroy();
        AppExecutors.waitForIdle();
    }

    private static StatusBarNotification notification(int id, String title, int number) {
        Notification notification = new Notification.Builder(RuntimeEnvironment.getApplication(), "mail")
                .setContentTitle(title).setNumber(number).build();
        return new StatusBarNotification(MAIL, MAIL, id, null, 0, 0, 0, notification, Process.myUserHandle(), 0L);
    }

    private PackageBadge mailBadge() {
        synchronized (controller.notificationCache) {
            return (PackageBadge) controller.notificationCache.badges.get(new CacheKey(MAIL, Process.myUserHandle()));
        }
    }

    @Test
    public void connectingSendsTheActiveNotificationsWithContentToTheBadges() {
        // The system binds the listener by its action, behind the bind permission.
        Application app = RuntimeEnvironment.getApplication();
        ResolveInfo bound = app.getPackageManager().resolveService(
                new Intent(NotificationListenerService.SERVICE_INTERFACE).setPackage(app.getPackageName()), 0);
        ServiceInfo info = bound.serviceInfo;
        assertEquals(NotificationListener.class.getName(), info.name);
        assertEquals("android.permission.BIND_NOTIFICATION_LISTENER_SERVICE", info.permission);

        installMailAndBindListener();
        shadowOf(service.get()).addActiveNotification(notification(1, "Two new mails", 2));
        // Neither title nor text: no badge.
        shadowOf(service.get()).addActiveNotification(notification(2, null, 5));
        service.get().onListenerConnected();
        AppExecutors.waitForIdle();

        assertEquals(NotificationListener.getInstance(), service.get());
        assertEquals(2, mailBadge().count);
        assertEquals(2, mail.weight);
    }

    @Test
    public void postedAndRemovedNotificationsChangeTheAppBadge() {
        installMailAndBindListener();
        service.get().onListenerConnected();
        AppExecutors.waitForIdle();
        StatusBarNotification posted = notification(1, "Three new mails", 3);
        shadowOf(service.get()).addActiveNotification(posted);
        service.get().onNotificationPosted(posted);
        AppExecutors.waitForIdle();
        assertEquals(3, mailBadge().count);
        assertEquals(3, mail.weight);

        service.get().onNotificationRemoved(posted);
        AppExecutors.waitForIdle();
        assertNull(mailBadge());
        assertEquals(0, mail.weight);
    }
}
