/*
 * Static helpers that write and remove rows of FavoriteApps. The private constructor keeps the
 * class from being instantiated.
 */
package unnamed;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

/**
 * The FavoriteApps table: the apps the favorites screen ranks, keyed by the app's key
 * (APPLICATION_NAME) and its user serial (PROFILE).
 */
public final class FavoritesTable {

    private FavoritesTable() {
    }

    /** Writes one row; next is the key of the app launched after this one, or null. */
    public static long insert(SQLiteDatabase db, AppEntry app, int score, long date, String next,
            short candidate, short pinned, long profile) {
        ContentValues values = new ContentValues();
        values.put("SCORE", score);
        values.put("APPLICATION_NAME", app.getKey());
        values.put("CANDIDATE", candidate);
        values.put("NEXT", next);
        values.put("PINNED", pinned);
        values.put("DATE", date);
        values.put("PROFILE", profile);
        // SQLiteDatabase.insert returns the new row id, or -1 when the row could not be written,
        // instead of throwing.
        return db.insert("FavoriteApps", null, values);
    }

    public static void delete(SQLiteDatabase db, String key, long profile) {
        // Both key and profile must match, so the same app in another profile keeps its row. The
        // serial is bound as text.
        db.delete("FavoriteApps", "APPLICATION_NAME = ? AND PROFILE = ?",
                new String[] { key, String.valueOf(profile) });
    }
}
