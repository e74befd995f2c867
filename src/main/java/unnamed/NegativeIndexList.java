/*
 * An ArrayList that also accepts negative indexes counted from the end, like Python indexing, in
 * addAll, get, remove and set. A negative index has the size added once. For example, with 5
 * elements, get(-1) reads index 4, and get(-6) becomes -1 and fails as an out-of-range index in
 * ArrayList.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;

public final class NegativeIndexList extends ArrayList {

    @Override
    public final boolean addAll(int x, Collection collection) {
        // Throws NullPointerException for a null collection before the index is adjusted.
        collection.getClass();
        if(x < 0){
            // With 5 elements, addAll(-1, c) inserts at index 4, before the last element, not
            // after it.
            x += super.size();
        }
        return super.addAll(x,collection);
    }

    @Override
    public final Object get(int i) {
        if(i < 0){
            i = i + super.size();
            return super.get(i);
        }else {
            return super.get(i);
        }
    }

    @Override
    public final Object remove(int i) {
        if(i < 0){
            i = i + super.size();
            return super.remove(i);
        }else {
            return super.remove(i);
        }
    }

    @Override
    public final Object set(int i, Object obj) {
        if(i < 0) {
            i = i + super.size();
            return super.set(i, obj);
        }else {
            return super.set(i,obj);
        }
    }
}
