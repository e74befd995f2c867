/*
 * Iterates a FieldAccessor by position, from 0 up to the count taken at construction. Changes to
 * the count after that are not seen.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class IndexedIterator implements Iterator {

    public int index;
    public final FieldAccessor source;
    public final int size;

    public IndexedIterator(FieldAccessor source) {
        this.source = source;
        this.index = 0;
        this.size = source.count();
    }

    @Override
    public final boolean hasNext() {
        return this.index < this.size;
    }
    @Override
    public final Object next() {
        // Throws NoSuchElementException once all size elements have been returned. The index is
        // advanced before elementAt is called.
        if (this.index >= this.size) {
            throw new NoSuchElementException();
        }
        int i = this.index;
        this.index = i + 1;
        return this.source.elementAt(i);
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException();
    }



}
