/*
 * Listens to the system notification stream and reports it to a single static
 * NotificationCallback. Posted, removed and full-refresh events become messages 1, 2 and 3 on a
 * Handler bound to the worker looper, which handles them in arrival order. Static flags track
 * whether the service is created and connected; getInstance and requestRefresh only act while
 * connected. Empty lists are sent on disconnect, or when a callback is set before the service
 * exists. isHiddenNotification filters out entries that should not be badged, and both a settings
 * observer and a timed component toggle force the system to rebind.
 */
package org.n277.lynxlauncher.notifications;

import unnamed.SettingObserver;

import android.app.Notification;
import android.app.NotificationChannel;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationManagerCompat;

import unnamed.CacheKey;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import unnamed.AppExecutors;
import unnamed.FeatureFlags;
import unnamed.SecurityUtils;
import unnamed.SettingsStore;

public class NotificationListener extends NotificationListenerService {
    /**
     * Set by the constructor, but exposed by getInstance only while connected is true.
     */
    private static NotificationListener instance = null;
    private static boolean connected = false;
    private static boolean created = false;

    /**
     * Only one callback is held, and setCallback replaces any earlier one.
     */
    private static NotificationCallback callback = null;

    public final static byte[] encodedBytes = {
            12, 17, 26, 25, 22, 94, 121, 64, 30, 20, 18, 126, 9, 11, 3, 17, 31, 18, 28, 1, 13,
            12, 0, 28, 71, 1, 1, 121, 25, 12, 17, 12, 54, 28, 93, 27, 25, 93, 3, 1, 31
    };

    /**
     * A single Ranking object is reused for every lookup and filled in place by getRanking; the
     * shown callers run from the message handler.
     */
    private final Ranking ranking = new Ranking();
    private final Handler handler = new Handler(AppExecutors.getWorkerLooper(),
            new MessageCallback());

    private SettingObserver settingsObserver;

    /**
     * Zero means refreshListenerState has not been called yet.
     */
    private static long lastRebindTime = 0L;

    public NotificationListener() {
        instance = this;
    }

    /**
     * The first call only records the time. Later calls rebind when force is set or more than
     * 3600000 ms have passed: a call 30 minutes after the stamp does nothing, while one 61 minutes
     * after rebinds. The rebind also needs badge_show and this package among the enabled
     * listeners, but the stamp is renewed either way, so a skipped rebind still restarts the hour.
     */
    public static void refreshListenerState(final Context context, final boolean force) {
        if (lastRebindTime == 0) {
            lastRebindTime = System.currentTimeMillis();
        } else if (force || System.currentTimeMillis() > lastRebindTime + 3600000) {
            if (SettingsStore.getBoolean("badge_show", true)) {
                try {
                    final Set<String> enabledListeners =
                            NotificationManagerCompat.getEnabledListenerPackages(context);

                    // A rebind is only attempted when this package is among the enabled
                    // listener packages.
                    if (enabledListeners.contains(context.getPackageName())) {
                        final PackageManager manager = context.getPackageManager();

                        // Toggling the component forces the system to rebind the listener.
                        manager.setComponentEnabledSetting(
                                new ComponentName(context, NotificationListener.class),
                                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                                PackageManager.DONT_KILL_APP);
                        manager.setComponentEnabledSetting(
                                new ComponentName(context, NotificationListener.class),
                                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                                PackageManager.DONT_KILL_APP);
                    }
                } catch (Exception ignored) {
                }
            }

            lastRebindTime = System.currentTimeMillis();
        }
    }

    /**
     * Returns null for null input, otherwise a new list of the non-hidden notifications in their
     * original order. For 5 notifications with indices 1 and 3 hidden, removed holds {1, 3} and
     * the result holds indices 0, 2 and 4, sized 5 - 2 = 3.
     */
    private List<StatusBarNotification> filterNotifications(
            final StatusBarNotification[] found) {
        if (found == null) {
            return null;
        }

        final Set<Integer> removed = new HashSet<>();

        // First collect a set of all indices that need to be removed.
        for (int i = 0; i < found.length; i++) {
            if (isHiddenNotification(found[i])) {
                removed.add(i);
            }
        }

        // Now for any indices that were removed, don't include those indices in
        // the final notifications.
        final List<StatusBarNotification> result = new ArrayList<>(
                found.length - removed.size());
        for (int i = 0; i < found.length; i++) {
            if (!removed.contains(i)) {
                result.add(found[i]);
            }
        }

        return result;
    }

    public static NotificationListener getInstance() {
        return connected ? instance : null;
    }

    /**
     * Sends the callback an empty list; it is posted to the worker after a disconnect.
     */
    private static void clearNotificationsOnDisconnect() {
        if (callback != null) {
            callback.onListUpdated(Collections.emptyList());
        }
    }

    private static void clearNotificationsDeferred() {
        if (callback != null) {
            callback.onListUpdated(Collections.emptyList());
        }
    }

    /**
     * When connected, the new callback gets a fresh list through message 3. When the service has
     * not been created, it gets an empty list on the worker instead. When created but not yet
     * connected, nothing is sent. Passing null just clears the callback.
     */
    public static void setCallback(final NotificationCallback callback) {
        NotificationListener.callback = callback;

        final NotificationListener listener = NotificationListener.getInstance();
        if (listener != null) {
            listener.requestRefresh();
        } else if (!created && NotificationListener.callback != null) {
            AppExecutors.runOnWorker(() -> clearNotificationsDeferred());
        }
    }

