/*
 * Shows widget search results in a ViewPager2 with optional tabs, filters them by query and hands
 * drags to the drop target. Results and queries that arrive before onSearchReady are kept in
 * pendingResults and pendingQuery, then replayed once ready. After the first display,
 * pendingResults holds the unfiltered set. Each search runs a SearchFilterTask over it, and an
 * empty query or resetSearchState shows that set again. Only one searchTask is tracked, and a task
 * is superseded by setting its cancelled flag.
 */
package unnamed;

import android.appwidget.AppWidgetProviderInfo;
import android.content.ClipData;
import android.content.Context;
import android.content.pm.LauncherActivityInfo;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.util.ArrayList;

import org.n277.lynxlauncher.HomeActivity;
import org.n277.lynxlauncher.R;
import org.n277.lynxlauncher.views.CoordinateLayout;
import org.n277.lynxlauncher.views.DragContainerFrameLayout;

public final class SearchResultsView extends BaseGestureView {

    public static final PickerComparator SMALL_SPACING = new PickerComparator(3);
    public static final PickerComparator LARGE_SPACING = new PickerComparator(4);

    public ViewPager2 viewPager;
    public TabLayout tabLayout;
    /**
     * Before ready, this holds the latest results not yet shown. After the first display it holds
     * the unfiltered set that later searches filter.
     */
    public ArrayList pendingResults;
    /**
     * Holds the latest query received before results could be filtered; it is started once
     * setWidgetData stores the base set.
     */
    public String pendingQuery;
    public boolean ready;
    /**
     * Set whenever a query has been applied, so resetSearchState knows it must show the unfiltered
     * set again.
     */
    public boolean queryPending;
    public boolean userInputEnabled;
    public WidgetSelectionListener dropTarget;
    public TextView emptyView;
    public SearchFilterTask searchTask;

    public SearchResultsView(Context context, int type) {
        super(context, type);
    }

    /**
     * Needs at least two lists in results, because indexes 0 and 1 are read; before ready the
     * results replace any earlier pending ones and nothing is drawn.
     */
    private void setWidgetData(ArrayList<ArrayList<WidgetGroup>> results) {
        if (!ready) {
            pendingResults = results;
            return;
        }
        PagedFolderAdapter pagedFolderAdapter;
        if (results.get(0).isEmpty() && results.get(1).isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText(getContext().getString(R.string.search_no_results));
            viewPager.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            viewPager.setVisibility(View.VISIBLE);
        }

        // The adapter is rebuilt on every call, even when the empty view is showing, and
        // userInputEnabled decides whether the pager can be swiped.
        pagedFolderAdapter = new PagedFolderAdapter(FeatureFlags.forContext(getContext()), results, this, userInputEnabled);
        viewPager.setAdapter(pagedFolderAdapter);
        viewPager.setUserInputEnabled(userInputEnabled);
        // Tabs are shown only when the second list has entries, and hidden otherwise.
        if (!results.get(1).isEmpty()) {
            tabLayout.setVisibility(View.VISIBLE);
            new TabLayoutMediator(tabLayout, viewPager, new MediatorTask(13, this)).attach();
        } else {
            tabLayout.setVisibility(View.GONE);
        }
        // Only the first results shown after ready become the filter base. Later calls, such as
        // redraws of filtered output, leave it unchanged because it is already non-null.
        if (pendingResults == null) {
            pendingResults = results;
            if (pendingQuery != null) {
                queryPending = true;
                // The deferred query runs now against the base set that was just stored.
                // pendingQuery is cleared so it runs only once.
                searchTask = new SearchFilterTask(this, pendingQuery, pendingResults);
                searchTask.execute();
                pendingQuery = null;
            }
        }
    }

    /**
     * Static forwarder to the private setWidgetData, with the same ready and pending rules.
     */
    public static void applyWidgetData(SearchResultsView searchResultsView, ArrayList arrayList) {
        searchResultsView.setWidgetData(arrayList);
    }

    @Override
    public int getAllowedGestures() {
        return 0;
    }

    /**
     * Drops the drop target and detaches the pager's adapter, so a detached view keeps neither of
     * them.
     */
    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        dropTarget = null;
        ViewPager2 viewPager2 = viewPager;
        if (viewPager2 != null) {
            viewPager2.setAdapter(null);
        }
    }

    @Override
    public final boolean hasSearchBar() {
        return true;
    }

    /**
     * Both views must have LinearLayout.LayoutParams or the casts throw. Only the bottom margin
     * gets the padding, and the other margins are set to zero.
     */
    public void setKeyboardPadding(int padding) {
        ViewGroup.MarginLayoutParams layoutParams = (LinearLayout.LayoutParams) viewPager.getLayoutParams();
        layoutParams.setMargins(0, 0, 0, padding);
        viewPager.setLayoutParams(layoutParams);

        layoutParams = (LinearLayout.LayoutParams) emptyView.getLayoutParams();
        layoutParams.setMargins(0, 0, 0, padding);
        emptyView.setLayoutParams(layoutParams);

        requestLayout();
    }


    /**
     * Stops tracking the running filter and, if a query has been applied, redraws the unfiltered
     * set and clears the flag.
     */
    public final void resetSearchState() {
        if (searchTask != null) {
            searchTask.cancelled = true;
            searchTask = null;
        }
        if (pendingResults != null && queryPending) {
            setWidgetData(pendingResults);
            queryPending = false;
        }
    }

    /**
     * Does nothing without a drop target, and the drop target must be a CoordinateLayout whose
     * homeActivity is a HomeActivity.
     */
    public final void startDrag(DragObject memoryAccessor, Rect rect) {
        WidgetSelectionListener dragListener = dropTarget;
        if (dragListener != null) {
            CoordinateLayout coordinateLayout = (CoordinateLayout) dragListener;
            coordinateLayout.prepareDrag();
            HomeActivity homeActivity = (HomeActivity) coordinateLayout.homeActivity;
            // The activity builds the shortcut or widget entry, starts the system drag and shows
            // the dragged item over the screens.
            homeActivity.startDragOverlay(coordinateLayout, memoryAccessor, rect);
            // This runs after the drag overlay has been started, as a message posted to the layout
            // rather than right away.
            coordinateLayout.post(new CoordinateRunnable(coordinateLayout, 1));
        }
    }

    /**
     * Until the view is ready and has a base set, only the latest query is kept. A later query
     * replaces an earlier one, and none of them runs.
     */
    public final void search(String query) {
        if (ready && pendingResults != null) {
            queryPending = true;
            // An empty query does not filter: the running task is flagged cancelled and the full
            // base set is shown again.
            if (query.isEmpty()) {
                if (searchTask != null) {
                    searchTask.cancelled = true;
                }
                setWidgetData(pendingResults);
                return;
            }
            // The previous task is flagged cancelled before its replacement is started and stored.
            if (searchTask != null) {
                searchTask.cancelled = true;
            }
            searchTask = new SearchFilterTask(this, query, pendingResults);
            searchTask.execute();
            return;
        }
        pendingQuery = query;
    }

    /**
     * Marks the view ready, then shows any results that arrived earlier.
     */
    public final void onSearchReady() {
        ready = true;
        ArrayList results = pendingResults;
        if (results != null) {
            // Clearing the field first makes setWidgetData adopt these results as the filter base
            // and start any deferred query.
            pendingResults = null;
            setWidgetData(results);
        }
    }

}
