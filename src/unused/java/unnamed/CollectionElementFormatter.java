/*
 * Turns an element into text for a collection's string form, and prints "(this Collection)" for
 * the collection itself (compared by identity) so that self-containment does not recurse.
 */
package unnamed;

public final class CollectionElementFormatter implements Function {
    public final ReadOnlyList collection;

    public CollectionElementFormatter(ReadOnlyList collection) {
        this.collection = collection;
    }

    @Override
    public final Object formatElement(Object obj) {
        return obj == this.collection ? "(this Collection)" : String.valueOf(obj);
    }
}
