/*
 * Serves as both a database job and an item-view removal callback for one DesktopLayout.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

import org.n277.lynxlauncher.screens.desktop.views.DesktopEntryView;

/**
 * Saves the item bounds of a desktop page in the background, and takes an item off the page when
 * its view reports that the entry was removed.
 */
public final class LayoutSaver implements DatabaseMigration, DesktopEntryView.EntryRemoveCallback {

    public final DesktopLayout layout;

    public LayoutSaver(DesktopLayout layout) {
        this.layout = layout;
    }

    @Override
    public void migrate(SQLiteDatabase database) {
        EntryModel model = layout.model;
        // A layout with no page loaded writes nothing.
        if (model != null) {
            // Holding the layout lock keeps the entry list from changing while it is written.
            synchronized (layout.lock) {
                for (CropItem item : model.getEntries()) {
                    // Sub-steps win when positive; with subSteps 0 and scale 4, 4 is passed.
                    DesktopStore.saveItem(database, model.id, model.subSteps > 0 ? model.subSteps : model.scale, item);
                }
            }
        }
    }

    @Override
    public void onEntryRemoved(LauncherEntry item) {
        layout.removeItem(item);
    }
}
