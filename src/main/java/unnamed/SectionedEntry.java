/*
 * Models one row of a sectioned app list: either an app filed under a letter or a header for that
 * letter. The view type, span and section field let an adapter tell the two kinds apart and size
 * the header across the grid.
 */
package unnamed;

/**
 * One row of the all-apps list: an app (view type 0) or the header of a section (view type 1).
 */
public final class SectionedEntry {

    public final int viewType;
    public final AppEntry entry;
    /**
     * Set for both kinds, so an app row also knows its section; the char argument is boxed.
     */
    public final Character section;
    /** Columns a header spans in the grid. */
    public final int span;

    /** A section header spanning all grid columns. */
    public SectionedEntry(Character section, int gridColumns) {
        this.viewType = 1;
        this.entry = null;
        this.section = section;
        // Example: with 5 grid columns the header spans 5 columns and each app spans 1.
        this.span = gridColumns;
    }

    /** An app filed under the given section letter. */
    public SectionedEntry(AppEntry entry, char section) {
        this.viewType = 0;
        this.entry = entry;
        this.section = section;
        this.span = 1;
    }
}
