/*
 * Compares rows only by label, using a Collator for the default locale that is taken once, when
 * the comparator is built. Equal labels compare as 0, and a stable sort such as List.sort keeps
 * their order.
 */
package unnamed;

import java.text.Collator;
import java.util.Comparator;

/**
 * Orders target list rows by label as the user's language sorts them. Rows with the same label
 * keep their order, so an app stays in front of its shortcuts.
 */
public final class SortComparator implements Comparator<ListEntry> {
    public final int kind;
    public final Collator collator = Collator.getInstance();

    public SortComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public int compare(ListEntry first, ListEntry second) {
        return collator.compare(first.label, second.label);
    }
}
