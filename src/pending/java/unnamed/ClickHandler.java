package unnamed;

import android.view.View;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

import org.n277.lynxlauncher.HomeActivity;

/**
 * Mode 0 closes the picker without applying anything. Other modes apply the selection to the
 * search store first, then close.
 */
public final class ClickHandler implements View.OnClickListener {
    public final int mode;
    public final AppPickerFragment owner;

    public ClickHandler(AppPickerFragment fragment, int mode) {
        this.mode = mode;
        this.owner = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0: {
                BaseDialogFragment dialog = this.owner;
                Flags flags = AppPickerFragment.flags;
                dialog.close(false, false);
                break;
            }
            default: {
                AppPickerFragment fragment = this.owner;
                Flags flags = AppPickerFragment.flags;
                Context2 context = fragment.context;
                ContactFavoritesAdapter adapter = fragment.favoritesAdapter;
                HashSet selected = adapter.selectedItems;
                adapter = fragment.favoritesAdapter;
                HashSet changed = adapter.changedItems;

                HomeActivity activity = (HomeActivity) context;
                HomeComponentGraph graph = activity.graph;
                SearchStore store = graph.searchStore;
                ArrayList lock = store.entries;
                // All edits to entries and favorites, plus the reload, happen while holding the
                // entries list's monitor.
                synchronized(lock) {
                    Iterator iterator = ((HashSet)selected).iterator();

                    label60:
                    while(true) {
                        while(true) {
                            if (!iterator.hasNext()) {
                                // When selected is exhausted, the same iterator moves on to
                                // changed. Because removals run after additions, an app in both
                                // sets ends up removed.
                                iterator = ((HashSet)changed).iterator();

                                while(true) {
                                    if (!iterator.hasNext()) {
                                        break label60;
                                    }

                                    AppInfo removedApp = (AppInfo)iterator.next();
                                    ArrayList removedEntries = store.entries;
                                    removedEntries.remove(removedApp);
                                    // dirty is set even when the app was not in entries.
                                    store.dirty = true;
                                    if (removedApp.favorite) {
                                        HashSet favorites = store.favorites;
                                        favorites.add(removedApp);
                                    }
                                }
                            }

                            // Selected apps join entries only once, guarded by the contains check,
                            // and leave favorites.
                            AppInfo addedApp = (AppInfo)iterator.next();
                            ArrayList entries = store.entries;
                            if (!entries.contains(addedApp)) {
                                entries = store.entries;
                                entries.add(addedApp);
                                store.dirty = true;
                            }

                            HashSet favorites = store.favorites;
                            favorites.remove(addedApp);
                        }
                    }

                    if (store.dirty) {
                        // The workspace is reloaded only if a selected or changed app marked the
                        // store dirty.
                        AppComponents.reloadWorkspace(store, activity, store.rebuild);
                    }
                }

                // Checked after the lock is released.
                if (store.task != null) {
                    TaskRunner.post(new Task2(store, 1));
                }

                BaseDialogFragment dialog = this.owner;
                Flags closeFlags = AppPickerFragment.flags;
                dialog.close(false, false);
            }
        }
    }
}
