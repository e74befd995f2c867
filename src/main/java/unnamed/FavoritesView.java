/*
 * Hosts the favorites grid on a gesture screen. The constructor inflates the layout and keeps its
 * RecyclerView, and loadPreferences reads the search and column settings. setupAdapter builds a
 * FavoritesAdapter around the listener field, hands it to the layout manager and attaches drag
 * reordering. updatePadding and updateBackground reserve room for the search bar and swap the
 * bounds drawable, while getAllowedGestures turns the layout manager's scroll state into a gesture
 * bit mask. updateBackground and refreshIcons use the adapter without a null check, so
 * setupAdapter must run before them; listener and layoutManager are never assigned here.
 */
package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import org.n277.lynxlauncher.R;
import org.n277.lynxlauncher.screens.favorites.FavoritesLayoutManager;

public final class FavoritesView extends BaseGestureView {
    public static final int DEFAULT_INDEX = 0;

    public FavoritesLayoutManager layoutManager;
    public FavoritesAdapter adapter;
    public HomeListener listener;

    public ItemTouchHelper itemTouchHelper;
    public RecyclerView recyclerView;

    public boolean showScreenBounds;

    public int itemsPerRow;
    public boolean ignoreLandscape;

    public boolean showSearch;
    public boolean searchAtTop;

    public FavoritesView(final Context context, final int theme) {
        super(context, theme);
        setMType(8);
        recyclerView = inflate(context, R.layout.screen_layout_favorites, this).findViewById(R.id.favorites_grid);
    }

    public final void loadPreferences() {
        showSearch = SettingsStore.getBoolean("favorites_show_search", true);
        showScreenBounds = SettingsStore.getBoolean("show_screen_bounds", false);
        // The stored flag says "at bottom", so it is inverted; an unset flag leaves the search bar
        // at the top.
        searchAtTop = !SettingsStore.getBoolean("search_bar_at_bottom", false);
        // Loading preferences also recomputes the column count, so a later setupAdapter sees
        // current values.
        updateItemsPerRow();
    }

    @Override
    public final boolean hasSearchBar() {
        return showSearch;
    }

    public final void updatePadding() {
        // With no search bar the screen reserves no space on either side.
        if (!showSearch) {
            setPadding(0, 0, 0, 0);
            return;
        }

        final ThemeManager themeManager = ThemeManager.getInstance(getContext());

        // Keep the favorites content clear of the search bar, its borders
        // and the padding of its themed background.
        int searchBottomPadding = themeManager.getColor(ThemeDimenKey.SEARCH_BAR_VERTICAL_BORDER) * 2 + 1;

        // The themed background may be absent; when present, its own top and bottom padding add to
        // the reserved space.
        final Drawable overlay = themeManager.getDrawable(getContext(), ThemeDrawableKey.SEARCH_BACKGROUND);
        if (overlay != null) {
            final Rect padding = new Rect();

            overlay.getPadding(padding);
            searchBottomPadding += padding.top + padding.bottom;
        }

        // Worked example: a border of 4 gives 4*2+1 = 9, drawable padding 6+6 raises it to 21, and
        // a view height of 48.3 rounds up to 49, so 70 pixels are reserved.
        searchBottomPadding += (int) Math.ceil(getResources().getDimension(R.dimen.search_view_height));

        // The reserved space goes on the side where the search bar sits, so the grid never draws
        // beneath it.
        if (searchAtTop) {
            setPadding(0, searchBottomPadding, 0, 0);
        } else {
            setPadding(0, 0, 0, searchBottomPadding);
        }
    }

    public final void setupAdapter() {
        final RecyclerView container = recyclerView;

        updateItemsPerRow();

        adapter = new FavoritesAdapter(listener, getContext(), this);
        container.setAdapter(adapter);

        // Without a layout manager the new adapter is still set, but no data source is passed on
        // and no span count is changed.
        if (layoutManager != null) {
            layoutManager.setDataSource(new FavoritesLayoutInfo(adapter));
        }

        // Apply the new column count and lay the items out again
        if (layoutManager != null && layoutManager.spanCount != itemsPerRow) {
            layoutManager.setSpanCount(itemsPerRow);
        }

        // Each call creates a new helper on the new adapter and keeps it in itemTouchHelper.
        final ReorderCallback reorder = new ReorderCallback(adapter);
        final ItemTouchHelper helper = new ItemTouchHelper(reorder);

        helper.attachToRecyclerView(container);
        this.itemTouchHelper = helper;
    }

    /** Binds the favorites again, so they show changed icons. */
    public final void refreshIcons() {
        adapter.notifyDataSetChanged();
    }

    public final void updateBackground() {
        // Padding is recomputed and the items are reloaded before the border is chosen.
        updatePadding();
        adapter.reloadItems();

        if (showScreenBounds) {
            final Drawable boundsDrawable = ThemeManager.getInstance(getContext()).getDrawable(getContext(), ThemeDrawableKey.MAIN_SCREEN_BORDER);

            if (boundsDrawable != null) {
                // The border drawable is installed fully transparent, so it is not visible until
                // its alpha is raised.
                boundsDrawable.setAlpha(0);
            }

            setBackground(boundsDrawable);
        } else {
            setBackground(null);
        }
    }

    public final void updateItemsPerRow() {
        final int[] itemsPerRowLands = new int[2];

        // A stored 0 means "use the resource default"; any other stored n yields n+1 columns, so a
        // stored 3 gives 4.
        itemsPerRowLands[DEFAULT_INDEX] = SettingsStore.getInt("favorites_items_portrait", DEFAULT_INDEX);
        itemsPerRowLands[1] = SettingsStore.getInt("favorites_items_landscape", DEFAULT_INDEX);

        // The landscape setting applies only when the resources report landscape and
        // ignoreLandscape is false.
        int itemCount = getContext().getResources().getBoolean(R.bool.isLandscape) && !ignoreLandscape ? itemsPerRowLands[1] : itemsPerRowLands[DEFAULT_INDEX];

        if (itemCount == 0) {
            itemCount = getContext().getResources().getInteger(R.integer.items_per_row);
        } else {
            itemCount += 1;
        }

        itemsPerRow = itemCount;
    }

    @Override
    public int getAllowedGestures() {
        int allowed;

        // Bits 64 and 256 are added to the base mask 31 only when the layout manager reports that
        // it is at the top.
        if ((layoutManager != null) && layoutManager.isAtTop()) {
            allowed = 31 | 64 | 256;
        } else {
            allowed = 31;
        }

        if (layoutManager != null) {
            final int minSpans = Math.max(1, layoutManager.itemCount);
            final int extraSpan = layoutManager.stateKey;

            // Example: itemCount 10 with stateKey -1 needs firstRow plus the child count to reach
            // 10; stateKey 0 needs 12 (10+max(2,1)); stateKey 3 needs 14.
            if ((layoutManager.firstRow + layoutManager.getChildCount()) >= (extraSpan >= 0 ? minSpans + Math.max(2, extraSpan + 1) : minSpans)) {
                final View bottomChild = layoutManager.getChildAt(layoutManager.getChildCount() - 1);

                // The last shown child must sit before the final row: with 10 items and 4 spans,
                // its position must be below 7.
                if ((bottomChild != null) && (layoutManager.getPosition(bottomChild) < layoutManager.itemCount - layoutManager.spanCount + 1)) {
                    allowed |= 1 | 32 | 128;
                }
            }
        }

        return allowed;
    }
}
