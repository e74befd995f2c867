/*
 * A home screen page that holds a clock view and a widget grid, reserves padding for the search
 * bar, and accepts drag and drop onto the grid. The constructor reads three settings, inflates the
 * layout and then sizes the padding from those settings. dispatchDragEvent moves dragState through
 * a small state machine. It calls beginDragging to start hovering and updateDragPosition to turn
 * event coordinates into grid coordinates for the grid. edgeAnimator is created when a drag starts
 * while hidden or begins hovering. It is restored when the drag ends, and only reset() drops it.
 */
package unnamed;

import android.content.ClipDescription;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.DragEvent;
import android.view.View;

import org.n277.lynxlauncher.R;
import org.n277.lynxlauncher.screens.home.views.DateAndTimeView;
import org.n277.lynxlauncher.screens.home.views.HomeWidgetGrid;

public final class HomeScreenView extends BaseGestureView implements DragSource, DropTarget, PageProvider {
    public final DateAndTimeView dateAndTime;
    public final AppComponents appComponents;
    public HomeListener homeListener;
    public int dropIndex;
    public final HomeWidgetGrid widgetGrid;
    public int currentPage = 0;
    public boolean scrolling = false;
    public boolean searchBarEnabled = true;
    public boolean searchBarAtTop = false;
    /**
     * 0 is idle, 1 is started with dragActive false, 3 is started with dragActive true or after an
     * exit, and 2 is hovering over the grid. The -1 state also counts as inactive.
     */
    public int dragState = 0;
    /**
     * Set by beginDragging and cleared only when the drag ends. While it is true, a new start goes
     * to state 3 instead of 1.
     */
    public boolean dragActive = false;
    public boolean gesturesAllowed = true;
    public boolean showScreenBounds = false;
    /**
     * Non-null once a drag has scaled the grid. Drag end restores the pages but keeps this
     * reference.
     */
    public ZoomOutPageAnimator edgeAnimator;
    /** Last touch position in this view and whether its long press already fired. */
    public int offsetX;
    public int offsetY;
    public boolean longPressed;

    public HomeScreenView(Context context) {
        super(context, 0);
        // Throws NullPointerException at once for a null context.
        context.getClass();
        this.appComponents = AppComponents.getOrCreate(context);
        setMType(1);
        int i = 1;
        setOnTouchListener(new TouchPositionListener(i, this));
        setOnLongClickListener(new LongPressListener(this, i));
        this.searchBarEnabled = SettingsStore.getBoolean("home_show_search", true);
        this.showScreenBounds = SettingsStore.getBoolean("show_screen_bounds", false);
        // Stored inverted: the setting names the bottom position and the field names the top one.
        this.searchBarAtTop = !SettingsStore.getBoolean("search_bar_at_bottom", false);
        View.inflate(context, R.layout.screen_layout_home, this);
        this.dateAndTime = (DateAndTimeView) findViewById(R.id.date_and_time);
        this.widgetGrid = (HomeWidgetGrid) findViewById(R.id.widget_grid);
        // Runs last because it reads searchBarEnabled and searchBarAtTop, which are set above.
        updatePadding();
    }

