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

import java.util.ArrayList;

import org.n277.lynxlauncher.HomeActivity;
import org.n277.lynxlauncher.R;
import org.n277.lynxlauncher.views.CoordinateLayout;
import org.n277.lynxlauncher.views.DragContainerFrameLayout;

/**
 * Bottom sheet that shows search results in a ViewPager. pendingResults holds results that arrive
 * before onSearchReady, and afterwards it holds the unfiltered set that queries filter.
 */
public final class SearchResultsView extends BaseBottomSheet {

    public static final Flags SMALL_SPACING = new Flags(3);
    public static final Flags LARGE_SPACING = new Flags(4);

    public ViewPager2 viewPager;
    public TabLayout tabLayout;
    public ArrayList pendingResults;
    public String pendingQuery;
    public boolean ready;
    public boolean queryPending;
    public boolean userInputEnabled;
    public PickerDragListener dropTarget;
    public TextView emptyView;
    public SearchFilterTask searchTask;

    public SearchResultsView(Context context, int type) {
        super(context, type);
    }

    /**
     * Before ready, results are only stored; onSearchReady replays them. results needs at least
     * two lists, or get(1) throws.
     */
    private void setWidgetData(ArrayList<ArrayList<PickerListItem>> results) {
        if (!ready) {
            pendingResults = results;
            return;
        }
        PagedFolderAdapter pagedFolderAdapter;
        // The empty view replaces the pager only when both lists are empty.
        if (results.get(0).isEmpty() && results.get(1).isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText(getContext().getString(R.string.search_no_results));
            viewPager.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            viewPager.setVisibility(View.VISIBLE);
        }

        pagedFolderAdapter = new PagedFolderAdapter(FeatureFlags.forContext(getContext()), results, this, userInputEnabled);
        viewPager.setAdapter(pagedFolderAdapter);
        viewPager.setUserInputEnabled(userInputEnabled);
        // Tabs are shown only when the second list has entries. Nothing here hides them again.
        if (!results.get(1).isEmpty()) {
            tabLayout.setVisibility(View.VISIBLE);
            new CallbackTarget(tabLayout, viewPager, new MediatorTask(13, this)).attach();
        }
        // Only the first delivery after ready gets here with pendingResults null. That call keeps
        // the full set as the filter base and runs any query queued before it. Later filtered
        // deliveries leave the base unchanged.
        if (pendingResults == null) {
            pendingResults = results;
            if (pendingQuery != null) {
                searchTask = new SearchFilterTask(this, pendingQuery, pendingResults);
                searchTask.start();
                pendingQuery = null;
            }
        }
    }

    /**
     * Static entry point to the private setWidgetData.
     */
    public static void applyWidgetData(SearchResultsView searchResultsView, ArrayList arrayList) {
        searchResultsView.setWidgetData(arrayList);
    }

    @Override
    public int getAllowedGestures() {
        return 0;
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Dropping the drop target and the adapter releases references held past detach.
        dropTarget = null;
        ViewPager2 viewPager2 = viewPager;
        if (viewPager2 != null) {
            viewPager2.setAdapter(null);
        }
    }

    @Override
    public final boolean isSearchMode() {
        return true;
    }

    public void setKeyboardPadding(int padding) {
        // The cast assumes both views sit in a LinearLayout.
        ViewGroup.MarginLayoutParams layoutParams = (LinearLayout.LayoutParams) viewPager.getLayoutParams();
        layoutParams.setMargins(0, 0, 0, padding);
        viewPager.setLayoutParams(layoutParams);

        layoutParams = (LinearLayout.LayoutParams) emptyView.getLayoutParams();
        layoutParams.setMargins(0, 0, 0, padding);
        emptyView.setLayoutParams(layoutParams);

        requestLayout();
    }


