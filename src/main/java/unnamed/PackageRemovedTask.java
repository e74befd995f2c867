/*
 * Runs one of two removal paths chosen by kind; the first constructor takes kind from the caller
 * and the second fixes it at 1. Kind 0 collects the matching favorite entries under the store's
 * changedSlots lock, then removes each with its own MultiTask run on the current thread. Kind 1
 * works under the history object's monitor, moves matching results into historyItems and queues a
 * save through AppComponents.
 */
package unnamed;

import android.content.Context;
import android.os.UserHandle;

import java.util.ArrayList;
import java.util.ListIterator;

/**
 * Takes a removed package (for one user) out of a store. Kind 0 (main thread): the favorites
 * (SearchStore) drop the package's apps. Kind 1 (background): the search history
 * (SearchOrderHolder) drops the results of the package's apps and shortcuts and saves.
 */
public final class PackageRemovedTask implements Runnable {

    public final int kind;
    public final Object target;
    public final Context context;
    public final String packageName;
    public final UserHandle user;

    public PackageRemovedTask(SearchStore store, String packageName, UserHandle user, Context context, int kind) {
        this.kind = kind;
        this.target = store;
        this.context = context;
        this.packageName = packageName;
        this.user = user;
    }

    public PackageRemovedTask(SearchOrderHolder history, Context context, String packageName, UserHandle user) {
        this.kind = 1;
        this.target = history;
        this.context = context;
        this.packageName = packageName;
        this.user = user;
    }

    @Override
    public void run() {
        if (kind == 0) {
            SearchStore store = (SearchStore) target;
            ArrayList matches = new ArrayList();
            // Only the search for matches holds the lock; the removals run after it is released.
            synchronized (store.changedSlots) {
                for (Object slot : store.slots) {
                    if (((FavoriteSlot) slot).entry.matchesPackage(packageName, user)) {
                        matches.add(((FavoriteSlot) slot).entry);
                    }
                }
                for (Object slot : store.overflowSlots) {
                    if (((FavoriteSlot) slot).entry.matchesPackage(packageName, user)) {
                        matches.add(((FavoriteSlot) slot).entry);
                    }
                }
            }
            // Each app leaves as when the user removes it (MultiTask kind 5).
            for (Object entry : matches) {
                new MultiTask(store, entry, context, 5).run();
            }
            return;
        }
        SearchOrderHolder history = (SearchOrderHolder) target;
        synchronized (history) {
            // An unloaded history is left alone, and no save is queued.
            if (!history.historyLoaded) {
                return;
            }
            ListIterator iterator = history.results.listIterator();
            while (iterator.hasNext()) {
                SearchResultEntry entry = (SearchResultEntry) iterator.next();
                // Only types 2 and 11 are checked; their data is cast to LauncherEntry for the
                // package test.
                if ((entry.type == 2 || entry.type == 11)
                        && ((LauncherEntry) entry.data).matchesPackage(packageName, user)) {
                    history.historyItems.add(entry);
                    iterator.remove();
                }
            }
            // A save is queued whenever historyItems is non-empty, including items moved there
            // before this run.
            if (history.historyItems.isEmpty()) {
                return;
            }
            FeatureFlags.log("Saving after package removal");
            AppComponents.runTask(context, new ShortcutTaskRunnable(history, 4, context));
        }
    }
}
