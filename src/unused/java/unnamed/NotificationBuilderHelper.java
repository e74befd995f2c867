/*
 * Static pass-throughs to setters on Notification.Builder and Notification.Action.Builder. Each
 * hands its value straight to the builder and returns what the setter returns, the same builder,
 * so calls can be chained.
 */
package unnamed;

import android.app.Notification;
import android.widget.RemoteViews;

public abstract class NotificationBuilderHelper {
    public static Notification.Action.Builder withAllowGeneratedReplies(Notification.Action.Builder builder, boolean allowGeneratedReplies) {
        return builder.setAllowGeneratedReplies(allowGeneratedReplies);
    }

    public static Notification.Builder withCustomBigContentView(Notification.Builder builder, RemoteViews contentView) {
        return builder.setCustomBigContentView(contentView);
    }

    public static Notification.Builder withCustomContentView(Notification.Builder builder, RemoteViews contentView) {
        return builder.setCustomContentView(contentView);
    }

    public static Notification.Builder withCustomHeadsUpContentView(Notification.Builder builder, RemoteViews contentView) {
        return builder.setCustomHeadsUpContentView(contentView);
    }

    public static Notification.Builder withRemoteInputHistory(Notification.Builder builder, CharSequence[] remoteInputHistoryItems) {
        return builder.setRemoteInputHistory(remoteInputHistoryItems);
    }
}
