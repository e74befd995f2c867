/*
 * Applies one stored change for a widget entry to the database. Kind 1 deletes the widget's row
 * from the Widgets table by its id. Every other kind saves the entry through
 * SecurityUtils.saveWidget and writes the returned id back onto it.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;


public final class WidgetDbMigration implements DatabaseMigration {
   public final int kind;
   public final WidgetEntry widget;

   public WidgetDbMigration(WidgetEntry widget, int kind) {
      this.kind = kind;
      this.widget = widget;
   }

   @Override
   public final void migrate(final SQLiteDatabase database) {
      int kind = this.kind;
      WidgetEntry widget = this.widget;

      switch (kind){
         case 0:
            // The entry is saved as configured when it is already marked so, or when its provider
            // info has no configure component.
            widget.id = SecurityUtils.saveWidget(database, widget.appWidgetId, widget.sizes, widget.id, widget.configured
                    || widget.providerInfo.configure == null);
            break;
         case 1:
            database.delete("Widgets", "_id=?", new String[]{Long.toString(widget.id)});
            break;
         default:
            widget.id = SecurityUtils.saveWidget(database, widget.appWidgetId, widget.sizes, widget.id, widget.configured
                    || widget.providerInfo.configure == null);
      }
   }
}
