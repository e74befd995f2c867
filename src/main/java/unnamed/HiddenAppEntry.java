/*
 * Holds one row of the hidden apps list. Apps are built with order 0 and headings with order 1 or
 * 13, and ItemComparator places the rows by these values. hidden, initiallyHidden and selected are
 * set by the loader, which gives them all the same value at load time.
 */
package unnamed;

/**
 * One row of the hidden apps list: an app, or a section heading (app and key null). The list has
 * two sections, the unselected rows first under the heading of order 13 and the selected rows
 * after the heading of order 1; ItemComparator keeps that order.
 */
public final class HiddenAppEntry {
    /**
     * Null for a heading.
     */
    public final AppEntry app;
    public final String label;
    // null for a heading
    public final String key;
    public final int order;
    public boolean hidden;
    public boolean initiallyHidden;
    public boolean selected;

    public HiddenAppEntry(AppEntry app, String label, int order) {
        this.app = app;
        this.label = label;
        this.key = app != null ? app.getKey() : null;
        this.order = order;
        // the heading of order 1 heads the selected section
        this.selected = app == null && order == 1;
    }
}
