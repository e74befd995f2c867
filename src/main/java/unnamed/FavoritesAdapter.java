/*
 * Feeds a RecyclerView with the favorite app slots of a SearchStore. When showContacts is set,
 * these are followed by a contacts header and one row per contact. The adapter copies the store's
 * favorites into items and orders them by sortingMode. It also registers itself as the store's
 * adapter, so store code can call back into addItem, itemUpdated and the refresh methods. Bound
 * app and contact rows subscribe to their entry, and unsubscribe when rebound or recycled.
 * onItemAction edits the store's slot lists directly for four action codes, then updates rows or
 * reloads the workspace.
 */
package unnamed;

import androidx.recyclerview.widget.RecyclerView;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;

import org.n277.lynxlauncher.HomeActivity;
import org.n277.lynxlauncher.R;
import org.n277.lynxlauncher.views.EntryView;

public final class FavoritesAdapter extends RecyclerView.Adapter implements DropTarget, ContactActionHandler {

    public final FavoritesView settings;

    public final SearchStore favoritesModel;

    public final HomeListener host;

    /**
     * App slots in display order. Their indices are also the adapter positions of the app rows,
     * because app rows always come first.
     */
    public final ArrayList items;

    public final TouchRippleListener placeholderDecor;

    public boolean showText;

    /**
     * Computed once in the constructor from the icon dimension scaled by itemSize; reloadItems
     * does not recompute it.
     */
    public final int iconSize;

    public boolean multiLines;

    public float itemSize;

    public float textSize;

    public boolean showContacts;

    /**
     * 0 keeps the store's order, reversed only by flipping. 1 and 2 sort with FavoritesComparator,
     * and every other value behaves like 0.
     */
    public int sortingMode;

    public boolean sortingReversed;

    /**
     * Each field gets a default first and is then overwritten from SettingsStore with the same
     * default as fallback.
     */
    public FavoritesAdapter(HomeListener host, Context context, FavoritesView settings) {
        int defaultIndex = FavoritesView.DEFAULT_INDEX;
        this.sortingMode = 0;
        this.sortingReversed = false;
        this.multiLines = false;
        this.itemSize = 1.0f;
        this.textSize = 1.0f;
        this.showText = true;
        this.items = new ArrayList();
        this.favoritesModel = AppComponents.getOrCreate(context).appsCache;
        // The store keeps this reference and uses it to post row updates back after it changes its
        // slots.
        this.favoritesModel.adapter = this;
        this.itemSize = SettingsStore.getFloat("favorites_item_size", 1.0f);
        this.textSize = SettingsStore.getFloat("favorites_text_size", 1.0f);
        this.multiLines = SettingsStore.getBoolean("favorites_multi_lines", false);
        this.showText = SettingsStore.getBoolean("favorites_show_text", true);
        this.sortingMode = SettingsStore.getInt("favorites_sorting", 0);
        this.sortingReversed = SettingsStore.getBoolean("favorites_sorting_reversed", false);
        // Work-profile stores read the contacts visibility from a separate settings key.
        boolean work = this.favoritesModel.isWorkProfile;
        String string = "favorites_show_contact";
        if (work) {
            string = "work_favorites_show_contacts";
        }
        this.showContacts = SettingsStore.getBoolean(string, true);
        this.host = host;
        this.settings = settings;
        this.items.addAll(this.favoritesModel.getFavorites());
        // The copy is still in store order at this point, which is what sortList's mode 0 reversal
        // expects.
        this.sortList(this.items);
        this.placeholderDecor = new TouchRippleListener(1);
        this.iconSize = (int) (context.getResources().getDimension(R.dimen.search_result_item_icon_size) * this.itemSize);
    }

    @Override
    public final int getItemCount() {
        // With no apps, one row is still kept for the "no apps" placeholder.
        int count = Math.max(1, this.items.size());
        if (this.showContacts) {
            // Adds the header plus one row per contact, and at least two rows so the "no contacts"
            // placeholder fits under the header. For example, 3 apps and 0 contacts give 3 + 2 = 5
            // rows; 0 apps and 4 contacts give 1 + 5 = 6.
            return count - 0 + Math.max(2, this.favoritesModel.contacts.size() + 1);
        }
        return count;
    }

