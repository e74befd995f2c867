/*
 * Identifies a status bar notification by its system key and carries its count. Equality compares
 * keys only, so two instances with the same key but different counts are equal.
 */
package org.n277.lynxlauncher.notifications;

import android.app.Notification;
import android.service.notification.StatusBarNotification;

public class NotificationKey {
    public final String key;
    public final int count;

    private NotificationKey(final String key, final int count) {
        this.key = key;
        // Counts below 1, including the default 0 of Notification.number, are stored as 1.
        this.count = Math.max(1, count);
    }

    static NotificationKey fromNotification(
            final StatusBarNotification statusBarNotification) {
        final Notification backend = statusBarNotification.getNotification();
        return new NotificationKey(statusBarNotification.getKey(), backend.number);
    }

    @Override
    public boolean equals(final Object object) {
        return (object instanceof NotificationKey) && ((NotificationKey) object).key.equals(key);
    }
}
