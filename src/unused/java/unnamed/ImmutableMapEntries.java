/*
 * A read-only list view over the key-value pairs of an ImmutableEntrySet. Pairs are stored flat in
 * one array, and each element is built on demand as a SimpleImmutableEntry.
 */
package unnamed;

import java.util.AbstractMap;
import java.util.Objects;

public final class ImmutableMapEntries extends ImmutableList {

    public final ImmutableEntrySet data;

    public ImmutableMapEntries(ImmutableEntrySet data){
        super();
        this.data = data;
    }

    @Override
    public final boolean isEmpty2() {
        return true;
    }

    @Override
    public final Object get(int index) {
        ImmutableEntrySet data = this.data;
        ColorStateLists.checkElementIndex(index,data.size);
        // Keys and values alternate in data.entries, so pair 2 reads the key at 4 and the value at
        // 5. A null key or value throws NullPointerException.
        int i = index + index;
        Object key = data.entries[i];
        Objects.requireNonNull(key);
        Object object = data.entries[i + 1];
        Objects.requireNonNull(object);
        return new AbstractMap.SimpleImmutableEntry(key, object);
    }

    @Override
    public final int size() {
        return this.data.size;
    }
}
