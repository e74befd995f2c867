/*
 * Runnable that does one of two shortcut updates, chosen by taskType at construction. Type 0
 * treats target as a SearchOrderHolder: under its lock, once historyLoaded is set, it removes from
 * results each ShortcutEntry of the given package and user whose id is absent from shortcutInfos,
 * moves it into historyItems, and if historyItems then holds anything schedules a
 * ShortcutTaskRunnable with code 4 through AppComponents.runTask. Any other type treats target as
 * a ShortcutManager and passes activity, package, shortcut list and user to refreshShortcuts.
 */
package unnamed;

import android.content.pm.ShortcutInfo;
import android.os.UserHandle;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import org.n277.lynxlauncher.HomeActivity;

public final class ShortcutUpdateTask implements Runnable {
    /**
     * 0 selects the search-history cleanup and every other value the ShortcutManager refresh,
     * which also fixes which class target must be.
     */
    public final int taskType;
    public final Object target;
    public final HomeActivity activity;
    public final String packageName;
    public final List shortcutInfos;
    public final UserHandle user;

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.taskType) {
            case 0:
                SearchOrderHolder preloadedOrderHolder = (SearchOrderHolder) this.target;
                HomeActivity activity = this.activity;
                String packageName = this.packageName;
                List<ShortcutInfo> preloadedShortcutInfos = this.shortcutInfos;
                UserHandle user = this.user;
                synchronized (preloadedOrderHolder) {
                    // If history is not loaded yet, nothing is changed and no save is scheduled.
                    if (preloadedOrderHolder.historyLoaded) {
                        Iterator listIterator = preloadedOrderHolder.results.listIterator();
                        listIterator.getClass();
                        // The labeled loop lets an id match jump straight to the next result, so a
                        // result is kept as soon as any current shortcut has its id; with entries
                        // a and b and current shortcuts [a], a stays and b is moved to
                        // historyItems.
                        entries:
                        while (listIterator.hasNext()) {
                            SearchResultEntry next = (SearchResultEntry) listIterator.next();
                            Object obj = next.data;
                            if ((obj instanceof ShortcutEntry) && ((ShortcutEntry) obj).matchesPackage(packageName, user)) {
                                ShortcutEntry entry = (ShortcutEntry) obj;
                                for (ShortcutInfo info : preloadedShortcutInfos) {
                                    if (Intrinsics.areEqual(info.getId(), entry.shortcutId)) {
                                        continue entries;
                                    }
                                }
                                // Removed entries are added to historyItems before the iterator
                                // drops them from results.
                                preloadedOrderHolder.historyItems.add(next);
                                LinkedList linkedList = SearchOrderHolder.log;
                                FeatureFlags.log("Removing shortcut after shortcut changes " + ((ShortcutEntry) obj).getLabel());
                                listIterator.remove();
                            }
                        }
                        // The check covers the whole historyItems list, not only entries added in
                        // this run.
                        if (!preloadedOrderHolder.historyItems.isEmpty()) {
                            LinkedList linkedList2 = SearchOrderHolder.log;
                            FeatureFlags.log("Shortcut update: saving");
                            AppComponents.runTask(activity, new ShortcutTaskRunnable(preloadedOrderHolder, (int) 4, activity));
                            return;
                        }
                        return;
                    }
                    return;
                }
            default:
                ((ShortcutManager) this.target).refreshShortcuts(this.activity, this.packageName, this.shortcutInfos, this.user);
                return;
        }
    }

    /**
     * Arguments are stored as given; obj must be of the class that run expects for the chosen
     * type.
     */
    public ShortcutUpdateTask(Object obj, HomeActivity activity, String str, List list, UserHandle user, int i) {
        this.taskType = i;
        this.target = obj;
        this.activity = activity;
        this.packageName = str;
        this.shortcutInfos = list;
        this.user = user;
    }
}
