/*
 * Implements the read side of List on top of one abstract size method, with iteration through
 * ListItr and ListItrImpl and sub-ranges through SubList. Every mutator throws
 * UnsupportedOperationException and is final, so subclasses cannot reopen them. Searches, equality
 * and hashing walk an iterator and compare elements with ObjectUtils.equal.
 */
package unnamed;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public abstract class ReadOnlyList implements List, Collection {

    public ReadOnlyList() {
    }

    @Override
    public final void add(int i, Object t) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    @Override
    public final boolean add(Object t) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    @Override
    public final boolean addAll(int i, Collection collection) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    @Override
    public final boolean addAll(Collection collection) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    /**
     * The one required member: size and isEmpty both return or test its value.
     */
    public abstract int computeSize();

    @Override
    public final void clear() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    @Override
    public boolean contains(Object obj) {
        if (isEmpty()) {
            return false;
        }

        for (Iterator it = iterator() ; it.hasNext() ;) {
            if (ObjectUtils.equal(it.next(), obj)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final boolean containsAll(Collection collection) {
        // An empty argument counts as contained in any list, even an empty one.
        if (collection.isEmpty()) {
            return true;
        }

        for (Iterator it = collection.iterator(); it.hasNext() ;) {
            if (!this.contains(it.next())) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final boolean equals(Object other) {
        if (other == this) {
            return true;
        } else if (!(other instanceof List)) {
            return false;
        } else {
            Collection otherCollection = (Collection) other;
            if (size() == otherCollection.size()) {
                // Sizes are compared first, so walking only this list's iterator also exhausts the
                // other's. Order matters: the same elements in another order are unequal.
                for (Iterator it = otherCollection.iterator(), iterator_ = iterator(); iterator_.hasNext() ;) {
                    if (!ObjectUtils.equal(iterator_.next(), it.next())) {
                        return false;
                    }
                }
                return true;
            }
            return false;
        }
    }

    @Override
    public final int hashCode() {
        int h = 1;
        for (Iterator it = iterator() ; it.hasNext() ;) {
            Object object = it.next();
            // Computes h = 31*h + elementHash with a shift. Example: one element with hash 7 gives
            // 31*1 + 7 = 38, and a null element adds 0.
            h = ((h << 5) - h) + (object != null ? object.hashCode() : 0);
        }
        return h;
    }

    @Override
    public int indexOf(Object o) {
        int index = 0;
        for (Iterator it = iterator() ; it.hasNext() ;) {
            // index counts the elements walked, so it is the position of the first match; -1 is
            // returned when there is none.
            if (ObjectUtils.equal(it.next(), o)) {
                return index;
            }
            index++;
        }
        return -1;
    }

    @Override
    public final boolean isEmpty() {
        return (computeSize() == 0);
    }

    @Override
    public final Iterator iterator() {
        return new ListItr(0, this);
    }

    @Override
    public int lastIndexOf(Object o) {
        for (ListIterator it = listIterator(size()) ; it.hasPrevious() ;) {
            if (ObjectUtils.equal(it.previous(), o)) {
                // After previous() the cursor sits before the matched element, so nextIndex() is
                // that element's index; scanning backward from size() makes this the last match.
                return it.nextIndex();
            }
        }
        return -1;
    }

    @Override
    public final ListIterator listIterator() {
        return new ListItrImpl(this, 0);
    }

    @Override
    public final ListIterator listIterator(int index) {
        return new ListItrImpl(this, index);
    }

    @Override
    public final Object remove(int index) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    @Override
    public final boolean remove(Object obj) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    @Override
    public final boolean removeAll(Collection collection) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    @Override
    public final boolean retainAll(Collection collection) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    @Override
    public final Object set(int i, Object t) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    @Override
    public final int size() {
        return computeSize();
    }

    @Override
    public List subList(int fromIndex, int toIndex) {
        return new SubList(this, fromIndex, toIndex);
    }

    @Override
    public final Object[] toArray() {
        return ObjectUtils.toArray(this);

    }

    @Override
    public final Object[] toArray(Object[] array) {
        return ObjectUtils.toArray(this, array);
    }

    @Override
    public final String toString() {
        CollectionElementFormatter formatter = new CollectionElementFormatter(this);
        StringBuilder sb = new StringBuilder();
        CollectionJoiner.join(this, sb, ", ", "[", "]", "...", formatter);
        return sb.toString();
    }

    public ReadOnlyList(int i) {
    }
}
