/*
 * Hosts the desktop screens in a ViewPager and runs drag-and-drop across them. dispatchDragEvent
 * moves a small state machine (NONE, ENTERED, OPENED_STARTED, OPENED, ERROR) from the platform
 * drag events. While OPENED, each drag location goes to the current DesktopScreen, and a drag
 * resting in a left or right edge zone posts EdgeScrollTask, which turns the page 800 ms later and
 * asks the ScreenActions listener for a new screen past the last one. PageChangeHandler records
 * the pager's scroll state and selected screen, which the drag code reads. A screen that reports
 * itself empty is deleted from the database at once, and its page is removed through the listener
 * once scrolling and dragging have both stopped.
 */
package org.n277.lynxlauncher.screens.desktop.views;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.content.ClipDescription;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.PointF;
import android.os.Handler;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.Scroller;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.applist.LauncherController;
import app.db.DesktopStore;
import app.launcher.LaunchableItem;
import unnamed.SettingsStore;
import unnamed.ViewListPagerAdapter;
import unnamed.FeatureFlags;
import unnamed.BillingManager;

import desktop.model.DesktopScreen;

import unnamed.ThemeManager;

import java.lang.reflect.Field;

import org.n277.lynxlauncher.R;
import org.n277.lynxlauncher.views.PageIndicatorView;

/**
 * This class holds the desktop-screens in a pager with buttons to change the desktop-screen.
 */
public class DesktopScreenView extends FrameLayout implements AbstractDesktopView.DashboardScreenListener {
    /**
     * Requests passed to the owner; this view never creates or deletes a page on its own, it only
     * calls these and later receives addScreen or removeScreen.
     */
    public interface ScreenActions {
        /**
         * Called from EdgeScrollTask when the drag rests at the outward edge while the last page
         * is showing; setCurrentScreen(current + 1) runs right after it.
         */
        void onNewScreenRequested();

        /**
         * screenNumber is the adapter position of a screen that was still empty when its pending
         * removal came due.
         */
        void onScreenDeleteRequested(int screenNumber);
    }

    // Drag states
    private static final int DRAG_STATUS_ERROR = -1;
    /**
     * No drag in progress; restored on ACTION_DRAG_ENDED.
     */
    private static final int DRAG_STATUS_NONE = 0;
    /**
     * A drag started while dashboardVisible was false; onDragStarted promotes it to OPENED.
     */
    private static final int DRAG_STATUS_ENTERED = 1;
    /**
     * The only state in which drag moves, drops and edge scrolling are handled.
     */
    private static final int DRAG_STATUS_OPENED = 2;
    /**
     * Set when a drag starts while the dashboard is visible or leaves this view; the next ENTERED
     * or LOCATION event calls onDragStarted to reopen it.
     */
    private static final int DRAG_STATUS_OPENED_STARTED = 3;

    // Types of the dragged item
    private static final int DRAG_TARGET_NONE = 0;
    /**
     * The kind of dragged item, taken from the clip label at ACTION_DRAG_STARTED and passed to
     * updateDragAndDrop.
     */
    private static final int DRAG_TARGET_FOLDER = 1;
    private static final int DRAG_TARGET_APPLICATION = 2;
    private static final int DRAG_TARGET_SHORTCUT = 3;
    private static final int DRAG_TARGET_WIDGET = 4;

    /**
     * Shared controller that supplies the dragged item on drop and the wallpaper offsets added to
     * each drag position.
     */
    private final LauncherController dragController;

    private ViewPager viewPager;
    private PageIndicatorView pageIndicator;
    /**
     * True from a scroll started by code until the pager next reports idle; DesktopScroller reads
     * it to choose a fixed duration.
     */
    private boolean programmaticScroll = false;
    /**
     * Set in onDragStarted and cleared in endDrag; at ACTION_DRAG_STARTED it decides between
     * OPENED_STARTED and ENTERED.
     */
    private boolean dashboardVisible = false;

    private ViewListPagerAdapter adapter;
    private View prevButton;
    private View nextButton;
    /**
     * Width in pixels of each edge zone that triggers paging, and also how far the arrows slide to
     * leave the screen.
     */
    private int edgeAreaWidth = 0;