    @Override
    public final boolean dispatchDragEvent(DragEvent dragEvent) {
        int action = dragEvent.getAction();
        int state = this.dragState;
        // Any state other than 0 or -1 means this view already takes part in a drag, so it keeps
        // claiming events.
        boolean active = !(state == 0 || state == -1);
        HomeWidgetGrid homeWidgetGrid = this.widgetGrid;
        // Action codes follow DragEvent: 1 started, 2 location, 3 drop, 4 ended, 5 entered, 6
        // exited.
        if (action != 1) {
            if (action != 2) {
                if (action != 3) {
                    if (action == 4) {
                        // On drag end the grid clears its drag state, the pages are restored and
                        // the machine returns to idle.
                        if (homeWidgetGrid != null) {
                            homeWidgetGrid.clearDragState(false);
                        }
                        ZoomOutPageAnimator animator = this.edgeAnimator;
                        if (animator != null) {
                            animator.restorePages();
                        }
                        this.dragActive = false;
                        this.dragState = 0;
                    } else if (action == 5) {
                        // Entering only promotes a started or exited drag. State 2 stays
                        // unchanged.
                        if (this.dragState == 3 || this.dragState == 1) {
                            beginDragging();
                        }
                    } else if (action == 6) {
                        if (homeWidgetGrid != null) {
                            homeWidgetGrid.clearDragState(true);
                        }
                        // After an exit, state 3 lets the next location or enter event resume
                        // hovering.
                        this.dragState = 3;
                    }
                } else {
                    AppComponents appComponents = this.appComponents;
                    // A drop counts only while hovering with a pending widgetHost. The position is
                    // refreshed first so the grid drops at the final point.
                    if (this.dragState == 2 && appComponents.widgetHost != null && homeWidgetGrid != null) {
                        updateDragPosition(dragEvent);
                        homeWidgetGrid.onDrop(appComponents.widgetHost);
                    }
                    // Cleared on every drop, whether or not it was accepted.
                    appComponents.widgetHost = null;
                }
            } else {
                if (this.dragState == 3 || this.dragState == 1) {
                    beginDragging();
                }
                // Re-read after beginDragging, so the first location event both starts hovering
                // and moves the drag.
                if (this.dragState == 2) {
                    updateDragPosition(dragEvent);
                }
            }
        } else if (dragEvent.getClipDescription() != null) {
            if (this.dragActive) {
                this.dragState = 3;
            } else {
                this.dragState = 1;
            }
            // While this view is not visible, the zoom-out starts at drag start instead of waiting
            // for hovering.
            if (getVisibility() != View.VISIBLE && this.edgeAnimator == null) {
                ZoomOutPageAnimator animator = new ZoomOutPageAnimator(this);
                this.edgeAnimator = animator;
                animator.scaleDownPage(homeWidgetGrid, 0.0f);
            }
            // Returning true for a started drag keeps this view receiving that drag's later
            // events.
            active = true;
        }
        // The non-short-circuit | makes sure the children always get the event too.
        return super.dispatchDragEvent(dragEvent) | active;
    }

    @Override
    public int getAllowedGestures() {
        // These are bit masks: 2047 sets the low eleven bits and 31 only the low five.
        if (this.gesturesAllowed) {
            return 2047;
        }
        return 31;
    }

    @Override
    public int getPageCount() {
        return 1;
    }

    @Override
    public int getSource() {
        return 7;
    }

    @Override
    public String getListenerClass() {
        return "HomeScreen";
    }

    @Override
    public final boolean hasSearchBar() {
        return this.searchBarEnabled;
    }

    @Override
    public final boolean isLocked() {
        return this.widgetGrid.dragBlocked;
    }

    @Override
    public final View getPageView(int i) {
        // There is a single page, so the index is ignored.
        return this.widgetGrid;
    }

    @Override
    public final void log(String str) {
        this.widgetGrid.addHistory(str);
    }

    @Override
    public final void onItemAction(int i, View view, LauncherEntry dbEntry) {
        this.widgetGrid.onItemAction(i, view, dbEntry);
    }

    @Override
    public final void onItemChanged(LauncherEntry dbEntry) {
        log("HomeScreen removeEntry");
        // The entry is removed from the grid, not updated.
        this.widgetGrid.removeItem(dbEntry);
    }

    @Override
    public final void reset() {
        this.edgeAnimator = null;
    }

    public void setData(EntryModel entryStore) {
        DesktopLayout desktopLayout = this.widgetGrid;
        if (desktopLayout != null) {
            desktopLayout.setData(entryStore);
        }
    }

    public void setGesturesAllowed(boolean allowed) {
        this.gesturesAllowed = allowed;
    }

