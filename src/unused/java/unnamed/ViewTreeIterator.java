/*
 * Yields every view from a starting iterator, and right after each view group that has children it
 * yields that group's children, so parents come before their descendants.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.NoSuchElementException;

// Walks a view hierarchy depth-first, descending into every ViewGroup that has children
public final class ViewTreeIterator
        implements Iterator {

    public Iterator current;

    /**
     * Stack of suspended parent iterators, with the top at the end.
     */
    public final ArrayList pending = new ArrayList();

    public
    ViewTreeIterator(ListItr iterator) {
        current = iterator;
    }

    @Override
    public final boolean
    hasNext() {
        // Only the current iterator is checked, which works because next never leaves an exhausted
        // iterator current while a parent remains on the stack.
        return current.hasNext();
    }

    @Override
    public final Object
    next() {
        Object next = current.next();
        View view = (View) next;
        ListItr childIterator = null;
        ViewGroup group = null;
        if (view instanceof ViewGroup)
            group = (ViewGroup) view;
        if (group != null)
            childIterator = new ListItr(2, group);
        ArrayList stack = pending;
        // For example, roots [A, D], where group A holds B and C, yield A, B, C, D.
        if (childIterator != null && childIterator.hasNext()) {
            stack.add(current);
            current = childIterator;
            return next;
        } else {
            // Pops finished iterators until one has more elements or the stack is empty.
            while (!current.hasNext() && !stack.isEmpty()) {
                if (stack.isEmpty())
                    throw new NoSuchElementException("List is empty.");
                this.current = (Iterator) stack.get(stack.size() - 1);
                if (stack.isEmpty())
                    throw new NoSuchElementException("List is empty.");
                stack.remove(stack.size() - 1);
            }
            return next;
        }
    }

    @Override
    public final void
    remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
