/*
 * Implements two unrelated interfaces and casts source to the type each callback needs, so the
 * caller must pair each mode with the matching source. migrate reads the fragment's two pending
 * lists and rewrites FavoritesTable rows. onConfigureTab only reads string resources through the
 * results view.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.NonNull;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import org.n277.lynxlauncher.R;

/**
 * Two small jobs under one name, chosen by mode. Mode 10 stores the favorites exclusions chosen on
 * the HiddenAppsFragment page (source) as FavoriteApps rows with CANDIDATE 2, the way
 * HomeActivity stores one app's; any other mode (13) names the personal and the work tab of the
 * SearchResultsView (source) for a TabLayoutMediator.
 */
public final class MediatorTask implements DatabaseMigration, TabLayoutMediator.TabConfigurationStrategy {
    public final int mode;
    public final Object source;

    public MediatorTask(int mode, Object source) {
        this.mode = mode;
        this.source = source;
    }

    /**
     * Writes an exclusion row for each app to hide and drops the rows of each app shown again.
     * The fragment keeps both lists, so an app's old exclusion row is dropped before it is
     * written again.
     */
    @Override
    public void migrate(SQLiteDatabase database) {
        HiddenAppsFragment fragment = (HiddenAppsFragment) source;
        for (Object o : fragment.entriesToHide) {
            AppEntry app = ((HiddenAppEntry) o).app;
            // Entries whose app is null are skipped.
            if (app != null) {
                // Deleting first leaves one exclusion row per app and user, even if one already
                // existed.
                FavoritesTable.delete(database, app.getKey(), app.getUserSerial());
                FavoritesTable.insert(database, app, 0, 0L, null, (short) 2, (short) 0, app.getUserSerial());
            }
        }
        for (Object o : fragment.entriesToShow) {
            AppEntry app = ((HiddenAppEntry) o).app;
            if (app != null) {
                // Showing an app again only deletes; nothing is written in place of the row.
                FavoritesTable.delete(database, app.getKey(), app.getUserSerial());
            }
        }
    }

    /** The first tab holds the personal profile's results, the second the work profile's. */
    @Override
    public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
        SearchResultsView view = (SearchResultsView) source;
        // Any position other than 0 gets the work label.
        tab.setText(view.getResources().getString(position == 0 ? R.string.profile_personal : R.string.profile_work));
    }
}
