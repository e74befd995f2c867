package unnamed;

import android.content.Context;

import org.n277.lynxlauncher.notifications.NotificationListener;

import androidx.collection.ArrayMap;

import java.util.List;

/**
 * Notification badges of the launcher: for each CacheKey (package and user) the PackageBadge that
 * counts its notifications. Callers lock on this object while they change it.
 */
public final class BadgeInfo {
    /** When false the badges are left as they are and no notification is counted. */
    public boolean enabled;
    public final ArrayMap badges = new ArrayMap();

    public BadgeInfo(Context context) {
        this.enabled = SettingsStore.getBoolean("badge_show", true);
    }

    /**
     * Gives every app of the list the count of its package, 0 for packages without a badge.
     */
    public synchronized void applyTo(AppListCache appList) {
        List apps = appList.getAllApps();
        for (Object item : apps) {
            AppEntry entry = (AppEntry) item;
            PackageBadge badge = (PackageBadge) badges.get(new CacheKey(entry.componentName.getPackageName(), entry.user));
            entry.setBadgeCount(badge == null ? 0 : badge.count);
        }
    }

    /**
     * The notification count of the entry's package and user, 0 without a badge; a folder's is
     * the sum of its apps' (its weight).
     */
    public synchronized int getCount(LauncherEntry entry) {
        if (entry instanceof FolderEntry) {
            return ((FolderEntry) entry).weight;
        }
        // A shortcut of an intent (the legacy install broadcast) has no component, and no badge.
        if (entry.getComponentName() == null) {
            return 0;
        }
        PackageBadge badge = (PackageBadge) badges.get(new CacheKey(entry.getComponentName().getPackageName(), entry.getUser()));
        return badge == null ? 0 : badge.count;
    }

    /**
     * Reads the badge setting again. With badges on, a connected listener sends its notifications
     * anew (and an unbound one is rebound); with badges off, every count goes back to 0.
     */
    public void start(Context context, AppComponents components, NotificationListener listener) {
        synchronized (this) {
            enabled = SettingsStore.getBoolean("badge_show", true);
            if (!enabled) {
                badges.clear();
                applyTo(components.appFilter);
                return;
            }
        }
        NotificationListener.refreshListenerState(context, false);
        if (listener != null) {
            listener.requestRefresh();
        }
    }
}
