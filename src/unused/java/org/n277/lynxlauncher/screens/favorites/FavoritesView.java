/*
 * Hosts the favorites RecyclerView inside a FrameLayout and connects it to a FavoritesAdapter, a
 * FavoritesLayoutManager and an ItemTouchHelper. The constructor reads settings and inflates the
 * layout. bindModel must run before the methods that use the adapter, the layout manager or the
 * touch helper. A preference change reloads the settings; for layout or style changes it also
 * replaces the adapter and updates the span count. When scrolling settles, the scroll listener
 * reports the allowed gestures through getAllowedGestures, which depend on whether the layout
 * manager is at its top.
 */
package org.n277.lynxlauncher.screens.favorites;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.UserHandle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import data.AppRepository;
import app.ui.grid.GridSpacingDecoration;
import app.favorites.FavoritesAdapter;
import launcher.LauncherController;
import app.launcher.UserChangeListener;
import screen.ScreenUpdateListener;
import unnamed.SettingsStore;
import unnamed.ThemeManager;
import touch.PopupMenus;
import unnamed.DisplayUtils;

import org.n277.lynxlauncher.R;

public class FavoritesView extends FrameLayout
        implements FavoritesAdapter.DragStarter, UserChangeListener {
    private RecyclerView recyclerView;
    private LauncherController model;
    private FavoritesAdapter adapter;
    private FavoritesLayoutManager layoutManager;
    private boolean searchEnabled;

    private boolean searchBarAtTop = false;
    private boolean showScreenBounds = false;
    private ScreenUpdateListener screenUpdateListener;

    /**
     * Column count passed to the layout manager, set by updateItemsPerRow.
     */
    private int itemsPerRow;
    /**
     * When true, the portrait setting is used even in landscape.
     */
    private boolean portraitOnly;

    private ItemTouchHelper itemTouchHelper;

    public FavoritesView(Context context) {
        super(context);

        setupViews();
    }

    /**
     * Reserves room for the search bar at the top or bottom. The space is the search view height
     * plus twice a theme dimension, one pixel, and the top and bottom padding of the background
     * drawable.
     */
    private void updateSearchPadding() {
        if (searchEnabled) {
            ThemeManager themeManager = ThemeManager.getInstance(getContext());
            int padding = (themeManager.getDimension(0) * 2) + 1;
            Drawable background = themeManager.getDrawable(getContext(), 4);
            if (background != null) {
                Rect backgroundPadding = new Rect();
                background.getPadding(backgroundPadding);
                padding = padding + backgroundPadding.top + backgroundPadding.bottom;
            }
            if (searchBarAtTop) {
                setPadding(0, Math.round(getResources().getDimension(R.dimen.search_view_height)) + padding, 0, 0);
            } else {
                setPadding(0, 0, 0, Math.round(getResources().getDimension(R.dimen.search_view_height)) + padding);
            }
        } else {
            setPadding(0, 0, 0, 0);
        }
    }

    /**
     * A stored value of 0 selects the resource default; any other value n gives n + 1 columns, so
     * 3 gives 4.
     */
    private void updateItemsPerRow() {
        int[] itemsPerRowInRows = new int[2];
        itemsPerRowInRows[0] = SettingsStore.getInt("favorites_items_portrait", 0);
        itemsPerRowInRows[1] = SettingsStore.getInt("favorites_items_landscape", 0);

        int rows;
        // The landscape setting is used only in landscape and only when portraitOnly is false.
        if (getContext().getResources().getBoolean(R.bool.isLandscape) && !portraitOnly) {
            rows = itemsPerRowInRows[1];
        } else {
            rows = itemsPerRowInRows[0];
        }

        if (rows == 0) {
            itemsPerRow = getContext().getResources().getInteger(R.integer.items_per_row);
        } else {
            itemsPerRow = rows + 1;
        }
    }

    private void setupViews() {
        // Set first, as updateItemsPerRow reads it.
        portraitOnly = !DisplayUtils.isPhone();
        loadPreferences();
        // Padding is applied before inflating, from the preferences just loaded.
        updateSearchPadding();

        View rootLayout = inflate(getContext(), R.layout.screen_layout_favorites, this);
        recyclerView = rootLayout.findViewById(R.id.favorites_grid);

        int itemSpacing = (int) getResources().getDimension(R.dimen.app_grid_spacing);
        int lineSpacing = (int) getResources().getDimension(R.dimen.app_list_spacing_vertical);
        GridSpacingDecoration gridSpacingDecoration = new GridSpacingDecoration(getContext(),
                itemSpacing, itemSpacing, lineSpacing);
        recyclerView.h(gridSpacingDecoration);
        recyclerView.setItemViewCacheSize(12);
    }

    private void loadPreferences() {
        searchEnabled = SettingsStore.getBoolean("favorites_show_search", true);
        showScreenBounds = SettingsStore.getBoolean("show_screen_bounds", false);
        // The stored flag is inverted: the bar is at the top unless search_bar_at_bottom is set.
        searchBarAtTop = !SettingsStore.getBoolean("search_bar_at_bottom", false);

        updateItemsPerRow();
    }

    @Override
    public void onUserAdded(UserHandle user) {
        AppRepository.getInstance(getContext()).getFavoritesStore().reload(getContext(), false);
    }

    @Override
    public void startDrag(RecyclerView.ViewHolder viewHolder) {
        // itemTouchHelper is created in bindModel and replaced in rebuildAdapter.
        itemTouchHelper.H(viewHolder);
    }

    public void updateBackground() {
        updateSearchPadding();
        // adapter exists only after bindModel, so this must not run before it.
        adapter.updateStyle();

        if (showScreenBounds) {
            ThemeManager themeManager = ThemeManager.getInstance(this.getContext());
            Drawable background = themeManager.getDrawable(this.getContext(), 30);
            if (background != null) {
                background.setAlpha(0);
            }
            setBackground(background);
        } else {
            setBackground(null);
        }
    }

    public int getAllowedGestures() {
        // Non-zero only while the favorites list is at its top; before bindModel the result is 0.
        if (layoutManager != null && layoutManager.isAtTop()) {
            return 34;
        }
        return 0;
    }

    public void bindModel(LauncherController model) {
        this.model = model;
        adapter = new FavoritesAdapter(model, getContext(), this);
        // The layout manager starts with the itemsPerRow computed during construction and takes
        // its counts from the adapter's provider.
        layoutManager = new FavoritesLayoutManager(getContext(), itemsPerRow);
        layoutManager.setDataSource(adapter.createLayoutInfoProvider());

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.l(new ScrollListener());

        PopupMenus popupDecorator = new PopupMenus(adapter);
        itemTouchHelper = new ItemTouchHelper(popupDecorator);
        itemTouchHelper.m(recyclerView);
    }

    public boolean isSearchEnabled() {
        return searchEnabled;
    }

    public void rebuildAdapter() {
        updateItemsPerRow();

        adapter = new FavoritesAdapter(model, getContext(), this);
        // Setting a new adapter makes the layout manager clear contentSize, so the next layout
        // remeasures. setSpanCount then requests a layout only if the column count changed.
        recyclerView.setAdapter(adapter);
        layoutManager.setDataSource(adapter.createLayoutInfoProvider());
        layoutManager.setSpanCount(itemsPerRow);

        PopupMenus popupDecorator = new PopupMenus(adapter);
        itemTouchHelper = new ItemTouchHelper(popupDecorator);
        // A fresh touch helper is attached for the new adapter.
        itemTouchHelper.m(recyclerView);
    }

    public void onPreferencesChanged() {
        // Returns early unless one of the watched flags changed.
        if (!SettingsStore.isChanged(458752L)) {
            return;
        }

        boolean needsLayoutChange = SettingsStore.isChanged(131072L);
        boolean needsStyleChange = SettingsStore.isChanged(262144L);

        loadPreferences();
        if (SettingsStore.isChanged(65536L)) {
            updateSearchPadding();
        }

        // Either change replaces the adapter; only a style change also refreshes the padding and
        // background through updateBackground.
        if (needsLayoutChange || needsStyleChange) {
            rebuildAdapter();
        }

        if (needsStyleChange) {
            updateBackground();
        }
    }

    public void onSettingsChanged() {
        if (SettingsStore.isChanged(8192L)) {
            // Relies on the adapter created in bindModel.
            adapter.refreshContactsVisibility();
        }
    }

    public void setScreenUpdateListener(ScreenUpdateListener listener) {
        this.screenUpdateListener = listener;
    }

    @Override
    public void onUserStateChanged(UserHandle user, boolean enabled) {
        AppRepository.getInstance(getContext()).getFavoritesStore().reload(getContext(), enabled);
        adapter.refreshContactsVisibility();
    }

    @Override
    public void onUserRemoved(UserHandle user) {

    }

    private class ScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrollStateChanged(RecyclerView view, int state) {
            if (view != recyclerView) {
                return;
            } else if (screenUpdateListener == null) {
                return;
            }

            // The idle state reports the gestures for the current position, and settling blocks
            // all of them. The dragging state leaves the last reported value in place.
            switch (state) {
                case RecyclerView.SCROLL_STATE_IDLE:
                    screenUpdateListener.setAllowedGestures(
                            getAllowedGestures());
                    break;
                case RecyclerView.SCROLL_STATE_SETTLING:
                    screenUpdateListener.setAllowedGestures(0);
                    break;
            }
        }
    }
}
