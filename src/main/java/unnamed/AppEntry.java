/*
 * Models one launcher activity of one user as a mutable entry whose label, icon, flag bits and
 * hidden or new state are watched by views. The first constructor builds the entry from a live
 * LauncherActivityInfo and the second from stored data alone, which marks it unavailable; both
 * then apply the user's custom label and icon. Every change (rename, hide, new, icon, badge) goes
 * to the registered RemovableEntryView listeners on the main thread, through a copy of the
 * listener list taken under its lock. Icons load lazily in the background through ShortcutHelper
 * or LoaderTask and reach the views through onIconUpdated.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherApps;
import android.content.pm.ShortcutInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.UserHandle;
import android.util.Size;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Launcher entry for an app: one launcher activity of a package under one user. Flag bits: 0x01
 * blocked in safe mode, 0x02 package unavailable, 0x04 suspended, 0x08 profile hidden, 0x20
 * profile not accessible (quiet or locked); an entry with none of the bits 0x01 to 0x20 set is
 * enabled. 0x80 marks an icon the user chose (iconPack / iconName). 0x100 and 0x200 are settings
 * of the app kept with it.
 */
public final class AppEntry implements LauncherEntry {

    /**
     * componentName and user together identify the entry: matches, matchesPackage and getKey are
     * all built on this pair.
     */
    public final ComponentName componentName;
    public final UserHandle user;
    /** Null for an entry rebuilt from the database only. */
    public final LauncherActivityInfo activityInfo;
    /** The label the system gives the activity. */
    public String label;
    /** The label the user chose, "" for none. */
    public String customLabel = "";
    public long installTime;
    public long userSerial;
    /**
     * Holds the bits described above. Only the low six decide isEnabled, so 0x80 and the higher
     * setting bits never disable an entry.
     */
    public int flags;
    public boolean hidden;
    /** True for an app of the private space profile. */
    public boolean privateUser;
    /** True while the app is newly installed and not yet launched. */
    public boolean isNew;
    /**
     * iconPack and iconName hold "" rather than null when no icon is chosen; setCustomIcon and
     * clearCustomIcon keep that rule, but applyCustomData copies whatever customData holds.
     */
    public String iconPack = "";
    public String iconName = "";
    /**
     * Null until loaded. getIcon with load true, loadIconAsync and getIconDrawable each start a
     * load while it is null.
     */
    public Bitmap icon;
    /** The app's weight (its notification count) that folders sum up. */
    public int weight;
    public int color;
    /**
     * Guarded by its own monitor: addListener, removeListener and getListeners all lock it before
     * they touch it.
     */
    public final ObserverList listeners = new ObserverList();
    /** True when the app is kept out of the search history. */
    public boolean excluded;
    /** The keywords of the app's shortcuts, filled by the search when it first needs them. */
    public ArrayList<String[]> shortcutKeywords;
    /** The launch intent, built once when first needed. */
    public Intent launchIntent;
    /** The app's pinned shortcuts the launcher shows. */
    public final ArrayList<ShortcutEntry> pinnedShortcuts = new ArrayList<>();

    /**
     * The label comes in as a parameter instead of being read from info, so a label from the cache
     * can be shown. quiet sets 0x20, so such an entry starts out disabled.
     */
    public AppEntry(Context context, LauncherActivityInfo info, boolean quiet, long installTime,
            boolean hidden, CustomEntryData customData, String label, long userSerial) {
        this.activityInfo = info;
        this.componentName = info.getComponentName();
        this.user = info.getUser();
        this.label = label;
        this.installTime = installTime;
        this.hidden = hidden;
        this.userSerial = userSerial;
        if (quiet) {
            this.flags |= 0x20;
        }
        // Runs last, so a custom icon adds 0x80 on top of any 0x20 already set and the entry stays
        // disabled.
        applyCustomData(customData);
    }

    /**
     * An entry of an app the launcher only knows from its database (e.g. an app that is not
     * installed yet), with the label last stored for it.
     */
    public AppEntry(String label, Context context, ComponentName componentName, CustomEntryData customData, UserHandle user) {
        // Without activity info, isLaunchable is always false for this entry.
        this.activityInfo = null;
        this.componentName = componentName;
        this.user = user;
        this.label = label;
        // getKey is built from this serial, so an entry rebuilt here gets the same key as a live
        // entry of the same component and user.
        this.userSerial = AppComponents.getOrCreate(context).userManager.getSerialNumberForUser(user);
        // 0x02 (package unavailable) makes isEnabled false from the start.
        this.flags = 0x02;
        applyCustomData(customData);
    }

    private void applyCustomData(CustomEntryData customData) {
        // A null customData leaves the defaults: no custom label, "" for icon pack and name, and
        // no 0x80 bit.
        if (customData != null) {
            this.customLabel = customData.label;
            this.iconPack = customData.iconPack;
            this.iconName = customData.iconName;
            if (customData.customIcon) {
                addFlag(128);
            }
        }
    }

