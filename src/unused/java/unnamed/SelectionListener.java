/*
 * Callbacks that ask whether a ListItem is selectable and report selection changes.
 */
package unnamed;

public interface SelectionListener {

    boolean isSelectable(ListItem item);

    void onSelectionChanged(ListItem item, boolean selected);
}
