/*
 * Pairs a name with a new, empty linked list of entries for callers to fill.
 */
package unnamed;

import java.util.LinkedList;

public final class NamedEntryList {
    public final String name;
    public final LinkedList entries;

    public NamedEntryList(String str) {
        this.name = str;
        this.entries = new LinkedList();
    }
}
