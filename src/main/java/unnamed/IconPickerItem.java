/*
 * Holds one row of the icon picker: its kind, flags, optional drawable, and the title and summary
 * that a click reports.
 */
package unnamed;

import android.graphics.drawable.Drawable;

/**
 * One row of the icon picker. type 1 is a category title, 2 an icon and 4 an icon pack; title
 * and summary are what a click reports (for an icon pack, summary is its package).
 */
public final class IconPickerItem {
    public final int flags;
    public final int type;
    /**
     * Not final, so the drawable can be set after the row is made.
     */
    public Drawable drawable;
    public final String title;
    public final String summary;

    public IconPickerItem(int flags, int type, Drawable drawable, String title, String summary) {
        this.flags = flags;
        this.type = type;
        this.drawable = drawable;
        this.title = title;
        this.summary = summary;
    }
}
