/*
 * Dispatches Handler messages by kind, with owner cast to whatever that kind expects. Kind 0
 * drives app notification badges from a NotificationListener: what 1 hands one notification's key,
 * count and relevance to updateNotificationBadge, what 2 removes one notification from its badge,
 * and what 3 reloads every active notification into the shared AppComponents model. Kind 1
 * recognises only what 0, on a MainThreadLock owner. Any other kind supervises BindingHost service
 * connections, releasing idle ones on what 0 and forcing a disconnect on what 1 when a connection
 * is still waiting; both hold the connections map lock.
 */
package unnamed;

import android.app.Notification;
import android.content.ComponentName;
import android.os.Handler;
import android.os.Message;
import android.os.UserHandle;
import android.service.notification.StatusBarNotification;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.n277.lynxlauncher.notifications.NotificationListener;

public final class NotificationHandler implements Handler.Callback {
    public final int kind;
    public final Object owner;

    public NotificationHandler(int kind, Object target) {
        this.kind = kind;
        this.owner = target;
    }

    private final boolean handleNotificationMessage(Message message) {
        // Codes are tested 1, 2, 3 in turn; any other code is still reported handled by returning
        // true.
        if (message.what != 1) {
            if (message.what != 2) {
                if (message.what != 3) {
                    return true;
                }

                ArrayList snapshot = null;
                // When the listener isn't bound, or fetching fails with SecurityException or
                // NullPointerException, an empty list is sent, so the model is still refreshed,
                // just to no notifications.
                if (NotificationListener.isBound) {
                    try {
                        NotificationListener listener = (NotificationListener) this.owner;
                        snapshot = listener.toNotificationList(listener.getActiveNotifications());
                    } catch (SecurityException e) {
                        Log.e("NotificationListener", "SecurityException: failed to fetch notifications");
                        snapshot = new ArrayList();
                    } catch (NullPointerException exception) {
                        snapshot = new ArrayList();
                    }
                } else {
                    snapshot = new ArrayList();
                }

                AppComponents model = NotificationListener.components;
                if (model != null) {
                    model.updateNotifications(snapshot);
                }

                return true;
            } else {
                StatusBarNotification content = (StatusBarNotification) message.obj;
                AppComponents context = NotificationListener.components;
                // Nothing happens without a model or a notification, but the message still counts
                // as handled.
                if (context == null || content == null) {
                    return true;
                }

                String packageName = content.getPackageName();
                UserHandle user = content.getUser();
                PackageUserKey key = new PackageUserKey(packageName, user);
                BadgeInfo cache = context.notificationCache;
                AppListCache filter = context.appFilter;

                // Badge state changes under the cache's own lock, and only while the cache is
                // enabled.
                synchronized (cache) {
                    if (cache.enabled) {
                        List apps = filter.getAppsForKey(key);
                        PackageBadge badge = (PackageBadge) cache.badges.get(key);
                        if (badge != null) {
                            String notificationKey = content.getKey();
                            HashMap entries = badge.entries;
                            // The removed entry's count is subtracted, e.g. a badge of 5 losing an
                            // entry of 2 drops to 3; once no entries remain the count is forced to
                            // 0 and the badge leaves the map.
                            BadgeEntry removed = (BadgeEntry) entries.remove(notificationKey);
                            if (removed != null) {
                                badge.count -= removed.count;
                            }

                            if (entries.isEmpty()) {
                                badge.count = 0;
                            }

                            if (badge.entries.size() == 0) {
                                cache.badges.remove(key);
                            }

                            // The new count is pushed only to app entries whose user equals the
                            // notification's user; entries for other users keep theirs.
                            for (AppEntry entry : (List<AppEntry>) apps) {
                                if (entry.user.equals(key.user)) {
                                    entry.setBadgeCount(badge.count);
                                }
                            }
                        }

                        return true;
                    }
                }

                return true;
            }
        } else {
            StatusBarNotification notificationItem = (StatusBarNotification) message.obj;
            AppComponents components = NotificationListener.components;
            if (components != null) {
                NotificationListener listener = (NotificationListener) this.owner;
                wv resolver = new wv();
                String key = notificationItem.getPackageName();
                UserHandle info = notificationItem.getUser();
                resolver.key = new PackageUserKey(key, info);
                Notification notification = notificationItem.getNotification();
                key = notificationItem.getKey();
                // Notification.number supplies the count, keyed by the notification's own key,
                // while package and user form the badge key.
                int count = notification.number;
                resolver.value = new NamedCounter(key, count);
                NotificationListener notificationListener = NotificationListener.instance;
                // The listener's relevance verdict travels with the update as the holder's flag.
                resolver.flag = listener.isRelevant(notificationItem);
                components.updateNotificationBadge(resolver);
            }

            return true;
        }
    }

    private final boolean handleSyncMessage(Message message) {
        // Only what 0 is recognised; returning false lets the Handler fall back to its own
        // handleMessage for other codes.
        if (message.what != 0) {
            return false;
        } else {
            MainThreadLock base = (MainThreadLock) this.owner;
            if (message.obj != null) {
                ThrowHelper.throwClassCast();
                return false;
            } else {
                synchronized (base.lock) {
                    throw null;
                }
            }
        }
    }

    @Override
    public final boolean handleMessage(Message message) {
        switch (this.kind) {
            case 0:
                return this.handleNotificationMessage(message);
            case 1:
                return this.handleSyncMessage(message);
            default:
                // Connection supervision: what 0 releases a connection, what 1 times one out, and
                // any other code returns false.
                int what = message.what;
                boolean handled = false;
                if (what != 0) {
                    if (what != 1) {
                        return handled;
                    }

                    synchronized (((BindingHost) this.owner).connections) {
                        ServiceConnectionFactory config = (ServiceConnectionFactory) message.obj;
                        BoundServiceConnection connection = (BoundServiceConnection) ((BindingHost) this.owner).connections.get(config);
                        // State 3 is treated as still awaiting its callback: the timeout is logged
                        // with a fresh Exception for a stack trace, and onServiceDisconnected is
                        // called with the stored component or, if none, a placeholder
                        // ComponentName whose class is "unknown".
                        if (connection != null && connection.connectionState == 3) {
                            Exception e = new Exception();
                            Log.e("GmsClientSupervisor", "Timeout waiting for ServiceConnection callback ".concat(String.valueOf(config)), e);
                            ComponentName name = connection.componentName;
                            if (name == null) {
                                config.getClass();
                                name = null;
                            }

                            if (name == null) {
                                config.getClass();
                                name = new ComponentName("com.google.android.gms", "unknown");
                            }

                            connection.onServiceDisconnected(name);
                        }
                    }
                } else {
                    synchronized (((BindingHost) this.owner).connections) {
                        ServiceConnectionFactory config = (ServiceConnectionFactory) message.obj;
                        BoundServiceConnection connection = (BoundServiceConnection) ((BindingHost) this.owner).connections.get(config);
                        if (connection != null) {
                            // A connection is released only when no callbacks remain; if still
                            // bound, its pending what-1 messages are removed, it is unbound and
                            // marked state 2, and the map entry is dropped whether or not it was
                            // bound.
                            if (connection.callbacks.isEmpty()) {
                                if (connection.bound) {
                                    ServiceConnectionFactory listener = connection.listener;
                                    connection.owner.handler.removeMessages(1, listener);
                                    BindingHost host = connection.owner;
                                    host.tracker.unbindService(host.appContext, connection);
                                    connection.bound = false;
                                    connection.connectionState = 2;
                                }

                                ((BindingHost) this.owner).connections.remove(config);
                            }
                        }
                    }
                }

                return true;
        }
    }
}
