/*
 * Read-only ListIterator over an ImmutableList2 that walks positions with a cursor. The cursor
 * stays between 0 and the size captured at construction, and add and set always throw.
 */
package unnamed;

import java.util.ListIterator;
import java.util.NoSuchElementException;

public final class IndexedListIterator extends AbstractIndexedList implements ListIterator {
    public final int size;
    public int cursor;
    public final ImmutableList2 list;

    public IndexedListIterator(ImmutableList2 list, int i) {
        super(1);
        int size = list.size();
        // A start index equal to the size is allowed and places the cursor after the last element,
        // so only previous() can return anything.
        if (i < 0 || i > size) {
            throw new IndexOutOfBoundsException(SecurityUtils.outOfBoundsMessage(i, size, "index"));
        }
        this.size = size;
        this.cursor = i;
        this.list = list;
    }

    @Override
    // unnamed.AbstractIndexedList
    public final Object getElement(int index) {
        return this.list.get(index);
    }

    @Override
    public final void add(Object obj) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean hasNext() {
        // Compares against the size read at construction, not the list's current size.
        return this.cursor < this.size;
    }

    @Override
    public final boolean hasPrevious() {
        return this.cursor > 0;
    }

    @Override
    public final Object next() {
        if (hasNext()) {
            // Post-increment returns the element at the cursor and then moves past it. With size 3
            // and cursor 2, next() returns get(2) and leaves the cursor at 3.
            return getElement(this.cursor++);
        }
        throw new NoSuchElementException();
    }

    @Override
    public final int nextIndex() {
        return this.cursor;
    }

    @Override
    public final Object previous() {
        if (hasPrevious()) {
            // Pre-decrement moves back first, so from cursor 3 previous() returns get(2), and a
            // following next() returns that same element again.
            return getElement(--this.cursor);
        }
        throw new NoSuchElementException();
    }

    @Override
    public final int previousIndex() {
        // Returns -1 at the start of the list.
        return this.cursor - 1;
    }

    @Override
    public final void set(Object obj) {
        throw new UnsupportedOperationException();
    }
}
