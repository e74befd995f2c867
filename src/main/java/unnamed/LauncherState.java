/*
 * Keeps static load helpers and two pieces of shared state: an error log that load steps append
 * to, and a flag for locked dragging. During a page load, shortcut and widget items are queued as
 * placeholders with their row ids. flushPage then reads the real entries, swaps each placeholder
 * for a CropItem with the same id and bounds, drops the unreadable ones, and empties the queues
 * for the next page.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import androidx.core.content.ContextCompat;

import java.util.LinkedList;
import java.util.List;

/**
 * Helpers of the desktop load: the shortcut and widget items of a page are read in one go when
 * the page is complete (flushPage); rows that cannot be shown are noted in errorLog.
 */
public final class LauncherState {

    /** Rows the last loads could not show, for the error report. */
    public static final StringBuilder errorLog = new StringBuilder();
    /** True while moving items on the desktop is not allowed. */
    public static boolean dragLocked;

    private LauncherState() {
    }

    public static int checkPermission(Context context, String permission) {
        // Returns PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED from the support-library
        // check.
        return ContextCompat.checkSelfPermission(context, permission);
    }

    /**
     * Notes an item the page does not show in errorLog; code 2 is an item that cannot be found, 3
     * one outside its page. Its row stays, so the item comes back once it can be shown.
     */
    public static void markInvalid(SQLiteDatabase db, long itemId, int page, int code) {
        // Appends hold the builder's lock, so a line from one writer is never interleaved with
        // another's.
        synchronized (errorLog) {
            errorLog.append("Invalid item ").append(itemId).append(" on page ").append(page)
                    .append(" code ").append(code).append("\n");
        }
    }

    /** Deletes every row of the page. */
    public static void deleteFolder(SQLiteDatabase db, int page) {
        DesktopStore.deletePage(db, page);
    }

    /**
     * Gives the page's queued shortcut (S:) and widget (W:) items their entries, read by the
     * queued ids; an item whose entry cannot be read leaves the page (noted by markInvalid). The
     * queues are empty afterwards.
     */
    public static void flushPage(Context context, SQLiteDatabase db, EntryModel page, LinkedList shortcutIds,
            LinkedList shortcutItems, LinkedList widgetIds, LinkedList widgetItems) {
        if (page != null) {
            // Each queue pair is parallel: item i's row id is id i, so both lists must grow
            // together.
            if (!shortcutIds.isEmpty()) {
                // All shortcuts are read in one call and then matched to each item by itemId; an
                // id with no match yields null.
                List shortcuts = IconBitmapLoader.loadShortcuts(context, shortcutIds, db, true);
                for (int i = 0; i < shortcutItems.size(); i++) {
                    long id = (Long) shortcutIds.get(i);
                    ShortcutEntry found = null;
                    for (Object shortcut : shortcuts) {
                        if (((ShortcutEntry) shortcut).itemId == id) {
                            found = (ShortcutEntry) shortcut;
                            break;
                        }
                    }
                    replace(db, page, (CropItem) shortcutItems.get(i), found);
                }
            }
            for (int i = 0; i < widgetItems.size(); i++) {
                // Widgets are read one at a time; a null result drops the item.
                WidgetEntry widget = WidgetTable.load(context, db, (Long) widgetIds.get(i));
                replace(db, page, (CropItem) widgetItems.get(i), widget);
            }
        }
        // Cleared even when page is null, so queued items never carry over to the next page.
        shortcutIds.clear();
        shortcutItems.clear();
        widgetIds.clear();
        widgetItems.clear();
    }

    private static void replace(SQLiteDatabase db, EntryModel page, CropItem item, LauncherEntry entry) {
        // An item already gone from the page is skipped, with nothing logged.
        int index = page.entries.indexOf(item);
        if (index == -1) {
            return;
        }
        if (entry == null) {
            page.entries.remove(index);
            markInvalid(db, item.id, page.screen, 2);
        } else {
            page.entries.set(index, new CropItem(entry, item.id, item.bounds.left, item.bounds.top,
                    item.bounds.right, item.bounds.bottom));
        }
    }
}
