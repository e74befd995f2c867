/*
 * Marks a LayoutHost that also exposes a Key through getKey().
 */
package unnamed;

public interface KeyedItem extends LayoutHost {
    Key getKey();
}
