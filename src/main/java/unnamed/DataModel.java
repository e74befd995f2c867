/*
 * Keeps the ordered list of desktop pages and picks the id of a new page from its neighbour at
 * either end; createEntry and removeEntry both lock on the model.
 */
package unnamed;

import java.util.ArrayList;

/**
 * The desktop pages, in order. A page's id is its Page value in the Desktop table; pages are
 * ordered by it, so a page put in front gets an id below the first one and a page put last one
 * above the last. The home widget grid (Page Integer.MAX_VALUE) is not among them.
 */
public final class DataModel {

    public final ArrayList entries = new ArrayList();

    /** A new page with the Page value as its id. */
    public static EntryModel page(int id) {
        EntryModel page = new EntryModel(id);
        page.id = id;
        return page;
    }

    /** Makes a new empty page in front of the others or after them, and adds it. */
    public synchronized EntryModel createEntry(boolean front) {
        // An empty model starts at 0. Otherwise, with pages whose screen runs from -2 to 3, a page
        // put in front gets -3 and a page put last gets 4.
        int id = 0;
        if (!entries.isEmpty()) {
            if (front) {
                id = ((EntryModel) entries.get(0)).screen - 1;
            } else {
                id = ((EntryModel) entries.get(entries.size() - 1)).screen + 1;
            }
        }
        EntryModel page = page(id);
        if (front) {
            entries.add(0, page);
        } else {
            entries.add(page);
        }
        return page;
    }

    public synchronized void removeEntry(EntryModel page) {
        // Removal uses equals and leaves the other ids unchanged, so the ids can have gaps.
        entries.remove(page);
    }
}
