/*
 * Abstract base for read-only random-access lists that relies on size and get to build contains,
 * indexOf, lastIndexOf, equals, hashCode, iteration and sublists. The index-based mutators here
 * all throw UnsupportedOperationException. Empty results reuse shared instances,
 * ArrayBackedList.EMPTY and EMPTY_ITERATOR, and a proper sublist is a SubList2 made from the
 * parent, a start index and a length.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.RandomAccess;

public abstract class ImmutableList extends ImmutableCollectionBase implements List, RandomAccess {
    public static final ImmutableListIterator EMPTY_ITERATOR = new ImmutableListIterator(ArrayBackedList.EMPTY, 0);

    public ImmutableList() {
        super();
    }

    public static ArrayBackedList fromArray(Object[] elements, int length) {
        // A length of 0 returns the shared EMPTY whatever the array holds; otherwise the array is
        // wrapped with the given length.
        return (ArrayBackedList)(length == 0 ? ArrayBackedList.EMPTY : new ArrayBackedList(elements, length));
    }

    public static ImmutableList copyOf(ArrayList list) {
        // ArrayList.toArray returns a new array, so later changes to the source list do not reach
        // the result; checkElementsNotNull runs before wrapping.
        Object[] elements = ((Collection)list).toArray();
        int length = elements.length;
        SecurityUtils.checkElementsNotNull(elements, length);
        return fromArray(elements, length);
    }

    @Override
    public final void add(int index, Object element) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean addAll(int index, Collection elements) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int copyIntoArray(Object[] target) {
        // The target must have at least size slots; returns how many were filled.
        int size = this.size();

        for(int i = 0; i < size; ++i) {
            target[i] = this.get(i);
        }

        return size;
    }

    @Override
    public final boolean contains(Object element) {
        return this.indexOf(element) >= 0;
    }

    @Override
    public final ImmutableList asImmutableList() {
        return this;
    }

    @Override
    public final boolean equals(Object other) {
        boolean result = false;
        if (other == this) {
            return true;
        } else if (!(other instanceof List)) {
            return false;
        } else {
            List list = (List)other;
            int size = this.size();
            // Lists of different size are unequal without comparing any element; a RandomAccess
            // list is compared by index, any other by walking both iterators.
            if (size != list.size()) {
                return false;
            } else {
                Iterator otherIterator;
                if (list instanceof RandomAccess) {
                    for(int i = 0; i < size; ++i) {
                        Object own = this.get(i);
                        Object theirs = list.get(i);
                        // The same reference, including both null, matches; otherwise own must be
                        // non-null and equal theirs.
                        if (own != theirs && (own == null || !own.equals(theirs))) {
                            return false;
                        }
                    }

                    return true;
                } else {
                    ListIterator ownIterator = this.listIterator(0);
                    otherIterator = list.iterator();

                    // Ends when either iterator runs out: both exhausted together means equal, one
                    // first means unequal.
                    do {
                        if (!ownIterator.hasNext()) {
                            if (!otherIterator.hasNext()) {
                                result = true;
                            }

                            return result;
                        }

                        if (!otherIterator.hasNext()) {
                            return false;
                        }

                        Object own = ownIterator.next();
                        Object theirs = otherIterator.next();
                        if (own != theirs) {
                            if (own == null) {
                                return false;
                            }

                            if (!own.equals(theirs)) {
                                return false;
                            }
                        }
                    } while(true);
                }
            }
        }
    }

    @Override
    public ImmutableList subList(int fromIndex, int toIndex) {
        LauncherState.checkPositionIndexes(fromIndex, toIndex, this.size());
        int length = toIndex - fromIndex;
        // Example on a size-5 list: subList(0,5) returns this, subList(2,2) returns the shared
        // EMPTY, and subList(1,4) returns a SubList2 of length 3 starting at 1.
        if (length == this.size()) {
            return this;
        } else {
            switch(length) {
                case 0:
                    return (ArrayBackedList) ArrayBackedList.EMPTY;
                default:
                    return new SubList2(this, fromIndex, length);
            }
        }
    }

    @Override
    public final int hashCode() {
        int size = this.size();
        int hash = 1;

        for(int i = 0; i < size; ++i) {
            // Same 31-based formula as java.util.List.hashCode, so equal lists of other List types
            // hash alike; for example, elements hashing to 1 and 2 give (31+1)*31+2 = 994.
            hash = hash * 31 + this.get(i).hashCode();
        }

        return hash;
    }

    @Override
    public final int indexOf(Object element) {
        // A null argument returns -1 without scanning, so contains(null) is false as well.
        if (element == null) return -1;

        int size = this.size();

        for (int i = 0; i < size; ++i) {
            if (element.equals(this.get(i))) return i;
        }

        return -1;
    }

    @Override
    public final Iterator iterator() {
        return this.listIterator(0);
    }

    @Override
    public final ImmutableListIterator listIterator(int index) {
        LauncherState.checkPositionIndex(index, this.size());
        // The index is checked against size before either iterator is chosen.
        return this.isEmpty() ? EMPTY_ITERATOR : new ImmutableListIterator(this, index);
    }

    @Override
    public final int lastIndexOf(Object element) {
        if (element == null) return -1;

        // Scanning from the end makes the first match found the last occurrence.
        for (int i = this.size() - 1; i >= 0; --i) {
            if (element.equals(this.get(i))) {
                return i;
            }
        }

        return -1;
    }

    @Override
    public final ListIterator listIterator() {
        return this.listIterator(0);
    }

    @Override
    public final Object remove(int index) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final Object set(int index, Object element) {
        throw new UnsupportedOperationException();
    }
}
