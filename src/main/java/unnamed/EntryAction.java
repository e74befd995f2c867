/*
 * Database task that works on a page's model. kind selects the work, and any kind other than 5
 * does nothing.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

/**
 * Database work for a desktop page. Kind 5 writes a new page's items.
 */
public final class EntryAction implements DatabaseMigration {

    public final int kind;
    public final EntryModel model;

    public EntryAction(int kind, EntryModel model) {
        this.kind = kind;
        this.model = model;
    }

    @Override
    public void migrate(SQLiteDatabase database) {
        if (kind == 5) {
            for (CropItem item : model.getEntries()) {
                // Same sub-step rule as EntryModel.save, read when the task runs: subSteps when
                // positive, otherwise scale.
                DesktopStore.saveItem(database, model.id, model.subSteps > 0 ? model.subSteps : model.scale, item);
            }
        }
    }
}
