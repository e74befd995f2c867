/*
 * Keeps a folder's row in the "Folders" table in step with the folder, as a database migration
 * step chosen by mode. Mode 0 deletes the folder's row. Any other mode does nothing for an empty
 * folder, deletes the row for a folder with one item, and inserts or updates the row for a folder
 * with two or more items. The Data column holds only the keys of the folder's app and shortcut
 * items.
 */
package unnamed;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public final class FolderRecordWriter implements DatabaseMigration {
    /**
     * Selects the action in migrate: 0 deletes the row and every other value writes it.
     */
    public final int mode;
    public final FolderEntry folder;

    public FolderRecordWriter(FolderEntry folderEntry, int i) {
        this.mode = i;
        this.folder = folderEntry;
    }

    @Override
    public final void migrate(SQLiteDatabase db) {
        String str;
        switch (this.mode) {
            case 0:
                db.delete("Folders", "FolderID=?", new String[]{String.valueOf(this.folder.folderId)});
                return;
            default:
                ArrayList<LauncherEntry> arrayList = this.folder.items;
                // An empty folder leaves the table untouched, even if a row already exists for it.
                if (arrayList.size() > 0) {
                    int i = this.folder.folderId;
                    // A folder with exactly one item is not stored as a folder, so its row is
                    // removed.
                    if (arrayList.size() < 2) {
                        db.delete("Folders", "FolderID=?", new String[]{String.valueOf(i)});
                        return;
                    }
                    StringBuilder stringBuilder = new StringBuilder();
                    for (int i2 = 0; i2 < arrayList.size(); i2++) {
                        LauncherEntry item = this.folder.getItem(i2);
                        if ((item instanceof AppEntry) || (item instanceof ShortcutEntry)) {
                            // Each key is followed by ";", so items with keys A and B give "A;B;"
                            // with a trailing separator.
                            stringBuilder.append(item.getKey()).append(";");
                        }
                    }
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("FolderID", Integer.valueOf(i));
                    contentValues.put("FolderName", this.folder.folderTitle);
                    contentValues.put("Data", stringBuilder.toString());
                    String[] strArr = new String[]{this.folder.titleText, this.folder.subtitleText};
                    contentValues.put("IconTheme", strArr[0]);
                    contentValues.put("IconName", strArr[1]);
                    FolderEntry folderEntry = this.folder;
                    String str2 = "IconColor";
                    // The color is stored only when titleChanged is set; otherwise an empty string
                    // is written in its place.
                    if (folderEntry.titleChanged) {
                        str = str2;
                        contentValues.put(str, String.valueOf(folderEntry.defaultColor));
                    } else {
                        str = str2;
                        contentValues.put(str, "");
                    }
                    // Tries an update first and inserts only when no row matched, so the write
                    // works whether or not the folder was saved before; insertOrThrow turns a
                    // failed insert into an exception.
                    if (db.update("Folders", contentValues, "FolderID=?", new String[]{String.valueOf(i)}) == 0) {
                        db.insertOrThrow("Folders", null, contentValues);
                    }
                }
        }
    }
}