    private ScreenActions listener;

    /**
     * Created without a Looper, so it posts to the thread that built the view; it only schedules
     * EdgeScrollTask.
     */
    private final Handler handler = new Handler();
    private final EdgeScrollTask edgeScrollTask = new EdgeScrollTask();
    /**
     * True while an EdgeScrollTask is posted and not cancelled, so a second one is not posted. The
     * task does not clear it when it runs, so another page turn needs the drag to leave the edge
     * zone first.
     */
    private boolean edgeScrolling = false;
    private int dragState = DRAG_STATUS_NONE;
    /**
     * Last drag position with wallpaper offsets added; stays at (-1, -1) until the first move and
     * is replayed into a newly selected page in onPageSelected.
     */
    private final PointF dragPoint = new PointF(-1, -1);
    /**
     * The selected page; set by onPageSelected, and by addScreen for the first page added.
     */
    private DesktopScreen currentScreen = null;
    private int dragTarget = DRAG_TARGET_NONE;
    /**
     * Adapter position of an empty screen waiting to be deleted, or -1 for none.
     */
    private int pendingRemovePosition = -1;
    /**
     * Last value from onPageScrollStateChanged; handleDragMove drops unforced moves unless it is
     * SCROLL_STATE_IDLE.
     */
    private int scrollState = ViewPager.SCROLL_STATE_IDLE;

    private TextView emptyScreenText = null;

    /**
     * Result of BillingManager.isEnhanced; it gates the page indicator listener and also every
     * edge scroll through canScrollLeft and canScrollRight.
     */
    private boolean indicatorEnabled = false;
    /**
     * Mirrors the show_page_indicator setting, read in refreshSettings.
     */
    private boolean showPageIndicator = true;

    /**
     * initViews never touches listener, so assigning it afterwards is enough.
     */
    public DesktopScreenView(Context context, ScreenActions listener) {
        super(context);

        this.dragController = LauncherController.getInstance(context);

        initViews(context);
        this.listener = listener;
    }

