/*
 * Does one of two jobs depending on the constructor: built with a DataTask and a QueryPlan, it is
 * a ValueProvider whose get loads the page after index; built with a SettingsActivity, a widget id
 * and a string row, it is a DatabaseCleaner that restores or deletes one widget. The three fields
 * hold either set of arguments, and each method casts them to its own constructor's types, so
 * calling the other method throws ClassCastException.
 */
package unnamed;

import android.appwidget.AppWidgetManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Rect;

import org.n277.lynxlauncher.SettingsActivity;

public final class WidgetRestoreCallback implements DatabaseCleaner, ValueProvider {
    public final Object call;

    public final Object args;
    public final int index;


    /**
     * The widget id lands in index; -1 selects restoring the row, and any other value deletes the
     * widget id in row[2].
     */
    public WidgetRestoreCallback(SettingsActivity call,int appWidgetId, String[]row) {
        this.call = call;
        this.index = appWidgetId;
        this.args = row;
    }

    public WidgetRestoreCallback(DataTask call,QueryPlan plan, int loadCount) {
        this.call = call;
        this.args=plan;
        this.index = loadCount;
    }

    @Override
    public Object get() {
        DataTask task = (DataTask) this.call;
        QueryPlan plan = (QueryPlan) this.args;
        RowQueryRunner pager = task.pager;
        // Loads the page one past index, so index 2 loads page 3.
        pager.loadPage(plan, this.index+1, false);
        return null;
    }





    @Override
    public void restoreWidget(SQLiteDatabase db) {
        SettingsActivity act = (SettingsActivity) this.call;
        String[] row = (String[]) this.args;
        WidgetHost widgetHost = (WidgetHost) AppComponents.getOrCreate(act).appWidgetStore.appWidgetHost;
        AppWidgetManager manager = (AppWidgetManager) AppComponents.getOrCreate(act).appWidgetStore.appWidgetManager;
        if (this.index == -1) {
            // Columns used: 0 entry, 1 container, 2 widget id, 3 to 7 provider data, 8 bounds as
            // ':'-separated parts, 10 active state; a non-numeric field throws
            // NumberFormatException.
            int entry = Integer.parseInt(row[0]);
            int container = Integer.parseInt(row[1]);
            int appWidgetId = Integer.parseInt(row[2]);
            int activeState = Integer.parseInt(row[10]);
            Rect size = ColorStateLists.parseBounds(row[8].split(":"));
            String[] providerData = new String[]{row[3], row[4], row[5], row[6], row[7]};
            String serialized = ColorStateLists.resolveWidgetInfo(db, manager, widgetHost, providerData, appWidgetId);
            // The widget id is released unless the resolved string exists, starts with "W:" and
            // the bounds parsed.
            if (serialized == null || !serialized.startsWith("W:") || size == null) {
                widgetHost.deleteAppWidgetId(appWidgetId);

            } else {
                ColorStateLists.restoreWidgetRow(db, entry, container, serialized, size, activeState);

            }
        } else {
            widgetHost.deleteAppWidgetId(Integer.parseInt(row[2]));

        }
        // Posted after both paths, deletion included.
        Dispatcher.post(new WidgetRefreshTask(act, 1));
    }
}
