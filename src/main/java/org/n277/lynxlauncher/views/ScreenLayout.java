/*
 * Hosts the launcher's screens as stacked children and moves between them by touch drags, flings
 * or direct calls. Touch events go to gestureHandler, which calls back into beginGesture,
 * finishGesture, cancelGesture and startFling. The first drag step runs handleGesture, which picks
 * targetScreen from screenPlacement; each later step turns the offset into swipeProgress and
 * applies a page transformer to both screens. On release scrollAnimator carries swipeProgress to
 * -1, 0 or 1: its updates re-enter handleGesture and its end either swaps currentScreen or
 * restores it. animationState ties these together (0 idle, 1 dragging, 2 animating), and every
 * change is reported to screenUpdateListener, which is cast to CoordinateLayout.
 */
package org.n277.lynxlauncher.views;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

import java.util.LinkedList;
import java.util.Objects;

import org.n277.lynxlauncher.R;
import org.n277.lynxlauncher.screens.favorites.FavoritesLayoutManager;
import org.n277.lynxlauncher.screens.home.views.HomeWidgetGrid;
import org.n277.lynxlauncher.screens.manager.ScreenLayoutView;

import unnamed.LoaderTask;
import unnamed.IntTriple;
import unnamed.SettingsStore;
import unnamed.GestureHandler;
import unnamed.ScreenPlacement;
import unnamed.GestureController;
import unnamed.ContactAdapter;
import unnamed.FeatureFlags;
import unnamed.PageListener;
import unnamed.EntryModel;
import unnamed.HomeScreenView;
import unnamed.ColorUtils;
import unnamed.ThemeDimenKey;
import unnamed.SearchScreenView;
import unnamed.GridSpacingDecoration;
import unnamed.ContactSpanLookup;
import unnamed.AllAppsView;
import unnamed.FavoritesAdapter;
import unnamed.QuintEaseInterpolator;
import unnamed.TaskClickListener;
import unnamed.AppComponents;
import unnamed.HomeListener;
import unnamed.ReorderCallback;
import unnamed.ThemeManager;
import unnamed.SwipeDismissHelper;
import unnamed.FavoritesLayoutInfo;
import unnamed.ScreenManagerAction;
import unnamed.PageTransformer;
import unnamed.DesktopPager;
import unnamed.ScreenManageSheet;
import unnamed.PageTransformer3D;
import unnamed.PagedFolderAdapter;
import unnamed.ProfileUtils;
import unnamed.BaseGestureView;
import unnamed.ThemeProvider;
import unnamed.UiFeature;
import unnamed.FavoritesView;
import androidx.fragment.app.FragmentActivity;
import unnamed.BillingManager;
import unnamed.DragItemInfo;
import unnamed.ThemeColorKey;
import unnamed.WidgetSelectionListener;
import unnamed.TransitionController;
import unnamed.SearchResultsView;
import unnamed.ScreenUpdateListener;
import unnamed.ThemeDrawableKey;
import unnamed.IconKey;

/**
 * Acts as the desktop pager's PageListener and as both the update and lifecycle listener of its
 * own scrollAnimator, so pager scrolling and transition animation both come back through this
 * object.
 */
