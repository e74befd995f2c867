/*
 * Stores weak references in a LinkedList and exposes them as a Collection of listeners through
 * ObserverIterator.
 */
package unnamed;

import java.lang.ref.WeakReference;
import java.util.AbstractCollection;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * Listener collection that holds each listener through a weak reference, so a registered view or
 * holder can still be collected. Cleared references are dropped as they are met.
 */
public final class ObserverList extends AbstractCollection {
    public final LinkedList references = new LinkedList();

    @Override
    public boolean add(Object listener) {
        // Always true; the same listener added twice is held twice.
        return references.add(new WeakReference(listener));
    }

    @Override
    public boolean remove(Object listener) {
        Iterator iterator = references.iterator();
        while (iterator.hasNext()) {
            Object item = ((WeakReference) iterator.next()).get();
            // Matches by identity, not equals, and drops every cleared reference it passes on the
            // way; only the first match is removed.
            if (item == null || item == listener) {
                iterator.remove();
                if (item != null) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void clear() {
        references.clear();
    }

    @Override
    public Iterator iterator() {
        return new ObserverIterator(this);
    }

    @Override
    public int size() {
        // Counts references, so cleared ones not yet pruned are included.
        return references.size();
    }
}
