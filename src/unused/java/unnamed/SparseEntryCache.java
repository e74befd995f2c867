/*
 * Keeps CacheEntry objects keyed by int in a SparseArray.
 */
package unnamed;

import android.util.SparseArray;

import java.util.Set;

public final class SparseEntryCache {

    public int generation;
    public SparseArray<CacheEntry> entries;
    public Set observers;

    /**
     * Returns the entry for the key, creating and storing an empty one on the first request.
     * entries must be assigned before the first call.
     */
    public final CacheEntry getOrCreateEntry(int key) {
        CacheEntry entry;
        SparseArray<CacheEntry> entries = this.entries;

        if ((entry = entries.get(key)) == null) {
            entry = new CacheEntry();
            entries.put(key, entry);
        }

        return entry;
    }
}
