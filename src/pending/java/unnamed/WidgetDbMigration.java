package unnamed;

import android.database.sqlite.SQLiteDatabase;

import org.n277.lynxlauncher.HomeActivity;

public final class WidgetDbMigration implements DatabaseMigration {
   public final int kind;
   public final ItemInfo2 widget;

   public WidgetDbMigration(ItemInfo2 widget, int kind) {
      this.kind = kind;
      this.widget = widget;
   }

   @Override
   public final void migrate(final SQLiteDatabase database) {
      int kind = this.kind;
      ItemInfo2 widget = this.widget;

      // Kind 1 deletes the row by id. Kind 0 and every other value save the widget and store the
      // returned id back.
      switch (kind){
         case 0:
            String tag = HomeActivity.TAG;

            widget.id = SecurityUtils.saveWidget(database, widget.page, widget.sizes, widget.id, widget.needsConfigure
                    || widget.provider.configure == null);
            break;
         case 1:
            database.delete("Widgets", "_id=?", new String[]{Long.toString(widget.id)});
            break;
         default:
            widget.id = SecurityUtils.saveWidget(database, widget.page, widget.sizes, widget.id, widget.needsConfigure
                    || widget.provider.configure == null);
      }
   }
}
