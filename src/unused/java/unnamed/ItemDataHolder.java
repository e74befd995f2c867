/*
 * Declares a getter and setter pair for an item's MenuItemData.
 */
package unnamed;

public interface ItemDataHolder {
    MenuItemData getItemData();

    void setMenuItemData(MenuItemData data);
}
