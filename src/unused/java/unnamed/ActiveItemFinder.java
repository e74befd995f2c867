/*
 * Function object whose switchId picks the action. Both branches walk the owner's items from the
 * end to find the last active ItemState, ignoring the event argument. Branch 0 writes that item to
 * the owner's activeItem; the other branch runs the same search without writing to the owner. Both
 * return SettingsHost.UNIT.
 */
package unnamed;

import java.util.ListIterator;

public final class ActiveItemFinder extends FunctionBase implements Function {
    public final int switchId;
    public final ItemOwner owner;

    public ActiveItemFinder(ItemOwner itemOwner, int i) {
        super(1);
        this.switchId = i;
        this.owner = itemOwner;
    }

    @Override
    public final Object invoke(Object event) {
        int i = this.switchId;
        Object obj = null;
        ItemOwner itemOwner = this.owner;
        switch (i) {
            case 0: {
                ItemList itemList = itemOwner.items;
                // Starting the iterator at size places it after the last element, so hasPrevious
                // walks backwards; an empty list leaves obj null.
                ListIterator listIterator = itemList.listIterator(itemList.size);
                // Last active item in the list
                while (listIterator.hasPrevious()) {
                    Object previous = listIterator.previous();
                    if (((ItemState) previous).active) {
                        obj = previous;
                        break;
                    }
                }
                // Overwritten on every call, so it becomes null when no item is active.
                itemOwner.activeItem = (ItemState) obj;
                return SettingsHost.UNIT;
            }
            default: {
                ItemList itemList = itemOwner.items;
                ListIterator listIterator = itemList.listIterator(itemList.size);
                while (listIterator.hasPrevious()) {
                    Object previous = listIterator.previous();
                    if (((ItemState) previous).active) {
                        obj = previous;
                        break;
                    }
                }
                ItemState activeItem = (ItemState) obj;
                return SettingsHost.UNIT;
            }
        }
    }
}
