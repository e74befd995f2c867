/*
 * Builds the home, search, all-apps, favorites and desktop screens into the ScreenLayout in init,
 * then applySettings copies the stored settings into the screen placement, the dock's frame and
 * each screen. As the ScreenLayout's listener it gets the changing, transition, shown and hidden
 * callbacks. From these it keeps the dock, the search bar, the page indicator and the drag switch
 * in step with the screen. onFinishInflate must find the ScreenLayout and indicator before init
 * runs. Methods that read currentScreen need init to have run first.
 */
package org.n277.lynxlauncher.views;

import android.app.Activity;
import android.content.Context;
import android.os.UserHandle;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.DragEvent;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowInsets;
import android.widget.FrameLayout;
import android.widget.Toast;

import org.n277.lynxlauncher.HomeActivity;
import org.n277.lynxlauncher.R;
import org.n277.lynxlauncher.dock.Dock;
import org.n277.lynxlauncher.dock.DockFrameLayout;
import org.n277.lynxlauncher.screens.home.views.HomeWidgetGrid;
import org.n277.lynxlauncher.screens.search.views.SearchView;

import unnamed.AllAppsView;
import unnamed.AppComponents;
import unnamed.BaseGestureView;
import unnamed.CoordinateRunnable;
import unnamed.DesktopLayout;
import unnamed.DesktopPager;
import unnamed.FavoritesView;
import unnamed.GestureController;
import unnamed.HomeListener;
import unnamed.HomeScreenView;
import unnamed.LauncherDragListener;
import unnamed.LauncherEntry;
import unnamed.PendingQueue;
import unnamed.ScreenPlacement;
import unnamed.ScreenUpdateListener;
import unnamed.SearchScreenView;
import unnamed.SettingsStore;
import unnamed.ShortcutEntry;
import unnamed.WidgetEntry;
import unnamed.WidgetSelectionListener;

/**
 * Root of the home screen below the drag layer: holds the ScreenLayout with all screens, the page
 * indicator, the search bar, the dock and the drop area that switches screens during a drag, and
 * keeps them in step with the screen being shown. Screens are addressed as 1 home, 2 search,
 * 3 apps, 4 favorites, 5 desktops, 6 widgets, 7 screen manager (the ScreenLayout type is
 * 1 << (screen - 1)).
 */
