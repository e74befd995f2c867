/*
 * In-memory list of one page's placed items, with lookups by item id or by entry. Changes take
 * effect in memory at once. add, replaceEntry, remove and save queue database tasks through
 * AppComponents.runTask, but only once layout is set; before that, changes stay in memory only.
 * The background tasks read id, subSteps and scale when they run, not when they are queued.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * The items of one desktop page (or of the home widget grid) and the layout showing them. Saves
 * and removals go to the database in the background.
 */
public final class EntryModel {

    public final int screen;
    /** Database id of the page. */
    public long id;
    /**
     * Holds CropItem objects; getEntries and getItems both return this same list, not a copy.
     */
    public final ArrayList entries = new ArrayList();
    /** Sub-steps per cell, set by the layout showing the page (scale) or from the settings. */
    public int scale;
    public int subSteps;
    public DesktopLayout layout;

    public EntryModel(int screen) {
        this.screen = screen;
    }

    public final long getPageId() {
        return id;
    }

    public final List<CropItem> getEntries() {
        return entries;
    }

    public final List getItems() {
        return entries;
    }

    public final CropItem getItem(int index) {
        return (CropItem) entries.get(index);
    }

    /** Returns the item with the given id, or null. */
    public final CropItem findItem(long itemId) {
        for (Object o : entries) {
            CropItem item = (CropItem) o;
            // Linear scan; if ids repeat, the first item with the id wins.
            if (item.id == itemId) {
                return item;
            }
        }
        return null;
    }

    /** Returns the entry of the item with the given id, or null. */
    public final LauncherEntry getEntry(long itemId) {
        CropItem item = findItem(itemId);
        return item != null ? item.entry : null;
    }

    /** Returns the id of the item showing the entry, or -1. */
    public final long getId(LauncherEntry entry) {
        for (Object o : entries) {
            CropItem item = (CropItem) o;
            // Compares by identity, so an equal but different entry object is not found.
            if (item.entry == entry) {
                return item.id;
            }
        }
        return -1L;
    }

    public final void add(CropItem item) {
        entries.add(item);
        save(item);
    }

    /** Puts a new entry in the place of the item with the given id; false if there is none. */
    public final boolean replaceEntry(long itemId, LauncherEntry entry) {
        for (int i = 0; i < entries.size(); i++) {
            CropItem item = (CropItem) entries.get(i);
            if (item.id == itemId) {
                // The replacement keeps the id and bounds; only the entry changes.
                CropItem replacement = new CropItem(entry, itemId, item.bounds.left, item.bounds.top,
                        item.bounds.right, item.bounds.bottom);
                entries.set(i, replacement);
                save(replacement);
                return true;
            }
        }
        return false;
    }

    /** Removes the item with the given id; false if there is none. */
    public final boolean remove(final long itemId) {
        CropItem item = findItem(itemId);
        if (item == null) {
            return false;
        }
        // The item leaves memory even without a layout; only the database delete needs one.
        entries.remove(item);
        if (layout != null) {
            AppComponents.runTask(layout.getContext(), new DatabaseMigration() {
                @Override
                public void migrate(SQLiteDatabase database) {
                    // id is read when the task runs, so it uses the page id current at that time.
                    DesktopStore.deleteItem(database, id, itemId);
                }
            });
        }
        return true;
    }

    /** Writes the item (entry and bounds) to the database in the background. */
    public final void save(final CropItem item) {
        if (layout != null) {
            AppComponents.runTask(layout.getContext(), new DatabaseMigration() {
                @Override
                public void migrate(SQLiteDatabase database) {
                    // Example: subSteps 0 and scale 4 stores the item with 4; a positive subSteps,
                    // such as 2, wins over any scale.
                    DesktopStore.saveItem(database, id, subSteps > 0 ? subSteps : scale, item);
                }
            });
        }
    }
}
