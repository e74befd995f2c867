/*
 * Keeps the launcher's notification badges: a map from package and user to a PackageBadge count,
 * plus the badge drawing settings read from SettingsStore. applyTo copies the counts onto the app
 * list's entries, getCount and getColour answer the views that draw a badge, and start rereads the
 * settings and then either asks the notification listener to resend or clears every count. Reads
 * and writes of the map go through synchronized methods or a synchronized block on this object.
 */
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
    /**
     * Raw map from CacheKey to PackageBadge, so every read casts its value; a key made fresh for a
     * lookup finds the stored entry because CacheKey compares package and user by value.
     */
    public final ArrayMap badges = new ArrayMap();
    /**
     * The badge rows' settings: the count is drawn (else a dot), the badge's size factor, its
     * colour style (0 the theme's, 1 the app's icon colour, 2 colour) and the colour.
     */
    public boolean showCount;
    public float size;
    public int style;
    public int colour;

    public BadgeInfo(Context context) {
        readSettings();
    }

    /**
     * Each getter returns the given default when the key was never stored, so a fresh install
     * shows badges as dots at size 1 in the theme's colour.
     */
    private void readSettings() {
        this.enabled = SettingsStore.getBoolean("badge_show", true);
        this.showCount = SettingsStore.getBoolean("badge_count", false);
        this.size = SettingsStore.getFloat("badge_size", 1.0F);
        this.style = SettingsStore.getInt("badge_style", 0);
        this.colour = SettingsStore.getInt("badge_colour", -14259533);
    }

    /**
     * Gives every app of the list the count of its package, 0 for packages without a badge; the
     * views of an app whose count changed are told.
     */
    public synchronized void applyTo(AppListCache appList) {
        List apps = appList.getAllApps();
        for (Object item : apps) {
            AppEntry entry = (AppEntry) item;
            // A new key per app is enough for the lookup; apps of the same package under different
            // users get separate counts.
            PackageBadge badge = (PackageBadge) badges.get(new CacheKey(entry.componentName.getPackageName(), entry.user));
            int count = badge == null ? 0 : badge.count;
            // The entry's weight holds its shown count, and only apps whose count differs are
            // updated and told, so an unchanged list triggers no redraw.
            if (entry.weight != count) {
                entry.setBadgeCount(count);
                entry.notifyBadgeChanged(this);
            }
        }
    }

    /**
     * The badge colour of entry as the style says: the theme's, the app's icon colour (the
     * theme's while it is not known) or the chosen colour.
     */
    public int getColour(Context context, LauncherEntry entry) {
        if (style == 2) {
            return colour;
        }
        // Style 0 gives 0 here, and so does style 1 while the icon colour is still 0; both fall
        // through to the theme's default badge colour.
        int iconColour = style == 1 ? entry.getColor() : 0;
        return iconColour != 0 ? iconColour : ThemeManager.getInstance(context).getColor(ThemeColorKey.BADGE_ICON_DEFAULT_COLOR);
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
     * Reads the badge settings again; when the badge rows changed them (mark 2048), every app's
     * views draw their badge anew. With badges on, a connected listener sends its notifications
     * anew (and an unbound one is rebound); with badges off, every count goes back to 0.
     */
    public void start(Context context, AppComponents components, NotificationListener listener) {
        // Settings and map change under the lock, while the listener calls after the block run
        // without it.
        synchronized (this) {
            readSettings();
            if (SettingsStore.isChanged(2048L)) {
                for (Object item : components.appFilter.getAllApps()) {
                    ((AppEntry) item).notifyBadgeChanged(this);
                }
            }
            // Clearing the map and then applying it sets every app's count to 0; the early return
            // skips the listener refresh below.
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
