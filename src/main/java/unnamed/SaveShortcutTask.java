/*
 * Performs one shortcut's database change inside a migration callback: it deletes the shortcut's
 * row for kind 2, and otherwise saves the shortcut and then hands it to the gesture it was bound
 * to. The two-argument constructor always picks kind 1, a save.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * Database work for one shortcut: kind 2 deletes its row, any other kind writes it (inserting it
 * when it has no row yet) through IconBitmapLoader.saveShortcut.
 */
public final class SaveShortcutTask implements DatabaseMigration {
    public final Context context;
    public final ShortcutEntry shortcut;
    public final int kind;

    public SaveShortcutTask(Context context, ShortcutEntry shortcut, int kind) {
        this.context = context;
        this.shortcut = shortcut;
        this.kind = kind;
    }

    public SaveShortcutTask(ShortcutEntry shortcut, Context context) {
        this(context, shortcut, 1);
    }

    @Override
    public void migrate(SQLiteDatabase database) {
        if (kind == 2) {
            // An itemId of -1 means the shortcut has no row, so there is nothing to delete.
            if (shortcut.itemId != -1) {
                database.delete("Shortcuts", "_id=?", new String[] { String.valueOf(shortcut.itemId) });
            }
        } else {
            IconBitmapLoader.saveShortcut(context, database, shortcut);
            // A shortcut picked as a gesture target is stored under the gesture once it has its id.
            GestureSettingEntry gesture = shortcut.boundGesture;
            if (gesture != null) {
                // The binding is cleared before it is stored, so it is handed over only once.
                shortcut.boundGesture = null;
                gesture.storeShortcutTarget(shortcut);
            }
        }
    }
}
