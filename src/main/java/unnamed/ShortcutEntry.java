/*
 * Represents one launcher shortcut, built from a platform ShortcutInfo, a stored row, a legacy
 * intent with a bitmap, a pin request or a configuration activity. itemType records the kind: 0
 * shortcut-backed, 1 intent, -1 pending pin request, -2 configuration activity. Entries with a
 * pending source are completed by loadIconAsync, which joins them to the owning ShortcutManager's
 * list and then drops owner and source. Label, icon and enabled changes go to RemovableEntryView
 * observers held by weak reference, some inline and some posted to the main thread.
 * bindShortcutInfo, onItemSelected, setCustomIcon and isEnabled all share the flags word.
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

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.ListIterator;

import org.n277.lynxlauncher.HomeActivity;

public final class ShortcutEntry implements LauncherEntry, RemovableEntryView {

    public String label = "";
    public String displayLabel = "";
    /**
     * The pending origin that loadIconAsync acts on (a pin request, ShortcutInfo or activity
     * info), or a package name for stored rows. It is set to null at the end of loadIconAsync.
     */
    public Object source = null;
    /**
     * Becomes 0 after any ShortcutInfo binding, 1 for intent shortcuts, -1 for a pin request and
     * -2 for a configuration activity. isShortcutBacked tests for 0.
     */
    public int itemType;
    public Intent intent = null;
    public Bitmap icon;
    public String shortcutId;
    public ShortcutInfo shortcutInfo = null;
    /**
     * -1 until a database id is known. While it is -1, getKey returns null and matches treats all
     * such entries as equal.
     */
    public long itemId = -1;
    public long rank = -1;
    public long lastUpdated= -1;
    public UserHandle userHandle;
    public String iconPack = "";
    public String iconName = "";
    public final ObserverList observers = new ObserverList();
    /**
     * Bit set read by isEnabled. bindShortcutInfo keeps 0x10 in step with the shortcut's enabled
     * state, and setCustomIcon drives 0x80.
     */
    public int flags = 0;
    /**
     * Only needed until loadIconAsync runs, which adds the entry to this manager's list and then
     * sets the field to null.
     */
    public ShortcutManager owner;
    /** The gesture row waiting for this shortcut's id (see bind). */
    public GestureSettingEntry boundGesture;

    /**
     * Binds the labels, id and enabled bit from the ShortcutInfo and keeps it as source. Without
     * an owner, loadIconAsync will not register the entry anywhere.
     */
    public ShortcutEntry(ShortcutInfo shortcutInfo, long rank) {
        bindShortcutInfo(shortcutInfo);
        this.source = shortcutInfo;
        this.itemType = 0;
        this.rank = rank;
        userHandle = shortcutInfo.getUserHandle();
    }

    /**
     * Rebuilds an entry from stored columns. shortcutInfo stays null, so getPackageName falls back
     * to the package name kept in source. A blank name such as "  " becomes "Shortcut".
     */
    public ShortcutEntry(String shortcutId, String packageName, String shortcutName, long itemId, UserHandle userHandle, long rank, long lastUpdated) {
        this.shortcutId = shortcutId;
        this.icon = null;
        this.lastUpdated = lastUpdated;
        this.itemId = itemId;

        if (shortcutName.trim().isEmpty()) {
            shortcutName = "Shortcut";
        }
        this.label = shortcutName;
        this.displayLabel = shortcutName;
        this.rank = rank;
        this.source = packageName;
        itemType = 0;
        this.userHandle = userHandle;
    }

    public ShortcutEntry(String packageName, Intent intent, Bitmap icon) {
        this(packageName, intent, icon, -1);
    }

    /**
     * Intent shortcut: the label is the package name and userHandle is null, which lets
     * matchesPackage accept any user.
     */
    public ShortcutEntry(String packageName, Intent intent, Bitmap icon, long itemId) {
        this.label = packageName;
        this.displayLabel = packageName;
        this.intent = intent;
        this.icon = icon;
        this.itemId = itemId;
        itemType = 1;
        userHandle = null;
    }

    /**
     * Sets fields directly instead of through bindShortcutInfo. Labels stay empty when the short
     * label is null (the long label is not tried), and the enabled bit is not touched. source
     * stays null, so loadIconAsync only clears fields.
     */
    public ShortcutEntry(ShortcutInfo shortcutInfo, long itemId, long rank) {
        this.shortcutInfo = shortcutInfo;
        this.icon = null;
        this.lastUpdated = shortcutInfo.getLastChangedTimestamp();
        userHandle = shortcutInfo.getUserHandle();
        this.shortcutId = shortcutInfo.getId();
        this.itemId = itemId;

        if (shortcutInfo.getShortLabel() != null) {
            displayLabel = shortcutInfo.getShortLabel().toString();
            this.label = displayLabel;
        }
        this.rank = rank;
        this.itemType = 0;
    }

    public ShortcutEntry(ShortcutManager owner, ShortcutInfo shortcutInfo, long rank) {
        bindShortcutInfo(shortcutInfo);
        this.source = shortcutInfo;
        this.owner = owner;
        this.itemType = 0;
        this.rank = rank;
        userHandle = shortcutInfo.getUserHandle();
    }

    /**
     * bindShortcutInfo writes itemType 0, so -1 has to be set after it. When the request carries
     * no ShortcutInfo, the labels stay empty and itemType stays 0.
     */
    public ShortcutEntry(ShortcutManager owner, LauncherApps.PinItemRequest request) {
        this.owner = owner;
        this.source = request;
        if (request.getShortcutInfo() != null) {
            bindShortcutInfo(request.getShortcutInfo());
            this.itemType = -1;
        }
    }

    /**
     * Nothing is bound yet. The activity waits in source until loadIconAsync hands the entry to
     * HomeActivity.configureShortcut.
     */
    public ShortcutEntry(ShortcutManager owner, LauncherActivityInfo activityInfo, long rank) {
        this.owner = owner;
        this.source = activityInfo;
        this.itemType = -2;
        this.rank = rank;
        userHandle = activityInfo.getUser();
    }

    /**
     * Picks the short label, then the long label, then "". displayLabel is reset to that value,
     * which drops any custom label. The intent is cleared. Bit 0x10 is set when the shortcut is
     * disabled and cleared when it is enabled. userHandle is left as it is.
     */
    public final void bindShortcutInfo(ShortcutInfo shortcutInfo) {
        this.shortcutInfo = shortcutInfo;
        this.intent = null;
        this.shortcutId = shortcutInfo.getId();
        lastUpdated = shortcutInfo.getLastChangedTimestamp();

        if (shortcutInfo.getShortLabel() != null) {
            label = shortcutInfo.getShortLabel().toString();
        }
        else if (shortcutInfo.getLongLabel() != null) {
            label = shortcutInfo.getLongLabel().toString();
        }
        else {
            label = "";
        }

        displayLabel = label;
        this.itemType = 0;

        if (shortcutInfo.isEnabled()) {
            flags = flags & (~0x10);
        }
        else {
            flags = flags | 0x10;
        }
    }

    /**
     * Does the same label and id update as bindShortcutInfo, but also takes the user handle,
     * leaves flags alone and tells each live observer the new label.
     */
    public final void refreshFromShortcut(ShortcutInfo shortcutInfo) {
        this.shortcutInfo = shortcutInfo;
        this.intent = null;
        shortcutId = shortcutInfo.getId();
        lastUpdated = shortcutInfo.getLastChangedTimestamp();
        userHandle = shortcutInfo.getUserHandle();

        if (shortcutInfo.getShortLabel() != null) {
            label = shortcutInfo.getShortLabel().toString();
        }
        else if (shortcutInfo.getLongLabel() != null) {
            label = shortcutInfo.getLongLabel().toString();
        }
        else {
            label = "";
        }

        displayLabel = label;
        itemType = 0;

        // collect live observers, dropping cleared references
        ArrayList list = new ArrayList<>();
        // The rename callbacks run over the copied list, not over observers itself.
        ListIterator iterator = observers.references.listIterator();
        while (iterator.hasNext()) {
            Object o = ((WeakReference) iterator.next()).get();
            if (o == null) {
                iterator.remove();
                continue;
            }
            list.add(o);
        }
        int size = list.size();
        for (int i = 0; i < size; i++) {
            ((RemovableEntryView) list.get(i)).onItemRenamed(this, label);
        }
    }

    /**
     * The entry ignores these change events about other entries.
     */
    @Override
    public final void onItemIndexChanged(LauncherEntry entry, int type) {

    }

    @Override
    public final void onDragStarted(AppEntry entry) {

    }

    @Override
    public final void onItemRenamed(LauncherEntry entry, String title) {

    }

    @Override
    public final void onItemMoved(LauncherEntry entry, BadgeInfo info) {

    }

    @Override
    public final void onItemRemoved(LauncherEntry entry) {

    }

    /**
     * Completes a pending source once. The pin-request, ShortcutInfo and activity branches each
     * need an owner to register the entry, and the first two also need
     * FeatureFlags.supportsPinnedShortcuts. Every path ends with owner and source null, so a
     * repeat call matches no branch.
     */
    @Override
    public final void loadIconAsync(Context context, DragSource dragSource) {
        if (FeatureFlags.supportsPinnedShortcuts && source instanceof LauncherApps.PinItemRequest) {
            LauncherApps.PinItemRequest request = (LauncherApps.PinItemRequest) source;
            ShortcutInfo info = request.getShortcutInfo();

            if (info == null) {
                owner = null;
                source = null;
                return;
            }

            // Binding happens before accept, so even a rejected request leaves the entry carrying
            // the request's labels when dragSource.onItemChanged reports it.
            bindShortcutInfo(info);
            source = null;

            if (owner != null) {
                ShortcutManager manager = (ShortcutManager) owner;
                if (request.accept()) {
                    manager.shortcuts.add(this);
                    // Re-applies the same ShortcutInfo to take its user handle and to notify
                    // observers of the label.
                    refreshFromShortcut(shortcutInfo);
                    ShortcutEntry.loadIcon(this, context);
                }
                else {
                    dragSource.log("Shortcut list, not accepted");
                    dragSource.onItemChanged(this);
                }
            }
        }
        else if (FeatureFlags.supportsPinnedShortcuts && source instanceof ShortcutInfo) {
            if (owner != null) {
                ShortcutManager manager = (ShortcutManager) owner;

                // The entry joins the list before the icon task and the pin call run.
                manager.shortcuts.add(this);

                loadIcon(this, context);

                manager.pinShortcut(context, shortcutInfo);
            }
        }
        else if (source instanceof LauncherActivityInfo) {
            if (owner != null) {
                ShortcutManager manager = (ShortcutManager) owner;
                manager.shortcuts.add(this);
                HomeActivity homeActivity = manager.homeActivity;

                // homeActivity serves one configuration and is then cleared. If it is already
                // null, the entry is still added to the list but not configured.
                if (homeActivity != null) {
                    homeActivity.configureShortcut(dragSource, this);

                    manager.homeActivity = null;
                }

            }
        }
        owner = null;
        source = null;
    }

    /**
     * Queues a SaveShortcutTask for the entry on the AppComponents task runner.
     */
    public static void loadIcon(ShortcutEntry entry, Context context) {
        AppComponents.runTask(context, new SaveShortcutTask(context, entry, 0));
    }

    @Override
    public final Drawable getIconDrawable(Context context) {
        // Returns null without a context. Otherwise it wraps the current bitmap, which may still
        // be null before an icon is loaded.
        if (context == null) {
            return null;
        }
        else {
            return new BitmapDrawable(context.getResources(), icon);
        }
    }

    @Override
    public final UserHandle getUser() {
        return userHandle;
    }

    @Override
    public final ComponentName getComponentName() {
        // With pinned shortcut support, only the ShortcutInfo's activity counts and intent entries
        // get null. Without it, an intent entry with a non-empty shortcutId yields a component
        // with that package and an empty class name.
        if (FeatureFlags.supportsPinnedShortcuts) {
            if (shortcutInfo != null)
            return shortcutInfo.getActivity();
        }
        else if (itemType == 1){
            if (shortcutId != null && !shortcutId.isEmpty()) {
                return new ComponentName(shortcutId, "");
            }
        }
        return null;
    }

    @Override
    public final String getLabel() {
        // A custom label wins; an empty displayLabel falls back to label.
        if (!displayLabel.isEmpty()) {
            return displayLabel;
        }
        else {
            return label;
        }
    }

    @Override
    public final int getColor() {
        return 0;
    }

    @Override
    public final int getIndex() {
        return 3;
    }

    @Override
    public final Size getIconSize(int h, int w, int targetSize) {
        // Ignores the source size: targetSize 96 gives 96 x 96.
        return new Size(targetSize, targetSize);
    }

    @Override
    public final String getKey() {
        // Keys stored shortcuts by id, so itemId 42 gives "S:42". Unsaved entries have no key.
        if (itemId == -1) {
            return null;
        }
        else {
            return "S:" + itemId;
        }
    }

    public final String getPackageName() {
        // Tries the ShortcutInfo's activity package first. If there is no ShortcutInfo, it uses a
        // package name held in source, then shortcutId for intent entries. A ShortcutInfo without
        // an activity falls through to the itemType check and gives null.
        if (FeatureFlags.supportsPinnedShortcuts) {
            if (shortcutInfo != null) {
                if (shortcutInfo.getActivity() != null) {
                    return shortcutInfo.getActivity().getPackageName();
                }
            }
            else if (source instanceof String) {
                return (String) source;
            }
        }

        if (itemType == 1) {
            return shortcutId;
        }
        else {
            return null;
        }
    }

    public final void setIcon(Context context, Bitmap icon) {
        this.icon = icon;
        // The bitmap is set at once; the observers are told in a posted task rather than inline.
        AppExecutors.runOnMainThread(() -> {
            // The task reads this.icon when it runs, so two quick calls both deliver the later
            // bitmap.
            for (Object observer : new ArrayList(observers)) {
                ((RemovableEntryView) observer).onIconUpdated(context, this, this.icon);
            }
        });
    }

    @Override
    public final int getFlags() {
        return flags;
    }

    @Override
    public final boolean matchesPackage(String packageName, UserHandle userHandle) {
        // Entries without a component never match, and a null userHandle matches any user.
        return getComponentName() != null
                && getComponentName().getPackageName().equals(packageName)
                && (this.userHandle == null || this.userHandle.equals(userHandle));
    }

    public final boolean isShortcutBacked() {
        return itemType == 0;
    }

    /**
     * ORs bits in; it never clears any.
     */
    public final void addFlag(int flags) {
        this.flags = this.flags | flags;
    }

    @Override
    public final void addListener(RemovableEntryView observer) {
        // Registration is posted, so an observer added now can miss a
        // notification fired before the task runs.
        AppExecutors.runOnMainThread(() -> observers.add(observer));
    }

    @Override
    public final void removeListener(RemovableEntryView observer) {
        // Removal is posted like registration, so a notification fired before the task runs can
        // still reach the observer.
        AppExecutors.runOnMainThread(() -> observers.remove(observer));
    }

    @Override
    public final void onItemSelected(LauncherEntry entry, boolean added) {
        // keep the disabled and hidden bits that were already set
        boolean oldDisabledState = (flags & 2) != 0;
        boolean oldHiddenState = (flags & 0x10) != 0;

        // Example: old flags 0x12 and entry flags 0x80 give 0x92, which isEnabled reports as
        // false.
        flags = entry.getFlags();
        if (oldDisabledState) {
            this.flags = flags | 2;
        }
        if (oldHiddenState) {
            this.flags = flags | 0x10;
        }

        ArrayList list = new ArrayList<>();
        ListIterator iterator = observers.references.listIterator();
        while (iterator.hasNext()) {
            Object o = ((WeakReference) iterator.next()).get();
            if (o == null) {
                iterator.remove();
                continue;
            }
            list.add(o);
        }
        // Observers receive isEnabled() computed after the merge.
        int size = list.size();
        for (int i = 0; i < size; i++) {
            ((RemovableEntryView) list.get(i)).onItemSelected(this, isEnabled());
        }
    }

    @Override
    public final void onIconUpdated(Context context, LauncherEntry entry, Bitmap icon) {
        // Reacts to another entry's new bitmap by running a ShortcutIconLoadTask for this entry
        // with it. The sending entry is not checked.
        new ShortcutIconLoadTask(this, context, icon).execute();
    }

    @Override
    public final boolean matches(LauncherEntry entry) {
        if (entry instanceof ShortcutEntry) {
            ShortcutEntry other = (ShortcutEntry) entry;
            // Compares database ids only, so two unsaved entries (both -1) count as the same.
            return this.itemId == other.itemId;
        }
        else {
            return false;
        }
    }

    public final void setCustomLabel(String label) {
        // A blank custom label such as "  " reverts displayLabel to label.
        if (label.trim().isEmpty()) {
            displayLabel = this.label;
        }
        else {
            this.displayLabel = label;
        }
    }

    public final void setCustomIcon(String iconPack, String iconName) {
        // A null argument is not equal to "", so it counts as set and adds bit 0x80.
        this.iconPack = iconPack;
        this.iconName = iconName;

        // Bit 0x80 (128) is set whenever the icon pack or icon name is non-empty, and cleared only
        // when both equal "".
        if ("".equals(iconPack) && "".equals(iconName)) {
            this.flags = flags & (~0x80);
        }
        else {
            addFlag(128);
        }
    }

    @Override
    public final boolean isEnabled() {
        // True only when none of the low six bits (0x01 to 0x20) are set. 0x80 is ignored, so
        // flags 0x80 still counts as enabled, while 0x10 does not.
        return (flags & 0x3f) == 0;
    }

    /** The configuration activity of a shortcut that is still to be configured, else null. */
    public final LauncherActivityInfo getActivityInfo() {
        // Non-null only from the activity constructor until loadIconAsync clears source.
        return source instanceof LauncherActivityInfo ? (LauncherActivityInfo) source : null;
    }

    /** Tells the observers whether the shortcut is enabled now. */
    public final void notifyEnabledChanged() {
        // Unlike onItemSelected, this runs on the caller's thread and does not prune cleared
        // references.
        for (Object observer : new ArrayList(observers)) {
            ((RemovableEntryView) observer).onItemSelected(this, isEnabled());
        }
    }

    /** Stores the shortcut (a gesture target), which gives it its database id. */
    public static void register(ShortcutEntry entry, Context context) {
        // Uses the two-argument SaveShortcutTask constructor, unlike loadIcon.
        AppComponents.runTask(context, new SaveShortcutTask(entry, context));
    }

    /** The shortcut becomes the gesture's target; it is stored there when the shortcut is saved. */
    public final void bind(GestureSettingEntry gesture) {
        this.boundGesture = gesture;
    }
}
