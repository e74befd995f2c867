/*
 * Declares the callbacks through which a view or holder follows one launcher entry; each passes
 * the entry itself, with the changed value where there is one, so one listener can tell which
 * entry changed and redraw only that part.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Listener of one launcher entry (a view or holder that shows it). Entries keep their listeners in
 * an ObserverList and tell them about each change.
 */
public interface RemovableEntryView {
    /** The entry's new/selected state changed. */
    void onItemSelected(LauncherEntry item, boolean selected);

    /** The entry's index, count or weight changed. */
    void onItemIndexChanged(LauncherEntry item, int index);

    void onItemRemoved(LauncherEntry item);

    /** The entry's notification badge changed. */
    void onItemMoved(LauncherEntry item, BadgeInfo badge);

    void onItemRenamed(LauncherEntry item, String label);

    /** An app entry's state (flags, hidden, enabled) changed. */
    void onDragStarted(AppEntry item);

    void onIconUpdated(Context context, LauncherEntry item, Bitmap icon);
}
