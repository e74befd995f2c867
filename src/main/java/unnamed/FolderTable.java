/*
 * Produces a plain-text description of one folder's stored row for an error report, without
 * building a FolderEntry. It parses the Data column the same way folder loading does. App items
 * are checked only against the in-memory app list, so an app known only to the database shows as
 * missing. The result always has at least one line; with no matching row, that line says so.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.UserHandle;
import android.os.UserManager;

import java.util.ArrayList;

/**
 * Reads the Folders table for the error report: a folder's stored name, icon and items, each
 * app item marked with whether the app list knows it.
 */
public final class FolderTable {

    private FolderTable() {
    }

    public static Iterable<String> dump(Context context, SQLiteDatabase db, int folderId, AppListCache appList) {
        ArrayList<String> lines = new ArrayList<>();
        UserManager userManager = (UserManager) context.getSystemService(Context.USER_SERVICE);
        Cursor cursor = db.query("Folders", new String[] { "FolderName", "IconTheme", "IconName", "IconColor", "Data" },
                "FolderID=?", new String[] { String.valueOf(folderId) }, null, null, null);
        // Each matching row adds a name line and an icon line (pack, name, colour). A null Data
        // column stops after those two lines.
        while (cursor.moveToNext()) {
            lines.add("Name: " + cursor.getString(0));
            lines.add("Icon: " + cursor.getString(1) + " " + cursor.getString(2) + " " + cursor.getString(3));
            String data = cursor.getString(4);
            if (data == null) {
                continue;
            }
            for (String item : data.split(";")) {
                if (item.isEmpty()) {
                    continue;
                }
                if (item.startsWith("A:")) {
                    String[] parts = item.substring(2).split("\\|");
                    ComponentName component = ComponentName.unflattenFromString(parts[0]);
                    // Same user rule as loading: no serial means the current user, and an unknown
                    // serial gives null, so the item reads missing.
                    UserHandle user = parts.length == 2 && userManager != null
                            ? userManager.getUserForSerialNumber(Long.parseLong(parts[1]))
                            : android.os.Process.myUserHandle();
                    boolean found = component != null && user != null && appList.findApp(component, user) != null;
                    lines.add(item + (found ? " (found)" : " (missing)"));
                } else {
                    // Shortcut items and any unknown prefix are copied as they are, without a
                    // check.
                    lines.add(item);
                }
            }
        }
        cursor.close();
        if (lines.isEmpty()) {
            lines.add("No row for folder " + folderId);
        }
        return lines;
    }
}
