/*
 * Supplies one or two fragment pages to a ViewPager2 from a list of per-page item lists, and all
 * pages share one results view. For each position, createFragment builds a new PageFragmentState
 * and gives it that page's items and whether the page is enabled.
 */
package unnamed;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.ArrayList;

public final class PagedFolderAdapter extends FragmentStateAdapter {
    public final ArrayList pageItems;
    public final SearchResultsView sharedState;
    public final boolean showAllPages;

    public PagedFolderAdapter(FragmentActivity homeScreenOwner, ArrayList arrayList, SearchResultsView searchResultsView, boolean z) {
        super(homeScreenOwner);
        this.pageItems = arrayList;
        this.sharedState = searchResultsView;
        this.showAllPages = z;
    }

    @Override
    public final int getItemCount() {
        if (this.pageItems == null) {
            return 0;
        }
        // Gives 2 pages when the list at index 1 has items and 1 page otherwise, so a non-null
        // pageItems must hold at least two lists.
        return ((ArrayList) this.pageItems.get(1)).isEmpty() ^ true ? 2 : 1;
    }

    @Override
    public final Fragment createFragment(int i) {
        ArrayList arrayList = (ArrayList) this.pageItems.get(i);
        // The first page is always enabled; later pages are enabled only when showAllPages is set.
        boolean z = i == 0 || this.showAllPages;
        PageFragmentState existingState = new PageFragmentState(0);
        existingState.mode = 0;
        existingState.resultsView = sharedState;
        existingState.items = arrayList;
        existingState.enabled = z;
        // If the state already has an adapter, its items are replaced with this page's items and a
        // redraw is requested; a null page list just clears them.
        WidgetSelectionAdapter adapter = existingState.adapter;
        if (adapter != null) {
            ArrayList widgetSelectionAdapter = adapter.items;
            widgetSelectionAdapter.clear();
            if (arrayList != null) {
                widgetSelectionAdapter.addAll(arrayList);
            }
            adapter.notifyDataSetChanged();
        }
        return existingState;
    }
}
