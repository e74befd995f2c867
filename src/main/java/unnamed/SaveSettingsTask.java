/*
 * Bundles a target, a kind and a data object into one Runnable so varied follow-up work can be
 * posted and run later; run casts target and data to the types its kind expects and does nothing
 * for any other kind.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.n277.lynxlauncher.HomeActivity;

/**
 * Runs one of several small deferred actions, picked by kind; the meaning of target and data
 * depends on it:
 * 4 - a contact row was bound: the row (data) listens to the contact (target) for photo updates;
 * 5 - an app (data) is gone: the desktop page (target) drops its items of that app;
 * 9 - apps (data, a List) changed: the favorites (target, a SearchStore) refresh their rows;
 * 12 - an app (data) is gone: the folder (target) drops it;
 * 13 - the home activity (target) shows the collected report (data);
 * 20 - the workspace load ended: the controller (target) is loaded, the callback (data) runs.
 */
public final class SaveSettingsTask implements Runnable {

    public final Object target;
    public final int kind;
    public final Object data;

    public SaveSettingsTask(Object target, int kind, Object data) {
        this.target = target;
        this.kind = kind;
        this.data = data;
    }

    @Override
    public void run() {
        // A target or data of the wrong type for the kind makes the casts below fail.
        switch (kind) {
            case 4: {
                ((ContactEntry) target).listeners.add(data);
                break;
            }
            case 5: {
                DesktopLayout desktop = (DesktopLayout) target;
                // Matching items are gathered first and removed afterwards, so removals do not
                // disturb the index loop over the model's entries.
                ArrayList<CropItem> removed = new ArrayList<>();
                // The desktop's lock is held across the search and the removals; a missing model
                // ends the task with nothing done.
                synchronized (desktop.lock) {
                    if (desktop.model == null) {
                        break;
                    }
                    for (int i = 0; i < desktop.model.entries.size(); i++) {
                        CropItem item = desktop.model.getItem(i);
                        // Items match the removed app by identity, not by equals.
                        if (item != null && item.entry == data) {
                            removed.add(item);
                        }
                    }
                    for (CropItem item : removed) {
                        desktop.addHistory("on app removed");
                        desktop.removeEntryFor(item);
                    }
                    // A refresh is scheduled once, and only when at least one item was removed.
                    if (!removed.isEmpty()) {
                        desktop.scheduleRefresh();
                    }
                }
                break;
            }
            case 9: {
                SearchStore store = (SearchStore) target;
                List apps = (List) data;
                if (store.adapter == null) {
                    break;
                }
                for (int i = 0; i < store.slots.size(); i++) {
                    // Rows are updated by slot index, so only favorites whose entry is in the
                    // changed list redraw.
                    if (apps.contains(((FavoriteSlot) store.slots.get(i)).entry)) {
                        store.adapter.itemUpdated(i);
                    }
                }
                break;
            }
            case 12: {
                FolderEntry folder = (FolderEntry) target;
                // The index is taken before the list drops the item, and the same index is then
                // passed to removeItemAt.
                int index = folder.items.indexOf(data);
                if (index != -1) {
                    folder.items.remove(index);
                    folder.removeItemAt(index);
                }
                break;
            }
            case 13: {
                ((HomeActivity) target).showErrorReport(data.toString(), false);
                break;
            }
            case 20: {
                ((AppComponents) target).loadState = -1;
                // Data that is not a Runnable is ignored; the callback runs on the main thread
                // after loadState was set.
                if (data instanceof Runnable) {
                    AppExecutors.runOnMainThread((Runnable) data);
                }
                break;
            }
            default:
                break;
        }
    }
}
