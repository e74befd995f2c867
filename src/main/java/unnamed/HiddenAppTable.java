/*
 * Reads and writes the HiddenApplications table. save removes any row of the app with its user
 * serial and then inserts a new one only when the app is hidden. loadHidden turns every stored
 * Application value into an AppUserKey.
 */
package unnamed;

import android.content.ContentValues;
import android.content.ComponentName;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Process;
import android.os.UserHandle;
import android.os.UserManager;

import java.util.HashSet;

/**
 * The HiddenApplications table: one row per hidden app, keyed by the app's key and its user
 * serial.
 */
public final class HiddenAppTable {

    private HiddenAppTable() {
    }

    /** Adds the app's row when it is hidden, removes it when it is shown again. */
    public static void save(SQLiteDatabase db, AppEntry app, boolean hidden) {
        String[] args = new String[] { app.getKey(), String.valueOf(app.getUserSerial()) };
        // Deleting first means saving twice never leaves two rows, and showing an app is just the
        // delete.
        db.delete("HiddenApplications", "Application = ? AND Profile = ?", args);
        if (hidden) {
            ContentValues values = new ContentValues();
            values.put("Application", app.getKey());
            values.put("Profile", app.getUserSerial());
            db.insert("HiddenApplications", null, values);
        }
    }

    /**
     * The hidden apps as AppUserKeys. Rows are "A:<component>" or "A:<component>|<user serial>";
     * without a serial, or with one of a user that is gone, the row counts for the own user.
     */
    public static HashSet<AppUserKey> loadHidden(UserManager userManager, SQLiteDatabase db) {
        HashSet<AppUserKey> hidden = new HashSet<>();
        // Only the Application column is read. The user comes from the text of the value, not from
        // the Profile column.
        Cursor cursor = db.query("HiddenApplications", new String[] { "Application" }, null, null, null, null, null);
        while (cursor.moveToNext()) {
            String value = cursor.getString(0);
            // Null values and values without the "A:" prefix are skipped.
            if (value == null || !value.startsWith("A:")) {
                continue;
            }
            // For example, "A:pkg/.Main|10" gives parts "pkg/.Main" and "10". Without a "|" there
            // is one part, and with more than one "|" there are more than two parts, so no serial
            // is used.
            String[] parts = value.substring(2).split("\\|");
            ComponentName component = ComponentName.unflattenFromString(parts[0]);
            // An unknown serial makes getUserForSerialNumber give null, and the line below then
            // falls back to the own user.
            UserHandle user = parts.length == 2 ? userManager.getUserForSerialNumber(Long.parseLong(parts[1])) : null;
            // A component string that unflattenFromString cannot parse gives null, and that row is
            // dropped.
            if (component != null) {
                hidden.add(new AppUserKey(component, user == null ? Process.myUserHandle() : user));
            }
        }
        cursor.close();
        return hidden;
    }
}
