/*
 * Immutable holder that ties a launcher entry to its item id on a page and to the rectangle it
 * covers.
 */
package unnamed;

import android.graphics.Rect;

/**
 * One item of a desktop page: the entry, its id in the page and the cells it covers.
 */
public final class CropItem {

    public final LauncherEntry entry;
    public final long id;
    /**
     * These are sub-cell units; DesktopStore.saveItem divides them by subSteps to store cell
     * fractions.
     */
    public final Rect bounds;

    public CropItem(LauncherEntry entry, long id, int left, int top, int right, int bottom) {
        this.entry = entry;
        this.id = id;
        this.bounds = new Rect(left, top, right, bottom);
    }
}
