/*
 * Reads and writes the per-app customisation rows of the launcher database. save deletes the app's
 * row and writes a new one only when something is customised, so clearing a customisation is a
 * save with nothing set. loadAll turns every row back into a CustomEntryData keyed by component
 * and user.
 */
package unnamed;

import android.content.ComponentName;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Process;
import android.os.UserHandle;
import android.os.UserManager;

import androidx.collection.ArrayMap;

/**
 * The CustomApplication table: an app's custom label and icon, keyed by "A:" plus the short
 * component name (Name) and the user serial (User).
 */
public final class CustomAppTable {
    public static final String[] CUSTOM_APP_COLUMNS = new String[] {
            "_id", "Name", "User", "Label", "Icon_Theme", "Icon_Name", "CustomIcon" };

    private CustomAppTable() {
    }

    /** Replaces the app's custom row by its label and icon; none is kept when it has neither. */
    public static void save(SQLiteDatabase db, AppEntry app) {
        // Deleting first means save leaves at most one row per Name and User; for example,
        // component pkg/.Main of user 0 is stored as Name A:pkg/.Main with User 0.
        removeEntry(db, app);
        if (!app.customLabel.isEmpty() || app.hasCustomIcon()) {
            ContentValues values = new ContentValues();
            values.put("Name", "A:" + app.componentName.flattenToShortString());
            values.put("User", app.userSerial);
            values.put("Label", app.customLabel);
            values.put("Icon_Theme", app.iconPack);
            values.put("Icon_Name", app.iconName);
            // Stored as 1 or 0; loadAll reads any non-zero value as true.
            values.put("CustomIcon", app.hasCustomIcon() ? 1 : 0);
            db.insert("CustomApplication", null, values);
        }
    }

    /** Deletes the app's custom row. */
    public static void removeEntry(SQLiteDatabase db, AppEntry app) {
        db.delete("CustomApplication", "Name=? AND User=?",
                new String[] { "A:" + app.componentName.flattenToShortString(), String.valueOf(app.userSerial) });
    }

    /**
     * The custom data of every app by AppUserKey. Null texts become "", and a user serial that no
     * longer exists counts for the own user.
     */
    public static ArrayMap<AppUserKey, CustomEntryData> loadAll(UserManager userManager, SQLiteDatabase db) {
        ArrayMap<AppUserKey, CustomEntryData> data = new ArrayMap<>(0);
        Cursor cursor = db.query("CustomApplication", CUSTOM_APP_COLUMNS, null, null, null, null, null);
        while (cursor.moveToNext()) {
            // Rows without a name are skipped; getColumnIndexOrThrow throws when a column is
            // missing.
            String name = cursor.getString(cursor.getColumnIndexOrThrow("Name"));
            if (name == null) {
                continue;
            }
            String label = cursor.getString(cursor.getColumnIndexOrThrow("Label"));
            String iconPack = cursor.getString(cursor.getColumnIndexOrThrow("Icon_Theme"));
            String iconName = cursor.getString(cursor.getColumnIndexOrThrow("Icon_Name"));
            boolean customIcon = cursor.getInt(cursor.getColumnIndexOrThrow("CustomIcon")) != 0;
            // The stored serial is resolved to a UserHandle through the UserManager; an unknown
            // serial gives null, which is handled below.
            UserHandle user = userManager.getUserForSerialNumber(cursor.getLong(cursor.getColumnIndexOrThrow("User")));
            // The A: prefix is stripped when present, otherwise the whole name is parsed. Names
            // that do not parse as a component are dropped. When two rows share a component and
            // user, the later one stays in the map.
            ComponentName component = ComponentName.unflattenFromString(name.startsWith("A:") ? name.substring(2) : name);
            if (component != null) {
                data.put(new AppUserKey(component, user == null ? Process.myUserHandle() : user),
                        new CustomEntryData(label == null ? "" : label, iconPack == null ? "" : iconPack,
                                iconName == null ? "" : iconName, customIcon));
            }
        }
        cursor.close();
        return data;
    }
}
