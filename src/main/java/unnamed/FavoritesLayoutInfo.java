/*
 * Adapter-backed data source read by FavoritesLayoutManager. Both counts are read live from the
 * adapter on each call, so nothing is cached here.
 */
package unnamed;

import org.n277.lynxlauncher.screens.favorites.FavoritesLayoutManager;

/**
 * Tells the favorites layout manager how the favorites adapter's rows split: the app slots go in
 * the grid, then (with contacts shown) the contacts header and one full-width row per contact.
 * A list count of -1 means no contact rows; 0 means the header and the no-contacts row.
 */
public final class FavoritesLayoutInfo implements FavoritesLayoutManager.LayoutDataSource {

    public final FavoritesAdapter adapter;

    public FavoritesLayoutInfo(FavoritesAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public int getGridItemCount() {
        return adapter.items.size();
    }

    @Override
    public int getListItemCount() {
        // With contacts shown and three in the model this returns 3; hidden contacts give -1
        // whatever the model holds.
        return adapter.showContacts ? adapter.favoritesModel.contacts.size() : -1;
    }
}