    /**
     * Slides both arrows a full edge width outward over 200 ms; ViewHideListener then sets each to
     * GONE.
     */
    private void animateEdgeArrows() {
        nextButton.animate()
                .translationX(edgeAreaWidth)
                .setListener(new ViewHideListener(nextButton))
                .setDuration(200)
                .start();
        prevButton.animate()
                .translationX(-edgeAreaWidth)
                .setListener(new ViewHideListener(prevButton))
                .setDuration(200)
                .start();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initViews(Context context) {
        // Read here once and again on every onDragStarted, so a change shows up from the next
        // drag.
        this.indicatorEnabled = BillingManager.getInstance(context).isEnhanced();
        adapter = new ViewListPagerAdapter();
        // getDimension gives float pixels; the cast drops the fraction.
        edgeAreaWidth = (int) context.getResources().getDimension(R.dimen.dashboard_screen_change_area);

        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Every child view field is assigned only inside this block.
        if (layoutInflater != null) {

            View view = layoutInflater.inflate(R.layout.screen_layout_dashboards, this);
            viewPager = view.findViewById(R.id.pager);
            pageIndicator = view.findViewById(R.id.indicator);
            prevButton = view.findViewById(R.id.screen_prev);
            nextButton = view.findViewById(R.id.screen_next);
            emptyScreenText = view.findViewById(R.id.empty_screen_text);

            // The indicator follows pager scrolling only when enhanced; refreshSettings attaches
            // or detaches it later.
            if (indicatorEnabled) {
                viewPager.addOnPageChangeListener(pageIndicator);
            }
            // PageChangeHandler keeps scrollState, currentScreen and pending removals current; the
            // drag logic depends on it.
            viewPager.addOnPageChangeListener(new PageChangeHandler());
            viewPager.setAdapter(adapter);

            // The adapter is still empty here, so this sets zero pages until addScreen runs.
            pageIndicator.setNumPages(adapter.getCount());

            // Replace the scroller of the pager to adjust the scroll duration
            Field viewPagerField;
            try {
                // The field is found by its literal name; if it is missing or not writable, the
                // exception is printed and the pager keeps its own scroller.
                viewPagerField = ViewPager.class.getDeclaredField("k");
                viewPagerField.setAccessible(true);

                final Scroller m = new DesktopScroller(context, new DragScrollInterpolator());
                viewPagerField.set(viewPager, m);
            } catch (NoSuchFieldException | IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs inside the database task posted by onDashboardEmpty; a null screen or null entries
     * deletes nothing, otherwise the page is removed by its page id.
     */
    private static void removeEmptyScreen(AbstractDesktopView dashboardScreen, SQLiteDatabase database) {
        if (dashboardScreen != null && dashboardScreen.entries != null) {
            FeatureFlags.log("DVP: Removing empty desktop " + dashboardScreen.entries.getPageId());

            DesktopStore.deletePage(database, dashboardScreen.entries.getPageId());
        }
    }

    /**
     * Posted 800 ms after a drag enters an edge zone; forward means the right edge.
     */
    private class EdgeScrollTask implements Runnable {
        private boolean forward = false;

        EdgeScrollTask() {
        }

        /**
         * Set before posting so run knows which edge started it.
         */
        void setForward(boolean forward) {
            this.forward = forward;
        }

        @Override
        public void run() {
            // Right edge: in LTR it moves to the next position, first requesting a new screen when
            // on the last one; in RTL it moves to the previous position. For example, LTR with 3
            // pages on position 2 asks for a new screen and then selects position 3.
            if (forward) {
                if (getLayoutDirection() == LAYOUT_DIRECTION_LTR) {
                    if (viewPager.getCurrentItem() >= adapter.getCount() - 1) {
                        DesktopScreen.addLog("Drag&Drop create new to right");
                        listener.onNewScreenRequested();
                    }
                    setCurrentScreen(viewPager.getCurrentItem() + 1);
                }
                else {
                    setCurrentScreen(viewPager.getCurrentItem() - 1);
                }
            }
            else {
                // Left edge mirrors the right: in RTL it goes to higher positions and may request
                // a new screen at the end, in LTR it goes to the previous position.
                if (getLayoutDirection() == LAYOUT_DIRECTION_RTL) {
                    if (viewPager.getCurrentItem() >= adapter.getCount() - 1) {
                        DesktopScreen.addLog("Drag&Drop create new to left");
                        listener.onNewScreenRequested();
                    }
                    setCurrentScreen(viewPager.getCurrentItem() + 1);
                }
                else {
                    setCurrentScreen(viewPager.getCurrentItem() - 1);
                }
            }
        }
    }

    /**
     * Hides its view when the slide-out finishes; a cancel drops the reference, so an interrupted
     * slide leaves visibility alone.
     */
    private static class ViewHideListener implements Animator.AnimatorListener {
        private View view;

        ViewHideListener(View v) {
            this.view = v;
        }

        @Override
        public void onAnimationStart(Animator animator) {

        }

        @Override
        public void onAnimationEnd(Animator animator) {
            // The reference is cleared after the first end, so later callbacks do nothing.
            if (view != null) {
                view.setVisibility(GONE);
                view = null;
            }
        }

        @Override
        public void onAnimationCancel(Animator animator) {
            // When a newer animation on the same view replaces this one, clearing the view here
            // turns the following onAnimationEnd into a no-op, so an arrow being shown again is
            // not hidden.
            view = null;
        }

        @Override
        public void onAnimationRepeat(Animator animator) {

        }
    }

    /**
     * Only ACTION_DRAG_EXITED calls this, passing true, so the current screen gets
     * onDragEnd(false, true); endDrag uses onDragEnd(true, false) instead.
     */
    private void updateDragState(boolean to) {
        if (currentScreen != null) {
            currentScreen.onDragEnd(false, to);
        }
    }

    /**
     * Returning early when already on the target keeps programmaticScroll from staying true, since
     * no scroll would happen to reset it on idle.
     */
    private void scrollToScreen(int screen, boolean smooth) {
        if (viewPager.getCurrentItem() == screen) {
            return;
        }

        programmaticScroll = true;
        viewPager.setCurrentItem(screen, smooth);
    }

    /**
     * Helper method that handles a drag move without forcing it while the pager is scrolling.
     *
     * @param event The current drag-event.
     */
    private void handleDragEdge(DragEvent event) {
        // Not forced, so moves that arrive while the pager is moving are ignored.
        handleDragMove(event, false);
    }

    /**
     * force is true only for a drop, so the final position always reaches the screen even
     * mid-scroll.
     */
    private void handleDragMove(DragEvent event, boolean force) {
        if ((!force && scrollState != ViewPager.SCROLL_STATE_IDLE)) {
            return;
        }

        // The controller's offsets are added to the view coordinates before the point is stored or
        // passed on.
        dragPoint.x = event.getX() + dragController.getWallpaperOffsets()[0];
        dragPoint.y = event.getY() + dragController.getWallpaperOffsets()[1];

        // Handle edge touches
        if (event.getX() < edgeAreaWidth) {
            // The arrow slides fully in; a null listener replaces any pending ViewHideListener so
            // it stays visible.
            if (canScrollLeft() && !edgeScrolling) {
                prevButton.animate().translationX(0).setListener(null).setDuration(200).start();
                prevButton.setTranslationX(1);
                edgeScrollTask.setForward(false);
                edgeScrolling = true;
                // The page turns only after the drag rests in the zone for 800 ms.
                handler.postDelayed(edgeScrollTask, 800);
            }
        } else if (event.getX() > getWidth() - edgeAreaWidth) {
            if (canScrollRight() && !edgeScrolling) {
                nextButton.animate().translationX(0).setListener(null).setDuration(200).start();
                edgeScrollTask.setForward(true);
                edgeScrolling = true;
                handler.postDelayed(edgeScrollTask, 800);
            }
        } else if (edgeScrolling) {
            if (edgeScrollTask.forward) {
                nextButton.animate()
                        .translationX((edgeAreaWidth * 0.66f))
                        .setDuration(200)
                        .setListener(null)
                        .start();
            } else {
                prevButton.animate()
                        .translationX(-(edgeAreaWidth * 0.66f))
                        .setDuration(200)
                        .setListener(null)
                        .start();
            }
            handler.removeCallbacks(edgeScrollTask);
            edgeScrolling = false;
        }

        // A result of 1 shows the edge arrows and 2 re-enables drag on the screen; any other value
        // changes nothing here.
        if (currentScreen != null) {
            int action = currentScreen.updateDragAndDrop(dragPoint.x, dragPoint.y, dragTarget);
            if (action == 1) {
                showEdgeArrows();
            } else if (action == 2) {
                currentScreen.enableDrag();
            }
        }
    }

    /**
     * Each arrow is half shown when its direction can scroll, otherwise slid fully out and hidden.
     * With edgeAreaWidth 90, a usable arrow rests 45 px toward its edge.
     */
    private void showEdgeArrows() {
        if (canScrollLeft()) {
            prevButton.setVisibility(View.VISIBLE);
            prevButton.animate()
                    .translationX(-(edgeAreaWidth * 0.5f))
                    .setListener(null)
                    .setDuration(200)
                    .start();
        } else {
            prevButton.animate()
                    .translationX(-edgeAreaWidth)
                    .setListener(new ViewHideListener(prevButton))
                    .setDuration(200)
                    .start();
        }

        if (canScrollRight()) {
            nextButton.setVisibility(View.VISIBLE);
            nextButton.animate()
                    .translationX((edgeAreaWidth * 0.5f))
                    .setListener(null)
                    .setDuration(200)
                    .start();
        } else {
            nextButton.animate()
                    .translationX(edgeAreaWidth)
                    .setListener(new ViewHideListener(nextButton))
                    .setDuration(200)
                    .start();
        }
    }

    /**
     * False unless OPENED and enhanced. In LTR left is the previous page; in RTL left leads to
     * higher positions, allowed when the current screen has content or a later page exists.
     */
    private boolean canScrollLeft() {
        if (dragState != DRAG_STATUS_OPENED || !indicatorEnabled) {
            return false;
        }

        if (getLayoutDirection() == LAYOUT_DIRECTION_LTR) {
            return viewPager.getCurrentItem() > 0;
        }
        else {
            return !currentScreen.isEmpty() || viewPager.getCurrentItem() < adapter.getCount() - 1;
        }
    }

    /**
     * Mirror of canScrollLeft: in LTR right leads to higher positions, allowed when the screen has
     * content or a later page exists; in RTL it is the previous page.
     */
    private boolean canScrollRight() {
        if (dragState != DRAG_STATUS_OPENED || !indicatorEnabled) {
            return false;
        }

        if (getLayoutDirection() == LAYOUT_DIRECTION_LTR) {
            return !currentScreen.isEmpty() || viewPager.getCurrentItem() < adapter.getCount() - 1;
        }
        else {
            return viewPager.getCurrentItem() > 0;
        }
    }

    /**
     * A forced move with the drop coordinates comes first, so the screen's drop target matches
     * where the item was released.
     */
    private void handleDropOnScreen(LaunchableItem item, DragEvent event) {
        if (currentScreen != null) {
            handleDragMove(event, true);
            currentScreen.onDrop(item);
        }
    }

    /**
     * Screen cleanup runs only when the pager is idle or settling; otherwise a pending removal
     * waits for onPageScrollStateChanged.
     */
    private void endDrag() {
        animateEdgeArrows();

        dragTarget = DRAG_TARGET_NONE;
        if (scrollState == ViewPager.SCROLL_STATE_IDLE || scrollState == ViewPager.SCROLL_STATE_SETTLING) {
            if (currentScreen != null) {
                currentScreen.onDragEnd(true, false);
            }

            // The screen is deleted only if it is still empty, since a drop may have filled it
            // again.
            if (pendingRemovePosition != -1) {
                DesktopScreen screen = (DesktopScreen) adapter.getView(pendingRemovePosition);
                if (screen.isEmpty()) {
                    listener.onScreenDeleteRequested(pendingRemovePosition);
                }
                pendingRemovePosition = -1;
            }
        }

        dashboardVisible = false;
    }

    /**
     * Lets the pager and indicator catch up when the adapter's contents change without addScreen
     * or removeScreen.
     */
    public void refreshScreens() {
        adapter.notifyDataSetChanged();
        pageIndicator.setNumPages(adapter.getCount());
    }

    /**
     * Ends the drag and shows the page indicator hidden by onDragStarted.
     */
    public void onDragEnded() {
        endDrag();
        pageIndicator.setVisibility(VISIBLE);
    }

    /**
     * Detaches the screen's listener before removal and then keeps the same page showing: a
     * removal after the current page keeps its index, one before it shifts the index down. With
     * current 3 and removed 1, it jumps to 2 without animation; removing the current page itself
     * does no explicit scroll.
     */
    public void removeScreen(int screen) {
        View removedScreen = adapter.getView(screen);
        ((DesktopScreen) removedScreen).setDashboardScreenUpdateListener(null);
        int currentScreen = viewPager.getCurrentItem();

        adapter.removeViewFromPager(viewPager, removedScreen);

        if (screen > currentScreen) {
            scrollToScreen(currentScreen, false);
        } else if (screen < currentScreen) {
            scrollToScreen(currentScreen - 1, false);
        }

        pageIndicator.setNumPages(adapter.getCount());
    }

    public void setPageTransformer(boolean reverse, ViewPager.PageTransformer transformer) {
        viewPager.setPageTransformer(reverse, transformer);
    }

    /**
     * Ignored while the user has hidden the indicator.
     */
    public void setIndicatorScroll(int position, int positionOffset) {
        if (showPageIndicator) {
            pageIndicator.setScrollPosition(position, positionOffset);
        }
    }

    /**
     * Re-reads the enhanced status, hides the indicator and marks the dashboard visible; only
     * ENTERED or OPENED_STARTED is promoted to OPENED, which enables drag on the screen and shows
     * the arrows.
     */
    public void onDragStarted() {
        indicatorEnabled = BillingManager.getInstance(getContext()).isEnhanced();
        pageIndicator.setVisibility(GONE);
        dashboardVisible = true;
        if ((dragState == DRAG_STATUS_ENTERED || dragState == DRAG_STATUS_OPENED_STARTED)) {
            dragState = DRAG_STATUS_OPENED;
            if (currentScreen != null) {
                currentScreen.enableDrag();
            }
            showEdgeArrows();
        }
    }

    /**
     * Each block runs only when SettingsStore reports its flag changed; the indicator listener
     * ends up attached only while both indicatorEnabled and showPageIndicator hold.
     */
    public void refreshSettings() {
        if (SettingsStore.isChanged(2305843009213693952L)) {
            boolean purchased = BillingManager.getInstance(getContext()).isEnhanced();
            if (purchased != indicatorEnabled) {
                indicatorEnabled = purchased;
                if (indicatorEnabled && showPageIndicator) {
                    viewPager.addOnPageChangeListener(pageIndicator);
                } else {
                    viewPager.removeOnPageChangeListener(pageIndicator);
                }
            }
        }

        // When a change is propagated that this setting changed, we need to show/hide the indicator.
        if (SettingsStore.isChanged(4503599627370496L)) {
            boolean showPage = SettingsStore.getBoolean("show_page_indicator", true);
            if (showPageIndicator != showPage) {
                showPageIndicator = showPage;
                if (showPageIndicator && indicatorEnabled) {
                    viewPager.addOnPageChangeListener(pageIndicator);
                } else {
                    viewPager.removeOnPageChangeListener(pageIndicator);
                }
            }
        }
    }

    /**
     * Called when a given dashboard-screen became empty. Its page is removed from the database. If other
     * desktop-screens exist, we scroll to a neighbouring desktop-screen and delete the empty one once
     * scrolling has finished.
     */
    @Override
    public void onDashboardEmpty(AbstractDesktopView dashboardScreen) {
        // The count is read before any change to decide whether this was the only screen.
        int screenCount = adapter.getCount();

        // The database page is deleted right away, even when the screen is the last one and stays
        // in the pager.
        LauncherController.runDatabaseTask(getContext(), database -> removeEmptyScreen(dashboardScreen, database));

        // The last remaining screen is kept and the empty-screen text is shown instead.
        if (screenCount == 1) {
            emptyScreenText.setVisibility(View.VISIBLE);
        } else {
            // Finds the screen by identity, scrolls to its left neighbour or to the right one at
            // position 0, and marks it pending. For example, an empty screen at 0 of 3 scrolls to
            // 1 with pending position 0.
            for (int i = 0; i < screenCount; i++) {
                if (dashboardScreen == adapter.getView(i)) {
                    if (i > 0) {
                        scrollToScreen(i - 1, true);
                    } else {
                        scrollToScreen(i + 1, true);
                    }

                    pendingRemovePosition = i;

                    break;
                }
            }
        }
    }

    /**
     * Update the UI when a DashboardScreen is populated.
     */
    @Override
    public void onDashboardPopulated() {
        // Any screen gaining content hides the shared empty-screen text.
        emptyScreenText.setVisibility(View.GONE);
    }

    /**
     * Returns true when this event was claimed or a drag was already running when it arrived, OR'd
     * with what the children report.
     */
    @Override
    public boolean dispatchDragEvent(DragEvent event) {
        boolean consumed = false;

        int action = event.getAction();
        // Computed from the state before this event, so the DRAG_ENDED event that resets the state
        // to NONE still counts as consumed.
        boolean dragging = dragState != DRAG_STATUS_NONE && dragState != DRAG_STATUS_ERROR;
        switch (action) {
            case DragEvent.ACTION_DRAG_STARTED:
                ClipDescription description = event.getClipDescription();
                // A clip without a label is refused before super runs, so children never see this
                // start event.
                if (description == null || description.getLabel() == null) {
                    return false;
                }

                String type = description.getLabel().toString();
                // Only these four labels start a drag here; anything else sets ERROR.
                if (type.equals("LYNX_LAUNCHER_APPLICATION") ||
                        type.equals("LYNX_LAUNCHER_FOLDER") ||
                        type.equals("LYNX_LAUNCHER_SHORTCUT") ||
                        type.equals("LYNX_LAUNCHER_WIDGET")) {
                    consumed = true;

                    if (dashboardVisible) {
                        dragState = DRAG_STATUS_OPENED_STARTED;
                    } else {
                        dragState = DRAG_STATUS_ENTERED;
                    }

                    switch (type) {
                        case "LYNX_LAUNCHER_APPLICATION":
                            dragTarget = DRAG_TARGET_APPLICATION;
                            break;
                        case "LYNX_LAUNCHER_SHORTCUT":
                            dragTarget = DRAG_TARGET_SHORTCUT;
                            break;
                        case "LYNX_LAUNCHER_FOLDER":
                            dragTarget = DRAG_TARGET_FOLDER;
                            break;
                        case "LYNX_LAUNCHER_WIDGET":
                            dragTarget = DRAG_TARGET_WIDGET;
                            break;
                    }
                } else {
                    // ERROR keeps dragging false, so later events of this drag are not claimed by
                    // this view, though children still receive them.
                    dragState = DRAG_STATUS_ERROR;
                }
                break;
            case DragEvent.ACTION_DRAG_ENTERED:
                // Re-entering after an exit or an opened start reopens the drag.
                if (dragState == DRAG_STATUS_OPENED_STARTED) {
                    onDragStarted();
                }
                break;
            case DragEvent.ACTION_DRAG_LOCATION:
                if (dragState == DRAG_STATUS_OPENED_STARTED) {
                    onDragStarted();
                }
                if (dragState == DRAG_STATUS_OPENED) {
                    handleDragEdge(event);
                }
                break;
            // Cancels a pending page turn, ends the drag on the screen and waits in OPENED_STARTED
            // so re-entry reopens it.
            case DragEvent.ACTION_DRAG_EXITED:
                if (edgeScrolling) {
                    handler.removeCallbacks(edgeScrollTask);
                    edgeScrolling = false;
                }

                updateDragState(true);
                dragState = DRAG_STATUS_OPENED_STARTED;
                break;
            case DragEvent.ACTION_DROP:
                if (edgeScrolling) {
                    handler.removeCallbacks(edgeScrollTask);
                    edgeScrolling = false;
                }

                // The drop is applied only while OPENED, but the controller's current item is
                // cleared on every drop.
                if (dragState == DRAG_STATUS_OPENED) {
                    LaunchableItem item = dragController.getCurrentItem();
                    if (item != null) {
                        handleDropOnScreen(item, event);
                    }
                }
                dragController.setCurrentItem(null);
                break;
            case DragEvent.ACTION_DRAG_ENDED:
                if (edgeScrolling) {
                    handler.removeCallbacks(edgeScrollTask);
                    edgeScrolling = false;
                }

                // endDrag runs before the reset to NONE, which lets a later idle scroll state
                // carry out a pending deletion.
                endDrag();
                dragState = DRAG_STATUS_NONE;
                break;
        }
        consumed |= dragging;

        // Children always receive the event after this view's own state has been updated.
        return super.dispatchDragEvent(event) | consumed;
    }

    /**
     * Every page added through addScreen is cast to DesktopScreen here.
     */
    public int getAllowedGestures() {
        return ((DesktopScreen) adapter.getView(viewPager.getCurrentItem())).getAllowedGestures();
    }

    public void addPageChangeListener(ViewPager.OnPageChangeListener listener) {
        viewPager.addOnPageChangeListener(listener);
    }

    /**
     * Same guard as scrollToScreen, but uses the pager's default animation choice.
     */
    public void setCurrentScreen(int currentScreen) {
        if (viewPager.getCurrentItem() == currentScreen) {
            return;
        }

        programmaticScroll = true;
        viewPager.setCurrentItem(currentScreen);
    }

    /**
     * Keeps the shared scroll state and current screen in step with the pager.
     */
    private class PageChangeHandler implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Do nothing
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Stored first so handleDragMove and the checks below see the new state.
            scrollState = state;
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                programmaticScroll = false;

                // Once we're done with scrolling, check if we need to remove a desktop-screen that
                // we wanted to remove but we weren't finished with scrolling yet.
                if (pendingRemovePosition != -1 && dragState == DRAG_STATUS_NONE) {
                    DesktopScreen screen = (DesktopScreen) adapter.getView(pendingRemovePosition);
                    if (screen.isEmpty()) {
                        listener.onScreenDeleteRequested(pendingRemovePosition);
                    }
                    pendingRemovePosition = -1;
                }
            }

            if (currentScreen != null) {
                // Tells the current screen whether the pager is moving.
                currentScreen.setScrolled(scrollState != ViewPager.SCROLL_STATE_IDLE);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Switching pages mid-drag ends the drag on the old page first.
            if (currentScreen != null && dragState != DRAG_STATUS_NONE) {
                currentScreen.onDragEnd(true, false);
                currentScreen.setScrolled(false);
            }

            // The stored dragPoint is replayed into the new page so it reacts before the next move
            // arrives.
            currentScreen = (DesktopScreen) adapter.getView(position);
            currentScreen.setScrolled(scrollState != ViewPager.SCROLL_STATE_IDLE);
            if (dragState == DRAG_STATUS_OPENED) {
                currentScreen.enableDrag();
                currentScreen.updateDragAndDrop(dragPoint.x, dragPoint.y, dragTarget);
            }
            if (dragState == DRAG_STATUS_OPENED) {
                showEdgeArrows();
            }
        }
    }

    /**
     * Only the first page becomes currentScreen here; later ones do so through onPageSelected. The
     * empty text is shown only when that first page is empty.
     */
    public void addScreen(View screen) {
        if (adapter.getCount() == 0) {
            currentScreen = (DesktopScreen) screen;
            if (currentScreen.isEmpty()) {
                emptyScreenText.setVisibility(View.VISIBLE);
            } else {
                emptyScreenText.setVisibility(View.GONE);
            }
        } else {
            emptyScreenText.setVisibility(View.GONE);
        }
        ((DesktopScreen) screen).setDashboardScreenUpdateListener(this);
        adapter.addView(screen);
        pageIndicator.setNumPages(adapter.getCount());
    }

    /**
     * Reapplies the theme backgrounds to both arrows, reloads the indicator drawables and
     * recolours the empty-screen text.
     */
    public void updateColors() {
        ThemeManager.applyBackgroundPadded(prevButton, 42, false, false);
        ThemeManager.applyBackgroundPadded(nextButton, 43, false, false);

        pageIndicator.loadDrawables();
        emptyScreenText.setTextColor(ThemeManager.getInstance(getContext()).getColorValue(49));
    }

    /**
     * Finishes resizing of the current desktop-screen.
     * @return The result of {@link DesktopScreen#finishResize()} for the current desktop-screen.
     */
    public boolean isCurrentScreenEmpty() {
        return currentScreen.finishResize();
    }

    /**
     * A helper class to adjust the duration of the currently used scroller
     */
    class DesktopScroller extends Scroller {
        /**
         * Installed in place of the pager's scroller in initViews.
         */
        DesktopScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // Scrolls started by code take a fixed 300 ms; all others take 70% of the pager's
            // duration, so 600 ms becomes 420 ms.
            if (programmaticScroll) {
                super.startScroll(startX, startY, dx, dy, 300);
            } else {
                super.startScroll(startX, startY, dx, dy, (int) (duration * 0.7f));
            }
        }
    }

    /**
     * Eased curve f(t) = ((0.6t - 1)^5 + 1) * 1.01: f(0) = 0, f(0.5) is about 0.840, and f(1) is
     * about 0.99966, just short of the end.
     */
    private static class DragScrollInterpolator implements Interpolator {
        @Override
        public float getInterpolation(float input) {
            input = input * 0.6f - 1.0f;
            return (input * input * input * input * input + 1.0f) * 1.01f;
        }
    }
}