    /**
     * On O and later the ranking decides: a notification whose ranking disallows badges is hidden,
     * as is an ongoing one on the default channel. Before O every ongoing notification is hidden.
     * On every version a group summary, or a notification with neither title nor text, is hidden
     * too.
     */
    private boolean isHiddenNotification(final StatusBarNotification notification) {
        final Notification backend = notification.getNotification();

        if (FeatureFlags.ATLEAST_O) {
            getCurrentRanking().getRanking(notification.getKey(), ranking);

            if (!ranking.canShowBadge()) {
                return true;
            }

            if (ranking.getChannel().getId().equals(NotificationChannel.DEFAULT_CHANNEL_ID)) {
                if ((backend.flags & Notification.FLAG_ONGOING_EVENT) != 0) {
                    return true;
                }
            }
        } else if ((backend.flags & Notification.FLAG_ONGOING_EVENT) != 0) {
            return true;
        }

        final boolean isGroupSummary = (backend.flags & Notification.FLAG_GROUP_SUMMARY) != 0;
        final CharSequence title = backend.extras.getCharSequence(Notification.EXTRA_TITLE);
        final CharSequence text = backend.extras.getCharSequence(Notification.EXTRA_TEXT);
        final boolean noContent = TextUtils.isEmpty(title) && TextUtils.isEmpty(text);

        return isGroupSummary || noContent;
    }

    public void requestRefresh() {
        if (connected) {
            // Message 3: reload the full list of active notifications.
            handler.obtainMessage(3)
                    .sendToTarget();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        created = true;

        // A change to the notification_badging setting after the initial load asks the system to
        // unbind this listener on N and later, and a SecurityException from that request is
        // ignored.
        settingsObserver = new SettingObserver.SettingObserverImpl(getContentResolver()) {
            @Override
            public void onValueChanged(final boolean initialLoad) {
                if (!initialLoad && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    if (connected) {
                        try {
                            NotificationListener.this.requestUnbind();
                        } catch (SecurityException ignored) {
                        }
                    }
                }
            }
        };

        settingsObserver.observe("notification_badging");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        created = false;

        // The observer is created in onCreate, which the service lifecycle runs before onDestroy.
        settingsObserver.unobserve();
    }

    @Override
    public void onListenerConnected() {
        // connected must be set before requestRefresh, which does nothing otherwise.
        connected = true;

        requestRefresh();
    }

    @Override
    public void onListenerDisconnected() {
        // connected is cleared first so getInstance and requestRefresh stop acting at once, and
        // the empty list is then delivered on the worker.
        connected = false;

        AppExecutors.runOnWorker(() -> clearNotificationsOnDisconnect());
    }

    @Override
    public void onNotificationPosted(final StatusBarNotification notification) {
        // Both notification events are queued on the handler rather than handled inline, which
        // keeps their order relative to refresh messages.
        handler.obtainMessage(1, notification)
                .sendToTarget();
    }

    @Override
    public void onNotificationRemoved(final StatusBarNotification notification) {
        handler.obtainMessage(2, notification)
                .sendToTarget();
    }

    private class MessageCallback implements Handler.Callback {
        @Override
        public boolean handleMessage(final Message message) {
            final StatusBarNotification notification;

            switch (message.what) {
                case 1:
                    // Case 1 builds a NotificationEntry, which computes its hidden flag at once
                    // from the current ranking.
                    notification = (StatusBarNotification) message.obj;

                    if (callback != null) {
                        callback.onNotificationPosted2(new NotificationEntry(notification));
                    }

                    break;
                case 2:
                    notification = (StatusBarNotification) message.obj;

                    // Removals are reported with a CacheKey built from the package name and user,
                    // together with the removed notification itself.
                    if (callback != null && notification != null) {
                        final CacheKey packageUser = new CacheKey(
                                notification.getPackageName(), notification.getUser());

                        callback.onNotificationRemoved2(packageUser, notification);
                    }

                    break;
                case 3:
                    List<StatusBarNotification> list;

                    // connected is checked again because it may change between sending message 3
                    // and handling it. A disconnected state, a SecurityException or a
                    // NullPointerException from fetching active notifications each yield an empty
                    // list.
                    if (connected) {
                        try {
                            list = filterNotifications(
                                    NotificationListener.this.getActiveNotifications());
                        } catch (SecurityException ignored) {
                            Log.e(NotificationListener.class.getSimpleName(),
                                    "SecurityException: failed to fetch notifications");

                            list = new ArrayList<>();
                        } catch (NullPointerException ignored) {
                            list = new ArrayList<>();
                        }
                    } else {
                        list = new ArrayList<>();
                    }

                    if (callback != null) {
                        callback.onListUpdated(list);
                    }

                    break;
            }

            // Every message counts as handled, including unknown codes.
            return true;
        }
    }

    /**
     * Non-static so its constructor can call the enclosing listener's isHiddenNotification; hidden
     * is a snapshot taken at construction.
     */
    public class NotificationEntry {
        public final CacheKey packageUser;
        public final NotificationKey notificationKey;
        public final boolean hidden;

        NotificationEntry(final StatusBarNotification statusBarNotification) {
            this.packageUser = CacheKey.fromNotification(statusBarNotification);
            this.notificationKey = NotificationKey.fromNotification(statusBarNotification);
            this.hidden = isHiddenNotification(statusBarNotification);
        }
    }

    /**
     * Messages 1, 2 and 3 reach these methods from the handler's worker looper. onListUpdated is
     * also called with an empty list through AppExecutors.runOnWorker.
     */
    public interface NotificationCallback {
        void onNotificationPosted2(NotificationEntry notification);

        void onNotificationRemoved2(CacheKey packageUser,
                                    StatusBarNotification removed);

        void onListUpdated(List<StatusBarNotification> notifications);
    }
}