    /** The label shown: the user's label, else the system label. */
    public String getDisplayLabel() {
        // Null and "" both fall back to the system label. For example, customLabel "" with label
        // "Mail" gives "Mail", and customLabel "Post" gives "Post".
        return customLabel == null || customLabel.isEmpty() ? label : customLabel;
    }

    @Override
    public String getLabel() {
        return getDisplayLabel();
    }

    public void setLabel(String label) {
        this.label = label;
        notifyRenamed();
    }

    public void setCustomLabel(String label) {
        // A label of only spaces clears the custom label; any other label is stored untrimmed,
        // e.g. " Post " stays " Post ". A null label throws at trim().
        this.customLabel = label.trim().isEmpty() ? "" : label;
        notifyRenamed();
    }

    /** Takes the state flag off again (e.g. 256 when an excluded favorite is restored). */
    public void updateState(int flag) {
        // Only the given bits are cleared and the other flags stay. For example, flags 0x102 with
        // flag 256 leaves 0x02, so the entry is still disabled.
        removeFlag(flag);
        notifyStateChanged();
    }

    /** Notes a pinned shortcut of this app. */
    public void addShortcut(ShortcutEntry shortcut) {
        // The lock is taken on the list itself. contains uses equals, so a shortcut added twice is
        // kept only once.
        synchronized (pinnedShortcuts) {
            if (!pinnedShortcuts.contains(shortcut)) {
                pinnedShortcuts.add(shortcut);
            }
        }
    }

    public void addFlag(int flag) {
        this.flags |= flag;
    }

    public void removeFlag(int flag) {
        this.flags &= ~flag;
    }

    public boolean hasFlag(int flag) {
        return (this.flags & flag) != 0;
    }

    @Override
    public int getFlags() {
        return flags;
    }

    @Override
    public boolean isEnabled() {
        // 0x3f covers the bits 0x01 to 0x20. For example, flags 0x80 (custom icon only) is
        // enabled, while 0x82 is not.
        return (flags & 0x3f) == 0;
    }

    public boolean isHidden() {
        return hidden;
    }

    /** A hidden app is shown nowhere, so its icon and cached label are not needed. */
    public boolean needsIcon() {
        return !hidden;
    }

    /** Hides or shows the app in the lists; the listeners see the new state. */
    public void setHidden(boolean hidden) {
        this.hidden = hidden;
        notifyStateChanged();
    }

    public boolean isNew() {
        return isNew;
    }

    public void setNew(boolean isNew) {
        // The listeners are told only when the value really changes, so repeated calls with the
        // same value post nothing.
        if (this.isNew != isNew) {
            this.isNew = isNew;
            notifyStateChanged();
        }
    }

    /** True for an app the launcher can start now. */
    public boolean isLaunchable() {
        // An entry rebuilt from the database has no activity info and is never launchable,
        // whatever its flags are.
        return activityInfo != null && isEnabled();
    }

    public boolean hasCustomIcon() {
        return hasFlag(128);
    }

    /** Remembers the user's icon choice; the icon itself is set through setIcon. */
    public void setCustomIcon(Context context, String iconPack, String iconName) {
        addFlag(128);
        // A null pack or name is stored as "", so these two fields never hold null after this
        // call.
        this.iconPack = iconPack == null ? "" : iconPack;
        this.iconName = iconName == null ? "" : iconName;
    }

    /** Drops the user's icon choice and loads the app's own icon again. */
    public void clearCustomIcon(Context context) {
        removeFlag(128);
        this.iconPack = "";
        this.iconName = "";
        // The icon is loaded on the calling thread; setIcon then posts the update to the listeners
        // on the main thread.
        setIcon(context, ShortcutHelper.getInstance(context).loadAppIcon(context, this));
    }

    /** The app's icon as a drawable; with load true a missing icon is loaded first. */
    public Drawable getIcon(Context context, boolean load) {
        // With load false, a missing icon is not fetched here, but getIconDrawable may still start
        // a LoaderTask for it.
        if (icon == null && load) {
            icon = ShortcutHelper.getInstance(context).loadAppIcon(context, this);
        }
        return getIconDrawable(context);
    }

    public void setIcon(Context context, Bitmap icon) {
        // The field is set at once. The listeners read this.icon only when the posted loop runs,
        // so if the icon changed in between they see the newest one.
        this.icon = icon;
        AppExecutors.runOnMainThread(() -> {
            for (Object listener : getListeners()) {
                ((RemovableEntryView) listener).onIconUpdated(context, this, this.icon);
            }
        });
    }

    public void setBadgeCount(int count) {
        // Only stores the count, which folders sum up; the views learn of it through
        // notifyBadgeChanged.
        this.weight = count;
    }

    public long getUserSerial() {
        return userSerial;
    }

