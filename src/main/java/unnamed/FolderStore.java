/*
 * Keeps loaded folders in memory by id and rebuilds them from the Folders table on demand.
 * loadItem is the entry point for the dock and desktop pages: it returns an already loaded folder,
 * or else has loadFolder read the row. loadFolder resolves each stored item against the app list
 * or the shortcut source and registers the result in the map. New folders take their id from the
 * highest loaded id, and delete drops the map entry before queueing the row removal as a
 * background task. Map access is synchronized on the store, while database reads and the task run
 * outside that lock.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Process;
import android.os.UserHandle;
import android.os.UserManager;
import android.util.SparseArray;

import java.util.LinkedList;

/**
 * The folders of the launcher by folder id, and their rows in the Folders table (written by
 * FolderRecordWriter). Callers lock on the store while they read folders.
 */
public final class FolderStore {
    /**
     * Keyed by folder id. Every caller gets the same folder object, so a change made through one
     * caller is seen by all.
     */
    public final SparseArray<FolderEntry> folders = new SparseArray<>();

    public FolderStore(Context context) {
    }

    /** The folder with the id, null when it is not loaded. */
    public synchronized FolderEntry getFolder(int folderId) {
        return folders.get(folderId);
    }

    public synchronized void add(FolderEntry folder) {
        folders.put(folder.folderId, folder);
    }

    /** Forgets the folder and deletes its row. */
    public void delete(FolderEntry folder, Context context) {
        // Only the map change is under the lock; the row write runs later as a task.
        synchronized (this) {
            folders.remove(folder.folderId);
        }
        AppComponents.runTask(context, new FolderRecordWriter(folder, 0));
    }

    /**
     * Builds the folder with the id from its row: its title, icon texts and colour, and its app
     * and shortcut items ("A:<component>|<user serial>;S:<shortcut id>;"). Items that can no
     * longer be found are left out. Returns null when there is no row.
     */
    public FolderEntry loadFolder(Context context, SQLiteDatabase db, int folderId, AppListCache appList,
            ShortcutManager shortcuts, EntryRemover listener) {
        Cursor cursor = db.query("Folders", new String[] { "FolderName", "IconTheme", "IconName", "IconColor", "Data" },
                "FolderID=?", new String[] { String.valueOf(folderId) }, null, null, null);
        FolderEntry folder = null;
        // With no row the folder stays null, nothing is added, and the cursor is still closed
        // below.
        if (cursor.moveToFirst()) {
            UserManager userManager = (UserManager) context.getSystemService(Context.USER_SERVICE);
            LinkedList<LauncherEntry> items = new LinkedList<>();
            String data = cursor.getString(4);
            // A null Data column gives a folder with no items. Empty pieces, as after a trailing
            // ';', match neither prefix and are skipped.
            for (String item : data == null ? new String[0] : data.split(";")) {
                LauncherEntry entry = null;
                if (item.startsWith("A:")) {
                    String[] parts = item.substring(2).split("\\|");
                    ComponentName component = ComponentName.unflattenFromString(parts[0]);
                    // Without a serial part or a UserManager, the item belongs to the current
                    // user. A serial the system no longer knows yields null, and the item is
                    // dropped.
                    UserHandle user = parts.length == 2 && userManager != null
                            ? userManager.getUserForSerialNumber(Long.parseLong(parts[1])) : Process.myUserHandle();
                    if (component != null && user != null) {
                        // The in-memory app list is tried first, so only a miss costs a database
                        // read.
                        entry = appList.findApp(component, user);
                        if (entry == null) {
                            entry = appList.loadAppFromDatabase(context, db, component, user);
                        }
                    }
                } else if (item.startsWith("S:") && shortcuts != null) {
                    entry = shortcuts.getShortcut(Long.parseLong(item.substring(2)));
                }
                if (entry != null) {
                    items.add(entry);
                }
            }
            folder = new FolderEntry(context, folderId, cursor.getString(0), items, listener);
            // Null icon texts become empty strings.
            folder.titleText = cursor.getString(1) == null ? "" : cursor.getString(1);
            folder.subtitleText = cursor.getString(2) == null ? "" : cursor.getString(2);
            String color = cursor.getString(3);
            // The colour is stored as decimal text, for example "255" becomes 255. An empty or
            // null value keeps the folder's own default and leaves titleChanged unset.
            if (color != null && !color.isEmpty()) {
                folder.defaultColor = Integer.parseInt(color);
                folder.titleChanged = true;
            }
            // Registered before returning, so a later loadItem or getFolder for the id finds this
            // object.
            add(folder);
        }
        cursor.close();
        return folder;
    }

    /**
     * Makes a new folder of the two entries for the holder (dock or desktop page) with the next
     * free id, adds it and writes its row.
     */
    public FolderEntry createFolder(Context context, LauncherEntry first, LauncherEntry second, EntryRemover holder) {
        int id;
        synchronized (this) {
            // The next id is one past the highest loaded id, and never below 1. With ids 2 and 5
            // loaded the new folder gets 6; with none it gets 1. Only loaded folders are counted.
            id = 1;
            for (int i = 0; i < folders.size(); i++) {
                id = Math.max(id, folders.keyAt(i) + 1);
            }
        }
        FolderEntry folder = new FolderEntry(context, id, first, second, holder);
        add(folder);
        return folder;
    }

    /** As above, for the desktop page's layout. */
    public FolderEntry createFolder(Context context, LauncherEntry first, LauncherEntry second, EntryModel page) {
        return createFolder(context, first, second, (EntryRemover) page.layout);
    }

    /**
     * The folder with the id for the dock or a desktop page: the loaded one, else read from its
     * row; a folder read here hears of app changes from then on (apps that go leave it).
     */
    public FolderEntry loadItem(Context context, SQLiteDatabase db, int folderId, AppListCache appList, EntryModel page) {
        FolderEntry folder = getFolder(folderId);
        if (folder != null) {
            return folder;
        }
        folder = loadFolder(context, db, folderId, appList, AppComponents.getOrCreate(context).iconPackManager,
                page == null ? null : (EntryRemover) page.layout);
        if (folder != null) {
            // Only a folder read here is subscribed; one found in the map is returned as is.
            appList.addObserver(folder);
        }
        return folder;
    }
}
