package unnamed;

import android.os.Bundle;
import android.view.View;

import org.n277.lynxlauncher.HomeActivity;
import org.n277.lynxlauncher.screens.search.views.SearchView;

/**
 * One listener class serves several search bar controls, and action selects which behavior runs.
 */
public final class SearchViewClickListener implements View.OnClickListener{

    public final int action;
    public final SearchView searchView;

    public SearchViewClickListener(SearchView searchView, int action) {
        this.action = action;
        this.searchView = searchView;
    }

    @Override
    public void onClick(View v) {

        switch (action) {
            case 0:
                HomeActivity ha = searchView.homeActivity;
                if (ha != null) {

                    AppDialogFragment d = ha.activeDialog;
                    if (d != null) {

                        // Any dialog already showing is dismissed first, so only one stays active.
                        if (d.B()) ha.activeDialog.X(false, false);
                    }

                    ha.activeDialog = new ThemeDialogFragment();
                    Bundle args = new Bundle();
                    args.putInt("DIALOG_ID", 442134);
                    args.putIntArray("SELECTED_ITEM", ha.searchBarSettings.themeSelection);
                    args.putBoolean("ENHANCED", BillingManager.Companion.getInstance(ha).isEnhanced());
                    ha.activeDialog.U(args);
                    ha.activeDialog.Z(ha.r(), ThemeDialogFragment.class.getName());
                }
                break;
            case 1:

                searchView.openSearch();
                break;
            case 2:

                // Toggles the search open or closed depending on its current state.
                if (!searchView.searchActive) {
                    searchView.openSearch();
                } else {
                    searchView.closeSearch(false);
                }
                break;
            default:

                // A first press clears a non-empty query and a second press leaves search. When
                // search is inactive, it exits directly.
                if (searchView.searchActive) {

                    if (!searchView.queryCleared) {
                        if (searchView.homeActivity != null) searchView.homeActivity.onSearchCleared();

                        // clear the edit-text
                        searchView.mSearchEditText.setText("");
                    } else {
                        if (searchView.homeActivity != null) {

                            searchView.homeActivity.exitSearch();
                        }
                    }
                } else {

                    if (searchView.homeActivity != null) {

                        searchView.homeActivity.exitSearch();
                    }
                }
        }
    }
}