public class ScreenLayout extends FrameLayout
        implements PageListener, ValueAnimator.AnimatorUpdateListener, android.animation.Animator.AnimatorListener {
    public static final int INITIAL_STATE;

    static {
        INITIAL_STATE = 0;
    }

    /**
     * Transformer used when handleGesture receives direction 0, that is for animated moves from
     * moveToScreen whose target is not one step away; its reversed flag is set by moveToScreen.
     */
    public final TransitionController transitionController;
    /**
     * Animates swipeProgress from its current value to animationTarget; the animated value is a
     * fraction of width or height, not pixels.
     */
    public final android.animation.ValueAnimator scrollAnimator;

    public HomeScreenView homeScreen;
    public AllAppsView appsScreen;
    public SearchScreenView appListScreen;
    public FavoritesView favoritesScreen;
    public DesktopPager desktopsPager;
    /**
     * Created on demand by getScreen(32) and removed again once it is no longer the current
     * screen, so it is null most of the time.
     */
    public SearchResultsView widgetScreen;
    /**
     * Created on demand by getScreen(64) and removed in the same way as widgetScreen once another
     * screen becomes current.
     */
    public ScreenManageSheet managementScreen;

    /**
     * The screen shown when no transition is running; the code dereferences it without null
     * checks, so it must be set before any gesture or layout call.
     */
    public BaseGestureView currentScreen;
    /**
     * Screen being revealed by the running drag or animation, or null when the gesture has no
     * destination; it is chosen only when a gesture starts.
     */
    public BaseGestureView targetScreen;

    /**
     * End value for scrollAnimator: 1 or -1 to complete a move, 0 to snap back.
     */
    public float animationTarget = 0.0F;
    /**
     * Signed drag offset divided by the width, or by the height for vertical moves; for example
     * -270 px on a 1080 px wide layout gives -0.25.
     */
    public float swipeProgress;
    /**
     * Set by onAnimationEnd to true after a completed move along a non-vertical gesture and false
     * after a vertical one.
     */
    public boolean forwardDirection = true;

    /**
     * Chooses height or width as the divisor for swipeProgress; handleGesture sets it only when a
     * gesture starts.
     */
    public boolean isVertical;
    /**
     * Screen type remembered for the direction 33 branch of handleGesture; the value 128 is kept
     * by moveToScreen and turned back to 1 by onAnimationEnd.
     */
    public int lastScreenType = 1;
    /**
     * 0 when idle, 1 while a finger drag is being applied, 2 while scrollAnimator drives the
     * transition; onAnimationEnd always returns it to 0.
     */
    public int animationState = 0;

    /**
     * Transformer for horizontal moves; setPageTransformers replaces it and also hands it to the
     * desktop pager.
     */
    public SwipeDismissHelper pageTransformer;
    /**
     * Transformer for vertical moves, built with its boolean argument set to true.
     */
    public SwipeDismissHelper reversePageTransformer;

    /**
     * Grid that maps screen types to packed positions; handleGesture, moveToScreen and the page
     * indicator updates all read it.
     */
    public final ScreenPlacement screenPlacement = new ScreenPlacement();
    /**
     * Gesture code of the running transition, kept so animator callbacks can call handleGesture
     * with the same direction.
     */
    public int pendingGesture = 0;

    /**
     * Holds at most the ten newest log strings, written into the report sent when a target screen
     * is unexpectedly null.
     */
    public final LinkedList actionLog = new LinkedList<>();

    public final GestureHandler gestureHandler;

    public HomeListener listener;
    public WidgetSelectionListener widgetSelectionListener;
    public ScreenUpdateListener screenUpdateListener;

    /**
     * setMeasureAllChildren(true) makes FrameLayout also measure GONE children, so hidden screens
     * keep a size and can be revealed mid-gesture without a fresh measure pass.
     */
    public ScreenLayout(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        setMeasureAllChildren(true);

        // These defaults are the same objects that setPageTransformers builds for type code 0.
        pageTransformer = new PageTransformer(2, false);
        reversePageTransformer = new PageTransformer(2, true);

        TransitionController transitionController = new TransitionController(false);
        transitionController.reversed = false;
        this.transitionController = transitionController;

        android.animation.ValueAnimator valueAnimator = new android.animation.ValueAnimator();
        this.scrollAnimator = valueAnimator;
        // The listener and update listener are this object, so onAnimationStart, onAnimationUpdate
        // and onAnimationEnd carry the transition state machine.
        valueAnimator.setInterpolator(new QuintEaseInterpolator(3));
        valueAnimator.addListener((android.animation.Animator.AnimatorListener)this);
        valueAnimator.addUpdateListener(this);
        this.gestureHandler = new GestureHandler(context, this);
    }

    /**
     * Passes the listener to every screen and builds the adapters and layout managers that need
     * it. The five screen fields are dereferenced without checks, so they must be assigned first,
     * and the listener must be set before getScreen(64) is first used because the management sheet
     * reads this.listener.
     */
    public void setListener(HomeListener listener) {
        AllAppsView appsScreen = this.appsScreen;
        appsScreen.listener = listener;
        appsScreen.initAdapter();
        appsScreen.updateList();

        SearchScreenView appListScreen = this.appListScreen;
        Context context = appListScreen.getContext();
        int columnCount = appListScreen.columnCount;
        // The new adapter is assigned to the screen before the span lookup below reads it back, so
        // this order must stay.
        ContactAdapter adapter = appListScreen.adapter = new ContactAdapter(listener, context, columnCount);
        appListScreen.recyclerView.setAdapter(adapter);
        int spacingVertical = (int) appListScreen.getResources().getDimension(R.dimen.app_grid_spacing_vertical);
        int spacingSearch = (int) appListScreen.getResources().getDimension(R.dimen.app_list_spacing_vertical_search);
        int spacing = (int) appListScreen.getResources().getDimension(R.dimen.app_grid_spacing);
        RecyclerView appRecyclerView = appListScreen.recyclerView;
        Context decorationContext = appListScreen.getContext();
        // The spacing decoration receives both vertical spacings and the grid spacing, measured in
        // pixels from dimension resources.
        appRecyclerView.addItemDecoration(
                new GridSpacingDecoration(decorationContext, spacingVertical, spacing, spacingSearch, true));
        // Setting a null item animator turns off RecyclerView's default change and move animations
        // for this list.
        appListScreen.recyclerView.setItemAnimator(null);
        GridLayoutManager appLayoutManager = appListScreen.layoutManager;
        ContactAdapter appAdapter = appListScreen.adapter;
        appLayoutManager.setSpanSizeLookup(new ContactSpanLookup(2, appAdapter));
        appListScreen.listener = listener;
        appListScreen.updateAppearance();

        FavoritesView favoritesScreen = this.favoritesScreen;
        favoritesScreen.listener = listener;
        Context favoritesContext = favoritesScreen.getContext();
        FavoritesAdapter favoritesAdapter = favoritesScreen.adapter
                = new FavoritesAdapter(listener, favoritesContext, favoritesScreen);
        Context managerContext = favoritesScreen.getContext();
        int favoritesColumns = favoritesScreen.itemsPerRow;
        FavoritesLayoutManager manager = new FavoritesLayoutManager(managerContext, favoritesColumns);
        // The layout manager takes its data from the adapter built just above, so the adapter has
        // to exist before the manager is configured.
        manager.setDataSource(new FavoritesLayoutInfo(favoritesAdapter));
        favoritesScreen.layoutManager = manager;
        RecyclerView favoritesRecyclerView = favoritesScreen.recyclerView;
        favoritesRecyclerView.setLayoutManager(manager);
        favoritesRecyclerView.setAdapter(favoritesScreen.adapter);
        ReorderCallback reorderCallback = new ReorderCallback(favoritesScreen.adapter);
        // ItemTouchHelper with ReorderCallback enables drag reordering on the favorites list; the
        // helper is stored so the favorites screen can reach it later.
        ItemTouchHelper dragHelper = new ItemTouchHelper(reorderCallback);
        dragHelper.attachToRecyclerView(favoritesRecyclerView);
        favoritesScreen.itemTouchHelper = dragHelper;

        HomeScreenView homeScreen = this.homeScreen;
        homeScreen.homeListener = listener;
        homeScreen.widgetGrid.setListener(listener);
        homeScreen.widgetGrid.setData(new EntryModel(Integer.MAX_VALUE));
        AppComponents appComponents = homeScreen.appComponents;
        HomeWidgetGrid widgetGrid = homeScreen.widgetGrid;
        // Registers the home widget grid with the shared widget manager once its listener and data
        // are set.
        appComponents.getWidgetManager().addGrid(widgetGrid);

        this.desktopsPager.setListener(listener);
        // Stored last; getScreen(64) later hands it to the management sheet and its layout view.
        this.listener = listener;
    }

    public void setWidgetSelectionListener(WidgetSelectionListener widgetSelectionListener) {
        this.widgetSelectionListener = widgetSelectionListener;
    }

    public void setScreenUpdateListener(ScreenUpdateListener screenUpdateListener) {
        this.screenUpdateListener = screenUpdateListener;
    }

    /**
     * Gives the current screen a release callback, then undoes a drag in progress. In state 1 with
     * a non-zero offset the animator runs back to 0, with a duration from the remaining distance:
     * swipeProgress -0.4 passes 0.6. Since onAnimationStart sets state 2, onAnimationEnd then
     * finds |progress| at 0 and restores the current screen. Outside state 1 the state simply
     * drops to 0.
     */
    public final void cancelGesture() {
        this.currentScreen.handleRelease();

        if (this.animationState == 1) {
            if (this.swipeProgress != 0.0F) {
                android.animation.ValueAnimator scrollAnimator = this.scrollAnimator;
                scrollAnimator.cancel();
                this.animationTarget = 0.0F;
                scrollAnimator.setFloatValues(this.swipeProgress, 0.0F);
                scrollAnimator.setDuration(QuintEaseInterpolator.durationForProgress(1.0F - Math.abs(this.swipeProgress))).start();
            }
        } else {
            this.animationState = 0;
        }
    }

    /**
     * Ends a finger drag when the current screen does not consume the release. With zero progress
     * it settles at once by hiding the target and telling the listener; otherwise it animates to a
     * full move when a target exists and |progress| is at least 0.333, else back to 0. Examples:
     * 0.5 goes to 1, -0.4 goes to -1, 0.2 goes to 0.
     */
    public final void finishGesture() {
        BaseGestureView currentScreen = this.currentScreen;
        if (!currentScreen.handleRelease()) {
            if (this.animationState != 1) {
                this.animationState = 0;
            } else {
                float target;
                float swipeProgress = this.swipeProgress;
                if (swipeProgress == 0.0F) {
                    this.animationState = 0;

                    BaseGestureView targetScreen = this.targetScreen;
                    if (targetScreen != null) {
                        // At zero progress the target was never moved into view, so it is hidden
                        // without an animation.
                        targetScreen.setVisibility(View.GONE);
                    }

                    ScreenUpdateListener screenUpdateListener = this.screenUpdateListener;
                    if (screenUpdateListener != null) {
                        if (this.targetScreen != null) {
                            ((CoordinateLayout)screenUpdateListener).onScreenShown(currentScreen.getType(), this.pendingGesture, false);
                            ((CoordinateLayout)this.screenUpdateListener).onScreenHidden(this.targetScreen.getType());
                        }

                        ((CoordinateLayout)this.screenUpdateListener).setScrollState(0);
                    }
                } else {
                    android.animation.ValueAnimator scrollAnimator = this.scrollAnimator;
                    // Stops any running animation before the new float range is set so the new run
                    // starts from the current swipeProgress.
                    scrollAnimator.cancel();

                    if (this.targetScreen != null && !(Math.abs(swipeProgress) < 0.333F)) {
                        target = this.swipeProgress > 0.0F ? 1.0F : -1.0F;

                        this.animationTarget = target;
                    } else {
                        target = 0.0F;
                        this.animationTarget = 0.0F;
                    }

                    // Set before start so the completion logic in onAnimationEnd runs for this
                    // animation.
                    this.animationState = 2;
                    scrollAnimator.setFloatValues(this.swipeProgress, target);
                    scrollAnimator.setDuration(QuintEaseInterpolator.durationForProgress(this.swipeProgress)).start();
                }
            }
        }
    }

    /**
     * Completes a fling without the 0.333 threshold: any target with non-zero progress is carried
     * all the way to 1 or -1 by the sign of swipeProgress, and no target returns to 0. On the home
     * screen with no target, a gesture bound to an action in the data store runs that action
     * instead of moving.
     */
    public final void startFling(int gesture, float velocity) {
        if (this.currentScreen.handleFling(gesture, velocity)) {
            return;
        }

        Context context = getContext();

        GestureController dataStore = AppComponents.getOrCreate(context).dataStore;

        if (this.currentScreen == this.homeScreen && this.targetScreen == null && dataStore.getActionForGesture(gesture) != 0) {
            dataStore.performGesture(context, gesture);
            this.animationState = 0;
            return;
        }

        android.animation.ValueAnimator scrollAnimator = this.scrollAnimator;
        scrollAnimator.cancel();

        // Remaining distance in pixels for the duration: on a 1080 px wide layout with progress
        // 0.25 it is (1 - 0.25) * 1080 = 810.
        float multiplier = this.isVertical ? getHeight() : getWidth();
        float progress = Math.abs(this.swipeProgress);

        float distance = (1.0F - progress) * multiplier;

        // Saved so the animator callbacks keep calling handleGesture with the same direction.
        this.pendingGesture = gesture;

        float target;
        if (this.targetScreen == null) {
            this.animationTarget = 0.0F;
            target = 0.0F;
        } else if (this.swipeProgress > 0.0F) {
            this.animationTarget = 1.0F;
            target = 1.0F;
        } else {
            this.animationTarget = -1.0F;
            target = -1.0F;
        }

        this.animationState = 2;
        scrollAnimator.setFloatValues(this.swipeProgress, target);
        scrollAnimator.setDuration(QuintEaseInterpolator.durationForDistance((int)distance, velocity)).start();
    }

    /**
     * Applies one drag step unless the current screen consumes the scroll. The first step always
     * reaches handleGesture because animationState is still 0; later steps on the home screen with
     * no target check for a bound action. That action fires once the offset passes 35% of the
     * height, for example 800 px on a 2000 px tall layout gives 0.4, and the gesture is then
     * dropped through gestureHandler and cancelGesture.
     */
    public final void beginGesture(int gesture, float offset) {
        BaseGestureView currentScreen = this.currentScreen;
        if (currentScreen.handleScroll(gesture, offset)) {
            return;
        }

        this.pendingGesture = gesture;

        if (this.animationState != 0 && this.targetScreen == null && this.currentScreen == this.homeScreen) {
            GestureController dataStore = AppComponents.getOrCreate(getContext()).dataStore;

            if (dataStore.getActionForGesture(gesture) != 0) {
                if (Math.abs(offset / getHeight()) > 0.35) {
                    dataStore.performGesture(getContext(), gesture);

                    GestureHandler gestureHandler = this.gestureHandler;
                    gestureHandler.pendingDirection = 0;
                    gestureHandler.layout.cancelGesture();
                }

                // Returns even below the threshold, so a gesture bound to an action never moves a
                // screen.
                return;
            }
        }

        handleGesture(gesture, offset);
        // Set after handleGesture so that handleGesture saw state 0 on the first step and resolved
        // the target screen.
        this.animationState = 1;
    }

    /**
     * Appends and then trims from the front, so the log keeps only the ten newest entries.
     */
    public final void logAction(String action) {
        LinkedList actionLog = this.actionLog;
        actionLog.add(action);
        while (actionLog.size() > 10) {
            actionLog.removeFirst();
        }
    }

    /**
     * Clears every property the transformers change, so a screen starts from its neutral pose
     * before it is moved or shown.
     */
    public static void resetViewTransform(View view) {
        view.setTranslationX(0.0F);
        view.setTranslationY(0.0F);
        view.setAlpha(1.0F);
        view.setRotation(0.0F);
        view.setRotationX(0.0F);
        view.setRotationY(0.0F);
        view.setScaleX(1.0F);
        view.setScaleY(1.0F);
    }

    /**
     * Switches to the screen of the given type, doing nothing if it is already current or a
     * transition is running. Without animation the swap happens at once; with animation a screen
     * one step away is reached through handleGesture as if swiped, while any other screen becomes
     * targetScreen and is moved by transitionController. The flag sets
     * transitionController.reversed.
     */
    public final void moveToScreen(int type, boolean animate, boolean flag) {
        if (type == this.currentScreen.getType()) return;

        if (this.animationState != 0) return;

        ScreenPlacement placement = this.screenPlacement;

        if (!animate) {
            // A direct swap always resets the remembered screen type to home.
            this.lastScreenType = 1;

            BaseGestureView currentScreen = this.currentScreen;

            this.currentScreen = getScreen(type);

            logAction(new StringBuilder("MOVE: Moved NO anim: ").append(type).append(" Null?: ").append(this.currentScreen == null).toString());

            BaseGestureView currentReplacement = this.currentScreen;
            // The incoming screen may still carry a transform from an earlier drag, so it is
            // cleared before being shown.
            resetViewTransform(currentReplacement);

            this.currentScreen.setVisibility(View.VISIBLE);
            currentScreen.setVisibility(View.GONE);

            ScreenUpdateListener screenUpdateListener = this.screenUpdateListener;
            if (screenUpdateListener != null) {
                // True when the two screens sit at different values of the second coordinate.
                boolean verticalChanged = this.currentScreen.position[1] != currentScreen.position[1];
                ((CoordinateLayout)screenUpdateListener).onScreenChanging(this.currentScreen.getType(), verticalChanged);

                ((CoordinateLayout)this.screenUpdateListener).onScreenHidden(currentScreen.getType());

                ((CoordinateLayout)this.screenUpdateListener).onTransition(currentScreen, this.currentScreen, 1.0F);

                // For a screen with second coordinate 0 the indicator's current page is set from
                // the placement's start index for that screen.
                if (this.currentScreen.position[1] == 0) {
                    ((CoordinateLayout)this.screenUpdateListener).pageIndicator.currentPage =
                            placement.getStartIndex(this.currentScreen);
                }

                ((CoordinateLayout)this.screenUpdateListener).onScreenShown(this.currentScreen.getType(), this.pendingGesture, true);
            }

            // The on-demand screens are only kept while current; dropping them here makes
            // getScreen build them again on next use.
            SearchResultsView widgetScreen = this.widgetScreen;

            if (widgetScreen != null) {
                if (widgetScreen != this.currentScreen) {
                    removeView(widgetScreen);
                    this.widgetScreen = null;
                }
            }

            ScreenManageSheet managementScreen = this.managementScreen;

            if (managementScreen != null) {
                if (managementScreen != this.currentScreen) {
                    removeView(managementScreen);
                    this.managementScreen = null;
                }
            }

            return;
        }
        BaseGestureView currentScreen = this.currentScreen;

        // Stays 0 when the requested screen is not a single step away; that case is animated
        // through transitionController below.
        int gesture = 0;

        int[] c = currentScreen.position;

        // A neighbouring screen can be reached by a single swipe; others are switched without a gesture
        if ((c[1] == 0 && c[0] != 0) || currentScreen.getType() == 1) {
            // The step to c[0] - 1 maps to gesture 4 and the step to c[0] + 1 to gesture 3,
            // matching handleGesture, where even codes step -1 and odd codes step +1.
            if (placement.getScreenAt(ScreenPlacement.packPosition(c[0] - 1, 2), true) == type) {
                gesture = 4;
            } else if (placement.getScreenAt(ScreenPlacement.packPosition(c[0] + 1, 2), true) == type) {
                gesture = 3;
            }
        }

        if (gesture == 0) {
            if ((c[0] == 0 && c[1] != 0) || currentScreen.getType() == 1) {
                // Same idea for the second coordinate: c[1] - 1 maps to 64 (even, step -1) and
                // c[1] + 1 to 33 (odd, step +1).
                if (placement.getScreenAt(ScreenPlacement.packPosition(c[1] - 1, 0), true) == type) {
                    gesture = 64;
                } else if (placement.getScreenAt(ScreenPlacement.packPosition(c[1] + 1, 0), true) == type) {
                    gesture = 33;
                }
            }
        }

        this.pendingGesture = gesture;

        if (gesture == 0) {
            // Keeps 128 as it is; any other value is replaced by the current screen's type.
            if (this.lastScreenType != 128) {
                this.lastScreenType = this.currentScreen.getType();
            }

            this.targetScreen = getScreen(type);

            logAction(new StringBuilder("MOVE: Moved WITH anim: ").append(type).append(" Null?: ").append(this.targetScreen == null).toString());

            if (this.targetScreen != null) {
                resetViewTransform(this.targetScreen);
            } else {
                // The home screen stands in as target, and the action log plus screen positions
                // are passed to AppComponents.scrollToApp as a report.
                this.targetScreen = this.homeScreen;

                StringBuilder msg = new StringBuilder();
                msg.append("Next screen is null (MOVE)Actions:\n").append(getActions()).append("\n").append(getScreenData());
                msg.append("\nCurrent: ").append(this.currentScreen.getType());
                AppComponents.getOrCreate(getContext()).scrollToApp(msg.toString());
            }

            resetViewTransform(currentScreen);

            ScreenUpdateListener screenUpdateListener = this.screenUpdateListener;
            if (screenUpdateListener != null) {
                int[] nextC = this.targetScreen.position;
                boolean verticalChanged = this.currentScreen.position[1] != nextC[1];
                ((CoordinateLayout)screenUpdateListener).onScreenChanging(this.targetScreen.getType(), verticalChanged);
            }
        } else {
            this.lastScreenType = 1;
            // Runs while animationState is still 0, so handleGesture resolves the target, resets
            // its transform and places both screens at zero offset before the animation starts.
            handleGesture(gesture, 0.0F);
        }

        // Even gesture codes give 1 and odd codes give -1: gesture 4 or 0 gives 1 - 0 = 1, gesture
        // 33 gives 1 - 2 = -1.
        this.animationTarget = 1 - ((this.pendingGesture & 1) << 1);
        this.transitionController.reversed = flag;

        android.animation.ValueAnimator scrollAnimator = this.scrollAnimator;
        scrollAnimator.cancel();
        scrollAnimator.setFloatValues(this.swipeProgress, this.animationTarget);
        // Fixed 300 ms run; onAnimationStart sets state 2 so each update goes through
        // handleGesture with pendingGesture.
        scrollAnimator.setDuration(300L).start();
    }

    /**
     * Applies one offset in pixels along the given direction. When animationState is 0 it first
     * resolves targetScreen from screenPlacement, sets isVertical and prepares the indicator;
     * every call then sets swipeProgress, moves the screens with the chosen transformer and
     * reports the fraction to the listener. Direction 0 uses transitionController and skips target
     * resolution unless state is 0.
     */
    public final void handleGesture(int direction, float amount) {
        boolean startingAnim = this.animationState == 0;

        boolean vertical = GestureHandler.isVerticalGesture(direction);

        ScreenPlacement placement = this.screenPlacement;

        if (startingAnim) {
            // Even codes step -1 and odd codes step +1; for example 4 steps -1 and 3 steps +1.
            boolean toEnd = (direction & 1) == 0;
            int step = toEnd ? -1 : 1;

            BaseGestureView currentScreen = this.currentScreen;

            int targetType = 0;
            int lastType = this.lastScreenType;

            IntTriple e = placement.verticalRange;
            int[] b = placement.positions;

            // o1 and o2 are the current screen's two coordinates for the gesture's axis; each
            // branch below requires one of them to be 0.
            int[] o = currentScreen.getPosition(GestureHandler.isVerticalGesture(direction));
            int o1 = o[0];
            int o2 = o[1];

            // Resolve the screen that the gesture moves towards
            if (currentScreen.getType() == 1 || (GestureHandler.isVerticalGesture(direction)
                    ? (b[ScreenPlacement.typeIndex(currentScreen.getType())] & ~0xffff) != 0 :
                    (b[ScreenPlacement.typeIndex(currentScreen.getType())] & 0xffff) != 0)) {

                // Only from o2 == 0. When no screen is found and horizontal wrapping is on with
                // more than one column, the far end of horizontalRange is used: stepping +1 wraps
                // to its first value, stepping -1 to its second.
                if (direction == 3 || direction == 4) {
                    if (o2 == 0) {
                        targetType = placement.getScreenAt(ScreenPlacement.packPosition(o1 + step, 2), true);

                        if (targetType == 0 && placement.wrapHorizontal) {
                            IntTriple horizontalRange = placement.horizontalRange;
                            if (horizontalRange.third > 1) {
                                targetType = placement.getScreenAt(ScreenPlacement.packPosition(
                                        step > 0 ? horizontalRange.first : horizontalRange.second, 2), true);
                            }
                        }
                    }
                } else if (direction == 9 || direction == 16) {
                    if (o2 == 0) {
                        targetType = placement.getScreenAt(ScreenPlacement.packPosition(o1 + step, 3), false);
                    }
                } else if (direction == 33) {
                    int nextType = placement.getScreenAt(ScreenPlacement.packPosition(o2 + step, 0), true);

                    if (currentScreen.getType() != 2 || o2 != -1 || lastType == 0
                            || ScreenPlacement.unpackPosition(b[ScreenPlacement.typeIndex(lastType)], true)[1] != 0) {
                        lastType = nextType;
                    }

                    if (lastType == 0 && placement.wrapVertical && e.third > 1) {
                        lastType = placement.getScreenAt(ScreenPlacement.packPosition(step > 0 ? e.first : e.second, 0),
                                true);
                    }

                    if (o1 == 0) {
                        targetType = lastType;
                    }
                } else if (direction == 64) {
                    targetType = placement.getScreenAt(ScreenPlacement.packPosition(o2 + step, 0), true);

                    if (targetType == 0 && placement.wrapVertical && e.third > 1) {
                        targetType = placement.getScreenAt(ScreenPlacement.packPosition(step > 0 ? e.first : e.second, 0),
                                true);
                    }

                    // Away from o1 == 0 this move is allowed only when it lands on screen type 2.
                    if (o1 != 0 && targetType != 2) {
                        targetType = 0;
                    }
                } else if (direction == 129) {
                    if (o1 == 0) {
                        targetType = placement.getScreenAt(ScreenPlacement.packPosition(o2 + step, 1), false);
                    }
                } else if (direction == 256) {
                    targetType = placement.getScreenAt(ScreenPlacement.packPosition(o2 + step, 1), false);

                    if (o1 != 0 && targetType != 2) {
                        targetType = 0;
                    }
                }
            }

            // getScreen(0) returns null, so a gesture with no destination leaves targetScreen
            // null.
            this.targetScreen = getScreen(targetType);

            if (this.currentScreen != null) {
                logAction(new StringBuilder("ANIMATE: gesture: ").append(direction).append(" current: ").append(this.currentScreen.getType())
                        .append(" Last: ").append(this.lastScreenType).append(" Null?: ").append(this.targetScreen == null).toString());
            } else {
                logAction(new StringBuilder("ANIMATE: gesture: ").append(direction).append(" current: NULL! Last: ").append(this.lastScreenType)
                        .append(" Null?: ").append(this.targetScreen == null).toString());
            }

            BaseGestureView targetScreen = this.targetScreen;

            BaseGestureView desktopsPager = this.desktopsPager;
            // When the desktop pager is entered within the same row, even directions open its last
            // page and odd directions its first page.
            if (targetScreen == desktopsPager && desktopsPager.getPosition(vertical)[1] == this.currentScreen.getPosition(vertical)[1]) {
                DesktopPager pager = this.desktopsPager;
                if (toEnd) {
                    pager.setCurrentItem(pager.getPages() - 1);
                } else {
                    pager.setCurrentItem(0);
                }
            }

            targetScreen = this.targetScreen;

            // The mask 0x1E passes codes 3, 4, 9 and 16 (for example 3 & 0x1E = 2) and blocks 33,
            // 64, 129 and 256 (33 & 0x1E = 0), so only those four codes refresh the page count
            // here.
            if (targetScreen != null && (direction & 0x1E) > 0 && this.screenUpdateListener != null) {
                int pageCount = placement.getPageCount(this, targetScreen, vertical);
                ((CoordinateLayout)this.screenUpdateListener).setPageCount(pageCount, false);
            }

            // Codes 3, 4, 9 and 16 count as horizontal; 33, 64, 129 and 256 count as vertical.
            this.isVertical = direction > 0x10;
        }

        // Recomputed on every call, including animator updates, which pass the animated fraction
        // multiplied back into pixels.
        float swipeProgress = amount / (this.isVertical ? getHeight() : getWidth());

        this.swipeProgress = swipeProgress;

        SwipeDismissHelper transformer;

        if (direction == 0) {
            transformer = this.transitionController;
        } else if (this.isVertical) {
            transformer = this.reversePageTransformer;
        } else {
            transformer = this.pageTransformer;
        }

        // With no target only the current screen moves, by a fifth of the progress: 0.5 moves it
        // as if by 0.1.
        BaseGestureView realCurrent = this.targetScreen;
        if (realCurrent == null) {
            realCurrent = this.currentScreen;

            float scale = 0.2F;
            transformer.moveTo(realCurrent, swipeProgress * scale, true, realCurrent.hasSearchBar(), false);
        } else {
            // Puts the target one full screen beyond the current one: progress -0.3 places the
            // target at 0.7 and the current screen at -0.3.
            int permanentView = swipeProgress < 0.0F ? 1 : -1;

            if (startingAnim) {
                // The transform is reset only when the target is first chosen, so later steps move
                // it from a clean start.
                resetViewTransform(realCurrent);
            }

            int[] vector = this.targetScreen.getPosition(vertical);

            int maxVertical = vector[1];

            vector = this.currentScreen.getPosition(vertical);

            // isHorizontal is true when either screen's second coordinate is greater than 0, and
            // is passed to both moveTo calls.
            int maxVertical2 = Math.max(maxVertical, vector[1]);

            boolean isHorizontal = maxVertical2 > 0;

            BaseGestureView nextScreen = this.targetScreen;
            // Only the screen that has the search bar when the other does not is moved with the
            // header flag set.
            boolean usePermanentHeader = nextScreen.hasSearchBar() && !this.currentScreen.hasSearchBar();

            transformer.moveTo(nextScreen, this.swipeProgress + (float)permanentView, true, usePermanentHeader, isHorizontal);
            transformer.moveTo(this.currentScreen, this.swipeProgress, true, !this.targetScreen.hasSearchBar() && this.currentScreen.hasSearchBar(), isHorizontal);

            if (startingAnim) {
                ScreenUpdateListener screenUpdateListener = this.screenUpdateListener;

                if (screenUpdateListener != null) {
                    BaseGestureView targetScreen = this.targetScreen;

                    boolean verticalChanged = this.currentScreen.getPosition(vertical)[1] != targetScreen.getPosition(vertical)[1];

                    ((CoordinateLayout)screenUpdateListener).onScreenChanging(targetScreen.getType(), verticalChanged);
                }
            }
        }

        // The labelled block lets the transition with no target skip the page indicator update
        // below.
        scrollRoutine: {
            ScreenUpdateListener screenUpdateListener = this.screenUpdateListener;

            if (screenUpdateListener != null) {
                float absSwipeProgress = Math.abs(this.swipeProgress);

                ((CoordinateLayout)screenUpdateListener).onTransition(this.currentScreen, this.targetScreen, absSwipeProgress);

                BaseGestureView targetScreen = this.targetScreen;
                if (targetScreen == null) {
                    break scrollRoutine;
                }

                // The page indicator only follows transitions between two screens whose second
                // coordinate is 0.
                if (this.currentScreen.getPosition(vertical)[1] == 0 && targetScreen.getPosition(vertical)[1] == 0) {
                    if (startingAnim) {
                        ((CoordinateLayout)this.screenUpdateListener).setScrollState(1);
                    }

                    BaseGestureView currentScreen = this.currentScreen;

                    int diff = currentScreen.getPosition(vertical)[0] - targetScreen.getPosition(vertical)[0];

                    // The fraction is inverted when moving towards a lower column or wrapping
                    // forwards: current column 2 and target 1 give diff 1, so progress 0.3 shows
                    // as 0.7.
                    if (diff < -1 || diff == 1) {
                        absSwipeProgress = 1.0F - absSwipeProgress;
                    }

                    // Extra indicator positions taken by the desktop pager's pages beyond its
                    // first.
                    int lastPageI = this.desktopsPager.getPages() - 1;

                    IntTriple c = vertical ? placement.verticalPageRange : placement.horizontalRange;

                    // Shifts columns so the first column of the range becomes index 0; a range
                    // starting at -2 gives an offset of 2.
                    int indexOffset = -c.first;

                    // Position of the desktop pager (type 16) on the same axis.
                    int[] placementVector = placement.getPosition(16, vertical);

                    int maxColumns3 = currentScreen.getPosition(vertical)[0];

                    int maxColumns4 = targetScreen.getPosition(vertical)[0];

                    int columnD = Math.abs(maxColumns3 - maxColumns4);

                    // Uses the lower column for a one-step move and the higher one for a wrap:
                    // columns 1 and 2 give 1, columns -2 and 2 give 2.
                    if (columnD > 1 ? maxColumns3 < maxColumns4 : maxColumns3 > maxColumns4) {
                        maxColumns3 = maxColumns4;
                    }

                    // When the pager sits in row 0 away from column 0, columns at or after it are
                    // pushed along by its extra pages: pager at column 1 with 3 pages turns column
                    // 2 into 4.
                    if (placementVector[1] == 0 && placementVector[0] != 0) {
                        if (maxColumns3 >= placementVector[0]) {
                            maxColumns3 += lastPageI;
                        }
                    }

                    int scrollPosition = indexOffset + maxColumns3;

                    ((CoordinateLayout) this.screenUpdateListener).setIndicatorPosition(scrollPosition, absSwipeProgress, false);
                }
            }
        }
    }

    /**
     * Forwards pager scrolling to the indicator only while the pager is the current screen; the
     * index is the pager's start index plus the page, and the glow flag is set when the pager sits
     * in row 0 away from column 0.
     */
    @Override
    public final void onPageScrolled(int relativeIndex, float swipeProgress, DesktopPager page) {
        if (this.currentScreen == page) {
            if (this.screenUpdateListener != null) {
                int[] vector = page.position;
                int suggestedGlow = 0;

                if (vector[1] == 0 && vector[0] != 0) {
                    suggestedGlow = 1;
                }

                int scrollPosition = this.screenPlacement.getStartIndex(page) + relativeIndex;
                ((CoordinateLayout)this.screenUpdateListener).setIndicatorPosition(scrollPosition, swipeProgress, suggestedGlow != 0);
            }
        }
    }

    /**
     * Refreshes screenPlacement from this layout and, when the selected screen shares the current
     * screen's second coordinate and is not at first coordinate 0, sends a new page count.
     * screenUpdateListener must be set here, as it is not checked. The flag stays true for the
     * home screen or a screen in row 0 away from column 0, and is false otherwise.
     */
    @Override
    public final void onPageSelected(int index, BaseGestureView screen) {
        ScreenPlacement placement = this.screenPlacement;
        placement.update(this);

        int[] position = screen.position;
        boolean horizontalOnly = true;

        if (position[1] == this.currentScreen.position[1] && position[0] != 0) {
            int pageCount = placement.getPageCount(this, screen, false);

            if (screen.getType() != 1) {
                int[] screenPosition = screen.position;
                if (screenPosition[1] != 0 || screenPosition[0] == 0) {
                    horizontalOnly = false;
                }
            }

            ((CoordinateLayout)this.screenUpdateListener).setPageCount(pageCount, horizontalOnly);
        }
    }

    /**
     * Does nothing without a listener. A non-idle state refreshes the page count when the pager
     * shares the current screen's second coordinate; if the pager is the current screen the state
     * is forwarded, and returning to 0 sets the indicator's selected page from the placement.
     */
    @Override
    public final void onScreenStateChanged(int newState, DesktopPager pager, boolean forAllPages) {
        ScreenUpdateListener screenUpdateListener = this.screenUpdateListener;
        if (screenUpdateListener == null) {
            return;
        }

        ScreenPlacement placement = this.screenPlacement;

        if (newState != 0) {
            int[] i = pager.getPosition(forAllPages);
            int a = i[1];

            i = this.currentScreen.getPosition(forAllPages);
            if (a == i[1]) {
                int pageCount = placement.getPageCount(this, this.currentScreen, forAllPages);

                ((CoordinateLayout)this.screenUpdateListener).setPageCount(pageCount, false);
            }
        }

        if (this.currentScreen == pager) {
            ((CoordinateLayout)this.screenUpdateListener).setScrollState(newState);

            if (newState == 0) {
                int lastPageI = 1;

                int currentPage = placement.getPageIndex(pager, forAllPages, lastPageI);

                ((CoordinateLayout)this.screenUpdateListener).pageIndicator.selectedPage = currentPage;
            }
        }
    }

    /**
     * Maps a screen type code to its view: 1 home, 2 appListScreen, 4 appsScreen, 8 favorites, 16
     * desktop pager, 32 and 64 the on-demand screens, and null for 0 or any other code. The
     * on-demand screens are built once, tagged with their type, made fully transparent and added
     * at child index 0, which FrameLayout draws beneath the other screens.
     */
    public final BaseGestureView getScreen(int screen) {
        if (screen == 0) {
            return null;
        } else if (screen == 1){
            return this.homeScreen;
        } else if (screen == 2){
            return this.appListScreen;
        } else if (screen == 4){
            return this.appsScreen;
        } else if (screen == 8){
            return this.favoritesScreen;
        } else if (screen == 16) {
            return this.desktopsPager;
        } else {
            if (screen == 32) {
                if (this.widgetScreen == null) {
                    Context context = getContext();
                    boolean workProfileSwitching = AppComponents.getOrCreate(getContext()).isWorkProfileSwitching;
                    // The search view's fields are set here before its layout is inflated and its
                    // loader task started.
                    SearchResultsView searchResultsView = new SearchResultsView(context, 0);
                    searchResultsView.pendingResults = null;
                    searchResultsView.pendingQuery = null;
                    searchResultsView.searchTask = null;
                    searchResultsView.ready = false;
                    searchResultsView.queryPending = false;
                    searchResultsView.setMType(32);
                    searchResultsView.userInputEnabled = workProfileSwitching;
                    View.inflate(searchResultsView.getContext(), R.layout.screen_layout_widgets, searchResultsView);
                    DisplayMetrics metrics = new DisplayMetrics();
                    ThemeManager theme = ThemeManager.getInstance(searchResultsView.getContext());
                    WindowManager windowManager = (WindowManager) searchResultsView.getContext().getSystemService("window");
                    if (windowManager != null) {
                        windowManager.getDefaultDisplay().getMetrics(metrics);
                    }
                    searchResultsView.emptyView = (TextView) searchResultsView.findViewById(R.id.text_loading);
                    searchResultsView.emptyView.setTextColor(theme.getColor(ThemeColorKey.PLACEHOLDER_TEXT_COLOR));
                    new LoaderTask(searchResultsView).execute();
                    searchResultsView.viewPager = (ViewPager2) searchResultsView.findViewById(R.id.viewpager);
                    searchResultsView.tabLayout = (TabLayout) searchResultsView.findViewById(R.id.tabs);
                    searchResultsView.tabLayout.setBackground(
                            theme.getDrawable(searchResultsView.getContext(), ThemeDrawableKey.APP_LIST_PROFILE_BACKGROUND));
                    TabLayout tabs = searchResultsView.tabLayout;
                    ThemeColorKey activeColor = ThemeColorKey.APP_LIST_PROFILE_ACTIVE_COLOR;
                    tabs.setSelectedTabIndicatorColor(theme.getColor(activeColor));
                    TabLayout tabLayout = searchResultsView.tabLayout;
                    int inactiveTextColor = theme.getColor(ThemeColorKey.APP_LIST_INDEX_BAR_INACTIVE_TEXT_COLOR);
                    int activeTextColor = theme.getColor(activeColor);
                    tabLayout.setTabTextColors(inactiveTextColor, activeTextColor);
                    FragmentActivity owner = FeatureFlags.getActivity(searchResultsView.getContext());
                    PagedFolderAdapter pagerAdapter = new PagedFolderAdapter(owner, null, searchResultsView, true);
                    searchResultsView.viewPager.setAdapter(pagerAdapter);
                    ThemeManager searchTheme = ThemeManager.getInstance(searchResultsView.getContext());
                    // Top padding covers the search bar: twice the vertical border plus 1, plus
                    // the background drawable's top and bottom padding, plus the search view
                    // height. For example a border of 4 gives 9, drawable padding 6 and 6 gives
                    // 21, and a height of 48 gives 69.
                    int topPadding = searchTheme.getSize(ThemeDimenKey.SEARCH_BAR_VERTICAL_BORDER) * 2 + 1;
                    Drawable drawable = searchTheme.getDrawable(searchResultsView.getContext(), ThemeDrawableKey.SEARCH_BACKGROUND);
                    if (drawable != null) {
                        Rect rect = new Rect();
                        drawable.getPadding(rect);
                        topPadding += rect.top + rect.bottom;
                    }
                    searchResultsView.setPadding(0,
                            Math.round(searchResultsView.getResources().getDimension(R.dimen.search_view_height)) + topPadding, 0, 0);
                    searchResultsView.onSearchReady();
                    this.widgetScreen = searchResultsView;
                    searchResultsView.setTag(R.id.screen_type_tag, Integer.valueOf(32));
                    // Starts invisible; the transformers set alpha as the screen is moved in.
                    this.widgetScreen.setAlpha(0.0F);
                    // Reads widgetSelectionListener at creation time, so setting that listener
                    // later does not reach a screen that already exists.
                    this.widgetScreen.dropTarget = this.widgetSelectionListener;
                    addView(this.widgetScreen, 0);
                }

                return this.widgetScreen;
            }

            if (screen == 64) {
                if (this.managementScreen == null) {
                    Context context = getContext();
                    ScreenManageSheet managementScreen
                            = new ScreenManageSheet(Objects.requireNonNull(context), 0);
                    managementScreen.mOneFingerMode = true;
                    managementScreen.setMType(64);
                    ThemeManager theme = ThemeManager.getInstance(context);
                    managementScreen.mProEnabled = BillingManager.getInstance(context).isEnhanced();
                    // Advanced mode comes from the stored setting screen_advanced, false when
                    // unset.
                    managementScreen.advanced = SettingsStore.getBoolean("screen_advanced", false);
                    View view = View.inflate(context, R.layout.screen_layout_management, managementScreen);
                    managementScreen.mBottomSheet = view.findViewById(R.id.bottom_sheet);
                    managementScreen.mLayoutView = (ScreenLayoutView) view.findViewById(R.id.layout_main);
                    managementScreen.mModeView = (TextView) view.findViewById(R.id.text);
                    ScreenLayoutView layoutView = managementScreen.mLayoutView;
                    layoutView.showAllTargets = managementScreen.advanced;
                    layoutView.updateTargets(true);
                    managementScreen.mModeButton = (Button) view.findViewById(R.id.button_mode);
                    managementScreen.mModeButton.setOnClickListener(new ScreenManagerAction(managementScreen, 2));
                    managementScreen.mMoreButton = (Button) view.findViewById(R.id.setting_more);
                    managementScreen.mMoreButton.setOnClickListener(new TaskClickListener(managementScreen, theme, context, 1));
                    managementScreen.mResetButton = (Button) view.findViewById(R.id.button_reset);
                    managementScreen.mResetButton.setOnClickListener(new ScreenManagerAction(managementScreen, 1));
                    managementScreen.mApplyButton = (ImageButton) view.findViewById(R.id.button);
                    // The apply button starts hidden; its click action is wired anyway so it works
                    // once shown.
                    managementScreen.mApplyButton.setVisibility(View.GONE);
                    managementScreen.mApplyButton.setOnClickListener(new ScreenManagerAction(managementScreen, 0));
                    managementScreen.updateModeButton();
                    ThemeManager.applyBackground(managementScreen.mBottomSheet, ThemeDrawableKey.MANAGE_SHEET, false, true);
                    ThemeManager.applyBackground(managementScreen.mApplyButton, ThemeDrawableKey.MANAGE_ACCEPT, false, true);
                    managementScreen.mApplyButton.setImageDrawable(theme.getIcon(context, IconKey.MANAGE_APPLY));
                    ThemeDrawableKey itemBackground = ThemeDrawableKey.MANAGE_ITEM;
                    ThemeManager.applyBackground(managementScreen.mResetButton, itemBackground, false, true);
                    ThemeManager.applyBackground(managementScreen.mMoreButton, itemBackground, false, true);
                    ThemeManager.applyBackground(managementScreen.mModeButton, itemBackground, false, true);
                    managementScreen.mResetButton.setCompoundDrawablesWithIntrinsicBounds(null,
                            theme.getIcon(context, IconKey.MANAGE_RESET), null, null);
                    managementScreen.mMoreButton.setCompoundDrawablesWithIntrinsicBounds(null,
                            theme.getIcon(context, IconKey.MANAGE_MORE), null, null);
                    int itemColor = theme.getColor(ThemeColorKey.MANAGER_ITEM);
                    managementScreen.mResetButton.setTextColor(itemColor);
                    managementScreen.mMoreButton.setTextColor(itemColor);
                    managementScreen.mModeButton.setTextColor(itemColor);
                    ((TextView) view.findViewById(R.id.header)).setTextColor(theme.getColor(ThemeColorKey.MANAGER_HEADER));
                    ((TextView) view.findViewById(R.id.text)).setTextColor(theme.getColor(ThemeColorKey.MANAGER_SUBTITLE));
                    ProfileUtils.setSystemBarIcons(view,
                            ((ThemeProvider[]) theme.drawableFactories)[0].getBoolean(UiFeature.MANAGE_DARK_NAVIGATION_BAR_ICONS),
                            ColorUtils.isLightColor(theme.getColor(ThemeColorKey.SETTINGS_STATUS_BAR_COLOR)));
                    this.managementScreen = managementScreen;
                    managementScreen.setTag(R.id.screen_type_tag, Integer.valueOf(64));
                    this.managementScreen.setAlpha(0.0F);

                    ScreenManageSheet sheet = this.managementScreen;
                    HomeListener listener = this.listener;
                    ScreenPlacement placement = this.screenPlacement;
                    ScreenLayoutView sheetLayoutView = sheet.mLayoutView;
                    sheetLayoutView.listener = listener;
                    sheetLayoutView.mScreenPlacement = placement;
                    sheetLayoutView.manageSheet = sheet;
                    // Slots 1 to 4 of the preview array all share this layout's placement object,
                    // so edits in the sheet change the live placement.
                    sheetLayoutView.mScreens[1].setPlacement(placement);
                    sheetLayoutView.mScreens[2].setPlacement(sheetLayoutView.mScreenPlacement);
                    sheetLayoutView.mScreens[3].setPlacement(sheetLayoutView.mScreenPlacement);
                    sheetLayoutView.mScreens[4].setPlacement(sheetLayoutView.mScreenPlacement);
                    // Hide previews of screens that have no place in the layout
                    for (int index = 1; index < 5; index++) {
                        DragItemInfo[] screens = sheetLayoutView.mScreens;
                        int[] position = screens[index].getPosition();
                        if (position[0] == 0 && position[1] == 0) {
                            sheetLayoutView.mScreens[index].setVisibility(View.GONE);
                        }
                    }
                    // Run after hiding unplaced previews so the targets reflect only visible
                    // screens.
                    sheetLayoutView.updateTargets(false);
                    sheet.screenLayout = this;
                    sheet.listener = listener;
                    // Takes the current bottom padding; setPadding keeps it in sync afterwards.
                    this.managementScreen.setBottomPadding(getPaddingBottom());
                    addView(this.managementScreen, 0);
                }

                return this.managementScreen;
            } else {
                return null;
            }
        }
    }

    /**
     * Re-applies appearance to the permanent screens: home is always refreshed, the others only
     * when present. The on-demand screens are not touched.
     */
    public final void destroyScreens() {
        this.homeScreen.refresh();

        AllAppsView allAppsView = this.appsScreen;

        if (allAppsView != null) {
            allAppsView.applyTheme();
        }

        SearchScreenView searchScreenView = this.appListScreen;

        if (searchScreenView != null) {
            searchScreenView.updateAppearance();
        }

        FavoritesView favoritesView = this.favoritesScreen;

        if (favoritesView != null) {
            favoritesView.updateBackground();
        }

        DesktopPager desktopPager = this.desktopsPager;

        if (desktopPager != null) {
            desktopPager.updateBackground();
        }
    }

    /**
     * Returns the wrap setting for a screen type: vertical wrapping for 1, horizontal wrapping for
     * 2, the pager's infinite scrolling for 4, and false for any other type.
     */
    public final boolean isScrollAllowed(int screen) {
        ScreenPlacement placement = this.screenPlacement;

        if (screen != 1) {
            if (screen != 2) {
                if (screen != 4) {
                    return false;
                }

                return this.desktopsPager.getInfiniteScrolling();
            }

            return placement.wrapHorizontal;
        }

        return placement.wrapVertical;
    }

    /**
     * Passes the pager's page count minus one, the same value the indicator code uses for the
     * pager's extra pages.
     */
    public final int getPageIndex(BaseGestureView screen) {
        return screenPlacement.getPageIndex(
                screen, false, desktopsPager.getPages() - 1);
    }

    /**
     * Page count for the current screen along the horizontal axis, computed by screenPlacement.
     */
    public int getHorizontalPages() {
        ScreenPlacement placement = this.screenPlacement;
        return Math.max(placement.getPageCount(this, this.currentScreen, false),
                placement.getPageCount(this, this.currentScreen, false));
    }

    /**
     * A screen with second coordinate not 0 shows the bar only if it has one itself. A row-0
     * screen without a bar still shows it when home has one or when any type in screenTypes maps
     * to a row-0 screen that has one, so the bar stays in place across that row.
     */
    public boolean getShowSearchBar() {
        BaseGestureView currentScreen = this.currentScreen;

        ScreenPlacement placement = this.screenPlacement;

        int[] d = currentScreen.position;

        if (d[1] == 0 && !currentScreen.hasSearchBar()) {
            if (!getScreen(1).hasSearchBar()) {
                int[] p = placement.screenTypes;

                for (int i : p) {
                    BaseGestureView screen = getScreen(i);
                    d = screen.position;

                    if (d[1] == 0 && screen.hasSearchBar()) {
                        return true;
                    }
                }

                return false;
            }

            return true;
        }

        return currentScreen.hasSearchBar();
    }

    /**
     * Each entry is indented by two spaces and ends with a newline, for the error report built in
     * moveToScreen and onAnimationEnd.
     */
    public String getActions() {
        StringBuilder actions = new StringBuilder();
        for (String action : (LinkedList<String>) this.actionLog) {
            actions.append("  ");
            actions.append(action);
            actions.append("\n");
        }
        return actions.toString();
    }

    /**
     * Formats position and alternatePosition of home, favorites, apps and desktops as a,b|c,d
     * pairs for the same error report; all four screens must be non-null.
     */
    private String getScreenData() {
        int[] favoritesCoordinates = favoritesScreen.position;
        int vertical = favoritesCoordinates[0];
        int horizontal = favoritesCoordinates[1];

        int[] favoritesPosition = favoritesScreen.alternatePosition;
        int vertical2 = favoritesPosition[0];
        int horizontal2 = favoritesPosition[1];

        int[] topChildren = appsScreen.position;
        int appsRow = topChildren[0];
        int appsColumn = topChildren[1];

        int[] appsPosition = appsScreen.alternatePosition;
        int vertical3 = appsPosition[0];
        int horizontal3 = appsPosition[1];

        topChildren = homeScreen.position;
        int homeRow = topChildren[0];
        int homeColumn = topChildren[1];

        int[] positionHomeScreen = homeScreen.alternatePosition;
        int vertical4 = positionHomeScreen[0];
        int horizontal4 = positionHomeScreen[1];

        topChildren = desktopsPager.position;
        int desktopsRow = topChildren[0];
        int desktopsColumn = topChildren[1];

        int[] positionDesktopscreen = desktopsPager.alternatePosition;
        int vertical5 = positionDesktopscreen[0];
        int horizontal5 = positionDesktopscreen[1];

        StringBuilder screenData = new StringBuilder();
        screenData.append("Screens:   Home: ");
        screenData.append(homeRow);
        screenData.append(",");
        screenData.append(homeColumn);
        screenData.append("|");
        screenData.append(vertical4);
        screenData.append(",");
        screenData.append(horizontal4);
        screenData.append("  Favorites: ");
        screenData.append(vertical);
        screenData.append(",");
        screenData.append(horizontal);
        screenData.append("|");
        screenData.append(vertical2);
        screenData.append(",");
        screenData.append(horizontal2);
        screenData.append("  Apps: ");
        screenData.append(appsRow);
        screenData.append(",");
        screenData.append(appsColumn);
        screenData.append("|");
        screenData.append(vertical3);
        screenData.append(",");
        screenData.append(horizontal3);
        screenData.append("  Desktops: ");
        screenData.append(desktopsRow);
        screenData.append(",");
        screenData.append(desktopsColumn);
        screenData.append("|");
        screenData.append(vertical5);
        screenData.append(",");
        screenData.append(horizontal5);

        return screenData.toString();
    }

    /**
     * Type codes 0 to 6 pick the transformer class and its mode; an unlisted code keeps the
     * current transformer. Afterwards every screen's transform is cleared so nothing set by the
     * old transformer remains, and the pager receives the new horizontal transformer.
     */
    public final void setPageTransformers(int type, int reverseType) {
        switch (type) {
            case 1:
                this.pageTransformer = new PageTransformer3D(1, getContext(), false);
                break;

            case 2:
                this.pageTransformer = new PageTransformer(0, false);
                break;

            case 3:
                this.pageTransformer = new PageTransformer3D(0, getContext(), false);
                break;

            case 4:
                this.pageTransformer = new PageTransformer(4, false);
                break;

            case 5:
                this.pageTransformer = new PageTransformer(1, false);
                break;

            case 6:
                this.pageTransformer = new PageTransformer3D(2, getContext(), false);
                break;

            case 0:
                this.pageTransformer = new PageTransformer(2, false);
                break;
        }

        switch (reverseType) {
            case 1:
                this.reversePageTransformer = new PageTransformer3D(1, getContext(), true);
                break;

            case 2:
                this.reversePageTransformer = new PageTransformer(0, true);
                break;

            case 3:
                this.reversePageTransformer = new PageTransformer3D(0, getContext(), true);
                break;

            case 4:
                // For code 4 the vertical transformer uses mode 3 while the horizontal one above
                // uses mode 4.
                this.reversePageTransformer = new PageTransformer(3, true);
                break;

            case 5:
                this.reversePageTransformer = new PageTransformer(1, true);
                break;

            case 6:
                this.reversePageTransformer = new PageTransformer3D(2, getContext(), true);
                break;

            case 0:
                this.reversePageTransformer = new PageTransformer(2, true);
                break;
        }

        resetViewTransform(this.homeScreen);

        AllAppsView allAppsView = this.appsScreen;
        if (allAppsView != null) {
            resetViewTransform(allAppsView);
        }

        FavoritesView favoritesView = this.favoritesScreen;
        if (favoritesView != null) {
            resetViewTransform(favoritesView);
        }

        SearchScreenView searchScreenView = this.appListScreen;
        if (searchScreenView != null) {
            resetViewTransform(searchScreenView);
        }

        DesktopPager desktopPager = this.desktopsPager;

        if (desktopPager != null) {
            resetViewTransform(desktopPager);
            // The pager uses the horizontal transformer for its own pages, so it must be handed
            // the new instance.
            this.desktopsPager.setPageTransformer(this.pageTransformer);
        }

        SearchResultsView searchResultsView = this.widgetScreen;
        if (searchResultsView != null) {
            resetViewTransform(searchResultsView);
        }

        ScreenManageSheet managementScreen = this.managementScreen;

        if (managementScreen != null) {
            resetViewTransform(managementScreen);
        }
    }

    /**
     * Gives all three transformers the same view and settings; transitionController is not given
     * the background flag. The view is reset and shown (0, VISIBLE) only when the current screen
     * has a search bar, otherwise hidden (8, GONE). Nothing happens while reversePageTransformer
     * is null.
     */
    public final void configureTransformers(View view, boolean canDismissSearch,
                                            int reverseTransformationSize, boolean showBothScreens) {
        if (this.reversePageTransformer != null) {
            this.reversePageTransformer.target = view;
            this.reversePageTransformer.dismissEnabled = canDismissSearch;
            this.reversePageTransformer.offset = reverseTransformationSize;
            this.reversePageTransformer.fadeBackground = showBothScreens;
            this.pageTransformer.target = view;
            this.pageTransformer.dismissEnabled = canDismissSearch;
            this.pageTransformer.offset = reverseTransformationSize;
            this.pageTransformer.fadeBackground = showBothScreens;
            TransitionController transitionController = this.transitionController;
            transitionController.target = view;
            transitionController.dismissEnabled = canDismissSearch;
            transitionController.offset = reverseTransformationSize;
            resetViewTransform(view);
            view.setVisibility(this.currentScreen.hasSearchBar() ? 0 : 8);
        }
    }

    /**
     * Keeps the management sheet's bottom padding equal to this layout's, since onLayout gives the
     * sheet the full height including that padding.
     */
    @Override
    public final void setPadding(int left, int top, int right, int bottom) {
        super.setPadding(left, top, right, bottom);

        ScreenManageSheet managementScreen = this.managementScreen;
        if (managementScreen != null) {
            managementScreen.setBottomPadding(bottom);
        }
    }

    /**
     * While the animator runs, every touch is intercepted and the handler reset, so no new gesture
     * starts mid-transition. Otherwise the state is reset and the handler gets the event; once it
     * claims a gesture, the direction is checked against the current screen's allowed gestures and
     * intercepted only when the masked value exceeds 1. A claimed but disallowed direction is
     * cleared and the drag settled through cancelGesture and finishGesture.
     */
    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        boolean active = this.scrollAnimator.isRunning();
        GestureHandler gestureHandler = this.gestureHandler;

        if (active) {
            gestureHandler.reset();
            return true;
        }

        this.animationState = 0;

        if (event.getAction() == 0) {
            // On ACTION_DOWN (action 0) the mask 8191 sets the low 13 bits, so every gesture code
            // used here, up to 256, can be recognized before the screen's own mask is applied.
            gestureHandler.allowedMask = 8191;
        }

        boolean flag = gestureHandler.handleTouch(event, this);

        if (flag) {
            gestureHandler.allowedMask = this.currentScreen.getAllowedGestures();

            if ((gestureHandler.pendingDirection & gestureHandler.allowedMask) > 1) {
                return true;
            }

            if (gestureHandler.pendingDirection != 0) {
                gestureHandler.pendingDirection = 0;
                gestureHandler.layout.cancelGesture();
                gestureHandler.layout.finishGesture();
            }

            return false;
        }

        return flag;
    }

    /**
     * Consumes events during an animation; on ACTION_DOWN the handler is limited to the current
     * screen's allowed gestures before it sees the event.
     */
    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (this.scrollAnimator.isRunning()) return true;

        if (event.getAction() == 0) {
            this.gestureHandler.allowedMask = this.currentScreen.getAllowedGestures();
        }
        return this.gestureHandler.handleTouch(event, this);
    }

    /**
     * Every screen fills the padded area; the on-demand screens extend down by the bottom padding,
     * back to the unpadded bottom edge, and the management sheet applies that padding itself
     * through setBottomPadding.
     */
    @Override
    public final void onLayout(boolean changed, int l, int t, int r, int b) {
        l += getPaddingLeft();
        t += getPaddingTop();
        r -= getPaddingRight();
        b -= getPaddingBottom();

        this.homeScreen.layout(l, t, r, b);

        SearchScreenView searchScreenView = this.appListScreen;
        if (searchScreenView != null) {
            searchScreenView.layout(l, t, r, b);
        }

        FavoritesView favoritesView = this.favoritesScreen;
        if (favoritesView != null) {
            favoritesView.layout(l, t, r, b);
        }

        AllAppsView allAppsView = this.appsScreen;
        if (allAppsView != null) {
            allAppsView.layout(l, t, r, b);
        }

        DesktopPager desktopPager = this.desktopsPager;
        if (desktopPager != null) {
            desktopPager.layout(l, t, r, b);
        }

        SearchResultsView searchResultsView = this.widgetScreen;
        if (searchResultsView != null) {
            searchResultsView.layout(l, t, r, b + getPaddingBottom());
        }

        ScreenManageSheet managementScreen = this.managementScreen;

        if (managementScreen != null) {
            managementScreen.layout(l, t, r, b + getPaddingBottom());
        }
    }

    /**
     * Measures the management sheet again to match its layout: width minus horizontal padding and
     * height minus only the top padding, for example 2400 - 60 = 2340 px tall.
     */
    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        ScreenManageSheet managementScreen = this.managementScreen;

        if (managementScreen != null) {
            int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
            int height = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop();
            managementScreen.measure(MeasureSpec.makeMeasureSpec(
                    width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }

    /**
     * State 2 lets onAnimationUpdate and onAnimationEnd act on this run.
     */
    @Override
    public final void onAnimationStart(android.animation.Animator animation) {
        this.animationState = 2;
    }

    /**
     * Applies the final frame at animationTarget, which makes swipeProgress exactly -1, 0 or 1, so
     * the 0.5 test below completes a move for ±1 and restores the current screen for 0. Both paths
     * notify the listener, drop on-demand screens that are no longer current, set the scroll state
     * to idle and select the indicator page. State always ends at 0.
     */
    @Override
    public final void onAnimationEnd(android.animation.Animator animation) {
        if (this.animationState == 2) {
            handleGesture(this.pendingGesture, this.animationTarget * (this.isVertical ? getHeight() : getWidth()));

            if (Math.abs(this.swipeProgress) > 0.5) {
                int lastType = this.currentScreen.getType();

                int i = this.lastScreenType;

                // A remembered 128 becomes home; otherwise the outgoing screen's type is
                // remembered.
                if (i == 128) {
                    i = 1;
                } else {
                    i = this.currentScreen.getType();
                }

                this.lastScreenType = i;

                if (this.targetScreen != null) {
                    // The old screen is hidden and the target becomes current; with no target the
                    // current screen stays and a report is sent.
                    this.currentScreen.setVisibility(View.GONE);
                    this.currentScreen = this.targetScreen;
                } else {
                    StringBuilder msg = new StringBuilder();
                    msg.append("Next screen is null (ANIM)Actions:\n").append(getActions()).append("\n").append(getScreenData());
                    msg.append("\nCurrent: ").append(this.currentScreen.getType());
                    AppComponents.getOrCreate(getContext()).scrollToApp(msg.toString());
                }

                this.forwardDirection = !GestureHandler.isVerticalGesture(this.pendingGesture);

                ScreenUpdateListener screenUpdateListener = this.screenUpdateListener;
                if (screenUpdateListener != null) {
                    int i2 = this.currentScreen.getType();
                    int i3 = this.pendingGesture;
                    ((CoordinateLayout)screenUpdateListener).onScreenShown(i2, i3, false);
                    ((CoordinateLayout)this.screenUpdateListener).onScreenHidden(lastType);
                    // Refreshes the page count for codes 0, 33, 64, 129 and 256, the ones the 0x1E
                    // test in handleGesture skipped; for example 64 & 0x1E = 0.
                    if ((i3 & 0x1E) <= 0 || i3 == 0) {
                        boolean vertical = GestureHandler.isVerticalGesture(i3);

                        ScreenPlacement screenPlacement = this.screenPlacement;
                        ScreenUpdateListener screenUpdateListener2 = this.screenUpdateListener;

                        int pageCount = screenPlacement.getPageCount(this, this.currentScreen, vertical);

                        ((CoordinateLayout) screenUpdateListener2).setPageCount(pageCount, false);
                    }
                }
            } else {
                BaseGestureView targetScreen = this.targetScreen;

                if (targetScreen != null) {
                    targetScreen.setVisibility(View.GONE);
                    ScreenUpdateListener screenUpdateListener = this.screenUpdateListener;

                    if (screenUpdateListener != null) {
                        int type = this.currentScreen.getType();

                        int gesture = this.pendingGesture;
                        ((CoordinateLayout)screenUpdateListener).onScreenShown(type, gesture, false);

                        ScreenUpdateListener screenUpdateListener2 = this.screenUpdateListener;

                        type = this.targetScreen.getType();

                        ((CoordinateLayout) screenUpdateListener2).onScreenHidden(type);
                    }

                    // Cleared so the next gesture resolves a fresh target and the screen just
                    // hidden is not treated as in use.
                    this.targetScreen = null;

                    logAction("onAnimationEnd return to last");
                }
            }

            SearchResultsView searchResultsView = this.widgetScreen;

            if (searchResultsView != null) {
                if (searchResultsView != this.currentScreen) {
                    removeView(searchResultsView);
                    this.widgetScreen = null;
                }
            }

            ScreenManageSheet managementScreen = this.managementScreen;

            if (managementScreen != null) {
                if (managementScreen != this.currentScreen) {
                    removeView(managementScreen);
                    this.managementScreen = null;
                }
            }

            if (this.screenUpdateListener != null) {
                boolean d = GestureHandler.isVerticalGesture(this.pendingGesture);

                ((CoordinateLayout) this.screenUpdateListener).setScrollState(0);

                int currentPage = this.screenPlacement.getPageIndex(this.currentScreen,
                        d, this.desktopsPager.getPages() - 1);

                ((CoordinateLayout) this.screenUpdateListener).pageIndicator.selectedPage = currentPage;
            }

            // Reset so the next drag or moveToScreen run starts the animator from 0.
            this.swipeProgress = 0.0F;
        }

        this.animationState = 0;
    }

    /**
     * Android also delivers onAnimationEnd after onAnimationCancel; the second call finds
     * animationState already 0 and only keeps it there.
     */
    @Override
    public final void onAnimationCancel(android.animation.Animator animation) {
        onAnimationEnd(animation);
    }

    /**
     * The animator is never set to repeat in this class, so there is nothing to handle.
     */
    @Override
    public final void onAnimationRepeat(android.animation.Animator animation) {

    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        // Only runs in state 2; the animated fraction is multiplied back into pixels because
        // handleGesture divides by the same size again.
        if (this.animationState == 2) {
            handleGesture(this.pendingGesture,
                    (Float)animation.getAnimatedValue() * (this.isVertical ? getHeight() : getWidth()));
        }
    }

    /**
     * When a child takes over touch handling, the handler is reset so a half-recognized gesture is
     * dropped.
     */
    @Override
    public final void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
        this.gestureHandler.reset();
    }
}
