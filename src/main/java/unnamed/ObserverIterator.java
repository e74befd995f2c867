/*
 * Prefetches the next live listener in hasNext, pruning dead references from the list's backing
 * LinkedList as it goes, and hands it out once through next.
 */
package unnamed;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Iterates the live listeners of an ObserverList, removing cleared references on the way.
 */
public final class ObserverIterator implements Iterator {
    public final Iterator references;
    public Object next;

    public ObserverIterator(ObserverList list) {
        this.references = list.references.iterator();
    }

    @Override
    public boolean hasNext() {
        while (next == null && references.hasNext()) {
            next = ((WeakReference) references.next()).get();
            // Cleared references are removed here, so iterating also shrinks the list.
            if (next == null) {
                references.remove();
            }
        }
        return next != null;
    }

    @Override
    public Object next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        Object item = next;
        // Reset so the following hasNext looks for a fresh listener.
        next = null;
        return item;
    }

    @Override
    public void remove() {
        references.remove();
    }
}
