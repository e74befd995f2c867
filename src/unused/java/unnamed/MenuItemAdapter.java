/*
 * List adapter over the menu's non-action items that hides the currently expanded item.
 * syncSelection finds that item's position. getCount and getItem then skip it by shortening the
 * count and shifting later positions past it. Every read calls refreshItems first, so the item
 * list is current.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

import org.n277.lynxlauncher.R;

public final class MenuItemAdapter extends BaseAdapter {
    public final MenuPresenter menu;
    public int selectedIndex = -1;

    public MenuItemAdapter(MenuPresenter menuPresenter) {
        this.menu = menuPresenter;
        syncSelection();
    }

    /**
     * Compares items by identity. If no item is expanded, or the expanded item is not in the list,
     * selectedIndex becomes -1 and nothing is hidden.
     */
    public final void syncSelection() {
        ListItem listItem = this.menu.list;
        MenuItemData expandedItem = listItem.expandedItem;
        if (expandedItem != null) {
            listItem.refreshItems();
            ArrayList items = listItem.nonActionItems;
            int count = items.size();
            for (int i = 0; i < count; i++) {
                if (((MenuItemData) items.get(i)) == expandedItem) {
                    this.selectedIndex = i;
                    return;
                }
            }
        }
        this.selectedIndex = -1;
    }

    @Override
    public final MenuItemData getItem(int i) {
        MenuPresenter menuPresenter = this.menu;
        ListItem listItem = menuPresenter.list;
        listItem.refreshItems();
        ArrayList<MenuItemData> items = listItem.nonActionItems;
        int selected = this.selectedIndex;
        // Example: items A, B and C with B expanded at index 1 give a count of 2. Position 0 maps
        // to A, and position 1 is shifted to 2, giving C.
        if (selected >= 0 && i >= selected) {
            i++;
        }
        return items.get(i);
    }

    public final int getCount() {
        MenuPresenter menuPresenter = this.menu;
        ListItem listItem = menuPresenter.list;
        listItem.refreshItems();
        int total = listItem.nonActionItems.size();
        if (this.selectedIndex < 0) {
            return total;
        }
        return total - 1;
    }

    public final long getItemId(int i) {
        return (long) i;
    }

    public final View getView(int i, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = this.menu.inflater.inflate(R.layout.abc_list_menu_item_layout, parent, false);
        }
        ((ItemDataHolder) convertView).setItemData(getItem(i));
        return convertView;
    }

    public final void notifyDataSetChanged() {
        // The hidden index is recomputed before observers are notified, so they read a count that
        // already matches the new menu.
        syncSelection();
        super.notifyDataSetChanged();
    }
}
