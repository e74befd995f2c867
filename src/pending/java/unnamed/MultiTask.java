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
    public final int taskId;
    public final Object target;
    public final Object data;
    public final Object extra;

    /**
     * The meaning of target, data and extra depends on taskId. Each case casts them to its own
     * types, so a mismatch throws ClassCastException in run().
     */
    public MultiTask(Object object, Object extra, Object extra2, int id)
    {
        taskId = id;
        target = object;
        data = extra;
        this.extra = extra2;
    }

    /**
     * Builds an id 0 task. Only the holder, the request and the Attributes are kept.
     */
    public MultiTask(ExecutorHolder holder, QueryPlan request, ThrowHelper exception, Attributes type)
    {
        this(holder, request, type, 0);
    }

    @Override
    public void run()
    {

        // Any id not listed, including negative ones, falls to default, which casts target to
        // SearchOrderHolder.
        switch (taskId)
        {
            case 0:
            {
                // Looks up the backend by name, processes the raw request, then hands the result
                // to fallbackCache as a SchedulingTask.
                final ExecutorHolder that = (ExecutorHolder) target;
                final QueryPlan processedRequest = (QueryPlan) data;
                final String backendName = processedRequest.backendName;
                final Attributes rawRequest = (Attributes) extra;
                final Logger log = ExecutorHolder.logger;
                try
                {
                    TransportBackend eventBackend = that.settings.getBackend(backendName);
                    // An unregistered name only logs a warning, and nothing is scheduled.
                    if (eventBackend == null)
                    {
                        String reason = "Transport backend '" + backendName + "' is not registered";
                        log.warning(reason);
                        // the error is only created, it is not passed on
                        new IllegalArgumentException(reason);
                    }
                    else
                    {
                        // Assumes every registered backend is a DefaultTransportBackend. Any other
                        // type throws ClassCastException, which the catch below logs.
                        Attributes eventType1 = ((DefaultTransportBackend) eventBackend).process(rawRequest);
                        that.fallbackCache.execute(new SchedulingTask(that, processedRequest, eventType1, 0));
                    }
                }
                catch (Exception e)
                {
                    // Failures are logged and swallowed, so the caller never sees them.
                    String message = e.getMessage();
                    log.warning("Error scheduling event " + message);
                }
                break;
            }

            case 7:
            {
                // Removes every folder entry for the package and user.
                final FolderEntry that = (FolderEntry) target;
                final String packageName = (String) data;
                final UserHandle user = (UserHandle) extra;
                final ArrayList entriesList = that.items;
                final LinkedList itemsToRemove = new LinkedList();
                // The index starts at 4, so the reported index is the smallest matching position,
                // capped at 4. Matches at 2 and 6 give 2; a single match at 6 gives 4.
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
                if (!itemsToRemove.isEmpty())
                {
                    // Matches are collected first and removed afterwards, so shifting indexes do
                    // not skip entries during the scan.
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
                // Moves results for the removed app into historyItems. Nothing happens until the
                // history has loaded.
                final SearchOrderHolder that = (SearchOrderHolder) target;
                final Context context = (Context) data;
                final AppEntry targetApp = (AppEntry) extra;
                synchronized (that)
                {
                    if (!that.historyLoaded)
                    {
                        // This break leaves the switch. Every path in this block breaks, so
                        // control never falls into case 6.
                        break;
                    }
                    ListIterator iterator = that.results.listIterator();
                    while (iterator.hasNext())
                    {
                        SearchResultEntry entry = (SearchResultEntry) iterator.next();
                        if (entry.type == 2)
                        {
                            AppEntry app = (AppEntry) entry.item;
                            // Apps are compared by identity, not by equals.
                            if (app == targetApp)
                            {
                                that.historyItems.add(entry);
                                DebugLog.log("Removing app from removed app " + app.getLabel());
                                iterator.remove();
                            }
                        }
                        if (entry.type == 11)
                        {
                            ShortcutEntry shortcut = (ShortcutEntry) entry.item;
                            // Shortcuts match on the app's package and user.
                            if (shortcut.matchesPackage(targetApp.info.getPackageName(), targetApp.user))
                            {
                                that.historyItems.add(entry);
                                DebugLog.log("Removing shortcut from removed app " + shortcut.getLabel());
                                iterator.remove();
                            }
                        }
                    }
                    // historyItems is not cleared here, so entries left from earlier calls also
                    // trigger the save.
                    if (that.historyItems.isEmpty())
                    {
                        break;
                    }
                    DebugLog.log("Saving after app removal");
                    TaskUtils.runTask(context, new ShortcutTaskRunnable(that, 4, context));
                    break;
                }
            }
            case 6:
            {
                // Applies a batch of contact changes to the favorites.
                final SearchStore that = (SearchStore) target;
                final ArrayList changes = (ArrayList) data;
                final HomeActivity mainActivity = (HomeActivity) extra;
                final ArrayList targets = that.favorites;
                for (Pair entry : (ArrayList<Pair>) changes)
                {
                    // Code 1 means the entry was deleted, and code 2 means it was updated. Any
                    // other code only marks the store dirty if the contact is already a favorite.
                    // A null code throws when unboxed.
                    if (((Integer) entry.first) == 1)
                    {

                        Logs.log("Favorites. Entry deleted: " + ((ContactEntry) entry.second).displayName);
                        // OR-ing keeps a dirty flag that was already set.
                        that.dirty = that.dirty | targets.remove(entry.second);
                    }
                    else if (((Integer) entry.first) == 2)
                    {
                        // An updated contact that is still a favorite is added only if it is not
                        // excluded and not already listed.
                        if (!((ContactEntry) entry.second).favorite)
                        {
                            Logs.log("Favorites. Removing as favorite: " + ((ContactEntry) entry.second).displayName);
                            that.dirty = that.dirty | targets.remove(entry.second);

                        }
                        else if (!that.excluded.contains(entry.second) && !targets.contains(entry.second))
                        {
                            Logs.log("Favorites entry added: " + ((ContactEntry) entry.second).displayName);
                            targets.add((ContactEntry) entry.second);
                            that.dirty = true;
                        }
                    }
                    else if (targets.contains(entry.second))
                    {
                        that.dirty = true;
                    }
                }
                // dirty is never reset here, so a flag left from before also causes a reload.
                if (that.dirty)
                {
                    if (that.adapter != null)
                    {
                        that.adapter.notifyChanged();
                    }
                    TaskUtils.reloadWorkspace(that, mainActivity, that.forceReload);
                }
                break;
            }
            case 5:
            {
                // Removes the app from the secondary and primary lists and records each touched
                // entry in changed.
                final SearchStore that = (SearchStore) target;
                final AppEntry targetItem = (AppEntry) data;
                final Context context = (Context) extra;
                synchronized (that.changed)
                {
                    int index = SearchStore.indexOf(that.secondary, targetItem);
                    if (index != -1)
                    {
                        RankedEntry existingEntry = (RankedEntry) that.secondary.remove(index);
                        that.changed.add(existingEntry);
                    }
                    index = SearchStore.indexOf(that.primary, targetItem);
                    if (index != -1)
                    {
                        // The removed rank is added to the entry before it, capped at 5. Ranks 3
                        // and 4 give 5; ranks 1 and 2 give 3.
                        if (index > 0)
                        {
                            int before = index - 1;
                            ((RankedEntry) that.primary.get(before)).rank = ((RankedEntry) that.primary.get(before)).rank + ((RankedEntry) that.primary.get(index)).rank;
                            ((RankedEntry) that.primary.get(before)).rank = Math.min(((RankedEntry) that.primary.get(before)).rank, 5);
                            that.changed.add(((RankedEntry) that.primary.get(before)));
                        }
                        that.changed.add((RankedEntry) that.primary.remove(index));
                        // createEntry may return null. In that case primary ends one entry
                        // shorter.
                        RankedEntry newEntry = that.createEntry();
                        if (newEntry != null)
                        {
                            if (!that.primary.isEmpty())
                            {
                                // The current last entry is recorded before the new entry is
                                // appended after it.
                                that.changed.add(that.primary.get(that.primary.size() - 1));
                            }
                            that.primary.add(newEntry);
                            that.changed.add(newEntry);
                        }
                        if (that.adapter != null)
                        {
                            UiThread.post(new TaskRunnable(that.adapter, index, 0));
                            if (newEntry != null)
                            {
                                that.adapter.addItem(that.primary.size() - 1);
                            }
                        }
                    }
                }
                // This check runs outside the lock, and changed is not cleared, so entries left
                // from earlier calls also cause a reload.
                if (!that.changed.isEmpty())
                {
                    TaskUtils.reloadWorkspace(that, context, that.forceReload);
                }
                break;
            }
            case 4:
            {
                // Replaces the favorites and exclusions wholesale under the favorites lock.
                final SearchStore that = (SearchStore) target;
                final ArrayList favorites = (ArrayList) data;
                final ArrayList exclusions = (ArrayList) extra;
                synchronized (that.favorites)
                {
                    that.favorites.clear();
                    that.favorites.addAll(favorites);
                    that.excluded.clear();
                    that.excluded.addAll(exclusions);
                }
                if (that.adapter != null)
                {
                    that.adapter.notifyChanged();
                }
                // Clears dirty, so the next change batch in case 6 starts from a clear flag.
                that.dirty = false;
                break;
            }
            case 3:
            {
                EmojiInitializer that = (EmojiInitializer) target;
                final SecurityUtils callback = (SecurityUtils) data;
                final ThreadPoolExecutor executor = (ThreadPoolExecutor) extra;
                try
                {
                    // A null provider is turned into an exception so that it takes the same error
                    // path as any other failure.
                    final OrientationHelper2 provider = AtomicUpdater.createProvider(that.context);
                    if (provider == null)
                    {
                        throw new RuntimeException("EmojiCompat font provider not available on this device.");
                    }
                    // The executor is set under the loader's lock before load is called.
                    synchronized (((FontLoader) provider.layoutManager).lock)
                    {
                        ((FontLoader) provider.layoutManager).executor = executor;

                    }
                    LoadCallback loadCb = new LoadCallback(callback, executor);
                    ((Loader) provider.layoutManager).load(loadCb);

                }
                catch (Throwable throwable)
                {

                    callback.onError(throwable);
                    executor.shutdown();
                }
                break;
            }
            case 2:
            {
                final Dock that = (Dock) target;
                final String packageName = (String) data;
                final UserHandle user = (UserHandle) extra;
                ArrayList removedViews = new ArrayList();
                ArrayList removedEntries = new ArrayList();

                // The first pass pairs each matching child view with its entry by index. The
                // second pass removes them, so removals cannot shift the indexes being scanned.
                for (int i = 0, N = that.entries.size(); i < N; i++)
                {
                    final Object childData = that.entries.get(i);
                    final LauncherEntry entry = (LauncherEntry) childData;
                    if (entry.matchesPackage(packageName, user))
                    {
                        removedViews.add(that.getChildAt(i));
                        removedEntries.add(entry);
                    }
                }
                for (int i = 0, N = removedViews.size(); i < N; i++)
                {
                    final View view = (View) removedViews.get(i);
                    final LauncherEntry entry = (LauncherEntry) removedEntries.get(i);
                    that.removeEntry(923, entry, view);
                }
                break;
            }
            case 1:
            {
                final DesktopLayout that = (DesktopLayout) target;
                final String packageName = (String) data;
                final UserHandle user = (UserHandle) extra;
                final ArrayList<CropItem> removedItems = new ArrayList<CropItem>();
                // The scan and the removal happen under one lock, so the model cannot change
                // between them.
                synchronized (that.lock)
                {
                    for (int i = 0; i < that.model.cropItems.size(); i++)
                    {
                        final CropItem item = that.model.getCropItem(i);
                        if (item == null || item.entry == null)
                        {
                            // Null items or items with null entries are logged and skipped.
                            that.dumpState("onPackageRemoved entry is NULL: " + (item == null ? "NE" : "" + item.position));
                        }
                        else if (item.entry.matchesPackage(packageName, user))
                        {
                            removedItems.add(item);
                        }
                    }
                    if (!removedItems.isEmpty())
                    {
                        for (CropItem item : removedItems)
                        {
                            that.addHistory("on package Removed");
                            that.removeEntryFor(item);
                        }
                        // A refresh is scheduled once, and only when something was removed.
                        that.scheduleRefresh();
                    }
                }
                break;
            }
            default:
            {
                // Removes results for deleted contacts, matched by identity with type 3 results.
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
                        // Unlike case 6, a null change code is skipped here rather than unboxed.
                        if (entry.first != null && (Integer) entry.first == 1)
                        {
                            Iterator iterator = that.results.listIterator();
                            while (iterator.hasNext())
                            {
                                SearchResultEntry sourceEntry = (SearchResultEntry) iterator.next();
                                if (sourceEntry.type == 3 && sourceEntry.item == entry.second)
                                {
                                    that.historyItems.add(sourceEntry);
                                    DebugLog.log("Removing contact from update " + entry.second);
                                    iterator.remove();
                                }
                            }
                        }
                    }
                    if (that.historyItems.isEmpty())
                    {
                        break;
                    }
                    DebugLog.log("Saving after contact update");
                    TaskUtils.runTask(context, new ShortcutTaskRunnable(that, 4, context));
                    break;
                }
            }
        }
    }
}
