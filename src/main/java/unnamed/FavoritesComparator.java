/*
 * Comparator used on lists of FavoriteSlot. It casts both arguments, so any other element type
 * throws ClassCastException.
 */
package unnamed;

import java.text.Collator;
import java.util.Comparator;

/**
 * Orders favorite slots: kind 2 by label, kind 3 by how much the app is used (highest score
 * first). reversed turns the order around.
 */
public final class FavoritesComparator implements Comparator<Object> {

    public final int kind;
    public final boolean reversed;
    public final Collator collator = Collator.getInstance();

    public FavoritesComparator(int kind, boolean reversed) {
        this.kind = kind;
        this.reversed = reversed;
    }

    @Override
    public int compare(Object a, Object b) {
        FavoriteSlot first = (FavoriteSlot) a;
        FavoriteSlot second = (FavoriteSlot) b;
        int result;
        if (kind == 2) {
            result = collator.compare(first.entry.getLabel(), second.entry.getLabel());
        } else {
            // Every kind other than 2 takes this branch. The arguments are swapped, so scores 5
            // and 3 give a negative result and 5 comes first.
            result = Float.compare(second.score, first.score);
        }
        return reversed ? -result : result;
    }
}
