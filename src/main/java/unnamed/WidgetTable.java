/*
 * Static access to the Widgets table. save delegates the write to SecurityUtils.saveWidget and
 * stores the returned row id in the entry. load rebuilds an entry from a row, asking
 * AppWidgetManager for the provider of the stored widget id.
 */
package unnamed;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * The Widgets table: the bound widget id, its last sizes and whether it is configured.
 */
public final class WidgetTable {

    private WidgetTable() {
    }

    /** Inserts or updates the widget's row and keeps the row id in the entry. */
    public static void save(SQLiteDatabase db, WidgetEntry widget) {
        // Stored as configured when the flag is set or no configuration activity exists, the same
        // rule the WidgetEntry constructor applies; the current id, -1 for a new entry, is passed
        // along.
        widget.id = SecurityUtils.saveWidget(db, widget.appWidgetId, widget.sizes, widget.id,
                widget.configured || widget.providerInfo == null || widget.providerInfo.configure == null);
    }

    /**
     * The widget of the row with the id, with its bound widget id, sizes and configured state;
     * null when there is no row or its widget id has no provider any more.
     */
    public static WidgetEntry load(Context context, SQLiteDatabase db, long id) {
        Cursor cursor = db.query("Widgets", new String[] { "WidgetID", "WidgetMinWidth", "WidgetMinHeight",
                "WidgetMaxWidth", "WidgetMaxHeight", "Configured" }, "_id = ?", new String[] { String.valueOf(id) },
                null, null, null);
        WidgetEntry widget = null;
        if (cursor.moveToFirst()) {
            int appWidgetId = cursor.getInt(0);
            // The provider is looked up each time, so a widget whose app is gone yields null even
            // though its row remains.
            AppWidgetProviderInfo info = AppWidgetManager.getInstance(context).getAppWidgetInfo(appWidgetId);
            if (info != null) {
                widget = new WidgetEntry(context, info, appWidgetId);
                widget.id = id;
                // Sizes are read as integers and widened to float.
                widget.sizes = new float[] { cursor.getInt(1), cursor.getInt(2), cursor.getInt(3), cursor.getInt(4) };
                widget.configured = cursor.getInt(5) != 0;
            }
        }
        // Closed before returning, whether or not a row was found.
        cursor.close();
        return widget;
    }
}
