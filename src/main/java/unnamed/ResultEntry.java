/*
 * Pairs a matched item with the word position and label used to rank it; ORDER sorts results so
 * earlier word matches come first.
 */
package unnamed;

import java.util.Comparator;

/**
 * One match of a search: position is the index of the word of the label that matched (0 for the
 * first, so matches at the start come first), item the app, contact or shortcut found and label
 * the text results of one position are sorted by.
 */
public final class ResultEntry {
    /** By position, then by label. */
    public static final Comparator<ResultEntry> ORDER = new Comparator<ResultEntry>() {
        @Override
        public int compare(ResultEntry first, ResultEntry second) {
            // The lower position wins: a match at word 0 sorts before one at word 2, whatever the
            // labels.
            if (first.position != second.position) {
                return first.position < second.position ? -1 : 1;
            }
            // Ties fall back to the label ignoring case, so "apple" sorts before "Banana".
            return String.CASE_INSENSITIVE_ORDER.compare(first.label, second.label);
        }
    };

    public final int position;
    public final Object item;
    public final String label;

    public ResultEntry(int position, Object item, String label) {
        this.position = position;
        this.item = item;
        this.label = label;
    }
}
