/*
 * Immutable row holder whose fields are all set once in the constructor; type tells a reader how
 * to cast item.
 */
package unnamed;

/**
 * One row of the target list: type 0 an app heading its shortcuts, 1 an app, 2 a shortcut or a
 * shortcut-creating activity, 3 a contact or a setting. item is what a tap hands back.
 */
public final class ListEntry {
    public final int type;
    public final Object item;
    public final String label;

    public ListEntry(int type, Object item, String label) {
        this.type = type;
        this.item = item;
        this.label = label;
    }
}
