/*
 * Orders hidden-app rows by rank, then by label through the default-locale Collator.
 */
package unnamed;

import java.text.Collator;

/**
 * Order of the hidden apps list: the heading of the unselected section, its apps, the heading of
 * the selected section, its apps; apps by label within a section.
 */
public final class ItemComparator {
    public static final Collator COLLATOR = Collator.getInstance();

    public final int kind;

    public ItemComparator(int kind) {
        this.kind = kind;
    }

    /**
     * Rank 0 is the unselected heading (null key), 1 an unselected app, 2 the selected heading, 3
     * a selected app.
     */
    public static int rank(HiddenAppEntry entry) {
        return (entry.selected ? 2 : 0) + (entry.key == null ? 0 : 1);
    }

    public static int compare(HiddenAppEntry first, HiddenAppEntry second) {
        int result = Integer.compare(rank(first), rank(second));
        // Labels only decide ties within one rank.
        return result != 0 ? result : COLLATOR.compare(first.label, second.label);
    }
}
