package org.n277.lynxlauncher.screens.desktop.views;

import unnamed.BadgeInfo;
import unnamed.LauncherEntry;
import unnamed.RemovableEntryView;
import unnamed.AppEntry;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import org.n277.lynxlauncher.views.EntryView;

/**
 * A small class that represents an {@link LauncherEntry} used in the desktop-screen. It is extended in order to
 * notify a callback when the item is removed from the desktop-screen.
 */
public class DesktopEntryView extends EntryView implements RemovableEntryView {
    /**
     * Cleared after the first removal, so each registration is notified at most once.
     */
    private EntryRemoveCallback removeCallback;

    public interface EntryRemoveCallback {
        void onEntryRemoved(LauncherEntry item);
    }

    /**
     * Constructor.
     *
     * @param context The current activity context.
     * @param attrs The set of {@link AttributeSet} from the parent.
     */
    public DesktopEntryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Update the enabled status of this item on the desktop screen.
     *
     * @param item The item that was changed.
     * @param isSelected True when the entry is enabled, false if not.
     */
    @Override
    public void onItemSelected(LauncherEntry item, boolean isSelected) {
        setEntryEnabled(isSelected);
    }

    /**
     * Set the given icon as entry icon for this view.
     *
     * @param item The item that this icon belongs to.
     * @param icon The icon to display on this view.
     */
    public void setEntryIcon(LauncherEntry item, Drawable icon) {
        applyIcon(icon, item);
    }

    /**
     * Set the listener that will be notified when this item is removed.
     *
     * @param removeCallback The callback to notify when this item is removed or null to remove the existing
     *                       callback.
     */
    public void setRemoveCallback(EntryRemoveCallback removeCallback) {
        this.removeCallback = removeCallback;
    }

    /**
     * A callback to notify the listeners that this item was removed from the desktop-screen.
     *
     * @param item The item that was removed.
     */
    @Override
    public void onItemRemoved(LauncherEntry item) {
        // Does nothing when no callback is set or after a removal has already been reported.
        if (removeCallback != null) {
            removeCallback.onEntryRemoved(item);

            // Reset the remove callback so we cannot trigger this twice (or more) for the same entry.
            removeCallback = null;
        }
    }

    /**
     * Updates the new-badge of this entry from the given app item.
     *
     * @param item The app item of this entry.
     */
    @Override
    public void onDragStarted(AppEntry item) {
        // The new badge follows isNew of the dragged app item.
        setIsNew(item.isNew());
    }

    /**
     * Updates the notification badge of this entry.
     *
     * @param item The item of this entry.
     */
    @Override
    public void onItemMoved(LauncherEntry item, BadgeInfo notificationBadge) {
        setBadgeStyle(notificationBadge, item);
    }

    /**
     * Notifies us that the given item was renamed.
     *
     * @param item The item that was renamed.
     */
    @Override
    public void onItemRenamed(LauncherEntry item, String label) {
        setLabel(label);
    }

    /**
     * Notifies us that the given icon was updated.
     *
     * @param item The item that updated its icon.
     */
    @Override
    public void onIconUpdated(Context context, LauncherEntry item, Bitmap icon) {
        // Uses this view's context for resources, not the context passed in.
        applyIcon(new BitmapDrawable(getContext().getResources(), icon), item);
    }

    /**
     * Set the count of this item.
     *
     * @param count The new count.
     */
    @Override
    public void onItemIndexChanged(LauncherEntry item, int count) {
        // The count value is shown through setCount together with the item.
        setCount(count, item);
    }
}
