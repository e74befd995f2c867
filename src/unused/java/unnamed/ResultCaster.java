package unnamed;

public final class ResultCaster implements Mapper {
    // Returns the item as a BaseResource, or null when it is none.
    @Override
    public final Object map(Object o) {
        // Throws ClassCastException if the input is not a KeyedItem.
        KeyedItem it = (KeyedItem) o;
        if (it instanceof BaseResource) {
            return (BaseResource) it;
        }
        return null;
    }
}
