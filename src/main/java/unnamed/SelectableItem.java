/*
 * Pairs a contact with whether it is checked in the picker; the check state can change, the
 * contact cannot.
 */
package unnamed;

/**
 * A contact in the favorite contacts picker with its check state.
 */
public final class SelectableItem {
    public final ContactEntry entry;
    public boolean selected;

    public SelectableItem(ContactEntry entry, boolean selected) {
        this.entry = entry;
        this.selected = selected;
    }
}
