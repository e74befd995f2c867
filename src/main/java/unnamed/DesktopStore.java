/*
 * Static helpers that write and delete desktop item rows. Positions are converted from the grid's
 * sub-cell units to cell fractions as they are written. saveEntry always inserts, while saveItem
 * updates the row matching the page and item id and inserts only when none matched.
 */
package unnamed;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Rect;

/**
 * The Desktop table: one row per item on a desktop page, with the page, the item's id on it
 * (Board), its key (Data) and its bounds as fractions of grid cells.
 */
public final class DesktopStore {
    public static final String[] desktopProjection = new String[] {
            "_id", "Left_P", "Top_P", "Right_P", "Bottom_P", "Page", "Board", "Data" };

    private DesktopStore() {
    }

    /**
     * Writes an item at bounds given in sub-cells; subSteps sub-cells make one grid cell, so
     * left 3 with 2 sub-steps is stored as 1.5.
     */
    public static long saveEntry(SQLiteDatabase db, int page, long board, String data, Rect bounds, int subSteps) {
        // A subSteps of zero or below counts as 1, so values pass through unchanged instead of
        // dividing by zero; float division keeps half cells.
        float steps = subSteps <= 0 ? 1f : subSteps;
        ContentValues values = new ContentValues();
        values.put("Left_P", bounds.left / steps);
        values.put("Top_P", bounds.top / steps);
        values.put("Right_P", bounds.right / steps);
        values.put("Bottom_P", bounds.bottom / steps);
        values.put("Page", page);
        values.put("Board", board);
        values.put("Data", data);
        // Returns the new row id, or -1 when SQLite rejects the insert.
        return db.insert("Desktop", null, values);
    }

    /** Removes every item of the page. */
    public static void deletePage(SQLiteDatabase db, long page) {
        db.delete("Desktop", "Page = ?", new String[] { String.valueOf(page) });
    }
    /**
     * Writes the item's row (its key and bounds) on the page, updating the row with the same page
     * and item id when there is one. subSteps as in saveEntry.
     */
    public static void saveItem(SQLiteDatabase db, long pageId, int subSteps, CropItem item) {
        float steps = subSteps <= 0 ? 1f : subSteps;
        ContentValues values = new ContentValues();
        values.put("Left_P", item.bounds.left / steps);
        values.put("Top_P", item.bounds.top / steps);
        values.put("Right_P", item.bounds.right / steps);
        values.put("Bottom_P", item.bounds.bottom / steps);
        values.put("Page", pageId);
        values.put("Board", item.id);
        // Data holds the entry's key, the same text that saveEntry takes as data.
        values.put("Data", item.entry.getKey());
        String[] args = new String[] { String.valueOf(pageId), String.valueOf(item.id) };
        // Update first, then insert: a count of zero means no row had this page and item id yet,
        // while any rows sharing the pair are all updated.
        if (db.update("Desktop", values, "Page = ? AND Board = ?", args) == 0) {
            db.insert("Desktop", null, values);
        }
    }

    /** Removes the item's row from the page. */
    public static void deleteItem(SQLiteDatabase db, long pageId, long itemId) {
        db.delete("Desktop", "Page = ? AND Board = ?", new String[] { String.valueOf(pageId), String.valueOf(itemId) });
    }
}