    /** The app's shortcuts (dynamic, manifest and pinned), empty when they can't be read. */
    public List<ShortcutInfo> getShortcuts(LauncherApps launcherApps) {
        // The query is limited to this activity, under this entry's user, and to dynamic, manifest
        // and pinned shortcuts.
        LauncherApps.ShortcutQuery query = new LauncherApps.ShortcutQuery();
        query.setQueryFlags(LauncherApps.ShortcutQuery.FLAG_MATCH_DYNAMIC
                | LauncherApps.ShortcutQuery.FLAG_MATCH_MANIFEST
                | LauncherApps.ShortcutQuery.FLAG_MATCH_PINNED);
        query.setActivity(componentName);
        // Either exception from LauncherApps, or a null result, gives an empty list, so callers
        // never get null.
        try {
            List<ShortcutInfo> shortcuts = launcherApps.getShortcuts(query, user);
            return shortcuts == null ? Collections.<ShortcutInfo>emptyList() : shortcuts;
        } catch (SecurityException | IllegalStateException e) {
            return Collections.emptyList();
        }
    }

    /** A short text of the entry for the logs. */
    public String describe() {
        // For example, com.example/com.example.Main with serial 0 and flags 2 gives
        // "com.example/.Main (0) flags 2".
        return componentName.flattenToShortString() + " (" + userSerial + ") flags " + flags;
    }

    @Override
    public void loadIconAsync(Context context, DragSource source) {
        // An icon already present is kept. The load runs in the background pool, and setIcon posts
        // the result to the listeners.
        if (icon == null) {
            AppExecutors.runInBackground(() ->
                    setIcon(context, ShortcutHelper.getInstance(context).loadAppIcon(context, this)));
        }
    }

    @Override
    public boolean matches(LauncherEntry other) {
        if (!(other instanceof AppEntry)) {
            return false;
        }
        AppEntry app = (AppEntry) other;
        // Entries of other types never match. Two AppEntry objects match on component and user,
        // not on their label or flags.
        return componentName.equals(app.componentName) && user.equals(app.user);
    }

    @Override
    public void addListener(RemovableEntryView listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    @Override
    public void removeListener(RemovableEntryView listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    @Override
    public ComponentName getComponentName() {
        return componentName;
    }

    /** The database key, e.g. "A:com.example/com.example.Main|0". */
    @Override
    public String getKey() {
        // For example, com.example/com.example.Main with serial 10 gives
        // "A:com.example/com.example.Main|10"; the full class name is kept.
        return "A:" + componentName.flattenToString() + "|" + userSerial;
    }

    @Override
    public Size getIconSize(int width, int height, int size) {
        // The result is always square at the given size; width and height do not affect it.
        return new Size(size, size);
    }

    @Override
    public UserHandle getUser() {
        return user;
    }

    @Override
    public int getIndex() {
        return 2;
    }

    @Override
    public boolean matchesPackage(String packageName, UserHandle userHandle) {
        return componentName.getPackageName().equals(packageName) && user.equals(userHandle);
    }

    @Override
    public Drawable getIconDrawable(Context context) {
        // Without a context no load can start, and a hidden app gets no load because needsIcon is
        // false. Either way the caller gets null for now.
        if (context == null || icon == null) {
            // The icon is loaded in the background; the listeners get it through onIconUpdated.
            if (context != null && needsIcon()) {
                new LoaderTask(context, this).execute();
            }
            return null;
        }
        // Each call wraps the cached bitmap in a new drawable.
        return new BitmapDrawable(context.getResources(), icon);
    }

    /** The colour of the app's icon, 0 while it is not known. */
    @Override
    public int getColor() {
        return color;
    }

    /**
     * The listeners as they are now; a change is told to those read when its call runs on the
     * main thread (where views come and go), so a view that no longer shows the app hears nothing.
     */
    private ArrayList getListeners() {
        // The list is copied under the lock, so the listeners are called without the lock held,
        // and a listener added or removed during the calls does not disturb the loop.
        ArrayList live = new ArrayList();
        synchronized (listeners) {
            ObserverIterator iterator = new ObserverIterator(listeners);
            while (iterator.hasNext()) {
                live.add(iterator.next());
            }
        }
        return live;
    }

    /**
     * Tells the listeners, on the main thread, that the app's notification badge changed: the
     * badge, and the count (its weight) that folders sum up.
     */
    public void notifyBadgeChanged(BadgeInfo badge) {
        // weight is read when the post runs, so the listeners get the count as it is then, not as
        // it was when this was called.
        AppExecutors.runOnMainThread(() -> {
            for (Object listener : getListeners()) {
                ((RemovableEntryView) listener).onItemMoved(this, badge);
                ((RemovableEntryView) listener).onItemIndexChanged(this, weight);
            }
        });
    }

    private void notifyRenamed() {
        // The label is read on the main thread when the post runs, so the listeners get the
        // display label as it is at that moment.
        AppExecutors.runOnMainThread(() -> {
            for (Object listener : getListeners()) {
                ((RemovableEntryView) listener).onItemRenamed(this, getDisplayLabel());
            }
        });
    }

    public void notifyStateChanged() {
        AppExecutors.runOnMainThread(() -> {
            for (Object listener : getListeners()) {
                ((RemovableEntryView) listener).onDragStarted(this);
            }
        });
    }
}