    /**
     * The extra space is twice the theme's SEARCH_BAR_VERTICAL_BORDER value plus 1, plus the
     * background's vertical padding. For example, a border of 4 and padding of 6 and 6 give
     * 4*2+1+12 = 21. With search_view_height 48.4, the padding is 48+21 = 69, placed at the top or
     * bottom.
     */
    public final void updatePadding() {
        if (this.searchBarEnabled) {
            final ThemeManager themeManager = ThemeManager.getInstance(getContext());
            int dimensionPixelSize = (themeManager.getColor(ThemeDimenKey.SEARCH_BAR_VERTICAL_BORDER) * 2) + 1;
            Drawable drawable = themeManager.getDrawable(getContext(), ThemeDrawableKey.SEARCH_BACKGROUND);
            if (drawable != null) {
                Rect rect = new Rect();
                drawable.getPadding(rect);
                dimensionPixelSize += rect.top + rect.bottom;
            }
            if (this.searchBarAtTop) {
                setPadding(0, Math.round(getResources().getDimension(R.dimen.search_view_height)) + dimensionPixelSize, 0, 0);
                return;
            } else {
                setPadding(0, 0, 0, Math.round(getResources().getDimension(R.dimen.search_view_height)) + dimensionPixelSize);
                return;
            }
        }
        setPadding(0, 0, 0, 0);
    }

    /**
     * Re-applies padding, the clock theme and the grid theme, then the optional border background.
     */
    public final void refresh() {
        updatePadding();
        this.dateAndTime.refreshClockTheme();
        this.widgetGrid.applyTheme();
        if (this.showScreenBounds) {
            final ThemeManager themeManager = ThemeManager.getInstance(getContext());
            Drawable drawable = themeManager.getDrawable(getContext(), ThemeDrawableKey.MAIN_SCREEN_BORDER);
            if (drawable != null) {
                // Alpha 0 starts the border fully transparent. A null drawable clears the
                // background, the same as the else branch.
                drawable.setAlpha(0);
            }
            setBackground(drawable);
            return;
        }
        setBackground(null);
    }

    public final void beginDragging() {
        // Set even when the state is not 1 or 3.
        this.dragActive = true;
        int state = this.dragState;
        if (state == 1 || state == 3) {
            this.dragState = 2;
            HomeWidgetGrid homeWidgetGrid = this.widgetGrid;
            if (homeWidgetGrid != null) {
                homeWidgetGrid.setDragHovered();
            }
            // An animator from an earlier drag is reused. A new one is made only when none exists.
            if (this.edgeAnimator == null && homeWidgetGrid != null) {
                ZoomOutPageAnimator animator = new ZoomOutPageAnimator(this);
                this.edgeAnimator = animator;
                animator.scaleDownPage(homeWidgetGrid, 0.0f);
            }
        }
    }

    /**
     * Converts to grid coordinates. For example, event (100,300) with tmpLocation (0,50) and the
     * grid at (0,120) gives (100,230). Labels then map to types: application 2, folder 1, shortcut
     * 3, widget 4, anything else 0.
     */
    public final void updateDragPosition(DragEvent dragEvent) {
        int type;
        float[] position = {dragEvent.getX() + this.appComponents.tmpLocation[0], dragEvent.getY() + this.appComponents.tmpLocation[1]};
        position[0] = position[0] - this.widgetGrid.getX();
        position[1] = position[1] - this.widgetGrid.getY();
        ClipDescription clipDescription = dragEvent.getClipDescription();
        // Without a label, nothing is forwarded to the grid.
        if (clipDescription != null && clipDescription.getLabel() != null) {
            String label = clipDescription.getLabel().toString();
            switch (label) {
                case "LYNX_LAUNCHER_APPLICATION":
                    type = 2;
                    break;
                case "LYNX_LAUNCHER_FOLDER":
                    type = 1;
                    break;
                case "LYNX_LAUNCHER_WIDGET":
                    type = 4;
                    break;
                case "LYNX_LAUNCHER_SHORTCUT":
                    type = 3;
                    break;
                default:
                    type = 0;
                    break;
            }
            if (this.widgetGrid != null) {
                // Subtracts paddingTop minus top. With padding 69 and top 0, y = 230 becomes 161.
                position[1] = position[1] - (getPaddingTop() - getTop());
                // A result of 2 from the grid marks it as hovered again.
                if (this.widgetGrid.updateDragLocation(position[0], position[1], type) == 2) {
                    this.widgetGrid.setDragHovered();
                }
            }
        }
    }
}
