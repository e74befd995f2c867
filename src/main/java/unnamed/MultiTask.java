/*
 * Carries a target object, two arguments and an id, and run() casts those three according to the
 * id to apply one update. Ids 1, 2 and 7 remove entries belonging to a package and user from a
 * desktop layout, the dock or a folder. Ids 4, 5 and 6 change a SearchStore's favorite contacts or
 * slots, and id 8 sets an app icon. Id 9 and every other id prune search history in a
 * SearchOrderHolder and save it. The caller must pass objects of the types each id casts to, or
 * run() throws ClassCastException.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.UserHandle;
import android.util.Pair;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.logging.Logger;

import org.n277.lynxlauncher.HomeActivity;
import org.n277.lynxlauncher.dock.Dock;

// Runs one of several deferred actions, selected by taskId.
public final class MultiTask implements Runnable
{
    /**
     * Selects the branch in run(); ids without a case, such as 0 or 3, go to the default branch.
     */
    public final int taskId;
    /**
     * The object acted on; data and extra are its two arguments, and taskId fixes their types.
     */
    public final Object target;
    public final Object data;
    public final Object extra;

    public MultiTask(Object object, Object extra, Object extra2, int id)
    {
        taskId = id;
        target = object;
        data = extra;
        this.extra = extra2;
    }

    @Override
    public void run()
    {

        switch (taskId)
        {
            case 7:
            {
                final FolderEntry that = (FolderEntry) target;
                final String packageName = (String) data;
                final UserHandle user = (UserHandle) extra;
                final ArrayList entriesList = that.items;
                final LinkedList itemsToRemove = new LinkedList();
                // Starts at 4 and only ever shrinks: matches at positions 2 and 6 give 2, while a
                // single match at 5 gives 4.
                int itemIndexToRemove = 4;
                for (int position = 0; position < entriesList.size(); position++)
                {
                    LauncherEntry entry = (LauncherEntry) entriesList.get(position);
                    if (entry.matchesPackage(packageName, user))
                    {
                        itemsToRemove.add(entry);
                        itemIndexToRemove = Math.min(position, itemIndexToRemove);
                    }
                }
                // Nothing is touched when no entry matches.
                if (!itemsToRemove.isEmpty())
                {
                    // The list is cut first, and then removeItemAt is given the lowest affected
                    // index.
                    entriesList.removeAll(itemsToRemove);
                    that.removeItemAt(itemIndexToRemove);
                }
                break;
            }
            case 8:
            {
                AppEntry that = (AppEntry) target;
                final Context context = (Context) data;
                final Bitmap appIcon = (Bitmap) extra;
                that.setIcon(context, appIcon);
                break;
            }
            case 9:
            {
                final SearchOrderHolder that = (SearchOrderHolder) target;
                final Context context = (Context) data;
                final AppEntry targetApp = (AppEntry) extra;
                // The holder's monitor is held for the whole scan, so results and historyItems
                // change together.
                synchronized (that)
                {
                    // Before history is loaded there is nothing to prune; break leaves the switch
                    // and releases the lock.
                    if (!that.historyLoaded)
                    {
                        break;
                    }
                    // Matches are removed through iterator.remove(), so the list can be changed
                    // during the walk without a ConcurrentModificationException.
                    ListIterator iterator = that.results.listIterator();
                    while (iterator.hasNext())
                    {
                        SearchResultEntry entry = (SearchResultEntry) iterator.next();
                        // Entries of type 2 hold an AppEntry, matched by identity with targetApp.
                        if (entry.type == 2)
                        {
                            AppEntry app = (AppEntry) entry.data;
                            if (app == targetApp)
                            {
                                // Removed entries move into historyItems, which decides below
                                // whether a save runs.
                                that.historyItems.add(entry);
                                FeatureFlags.log("Removing app from removed app " + app.getLabel());
                                iterator.remove();
                            }
                        }
                        // Entries of type 11 hold a ShortcutEntry, which matches when it belongs
                        // to the target app's package and user.
                        if (entry.type == 11)
                        {
                            ShortcutEntry shortcut = (ShortcutEntry) entry.data;
                            if (shortcut.matchesPackage(targetApp.componentName.getPackageName(), targetApp.user))
                            {
                                that.historyItems.add(entry);
                                FeatureFlags.log("Removing shortcut from removed app " + shortcut.getLabel());
                                iterator.remove();
                            }
                        }
                    }
                    // The save task, with id 4, is queued through AppComponents only when
                    // historyItems is not empty.
                    if (that.historyItems.isEmpty())
                    {
                        break;
                    }
                    FeatureFlags.log("Saving after app removal");
                    AppComponents.runTask(context, new ShortcutTaskRunnable(that, 4, context));
                    break;
                }
            }
            case 6:
            {
                final SearchStore that = (SearchStore) target;
                final ArrayList changes = (ArrayList) data;
                final HomeActivity mainActivity = (HomeActivity) extra;
                final ArrayList targets = that.contacts;
                // Each change is a Pair of an Integer code and a ContactEntry. Code 1 deletes the
                // contact, and code 2 adds or removes it by its favorite flag. Any other code only
                // marks the store dirty, and only when the contact is already listed.
                for (Pair entry : (ArrayList<Pair>) changes)
                {
                    if (((Integer) entry.first) == 1)
                    {

                        FeatureFlags.log("Favorites. Entry deleted: " + ((ContactEntry) entry.second).displayName);
                        // The non-short-circuit | makes remove run even when dirty is already
                        // true, and once dirty is set it stays set.
                        that.dirty = that.dirty | targets.remove(entry.second);
                    }
                    else if (((Integer) entry.first) == 2)
                    {
                        if (!((ContactEntry) entry.second).favorite)
                        {
                            FeatureFlags.log("Favorites. Removing as favorite: " + ((ContactEntry) entry.second).displayName);
                            that.dirty = that.dirty | targets.remove(entry.second);

                        }
                        else if (!that.excluded.contains(entry.second) && !targets.contains(entry.second))
                        {
                            FeatureFlags.log("Favorites entry added: " + ((ContactEntry) entry.second).displayName);
                            targets.add((ContactEntry) entry.second);
                            that.dirty = true;
                        }
                    }
                    else if (targets.contains(entry.second))
                    {
                        that.dirty = true;
                    }
                }
                // dirty is not reset in this branch, so a flag left set earlier also triggers the
                // refresh; case 4 clears it.
                if (that.dirty)
                {
                    if (that.adapter != null)
                    {
                        that.adapter.notifyDataSetChanged();
                    }
                    AppComponents.reloadWorkspace(that, mainActivity, that.isWorkProfile);
                }
                break;
            }
            case 5:
            {
                final SearchStore that = (SearchStore) target;
                final AppEntry targetItem = (AppEntry) data;
                final Context context = (Context) extra;
                // Every slot edit happens under the changedSlots lock, and changedSlots collects
                // each slot touched here.
                synchronized (that.changedSlots)
                {
                    // The app is first dropped from overflowSlots, if present, before the visible
                    // slots are searched.
                    int index = SearchStore.indexOfEntry(that.overflowSlots, targetItem);
                    if (index != -1)
                    {
                        FavoriteSlot existingEntry = (FavoriteSlot) that.overflowSlots.remove(index);
                        that.changedSlots.add(existingEntry);
                    }
                    index = SearchStore.indexOfEntry(that.slots, targetItem);
                    if (index != -1)
                    {
                        // A removed slot's score is folded into the slot before it, capped at 5:
                        // scores 3 and 4 give 7, which is stored as 5. A slot at index 0 has no
                        // predecessor, so nothing is merged.
                        if (index > 0)
                        {
                            int before = index - 1;
                            ((FavoriteSlot) that.slots.get(before)).score = ((FavoriteSlot) that.slots.get(before)).score + ((FavoriteSlot) that.slots.get(index)).score;
                            ((FavoriteSlot) that.slots.get(before)).score = Math.min(((FavoriteSlot) that.slots.get(before)).score, 5);
                            that.changedSlots.add(((FavoriteSlot) that.slots.get(before)));
                        }
                        that.changedSlots.add((FavoriteSlot) that.slots.remove(index));
                        // takeNextSlot supplies a replacement; the previous last slot is also
                        // recorded in changedSlots before the new one is appended.
                        FavoriteSlot newEntry = that.takeNextSlot();
                        if (newEntry != null)
                        {
                            if (!that.slots.isEmpty())
                            {
                                that.changedSlots.add(that.slots.get(that.slots.size() - 1));
                            }
                            that.slots.add(newEntry);
                            that.changedSlots.add(newEntry);
                        }
                        if (that.adapter != null)
                        {
                            // UI updates are posted to the main thread, and the removal uses the
                            // index the slot had before it was removed.
                            AppExecutors.runOnMainThread(new TaskRunnable(that.adapter, index, 0));
                            // Added after the removal posted above, so the list matches the store.
                            if (newEntry != null)
                            {
                                // last is computed here, before posting, so the lambda captures
                                // the position where the new slot was appended.
                                int last = that.slots.size() - 1;
                                AppExecutors.runOnMainThread(() -> that.adapter.addItem(last));
                            }
                        }
                    }
                }
                // This check runs after the lock is released, and any slot already held in
                // changedSlots also triggers the reload.
                if (!that.changedSlots.isEmpty())
                {
                    AppComponents.reloadWorkspace(that, context, that.isWorkProfile);
                }
                break;
            }
            case 4:
            {
                final SearchStore that = (SearchStore) target;
                final ArrayList favorites = (ArrayList) data;
                final ArrayList exclusions = (ArrayList) extra;
                // Both lists are replaced together under the contacts lock, so a reader holding
                // that lock sees both old or both new.
                synchronized (that.contacts)
                {
                    that.contacts.clear();
                    that.contacts.addAll(favorites);
                    that.excluded.clear();
                    that.excluded.addAll(exclusions);
                }
                if (that.adapter != null)
                {
                    that.adapter.notifyDataSetChanged();
                }
                // Clears the flag that case 6 sets, after the lists have been replaced wholesale.
                that.dirty = false;
                break;
            }
            case 2:
            {
                final Dock that = (Dock) target;
                final String packageName = (String) data;
                final UserHandle user = (UserHandle) extra;
                ArrayList removedViews = new ArrayList();
                ArrayList removedEntries = new ArrayList();

                // Relies on dock child i matching data entry i, and reads N once, before any
                // action.
                for (int i = 0, N = that.getData().size(); i < N; i++)
                {
                    final Object childData = that.getData().get(i);
                    final LauncherEntry entry = (LauncherEntry) childData;
                    if (entry.matchesPackage(packageName, user))
                    {
                        removedViews.add(that.getChildAt(i));
                        removedEntries.add(entry);
                    }
                }
                // Actions run in a second pass, after every match is found, so the scan above
                // reads data and children before any of them is acted on.
                for (int i = 0, N = removedViews.size(); i < N; i++)
                {
                    final View view = (View) removedViews.get(i);
                    final LauncherEntry entry = (LauncherEntry) removedEntries.get(i);
                    // Each match is handed to onItemAction with code 923, together with its view.
                    that.onItemAction(923, view, entry);
                }
                break;
            }
            case 1:
            {
                final DesktopLayout that = (DesktopLayout) target;
                final String packageName = (String) data;
                final UserHandle user = (UserHandle) extra;
                final ArrayList<CropItem> removedItems = new ArrayList<CropItem>();
                // The scan and the removals share a single hold of the layout's lock.
                synchronized (that.lock)
                {
                    for (int i = 0; i < that.model.entries.size(); i++)
                    {
                        final CropItem item = that.model.getItem(i);
                        // Null items, or items without an entry, are skipped and logged with
                        // dumpState, tagged NE when the item itself is null and by its id
                        // otherwise.
                        if (item == null || item.entry == null)
                        {
                            that.dumpState("onPackageRemoved entry is NULL: " + (item == null ? "NE" : "" + item.id));
                        }
                        else if (item.entry.matchesPackage(packageName, user))
                        {
                            removedItems.add(item);
                        }
                    }
                    if (!removedItems.isEmpty())
                    {
                        // Removal waits until the scan ends, so model.entries is not changed while
                        // it is being indexed; each removal is preceded by an addHistory record.
                        for (CropItem item : removedItems)
                        {
                            that.addHistory("on package Removed");
                            that.removeEntryFor(item);
                        }
                        // One refresh is scheduled for the whole batch, and only when something
                        // was removed.
                        that.scheduleRefresh();
                    }
                }
                break;
            }
            default:
            {
                // Reached for every id without a case; changes holds Pairs whose second element is
                // compared by identity.
                final SearchOrderHolder that = (SearchOrderHolder) target;
                final HomeActivity context = (HomeActivity) data;
                final ArrayList changes = (ArrayList) extra;
                synchronized (that)
                {
                    if (!that.historyLoaded)
                    {
                        break;
                    }
                    for (Pair entry : (ArrayList<Pair>) changes)
                    {
                        // Pairs with a null first element are skipped, and only code 1 removes
                        // matching results.
                        if (entry.first != null && (Integer) entry.first == 1)
                        {
                            Iterator iterator = that.results.listIterator();
                            while (iterator.hasNext())
                            {
                                SearchResultEntry sourceEntry = (SearchResultEntry) iterator.next();
                                // Results of type 3 whose data is the same object as the changed
                                // item are moved into historyItems.
                                if (sourceEntry.type == 3 && sourceEntry.data == entry.second)
                                {
                                    that.historyItems.add(sourceEntry);
                                    FeatureFlags.log("Removing contact from update " + entry.second);
                                    iterator.remove();
                                }
                            }
                        }
                    }
                    // Saves with the same task as case 9, and only when something was moved.
                    if (that.historyItems.isEmpty())
                    {
                        break;
                    }
                    FeatureFlags.log("Saving after contact update");
                    AppComponents.runTask(context, new ShortcutTaskRunnable(that, 4, context));
                    break;
                }
            }
        }
    }
}