    @Override
    public final int getItemViewType(int position) {
        int size = this.items.size();
        if (position == 0 && size == 0) {
            return 1111;
        }
        if (position < size) {
            return 9281;
        }
        // The header sits right after the app rows, or at row 1 when row 0 is the apps
        // placeholder.
        if (position == (size != 0 ? size : 1)) {
            return 5423;
        }
        // Every row below the header is either a contact or, when the list is empty, the single
        // contacts placeholder.
        if (this.favoritesModel.contacts.size() == 0) {
            return 2222;
        }
        return 1910;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == 2222) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.entry_favorites_placeholder, viewGroup, false);
            return new PlaceholderViewHolder(view, R.string.favorites_no_contacts);
        }
        if (viewType == 1111) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.entry_favorites_placeholder, viewGroup, false);
            return new PlaceholderViewHolder(view, R.string.favorites_no_apps);
        }
        if (viewType == 9281) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.entry_favorites_grid_item_application, viewGroup, false);
            return new FavoriteAppHolder(this, view, this);
        }
        if (viewType == 5423) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.entry_favorites_contacts_header, viewGroup, false);
            return new ContactViewHolder2(this, view);
        }
        if (viewType == 1910) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.entry_favorites_contact, viewGroup, false);
            return new ContactViewHolder(this, view);
        }
        // Only reached for a view type none of the branches above produce. It gets a bare view
        // with no layout.
        return new ContactViewHolder2(this, new View(viewGroup.getContext()));
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolderBase, int position) {
        int size = this.items.size();
        Context context = viewHolderBase.itemView.getContext();
        int viewType = this.getItemViewType(position);
        // Placeholder holders carry their fixed text from creation, so there is nothing to bind.
        if (viewType == 1111 || viewType == 2222) {
            return;
        }
        // Shifts past the "no apps" placeholder row so the index math below matches the case with
        // apps. With no apps, the header at row 1 becomes 0 and the first contact at row 2 becomes
        // 1.
        if (size == 0) {
            position--;
        }
        if (position < size) {
            FavoriteAppHolder appViewHolder = (FavoriteAppHolder) viewHolderBase;
            EntryView v = appViewHolder.entryView;
            LauncherEntry launcherEntry = ((FavoriteSlot) this.items.get(position)).entry;
            // A recycled holder may still listen to the entry of its earlier position; that
            // listener is dropped before the new one is added.
            if (appViewHolder.entry != null) {
                appViewHolder.entry.removeListener(appViewHolder);
            }
            appViewHolder.entry = launcherEntry;
            if (launcherEntry instanceof AppEntry) {
                AppEntry appEntry = (AppEntry) launcherEntry;
                v.setBadgeStyle(AppComponents.getOrCreate(context).notificationCache, launcherEntry);
                v.setIsNew(appEntry.isNew());
            }
            v.setLabel(launcherEntry.getLabel());
            Drawable drawable = launcherEntry.getIconDrawable(context);
            if (drawable != null) {
                v.setIcon(drawable);
            }
            v.setShowIcon(true);
            v.bindEntry(0, launcherEntry, false);
            v.setEntryEnabled(launcherEntry.isEnabled());
            // Keeps the holder subscribed to entry changes until it is rebound or recycled.
            launcherEntry.addListener(appViewHolder);
        }
        // Stops on the header row (position == size) and on any holder that is not a contact row.
        if (position <= size || !(viewHolderBase instanceof ContactViewHolder)) {
            return;
        }
        ContactViewHolder contactViewHolder = (ContactViewHolder) viewHolderBase;
        TextView nameView = contactViewHolder.nameText;
        ImageView photoView = contactViewHolder.icon;
        View callBtn = contactViewHolder.callButton;
        View messageBtn = contactViewHolder.messageButton;
        if (contactViewHolder.contact != null) {
            contactViewHolder.contact.listeners.remove(contactViewHolder);
        }
        // Skips the header. With 3 apps the first contact row is position 4, giving index 4 - 3 -
        // 1 = 0.
        int contactIndex = position - size - 1;
        ArrayList list = this.favoritesModel.contacts;
        // An index outside the contact list leaves the holder unbound, with no contact attached.
        ContactEntry appInfo = (contactIndex < 0 || contactIndex >= list.size()) ? null : (ContactEntry) list.get(contactIndex);
        if (appInfo != null) {
            contactViewHolder.contact = appInfo;
            if (appInfo.phoneNumbers.isEmpty()) {
                callBtn.setVisibility(View.GONE);
                messageBtn.setVisibility(View.GONE);
            } else {
                callBtn.setVisibility(View.VISIBLE);
                messageBtn.setVisibility(View.VISIBLE);
            }
            nameView.setText(appInfo.displayName);
            // A photo the contact already holds is reused; otherwise it is loaded through the
            // content resolver while binding.
            BitmapDrawable bitmapDrawable = appInfo.getPhoto() == null ?
                    new BitmapDrawable(context.getResources(), appInfo.loadPhoto(context.getContentResolver())) :
                    new BitmapDrawable(context.getResources(), appInfo.getPhoto());
            photoView.setImageDrawable(bitmapDrawable);
            AppExecutors.runOnMainThread(new SaveSettingsTask(appInfo, 4, contactViewHolder));
        }
    }

    @Override
    public final void onViewRecycled(RecyclerView.ViewHolder viewHolderBase) {
        if (viewHolderBase instanceof FavoriteAppHolder) {
            FavoriteAppHolder appViewHolder = (FavoriteAppHolder) viewHolderBase;
            if (appViewHolder.entry != null) {
                appViewHolder.entry.removeListener(appViewHolder);

                appViewHolder.entry = null;
            }
            // Clears the tag set on the entry view so a recycled view carries no stale entry
            // reference.
            appViewHolder.entryView.setTag(R.id.favorites_entry_tag_id, null);
        } else if (viewHolderBase instanceof ContactViewHolder) {
            ContactViewHolder contactViewHolder = (ContactViewHolder) viewHolderBase;
            if (contactViewHolder.contact != null) {
                contactViewHolder.contact.listeners.remove(contactViewHolder);
                contactViewHolder.contact = null;
            }
        }
    }

    @Override
    public final void onItemAction(int action, View view, LauncherEntry launcherEntry) {
        SearchStore searchStore;
        AppEntry appEntry;
        // Every branch acts only when the entry is an AppEntry; other entries are ignored.
        if (action == 923) {
            if (launcherEntry instanceof AppEntry) {
                searchStore = this.favoritesModel;
                appEntry = (AppEntry) launcherEntry;
                Context context = view.getContext();
                AppExecutors.runOnMainThread(new MultiTask(searchStore, appEntry, context, 5));
            }
        } else if (action == 924) {
            if (launcherEntry instanceof AppEntry) {
                SearchStore searchStore2 = this.favoritesModel;
                appEntry = (AppEntry) launcherEntry;
                // The store's changedSlots set doubles as the lock for editing the slot list,
                // changedSlots and removedSlots together.
                synchronized (searchStore2.changedSlots) {
                    LinkedList linkedList = searchStore2.slots;
                    int index = SearchStore.indexOfEntry(linkedList, appEntry);
                    if (index == -1) {
                        return;
                    }
                    // The removed slot's score is merged into the slot before it.
                    if (index > 0) {
                        ((FavoriteSlot) linkedList.get(index - 1)).score += ((FavoriteSlot) linkedList.get(index)).score;
                        searchStore2.changedSlots.add(linkedList.get(index - 1));
                    }
                    FavoriteSlot remove = (FavoriteSlot) linkedList.remove(index);
                    searchStore2.changedSlots.add(remove);
                    // Records the old index and slot so the restore and score-cap branches below
                    // can find them later; the list is created on first use.
                    ArrayList removed = searchStore2.removedSlots;
                    if (removed == null) {
                        removed = new ArrayList();
                        searchStore2.removedSlots = removed;
                    }
                    removed.add(new Pair(index, remove));
                    // Refills the list from the store. The slot that was last before is marked
                    // changed too. Example: removing B from [A,B,C] leaves [A,C]; if D is taken, C
                    // is marked changed and the list becomes [A,C,D].
                    FavoriteSlot addedSlot = searchStore2.takeNextSlot();
                    if (addedSlot != null) {
                        if (!linkedList.isEmpty()) {
                            searchStore2.changedSlots.add((FavoriteSlot) linkedList.getLast());
                        }
                        linkedList.add(addedSlot);
                        searchStore2.changedSlots.add(addedSlot);
                    }
                    FavoritesAdapter favoritesAdapter = searchStore2.adapter;
                    if (favoritesAdapter != null) {
                        AppExecutors.runOnMainThread(new TaskRunnable(favoritesAdapter, index, 0));
                        // Added after the removal posted above, so the list matches the store.
                        if (addedSlot != null) {
                            // Read now, under the lock, so the posted addItem gets the appended
                            // slot's index even if the list changes before it runs.
                            int last = linkedList.size() - 1;
                            AppExecutors.runOnMainThread(() -> favoritesAdapter.addItem(last));
                        }
                    }
                }
            }
        } else if (action == 925) {
            if (launcherEntry instanceof AppEntry) {
                SearchStore searchStore3 = this.favoritesModel;
                Context context2 = view.getContext();
                AppEntry appEntry2 = (AppEntry) launcherEntry;
                LinkedList linkedList2 = searchStore3.slots;
                // For each removed record of this entry, caps the score of the slot now at its old
                // index at 5. Index 0 and indices past the end are skipped.
                if (searchStore3.removedSlots != null) {
                    ArrayList matches = new ArrayList();
                    int slotIndex = 0;
                    for (Pair pair : (ArrayList<Pair>) searchStore3.removedSlots) {
                        if (((FavoriteSlot) pair.second).entry != appEntry2) continue;
                        slotIndex = (Integer) pair.first;
                        if (slotIndex > 0 && slotIndex < linkedList2.size()) {
                            ((FavoriteSlot) linkedList2.get(slotIndex)).score = Math.min(((FavoriteSlot) linkedList2.get(slotIndex)).score, 5);
                        }
                        // Matches are collected and removed after the loop, since removing from
                        // removedSlots while iterating over it would fail.
                        matches.add((Object) pair);
                    }
                    searchStore3.removedSlots.removeAll(matches);
                    if (searchStore3.removedSlots.isEmpty()) {
                        searchStore3.removedSlots = null;
                    }
                    // The workspace is reloaded only when some slot is marked changed, and
                    // changedSlots may also hold marks from earlier actions.
                    if (searchStore3.changedSlots.isEmpty()) {
                        return;
                    }
                    AppComponents.reloadWorkspace(searchStore3, context2, searchStore3.isWorkProfile);
                }
            }
        } else if (action == 926) {
            if (launcherEntry instanceof AppEntry) {
                SearchStore searchStore4 = this.favoritesModel;
                Context context3 = view.getContext();
                AppEntry appEntry3 = (AppEntry) launcherEntry;
                HashSet hashSet = searchStore4.changedSlots;
                LinkedList linkedList3 = searchStore4.slots;
                ArrayList removedList = searchStore4.removedSlots;
                // With nothing ever removed, there is nothing to restore.
                if (removedList == null) {
                    return;
                }
                boolean trimmed = false;
                int slotIndex = 0;
                // Puts the first removed slot of this entry back at its old position.
                for (Pair pair2 : (ArrayList<Pair>) removedList) {
                    if (((FavoriteSlot) pair2.second).entry != appEntry3) continue;
                    slotIndex = (Integer) pair2.first;
                    // Undoes the score merge done on removal: the restored slot's score is taken
                    // back from the slot just before its old index.
                    if (slotIndex > 0 && slotIndex <= linkedList3.size()) {
                        ((FavoriteSlot) linkedList3.get(slotIndex - 1)).score -= ((FavoriteSlot) pair2.second).score;
                        hashSet.add(linkedList3.get(slotIndex - 1));
                    }
                    // An index beyond the current end is not reinserted.
                    if (slotIndex <= linkedList3.size()) {
                        linkedList3.add(slotIndex, (FavoriteSlot) pair2.second);
                        hashSet.add((FavoriteSlot) pair2.second);
                    }
                    // Keeps the list within maxSlots by moving the last slot to overflowSlots.
                    // Example: with maxSlots 4, restoring X at 1 into [A,B,C,D] gives [A,X,B,C,D],
                    // then D moves out.
                    if (linkedList3.size() > searchStore4.maxSlots) {
                        trimmed = true;
                        FavoriteSlot favoriteSlot = (FavoriteSlot) linkedList3.removeLast();
                        hashSet.add(favoriteSlot);
                        searchStore4.overflowSlots.add(favoriteSlot);
                    }
                    // Every path after this removal leaves the loop, so changing removedSlots here
                    // does not disturb the iteration.
                    searchStore4.removedSlots.remove((Object) pair2);
                    appEntry3.updateState(256);
                    FavoritesAdapter favoritesAdapter2 = searchStore4.adapter;
                    if (favoritesAdapter2 == null) break;
                    // Called directly, not posted, so the inserted row appears before the trimmed
                    // row's removal is posted.
                    favoritesAdapter2.addItem(slotIndex);
                    if (!trimmed) break;
                    FavoritesAdapter favoritesAdapter3 = searchStore4.adapter;
                    int size = linkedList3.size();
                    // After the trim the list size equals the index the dropped last slot had, 4
                    // in the example above.
                    AppExecutors.runOnMainThread(new TaskRunnable(favoritesAdapter3, size, 0));
                    break;
                }
                if (searchStore4.removedSlots.isEmpty()) {
                    searchStore4.removedSlots = null;
                }
                if (hashSet.isEmpty()) {
                    return;
                }
                AppComponents.reloadWorkspace(searchStore4, context3, searchStore4.isWorkProfile);
            }
        }
    }

    @Override
    public final boolean isLocked() {
        return false;
    }

    @Override
    public final String getListenerClass() {
        return "Favorites";
    }

    @Override
    public final int getSource() {
        return 1;
    }

    /**
     * Mirrors one slot the store inserted at position. In mode 0 reversed, the store index maps to
     * items.size() - position before the add. For example, appending D at store index 3 to the
     * reversed [C,B,A] inserts at 0, giving [D,C,B,A].
     */
    public final void addItem(int position) {
        FavoriteSlot fullLabel = (FavoriteSlot) this.favoritesModel.getFavorites().get(position);
        if (this.sortingMode == 0) {
            this.items.add(this.sortingReversed ? this.items.size() - position : position, fullLabel);
        } else {
            // Sorted modes append and resort, so the reported insertion index is looked up after
            // sorting.
            this.items.add(fullLabel);
            this.sortList(this.items);
        }
        // The first slot takes the place of the "no apps" row, so the row count stays: that row
        // is reported changed instead of a row inserted.
        if (position == 0 && this.items.size() == 1) {
            this.notifyItemRangeChanged(position, 1);
            return;
        }
        this.notifyItemRangeInserted(this.items.indexOf(fullLabel), 1);
    }

    /** Reads the favorites settings again and reloads and sorts the app slots. */
    public final void reloadItems() {
        this.itemSize = SettingsStore.getFloat("favorites_item_size", 1.0f);
        this.textSize = SettingsStore.getFloat("favorites_text_size", 1.0f);
        this.multiLines = SettingsStore.getBoolean("favorites_multi_lines", false);
        this.showText = SettingsStore.getBoolean("favorites_show_text", true);
        this.sortingMode = SettingsStore.getInt("favorites_sorting", 0);
        this.sortingReversed = SettingsStore.getBoolean("favorites_sorting_reversed", false);
        // The whole list is rebuilt from the store, so every row is reported changed rather than
        // individual inserts.
        this.items.clear();
        this.items.addAll(this.favoritesModel.getFavorites());
        this.sortList(this.items);
        notifyDataSetChanged();
    }

    /**
     * Posts the refresh to the main thread, so it can be requested from code running on other
     * threads.
     */
    public final void postRefresh() {
        AppExecutors.runOnMainThread(this::notifyDataSetChanged);
    }

    /**
     * Replaces the displayed copy of the slot the store changed at position and refreshes its row.
     */
    public final void itemUpdated(int position) {
        int reversedIndex;
        int target;
        int defaultIndex;
        defaultIndex = FavoritesView.DEFAULT_INDEX;
        SearchStore store = this.favoritesModel;
        ArrayList list = this.items;
        if (this.sortingMode == 0) {
            // Maps a store index to a display index. Reversed with 5 items, store index 1 is row 5
            // - 1 - 1 = 3.
            reversedIndex = this.sortingReversed ? list.size() - position - 1 : position;
            target = reversedIndex;
        } else {
            // Sorted modes look up where the slot currently sits; if it is not found (-1), nothing
            // is changed.
            target = list.indexOf(store.getFavorites().get(position));
        }
        if (target != -1) {
            list.set(target, (FavoriteSlot) this.favoritesModel.getFavorites().get(position));
            if (this.sortingMode != 0) {
                this.sortList(list);
            }
            this.notifyItemRangeChanged(target, 1);
        }
    }

    /**
     * Only mode 0 follows the store's moves; sorted modes ignore them because their order comes
     * from the comparator.
     */
    public final void moveItem(int from, int to) {
        int defaultIndex = FavoritesView.DEFAULT_INDEX;
        if (this.sortingMode == 0) {
            boolean reversed = this.sortingReversed;
            ArrayList list = this.items;
            // Both indices are mirrored first. With 5 items, a move from 0 to 2 becomes a move
            // from 4 to 2.
            if (reversed) {
                from = list.size() - from - 1;
                to = list.size() - to - 1;
            }
            list.add(to, list.remove(from));
            this.notifyItemMoved(from, to);
        }
    }

    /**
     * Sorts in place. Mode 0 reversal flips whatever order the list has, so it must only be
     * applied to a list in store order, as in the constructor and reloadItems.
     */
    public final void sortList(ArrayList arrayList) {
        int defaultIndex = FavoritesView.DEFAULT_INDEX;
        int mode = this.sortingMode;
        boolean reversed = this.sortingReversed;
        if (mode == 1) {
            Collections.sort(arrayList, new FavoritesComparator(2, reversed));
        } else if (mode == 2) {
            Collections.sort(arrayList, new FavoritesComparator(3, reversed));
        } else {
            if (reversed) {
                Collections.reverse(arrayList);
            }
        }
    }

    /**
     * Rereads the contacts setting for this store's profile. A full refresh is needed only on a
     * change, since the row count after the apps changes with it.
     */
    public final void updateContactsVisibility() {
        boolean visible;
        boolean work = this.favoritesModel.isWorkProfile;
        String string = "work_favorites_show_contacts";
        if (work) {
            visible = SettingsStore.getBoolean(string, true);
        } else {
            string = "favorites_show_contact";
            visible = SettingsStore.getBoolean(string, true);
        }
        if (visible != this.showContacts) {
            this.showContacts = visible;
            this.notifyDataSetChanged();
        }
    }

    /** Calls or messages the number the user picked from a contact's options. */
    @Override
    public final void onContactOptionSelected(ContactEntry contact, String option, boolean isCall) {
        // Without a host, the selection is ignored.
        if (host != null) {
            if (isCall) {
                host.dialNumber(option);
            } else {
                host.sendSms(option);
            }
        }
    }
}
