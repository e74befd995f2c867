/*
 * Adds Map views and bulk key operations on top of AppEntryMap, relying on its containsKey,
 * remove, put, ensureCapacity and size. The entry, key and value views are created on first
 * request and cached, so later calls return the same view object.
 */
package unnamed;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public final class IndexedArrayMap extends AppEntryMap implements Map {

    public IndexedArrayMap(final int n) {
        super(n);
    }

    public IndexedArrayMap(final AppEntryMap appEntryMap) {
        super(appEntryMap);
    }

    @Override
    public Set entrySet() {
        if (this.entrySetView == null) {
            this.entrySetView = new EntrySetView(this);
        }
        return this.entrySetView;
    }

    /**
     * An empty collection returns true; the first missing key stops the scan.
     */
    public boolean containsAllKeys(final Collection collection) {
        final Iterator iterator = collection.iterator();
        while (iterator.hasNext()) {
            if (!super.containsKey(iterator.next())) {
                return false;
            }
        }
        return true;
    }

    public boolean removeAllKeys(final Collection collection) {
        // Returns whether anything was removed by comparing the size before and after, so
        // duplicate or absent keys in the collection are harmless.
        final int size = this.size;
        final Iterator iterator = collection.iterator();
        while (iterator.hasNext()) {
            super.remove(iterator.next());
        }
        return size != this.size;
    }

    @Override
    public Set keySet() {
        if (this.keySetView == null) {
            this.keySetView = new KeySetView(this);
        }
        return this.keySetView;
    }

    @Override
    public void putAll(final Map map) {
        final int size = this.size;
        // Reserves room for all incoming entries at once; when keys overlap, more space is
        // reserved than is finally used.
        this.ensureCapacity(map.size() + size);
        for (final Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
            this.put(entry.getKey(), entry.getValue());
        }
    }

    @Override
    public Collection values() {
        if (this.valuesView == null) {
            this.valuesView = new ValuesView(this);
        }
        return this.valuesView;
    }

    public EntrySetView entrySetView;
    public KeySetView keySetView;
    public ValuesView valuesView;
}
