/*
 * Callbacks a folder sends to the page or dock that holds it: swap in the replacement at the given
 * bounds when the folder dissolves, take the emptied folder away, and redraw its icon.
 */
package unnamed;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * The holder of a folder (desktop page, dock): it replaces a dissolved folder by its last item,
 * takes an emptied folder away and shows a new folder icon.
 */
public interface EntryRemover {
    /** The folder broke up; replacement is its last item (or null) and bounds where it was. */
    void onFolderDissolved(FolderEntry folder, LauncherEntry replacement, Rect bounds, boolean notify);

    void onFolderEmptied(FolderEntry folder, boolean noDrag);

    void onIconChanged(FolderEntry folder, Drawable icon);

    /** A short name of the holder, for the folder's log. */
    String getListenerClass();
}
