/*
 * Reads and writes the dock's item list in the Dash table, one set of rows per profile. save
 * rewrites a profile inside one transaction. load walks the rows in Position order and turns each
 * key back into a live entry through the app list, the folder store or the shortcut loader,
 * dropping any entry it cannot rebuild.
 */
package unnamed;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Process;
import android.os.UserHandle;
import android.os.UserManager;

import java.util.LinkedList;
import java.util.List;

/**
 * The Dash table: the dock's items of one profile, by Position, each stored as its key
 * (A:/S:/F:/W:) in Data.
 */
public final class DockTable {

    private DockTable() {
    }

    /** Replaces the profile's rows by the items, in their order. */
    public static void save(SQLiteDatabase db, List items, long profile) {
        db.beginTransaction();
        try {
            // All of this profile's rows go first, so items removed from the dock also vanish from
            // the table.
            db.delete("Dash", "Profile = ?", new String[] { String.valueOf(profile) });
            for (int i = 0; i < items.size(); i++) {
                LauncherEntry entry = (LauncherEntry) items.get(i);
                // Entries without a key (the all-apps placeholder) are not stored.
                if (entry.getKey() == null) {
                    continue;
                }
                ContentValues values = new ContentValues();
                // Position is the list index, counted over skipped entries too. For example, [app,
                // placeholder, folder] gives positions 0 and 2; load only needs their order.
                values.put("Position", i);
                values.put("Profile", profile);
                values.put("Data", entry.getKey());
                db.insert("Dash", null, values);
            }
            // Without this mark, endTransaction rolls back both the delete and the inserts, so a
            // failure part-way leaves the old rows in place.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * The profile's dock items in their order: apps ("A:<component>|<serial>"), folders ("F:<id>")
     * and shortcuts ("S:<id>"). Items that cannot be found any more are left out.
     */
    public static LinkedList load(Context context, SQLiteDatabase db, AppListCache appList, FolderStore folders, long profile) {
        LinkedList items = new LinkedList();
        // May be null; in that case stored user serials are ignored and the current user is used.
        UserManager userManager = (UserManager) context.getSystemService(Context.USER_SERVICE);
        // One reusable id list for the single-shortcut lookups below, cleared before each use.
        LinkedList shortcutIds = new LinkedList();
        Cursor cursor = db.query("Dash", new String[] { "Data" }, "Profile = ?",
                new String[] { String.valueOf(profile) }, null, null, "Position");
        while (cursor.moveToNext()) {
            String data = cursor.getString(0);
            LauncherEntry entry = null;
            if (data == null) {
                continue;
            }
            if (data.startsWith("A:")) {
                // Example: "A:pkg/.Main|10" splits into the flattened component and serial 10.
                // With no "|" part, the item belongs to the current user. A serial that is not a
                // number throws NumberFormatException.
                String[] parts = data.substring(2).split("\\|");
                ComponentName component = ComponentName.unflattenFromString(parts[0]);
                UserHandle user = parts.length == 2 && userManager != null
                        ? userManager.getUserForSerialNumber(Long.parseLong(parts[1])) : Process.myUserHandle();
                if (component != null && user != null) {
                    // The in-memory app list is tried first; the database copy is the fallback.
                    entry = appList.findApp(component, user);
                    if (entry == null) {
                        entry = appList.loadAppFromDatabase(context, db, component, user);
                    }
                }
            } else if (data.startsWith("F:")) {
                FolderEntry folder = folders.loadItem(context, db, Integer.parseInt(data.substring(2)), appList, null);
                // A dock folder gives its changes (dissolved, emptied, new icon) to the dock.
                if (folder != null && folder.listener == null) {
                    // A folder that already has a listener keeps it.
                    folder.listener = AppComponents.getOrCreate(context).dock;
                }
                entry = folder;
            } else if (data.startsWith("S:")) {
                long id = Long.parseLong(data.substring(2));
                shortcutIds.clear();
                shortcutIds.add(id);
                // Only the first loaded shortcut is used; an empty result drops the row.
                List shortcuts = IconBitmapLoader.loadShortcuts(context, shortcutIds, db, true);
                if (!shortcuts.isEmpty()) {
                    entry = (LauncherEntry) shortcuts.get(0);
                }
            }
            if (entry != null) {
                items.add(entry);
            }
        }
        // Rows with null Data, an unknown prefix or a missing target add nothing, so the list can
        // be shorter than the table.
        cursor.close();
        return items;
    }
}
