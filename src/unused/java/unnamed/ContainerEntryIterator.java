/*
 * Walks an IndexedArrayMap by position and also serves as the Map.Entry for the current position,
 * so next returns the iterator itself. After next, getKey, getValue, setValue, equals and hashCode
 * read the map at index. Before the first next, or after remove, they call
 * ThrowHelper.throwIllegalState instead. Because one object is returned every time, an entry kept
 * past the next call reports the new position.
 */
package unnamed;

import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;

public final class ContainerEntryIterator implements Iterator, Map.Entry {
    public final IndexedArrayMap map;
    public int index;
    public int end;
    public boolean entryValid;

    public ContainerEntryIterator(IndexedArrayMap map) {
        this.map = map;
        // end is the last index at construction, and only remove lowers it.
        this.end = map.size - 1;
        // Starts at -1 so the first next lands on index 0.
        this.index = -1;
    }

    public final boolean equals(Object o) {
        if (entryValid) {
            if (o instanceof Map.Entry) {
                Map.Entry entry = (Map.Entry) o;
                if (ObjectUtils.objectsEqual(entry.getKey(), map.keyAt(index)) &&
                        ObjectUtils.objectsEqual(entry.getValue(), map.valueAt(index))) {
                    return true;
                }
            }
            return false;
        }
        ThrowHelper.throwIllegalState("This container does not support retaining Map.Entry objects");
        return false;
    }

    public final Object getKey() {
        if (entryValid) {
            return map.keyAt(index);
        }
        ThrowHelper.throwIllegalState("This container does not support retaining Map.Entry objects");
        return null;
    }

    public final Object getValue() {
        if (entryValid) {
            return map.valueAt(index);
        }
        ThrowHelper.throwIllegalState("This container does not support retaining Map.Entry objects");
        return null;
    }

    public final boolean hasNext() {
        return this.index < this.end;
    }

    /**
     * Follows the Map.Entry rule: the key hash XOR the value hash, with null counting as 0. Key
     * "a" with a null value hashes to "a".hashCode().
     */
    public final int hashCode() {
        int hashCode;
        int i = 0;
        if (entryValid) {
            final Object key = map.keyAt(index);
            final Object value = map.valueAt(index);
            if (key == null) {
                hashCode = 0;
            } else {
                hashCode = key.hashCode();
            }
            if (value != null) {
                i = value.hashCode();
            }
            return i ^ hashCode;
        } else {
            ThrowHelper.throwIllegalState("This container does not support retaining Map.Entry objects");
        }
        return 0;
    }

    public final Object next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }

        ++index;
        entryValid = true;
        return this;
    }

    public final void remove() {
        if (!entryValid) {
            throw new IllegalStateException();
        }

        map.removeAt(index);
        // Both drop after removeAt. With three entries end starts at 2; removing at index 0 leaves
        // index -1 and end 1, so two more next calls are allowed.
        --index;
        --end;
        // Cleared so that a second remove, or any entry method, fails until next is called.
        entryValid = false;
    }

    public final Object setValue(Object value) {
        if (entryValid) {
            return map.setValueAt(index, value);
        } else {
            ThrowHelper.throwIllegalState("This container does not support retaining Map.Entry objects");
        }
        return null;
    }

    public final String toString() {
        return getKey() + "=" + getValue();
    }
}
