/*
 * Deletes every row tied to one user serial from the launcher's tables, one delete per table. The
 * column holding the serial is named differently in each table.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

/**
 * Deletes what the launcher stored for a removed profile, by the profile's user serial: its dock,
 * favorites, hidden and customised apps, shortcuts and search history.
 */
public final class ProfileRemovalTask implements DatabaseMigration {
    public final long serial;

    public ProfileRemovalTask(long serial) {
        this.serial = serial;
    }

    @Override
    public void migrate(SQLiteDatabase database) {
        // The serial is a bound argument as text, one value shared by every delete.
        String[] args = new String[] { String.valueOf(serial) };
        // Each delete covers one table; a table with no matching rows is simply left as it was.
        database.delete("Dash", "Profile = ?", args);
        database.delete("FavoriteApps", "PROFILE = ?", args);
        database.delete("FavoriteContacts", "PROFILE = ?", args);
        database.delete("HiddenApplications", "Profile = ?", args);
        database.delete("CustomApplication", "User = ?", args);
        database.delete("Shortcuts", "ShortcutUser = ?", args);
        database.delete("Search", "User = ?", args);
    }
}
