/*
 * Declares two callbacks: one takes a query string, the other a query with a label and icon.
 */
package unnamed;

import android.graphics.drawable.Drawable;

public interface SearchListener {
    void onQueryChanged(String query);
    void onItemAdded(String query, String label, Drawable icon);
}
