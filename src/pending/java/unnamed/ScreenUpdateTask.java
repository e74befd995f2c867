package unnamed;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

import org.n277.lynxlauncher.HomeActivity;
import org.n277.lynxlauncher.R;
import org.n277.lynxlauncher.dock.Dock;

/**
 * Runnable selected by type. Type 0 adds contacts (items is a LinkedList of ContactInfo). Type 1
 * adds one text result (items is a String). Any other type rebuilds the dock from a LinkedList of
 * entries.
 */
public final class ScreenUpdateTask implements Runnable {
    public final Object target;
    public final Serializable items;
    public final int type;
    public final boolean animate;

    public ScreenUpdateTask(Object target, Serializable items, boolean animate, int type) {
        this.type = type;
        this.target = target;
        this.items = items;
        this.animate = animate;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0: {
                HomeActivity homeActivity = (HomeActivity) this.target;
                List list = (LinkedList) this.items;
                boolean animated = this.animate;
                String tag = HomeActivity.TAG;
                SearchScreenView searchScreenView = homeActivity.screenContainer.getSearchScreen();
                searchScreenView.resetResults(animated);
                ContactAdapter contactAdapter = searchScreenView.adapter;
                // range holds the header index and the last added index. With 5 existing entries
                // and 3 contacts, range is {5, 8}.
                int[] range = new int[2];
                ArrayList arrayList = contactAdapter.entries;
                range[0] = arrayList.size();
                range[1] = 0;
                arrayList.add(new SearchResultEntry(8, contactAdapter.contactsHeader, "", System.currentTimeMillis()));
                for (ContactInfo contactInfo : (List<ContactInfo>) list) {
                    arrayList.add(new SearchResultEntry(6, contactInfo, "", System.currentTimeMillis()));
                }
                range[1] = arrayList.size() - 1;
                searchScreenView.handleSelection(animated, range);
                return;
            }
            case 1: {
                HomeActivity homeActivity = (HomeActivity) this.target;
                String text = (String) this.items;
                boolean animated = this.animate;
                String tag = HomeActivity.TAG;
                SearchScreenView searchScreenView = homeActivity.screenContainer.getSearchScreen();
                searchScreenView.resetResults(animated);
                ContactAdapter contactAdapter = searchScreenView.adapter;
                int[] range = new int[2];
                ArrayList arrayList = contactAdapter.entries;
                range[0] = arrayList.size();
                range[1] = 0;
                arrayList.add(new SearchResultEntry(8, contactAdapter.textHeader, "", System.currentTimeMillis()));
                arrayList.add(new SearchResultEntry(7, text, "", System.currentTimeMillis()));
                range[1] = arrayList.size() - 1;
                searchScreenView.handleSelection(animated, range);
                return;
            }
        }
        // The default branch expects target to be AppComponents. A missing dock makes the whole
        // update a no-op.
        AppComponents app = (AppComponents) this.target;
        List list = (LinkedList) this.items;
        boolean animated = this.animate;
        Dock dock = app.dock;
        if (dock == null) {
            return;
        }
        // Locks on the dock so the rebuild of items and views is not interleaved with other code
        // holding the same lock.
        synchronized (dock) {
            dock.updateState(64, animated);
            dock.removeAllViews();
            dock.activeItem = null;
            dock.items.clear();
            dock.items.addAll(list);
            Iterator it = list.iterator();
            while (it.hasNext()) {
                LauncherEntry entry = (LauncherEntry) it.next();
                if (entry instanceof FolderEntry) {
                    ((FolderEntry) entry).log("Folder loaded for Dock");
                }
            }
            // Option 2048 puts the all-apps icon first in items. Otherwise it goes last.
            if (dock.hasOption(1)) {
                PlaceholderAppTarget allAppsIcon =
                        new PlaceholderAppTarget(Objects.requireNonNull(ThemeManager.getInstance(dock.getContext()).getDrawable(dock.getContext(), ThemeDrawableKey.DOCK_ALL_APPS_ICON)),
                                Objects.requireNonNull(dock.getResources().getString(R.string.show_all_apps))
                        );
                if (!dock.hasOption(2048)) {
                    dock.items.add(allAppsIcon);
                } else {
                    dock.items.add(0, allAppsIcon);
                }
                dock.addView(dock.createItemView(allAppsIcon), -1);
            }
            // Entry views are added in list order.
            Iterator it2 = list.iterator();
            while (it2.hasNext()) {
                LauncherEntry entry2 = (LauncherEntry) it2.next();
                dock.addView(dock.createItemView(entry2), -1);
            }
        }
    }
}
