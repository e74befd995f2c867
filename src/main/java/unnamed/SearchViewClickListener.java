/*
 * Handles clicks on the search bar's controls, choosing its behavior from an action code fixed at
 * construction and working on the public fields of the given SearchView. Code 0 opens the search
 * bar settings dialog, 1 opens search, 2 toggles search open or closed, and any other value either
 * clears the query or starts voice search.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;

import org.n277.lynxlauncher.HomeActivity;
import org.n277.lynxlauncher.screens.search.views.SearchView;

public final class SearchViewClickListener implements View.OnClickListener{

    /**
     * Only 0, 1 and 2 have their own branches; every other value, negative ones included, takes
     * the default branch.
     */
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
                    // The search bar settings; the activity keeps no handle on this dialog.
                    SearchBarSettingsDialog dialog = new SearchBarSettingsDialog();
                    Bundle args = new Bundle();
                    args.putInt("DIALOG_ID", 442134);
                    // The dialog gets the BillingManager's enhanced flag through its arguments,
                    // read when the click happens, so a later change shows up on the next click.
                    args.putBoolean("ENHANCED", BillingManager.getInstance(ha).isEnhanced());
                    dialog.setArguments(args);
                    dialog.show(ha.getSupportFragmentManager(), SearchBarSettingsDialog.class.getName());
                }
                break;
            case 1:

                searchView.openSearch();
                break;
            case 2:

                if (!searchView.searchActive) {
                    searchView.openSearch();
                } else {
                    searchView.closeSearch(false);
                }
                break;
            default:

                // A press clears a non-empty query. With the query empty, or the search inactive,
                // the button shows the microphone and starts the voice search.
                if (searchView.searchActive) {

                    // onSearchCleared runs before the text is emptied, so the activity is notified
                    // while the old query is still in the edit text.
                    if (!searchView.queryCleared) {
                        if (searchView.homeActivity != null) searchView.homeActivity.onSearchCleared();

                        // clear the edit-text
                        searchView.searchEditText.setText("");
                    } else {
                        // homeActivity is checked on each use because it may be null, and then the
                        // press does nothing.
                        if (searchView.homeActivity != null) {

                            searchView.homeActivity.startVoiceSearch();
                        }
                    }
                } else {

                    if (searchView.homeActivity != null) {

                        searchView.homeActivity.startVoiceSearch();
                    }
                }
        }
    }
}
