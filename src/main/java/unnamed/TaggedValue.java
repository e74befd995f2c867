/*
 * Pairs an int index with an arbitrary payload; both fields are final.
 */
package unnamed;

public final class TaggedValue {

    public final Object payload;
    public final int index;

    public TaggedValue(int index, Object payload) {
        this.index = index;
        this.payload = payload;
    }
}