    /**
     * Cancellation is only a flag on the task. If a query had replaced the list, the unfiltered
     * base is shown again.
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
     * Does nothing without a drop target, which must be a CoordinateLayout. Only shortcut and
     * widget items start a drag, but the posted runnable runs in every case.
     */
    public final void startDrag(MemoryAccessor memoryAccessor, Rect rect) {
        PickerDragListener dragListener = dropTarget;
        if (dragListener != null) {
            CoordinateLayout coordinateLayout = (CoordinateLayout) dragListener;
            coordinateLayout.prepareDrag();
            HomeActivity homeActivity = coordinateLayout.homeActivity;
            ClipData clipData = null;
            LauncherEntry launcherEntry = null;
            if (memoryAccessor instanceof ShortcutPickerItem) {
                ShortcutPickerItem shortcutItem = (ShortcutPickerItem) memoryAccessor;
                AppComponents appComponents = homeActivity.appComponents;
                ShortcutManager shortcutManager = appComponents.shortcutManager;
                LauncherActivityInfo launcherActivityInfo = shortcutItem.activityInfo;
                shortcutManager.homeActivity = homeActivity;
                launcherEntry = new ShortcutEntry(shortcutManager, launcherActivityInfo, appComponents.userManager.getSerialNumberForUser(launcherActivityInfo.getUser()));
                ClipData.Item item = new ClipData.Item("LYNX_LAUNCHER_SHORTCUT");
                clipData = new ClipData("LYNX_LAUNCHER_SHORTCUT", new String[]{"launcher/item"}, item);
            } else if (memoryAccessor instanceof WidgetPickerItem) {
                WidgetPickerItem widgetItem = (WidgetPickerItem) memoryAccessor;
                WidgetUtils widgetUtils = homeActivity.appComponents.appWidgetStore;
                AppWidgetProviderInfo appWidgetProviderInfo = widgetItem.widgetInfo;
                widgetUtils.getClass();
                WidgetEntry widgetEntry = new WidgetEntry(appWidgetProviderInfo, homeActivity);
                launcherEntry = widgetEntry;
                Point point = widgetEntry.minSize;
                point.x = appWidgetProviderInfo.minWidth;
                point.y = appWidgetProviderInfo.minHeight;
                Point point2 = widgetEntry.cellPosition;
                // A new widget entry starts at cell 0,0 with the provider's minimum size.
                point2.x = 0;
                point2.y = 0;
                ClipData.Item item2 = new ClipData.Item("LYNX_LAUNCHER_WIDGET");
                clipData = new ClipData("LYNX_LAUNCHER_WIDGET", new String[]{"launcher/item"}, item2);
            } else {
                homeActivity.getClass();
            }
            if (clipData != null) {
                DragContainerFrameLayout dragContainerFrameLayout = homeActivity.dragContainer;
                if (FeatureFlags.supportsDragAndDrop) {
                    LocaleCompat.startDragFromLayout(dragContainerFrameLayout, clipData, new NoShadowDragBuilder());
                } else {
                    dragContainerFrameLayout.startDrag(clipData, new NoShadowDragBuilder(), null, 0);
                }
                homeActivity.dragContainer.setDraggedItem(launcherEntry, rect, (Drawable) memoryAccessor.handle);
            }
            // Posted whether or not a drag started.
            coordinateLayout.post(new CoordinateRunnable(coordinateLayout, 1));
        }
    }

    /**
     * Until ready and a base exist, only the latest query is kept. An empty query restores the
     * base. A running filter is flagged as cancelled before its replacement starts.
     */
    public final void search(String query) {
        if (ready && pendingResults != null) {
            queryPending = true;
            if (query.isEmpty()) {
                setWidgetData(pendingResults);
                return;
            }
            if (searchTask != null) {
                searchTask.cancelled = true;
            }
            searchTask = new SearchFilterTask(this, query, pendingResults);
            searchTask.start();
            return;
        }
        pendingQuery = query;
    }

    public final void onSearchReady() {
        ready = true;
        ArrayList results = pendingResults;
        if (results != null) {
            // Cleared first so setWidgetData treats this as the first delivery and keeps results
            // as the base.
            pendingResults = null;
            setWidgetData(results);
        }
    }

}