public class CoordinateLayout extends FrameLayout implements ScreenUpdateListener, WidgetSelectionListener,
        DragAreaSwitch.ScreenChangeListener {
    /**
     * Top inset of the last layout pass.
     */
    public static int y;

    public Activity homeActivity;
    public HomeListener listener;
    public BackgroundView backgroundView;
    public SearchView searchView;
    public DragAreaSwitch dragAreaSwitch;
    /**
     * Shown while a launcher item is dragged; hidden when the drag ends.
     */
    public View overlayView;
    public Dock dock;
    public FullScreenFrameLayout dockLayout;
    public ScreenLayout screenLayout;
    public PageIndicatorView pageIndicator;

    /**
     * IME height above the navigation bar, never below 0; set on each insets pass.
     */
    public int keyboardHeight = 0;
    /**
     * Progress of the last transition reported through onTransition.
     */
    public float scrollOffset = 0.0F;
    public int orientation;
    /**
     * Set only at the end of init; applySettings, showScreen and the lifecycle hooks do nothing
     * before it.
     */
    public boolean initialized = false;
    /**
     * Read by both touch handlers; false makes this layout swallow every touch.
     */
    public boolean homeEnabled = true;
    public boolean showPageIndicator = true;

    public CoordinateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children are inflated by now, so these lookups succeed; init and the insets handler
        // depend on them.
        this.screenLayout = findViewById(R.id.screen_layout);
        this.pageIndicator = findViewById(R.id.page_indicator);
    }

    /**
     * Builds the screens and connects the views of the home layout. Settings must be loaded.
     */
    public void init(BackgroundView backgroundView, SearchView searchView, DragAreaSwitch dragAreaSwitch, Dock dock,
                     FullScreenFrameLayout dockLayout, Activity activity, HomeListener listener) {
        this.backgroundView = backgroundView;
        this.searchView = searchView;
        this.dragAreaSwitch = dragAreaSwitch;
        // The overlay is the drag switch itself, so prepareDrag and a drag start show the switch.
        this.overlayView = dragAreaSwitch;
        this.dock = dock;
        this.dockLayout = dockLayout;
        // The dock blurs the background behind it and reads its settings here.
        dock.setBackgroundView(backgroundView);
        this.homeActivity = activity;
        this.listener = listener;
        // Gesture actions that open something (voice search, apps, contacts ...) go through the
        // home activity.
        GestureController gestures = AppComponents.getOrCreate(activity).dataStore;
        // init needs a HomeActivity; any other Activity throws ClassCastException here.
        gestures.homeActivity = (HomeActivity) activity;
        gestures.drawerActivity = (HomeActivity) activity;
        dragAreaSwitch.setListener(this);
        // Hidden until a drag starts; dispatchDragEvent shows it again.
        dragAreaSwitch.setVisibility(View.GONE);
        // The containers take each launcher drag at its start, so the switch, the dock and the
        // screens that show only later in the drag still get it.
        setOnDragListener(new LauncherDragListener());
        this.screenLayout.setOnDragListener(new LauncherDragListener());

        Context context = getContext();
        ScreenLayout screens = this.screenLayout;
        screens.homeScreen = new HomeScreenView(context);
        screens.appListScreen = new SearchScreenView(context, 0);
        screens.appsScreen = new AllAppsView(context);
        screens.favoritesScreen = new FavoritesView(context, 0);
        screens.desktopsPager = new DesktopPager(context);
        BaseGestureView[] all = {screens.homeScreen, screens.appListScreen, screens.appsScreen,
                screens.favoritesScreen, screens.desktopsPager};
        // Only home starts visible; the others stay GONE until a move shows them.
        for (BaseGestureView screen : all) {
            screen.setVisibility(screen == screens.homeScreen ? View.VISIBLE : View.GONE);
            screens.addView(screen);
        }
        // Set before applySettings, which reads its type for the page count and the bars.
        screens.currentScreen = screens.homeScreen;
        screens.setScreenUpdateListener(this);
        screens.setWidgetSelectionListener(this);
        screens.setListener(listener);

        this.pageIndicator.loadDrawables();
        this.initialized = true;
        // Called last because applySettings returns early until initialized is true.
        applySettings();
    }

    /**
     * Reads the screen places, transitions, infinite scrolling and the page indicator setting, and
     * has the dock and each screen read its own settings before the screens are styled again.
     */
    public void applySettings() {
        if (!this.initialized) {
            return;
        }
        ScreenLayout screens = this.screenLayout;
        ScreenPlacement placement = screens.screenPlacement;
        // Indexed by screen number minus 1: 1 search, 2 apps, 3 favorites, 4 desktops; home's slot
        // is not set here.
        int[] positions = placement.positions;
        positions[1] = SettingsStore.getInt("screen_position_search", ScreenPlacement.packPosition(-1, 0));
        positions[2] = SettingsStore.getInt("screen_position_apps", ScreenPlacement.packPosition(1, 2));
        positions[3] = SettingsStore.getInt("screen_position_favorites", ScreenPlacement.packPosition(-1, 2));
        positions[4] = SettingsStore.getInt("screen_position_desktop", ScreenPlacement.packPosition(2, 2));
        // Bit 2 is horizontal, bit 1 vertical wrapping (bit 4 belongs to the desktop pager).
        int infinite = SettingsStore.getInt("screen_infinite_scrolling", 0);
        placement.wrapHorizontal = (infinite & 2) != 0;
        placement.wrapVertical = (infinite & 1) != 0;
        // Runs after the positions and wrap flags are all set, so the placement uses the new
        // values.
        placement.applyTo(screens);
        this.dock.onPreferencesChanged();
        // The dock's frame sits on the dock's edge (0 left, 1 right, 2 bottom), along it at the
        // alignment set in the settings.
        DockFrameLayout frame = (DockFrameLayout) this.dockLayout;
        frame.position = this.dock.getPosition();
        frame.alignment = SettingsStore.getFloat("dock_alignment", 0.5F);
        // The hide timeout (never, 1, 2, 3, 5 or 10 s) and whether a hidden dock comes back when
        // the screen changes.
        frame.delay = new long[] {0L, 1000L, 2000L, 3000L, 5000L, 10000L}[SettingsStore.getInt("dock_auto_hide", 0)];
        frame.autoShow = SettingsStore.getBoolean("dock_show_switching", true);
        if (frame.delay == 0) {
            // Without a timeout a pending hide is dropped and a hidden dock comes back.
            frame.cancelAnimation(true);
            frame.progress = 1.0F;
        }
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) frame.getLayoutParams();
        // Position 2 gives a full-width, wrap-height frame at the bottom; 0 or 1 gives a
        // full-height, wrap-width frame at the left or right.
        params.gravity = frame.position == 0 ? Gravity.LEFT : frame.position == 1 ? Gravity.RIGHT : Gravity.BOTTOM;
        params.width = frame.position == 2 ? LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT;
        params.height = frame.position == 2 ? LayoutParams.WRAP_CONTENT : LayoutParams.MATCH_PARENT;
        frame.setLayoutParams(params);

        // Home's clock and widget grid (grid size, border and item look as the settings mark
        // them; the grid's theme follows in destroyScreens), all apps (which checks its own
        // marks), the search screen and the favorites with their column count.
        HomeScreenView home = screens.homeScreen;
        home.dateAndTime.reloadSettings();
        home.widgetGrid.applyGridOptions(false, SettingsStore.isChanged(2199023255552L),
                SettingsStore.isChanged(8796093022208L), SettingsStore.isChanged(4398046511104L));
        screens.appsScreen.applyPreferences();
        screens.appListScreen.loadSettings();
        FavoritesView favorites = screens.favoritesScreen;
        favorites.loadPreferences();
        // Runs after loadPreferences so the grid uses the fresh column count.
        favorites.layoutManager.setSpanCount(favorites.itemsPerRow);
        // The desktop pages as the desktop settings mark them (grid, border and widget padding,
        // item look); each page and the pager read the lock again.
        DesktopPager desktops = screens.desktopsPager;
        desktops.lockScreen = SettingsStore.getBoolean("desktop_lock_screen", false);
        // Each child of the pager is one DesktopLayout page.
        for (int i = 0; i < desktops.getChildCount(); i++) {
            ((DesktopLayout) desktops.getChildAt(i)).refreshViews(SettingsStore.isChanged(562949953421312L),
                    SettingsStore.isChanged(1125899906842624L), SettingsStore.isChanged(281474976710656L), false);
        }

        // Defaults are 0 for horizontal and 4 for vertical transitions.
        screens.setPageTransformers(SettingsStore.getInt("screen_transition", 0),
                SettingsStore.getInt("screen_transition_vertical", 4));
        // Uses the current height; onSizeChanged repeats this with the new height.
        screens.configureTransformers(this.searchView, true, getHeight(), false);
        screens.destroyScreens();

        this.showPageIndicator = SettingsStore.getBoolean("show_page_indicator", true);
        // Runs after showPageIndicator is read, so the dots follow the new setting at once.
        setPageCount(placement.getPageCount(screens, screens.currentScreen, false), true);
        updateBars(screens.currentScreen.getType());
    }

    public Dock getDock() {
        return this.dock;
    }

    public SearchView getSearchView() {
        return this.searchView;
    }

    public SearchScreenView getSearchScreen() {
        return this.screenLayout.appListScreen;
    }

    public FavoritesView getFavoritesScreen() {
        return this.screenLayout.favoritesScreen;
    }

    public boolean isInitialized() {
        return this.initialized;
    }

    public boolean isAnimating() {
        // Any nonzero state counts as a running animation.
        return this.screenLayout.animationState != 0;
    }

    /**
     * Hides the screens while the launcher reloads; setHomeEnabled(true) shows them again.
     */
    public void showLoading() {
        this.screenLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * A disabled home ignores all touches (a wait view, the welcome or the tutorial covers it).
     */
    public void setHomeEnabled(boolean enabled) {
        this.homeEnabled = enabled;
        if (enabled && this.screenLayout != null) {
            this.screenLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning true while disabled takes every touch away from the children.
        return !this.homeEnabled || super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return !this.homeEnabled || super.onTouchEvent(event);
    }

    public void updateGestures() {
        AppComponents.getOrCreate(getContext()).dataStore.reloadSettings();
    }

    public void updateOrientation(int orientation) {
        this.orientation = orientation;
        requestLayout();
    }

    /**
     * Screen number (1 to 7) shown now.
     */
    public int getScreen() {
        // Converts the type back to a number, e.g. type 16 is index 4, which gives screen 5
        // (desktops).
        return ScreenPlacement.typeIndex(this.screenLayout.currentScreen.getType()) + 1;
    }

    public void showScreen(int screen, boolean animate) {
        showScreen(screen, animate, false);
    }

    public void showScreen(int screen, boolean animate, boolean reversed) {
        if (!this.initialized) {
            return;
        }
        // Number to type, e.g. screen 3 (apps) becomes 1 << 2 = 4.
        this.screenLayout.moveToScreen(1 << (screen - 1), animate, reversed);
    }

    public void onScreenChanged(int screen) {
        showScreen(screen, true);
    }

    /**
     * Shows home; while home shows, the home button runs its gesture's action (a screen action
     * moves to that screen).
     */
    public void goHome() {
        if (this.screenLayout.currentScreen != this.screenLayout.homeScreen) {
            showScreen(1, true);
        } else {
            // The result is a screen type, 0 when the gesture moves to no screen.
            int screen = AppComponents.getOrCreate(getContext()).dataStore.performGesture(getContext(), 2048);
            if (screen != 0) {
                // The result is already a type, so it goes to moveToScreen directly, not through
                // showScreen.
                this.screenLayout.moveToScreen(screen, true, false);
            }
        }
    }

    /**
     * Shows home and the first desktop page.
     */
    public void scrollToStart() {
        showScreen(1, true);
        DesktopPager pager = this.screenLayout.desktopsPager;
        if (pager != null) {
            pager.setCurrentItem(0);
        }
    }

    /**
     * Back leaves the screen manager and any other screen for home.
     */
    public void handleBack() {
        hideOverlays();
        // Type 64 is screen 7; the move back to home runs reversed.
        if (this.screenLayout.currentScreen.getType() == 64) {
            this.screenLayout.moveToScreen(1, true, true);
        } else {
            showScreen(1, true);
        }
    }

    public boolean isSearchOpen() {
        // Type 2 is the search screen.
        return this.initialized && this.screenLayout.currentScreen.getType() == 2;
    }

    public void showSearchScreen(String text) {
        showScreen(2, true);
        // Sets the text after the move starts, so the search screen receives it.
        this.searchView.setSearchText(text);
    }

    public void hideOverlays() {
        if (this.searchView != null) {
            this.searchView.hideKeyboard();
        }
    }

    /**
     * True when the screen shown now does not accept changes (its lock setting is on).
     */
    public boolean isEditLocked() {
        int type = this.screenLayout.currentScreen.getType();
        // Type 1 is home; only home and the desktops (type 16) can be locked.
        if (type == 1) {
            return SettingsStore.getBoolean("home_lock_screen", false);
        }
        return type == 16 && SettingsStore.getBoolean("desktop_lock_screen", false);
    }

    /**
     * Turns off the lock that showed the overlay: 2 the dock, 7 home, otherwise the desktops.
     */
    public void unlock(int state) {
        if (state == 2) {
            SettingsStore.putBoolean("dock_lock_changes", false, 17179869184L);
        } else if (state == 7) {
            SettingsStore.putBoolean("home_lock_screen", false, 35184372088832L);
        } else {
            SettingsStore.putBoolean("desktop_lock_screen", false, 70368744177664L);
        }
        // Writes the changed lock to storage right after it is cleared.
        SettingsStore.save(getContext());
    }

    /**
     * A pinned item waits to be placed on home: home is shown and the waiting items are placed.
     */
    public void showPendingItem() {
        // Not animated, so home is current before the items are placed on it.
        showScreen(1, false);
        placePendingItems();
    }

    /**
     * A pinned item waits to be placed on the desktops: the waiting items are placed.
     */
    public void showPendingBadge() {
        if (this.dock != null) {
            this.dock.invalidate();
        }
        placePendingItems();
    }

    /**
     * Takes each waiting item out of the queue and places it at the first free spot of the home
     * grid (its flag true) or of the desktops (false). Its shortcut or widget row is written first,
     * so the screen stores the item under its key. An item that finds no room is let go, as on a
     * drop onto a full screen.
     */
    private void placePendingItems() {
        Context context = getContext();
        AppComponents components = AppComponents.getOrCreate(context);
        HomeWidgetGrid grid = this.screenLayout.homeScreen.widgetGrid;
        Pair pending;
        // Drains the queue; take returns null once it is empty.
        while ((pending = PendingQueue.take()) != null) {
            LauncherEntry entry = (LauncherEntry) pending.first;
            if (entry instanceof ShortcutEntry) {
                components.getShortcutManager().shortcuts.add(entry);
                ShortcutEntry.loadIcon((ShortcutEntry) entry, context);
            } else {
                components.getWidgetManager().addWidget(context, (WidgetEntry) entry);
            }
            // The pair's second value says where the item goes: true for the home grid.
            boolean home = (Boolean) pending.second;
            // Each call returns false when its screen has no free spot.
            if (!(home ? grid.placeEntry(entry) : this.screenLayout.desktopsPager.handleDrop(entry))) {
                // The entry was already registered above, so it is released again before the
                // toast.
                components.releaseEntry(context, entry);
                Toast.makeText(context, home ? grid.getFullMessage() : R.string.out_of_space_desktop,
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void updateRecents() {
        SearchScreenView search = this.screenLayout.appListScreen;
        if (search != null) {
            search.updateResults();
        }
    }

    public void onUserAdded(UserHandle user) {
        updateApps();
    }

    public void onUserRemoved(UserHandle user) {
        updateApps();
    }

    public void onUserAvailabilityChanged(UserHandle user, boolean available) {
        updateApps();
    }

    private void updateApps() {
        AllAppsView apps = this.screenLayout.appsScreen;
        if (apps != null) {
            apps.updateList();
        }
    }

    public void onStart() {
        // Does nothing until init has run; then the bars match the screen shown.
        if (this.initialized) {
            updateBars(this.screenLayout.currentScreen.getType());
        }
    }

    public void onStop() {
        hideOverlays();
    }

    public void onPause() {
        // Only state 1 is cancelled on pause; other nonzero states run on.
        if (this.initialized && this.screenLayout.animationState == 1) {
            this.screenLayout.cancelGesture();
        }
    }

    public void onResume() {
        if (this.initialized) {
            // State 0 resets the indicator's scroll state after the pause.
            this.pageIndicator.setScrollState(0);
        }
    }

    @Override
    public void setAllowedGestures(int gestures) {
        // The mask is written straight to the ScreenLayout's gesture handler.
        this.screenLayout.gestureHandler.allowedMask = gestures;
    }

    /**
     * A screen is shown for good: the bars follow it.
     */
    public void onScreenShown(int type, int gesture, boolean moved) {
        updateBars(type);
        // The drag switch takes a screen number, e.g. type 4 gives 3 (apps).
        this.dragAreaSwitch.setCurrentScreen(ScreenPlacement.typeIndex(type) + 1);
    }

    /**
     * A screen is left: leaving the search screen closes the search as its stop button does, so
     * that the next tap on the bar opens it again.
     */
    public void onScreenHidden(int type) {
        if (type == 2) {
            this.searchView.hideKeyboard();
            if (this.searchView.searchActive) {
                this.searchView.closeSearch(false);
            }
        }
    }

    /**
     * A transition towards type starts: its bars become visible so they can fade in.
     */
    public void onScreenChanging(int type, boolean verticalChanged) {
        // Made visible at the start so onTransition's alpha fade can be seen; updateBars sets the
        // final state once the screen is shown.
        if (showsDock(type)) {
            this.dockLayout.setVisibility(View.VISIBLE);
        }
        BaseGestureView target = this.screenLayout.getScreen(type);
        if (target != null && target.hasSearchBar()) {
            this.searchView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fades the dock between a screen with and one without it; progress runs from 0 to 1.
     */
    public void onTransition(BaseGestureView current, BaseGestureView target, float progress) {
        // With either end missing, the alpha and scrollOffset are left as they were.
        if (target == null || current == null) {
            return;
        }
        boolean from = showsDock(current.getType());
        boolean to = showsDock(target.getType());
        if (from != to) {
            // Home to apps at progress 0.3 gives alpha 0.7; apps to home gives 0.3.
            this.dockLayout.setAlpha(from ? 1.0F - progress : progress);
        }
        this.scrollOffset = progress;
    }

    public void setScrollState(int state) {
        this.pageIndicator.setScrollState(state);
    }

    /**
     * Dots for the pages of the line shown; one page shows none.
     */
    public void setPageCount(int count, boolean horizontal) {
        PageIndicatorView indicator = this.pageIndicator;
        indicator.setNumPages(count);
        // INVISIBLE keeps the indicator's space, so the layout does not jump when the count drops
        // to 1.
        indicator.setVisibility(this.showPageIndicator && count > 1 ? View.VISIBLE : View.INVISIBLE);
        // The last desktop page index, pages minus 1, is passed along for the selected dot.
        indicator.selectedPage = this.screenLayout.screenPlacement.getPageIndex(this.screenLayout.currentScreen,
                false, this.screenLayout.desktopsPager.getPages() - 1);
    }

    public void setIndicatorPosition(int page, float offset, boolean glow) {
        PageIndicatorView indicator = this.pageIndicator;
        indicator.currentPage = page;
        indicator.scrollOffset = offset;
        indicator.invalidate();
    }

    /**
     * After a widget or shortcut from the widget screen starts its drag: home is shown for the
     * drop.
     */
    public void refresh() {
        // Not animated, so home is in place before the drop.
        this.screenLayout.moveToScreen(1, false, false);
    }

    public void prepareDrag() {
        this.overlayView.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean dispatchDragEvent(DragEvent event) {
        // Children get the event first, and their answer is returned except on a drag start.
        boolean result = super.dispatchDragEvent(event);
        if (!this.initialized) {
            return result;
        }
        if (event.getAction() == DragEvent.ACTION_DRAG_STARTED) {
            this.overlayView.setVisibility(View.VISIBLE);
            // Accepting the start keeps this layout receiving the rest of the drag's events.
            return true;
        }
        if (event.getAction() == DragEvent.ACTION_DRAG_ENDED) {
            // Posted, so it runs after this event has reached every child.
            post(new CoordinateRunnable(this, 0));
        }
        return result;
    }

    /**
     * Shows or hides the dock after the dock_hide setting changed (gesture "toggle dock"); with
     * animate the dock fades in.
     */
    public void updateDockVisibility(boolean animate) {
        boolean shown = !SettingsStore.getBoolean("dock_hide", false)
                && showsDock(this.screenLayout.currentScreen.getType());
        this.dockLayout.setVisibility(shown ? View.VISIBLE : View.GONE);
        if (shown && animate) {
            // The fade starts from fully transparent and runs to opaque.
            this.dockLayout.setAlpha(0.0F);
            this.dockLayout.animate().alpha(1.0F);
        }
    }

    /**
     * Home and the desktops show the dock, unless the dock_hide setting hides it.
     */
    private static boolean showsDock(int type) {
        return (type == 1 || type == 16) && !SettingsStore.getBoolean("dock_hide", false);
    }

    private void updateBars(int type) {
        boolean dockShown = showsDock(type);
        this.dockLayout.setVisibility(dockShown ? View.VISIBLE : View.GONE);
        if (dockShown) {
            // With a hide timeout the dock's frame hides the dock after it; a hidden dock comes
            // back first where dock_show_switching says so.
            ((DockFrameLayout) this.dockLayout).scheduleVisibility(false);
        }
        // Clears any partial fade left by onTransition.
        this.dockLayout.setAlpha(1.0F);
        // The ScreenLayout decides whether the shown screen has a search bar.
        this.searchView.setVisibility(this.screenLayout.getShowSearchBar() ? View.VISIBLE : View.GONE);
    }

    /**
     * The transformers place the search bar by the height of the screens.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (this.initialized) {
            this.screenLayout.configureTransformers(this.searchView, true, h, false);
        }
    }

    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        // Static, so it is shared by every instance and read without one.
        y = insets.getSystemWindowInsetTop();
        // For example, an IME inset of 900 over a 130 navigation bar gives 770; with no keyboard,
        // 0 minus 130 is clamped to 0.
        this.keyboardHeight = Math.max(0, insets.getInsets(WindowInsets.Type.ime()).bottom
                - insets.getInsets(WindowInsets.Type.navigationBars()).bottom);
        if (this.screenLayout != null) {
            // Padding keeps the screens clear of the system bars on all four sides.
            this.screenLayout.setPadding(insets.getSystemWindowInsetLeft(), y,
                    insets.getSystemWindowInsetRight(), insets.getSystemWindowInsetBottom());
        }
        if (this.dockLayout != null) {
            this.dockLayout.applyMargin(insets.getSystemWindowInsetBottom(), false);
        }
        if (this.searchView != null) {
            // Moves the search bar below the top inset.
            this.searchView.setTranslationY(y);
        }
        return super.onApplyWindowInsets(insets);
    }
}
