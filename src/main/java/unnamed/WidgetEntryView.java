/*
 * Hosts one app widget view with auto-advance, long-press and stylus touch handling, keyboard
 * focus capture, configurable padding and an error overlay. Touch events feed two helpers:
 * touchHandler posts a delayed long-press check on down and cancels it when the pointer travels
 * too far, leaves the view or lifts, while touchTracker turns a stylus secondary-button press into
 * a long click. Auto-advance starts on attach or when the view becomes visible and stops on
 * detach. Each run advances the widget's Advanceable child and reschedules on a shared 20-second
 * grid, ordered by the static advancingWidgetIds map. After Enter, focus is held inside the widget
 * until Escape or until the host view regains focus.
 */
package unnamed;

import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Handler;
import android.os.SystemClock;
import android.util.SparseBooleanArray;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Advanceable;
import android.widget.RemoteViews;
import android.widget.TextView;

import java.util.ArrayList;

import org.n277.lynxlauncher.R;

public class WidgetEntryView extends AppWidgetHostView implements View.OnLongClickListener {
    /**
     * Text written to the log on attach and detach, and copied into WidgetUtils.defaultSearchText
     * when layout or update fails.
     */
    public final String tag;
    public final DragState touchHandler;
    public final TouchSlopState touchTracker;
    public final boolean safeMode;
    /**
     * Message view that addView keeps as the last child so it draws over the widget content; null
     * when no message is shown.
     */
    public TextView errorView = null;
    /**
     * Set after each update when the current orientation differs from the listener's, and cleared
     * in onConfigurationChanged once the two match again.
     */
    public boolean needsRelayout = false;
    public boolean autoAdvancing = false;
    public GestureToggle listener;
    public WidgetUpdateTask advanceRunnable;
    /**
     * -1 until the first touch down computes it, then 0x01 if any descendant is a scroll
     * container, else 0.
     */
    public int scrollState = -1;
    public float touchSlop;
    public boolean attached;
    public boolean hasError = false;
    /**
     * True while key focus is held inside the widget's children, set by Enter in onKeyUp.
     */
    public boolean focusHeld;
    public boolean errorReported = false;

    /**
     * In safe mode the message view is added right away, so any content added later still sits
     * beneath it.
     */
    public WidgetEntryView(Context context, String tag) {
        super(context);
        this.tag = tag;
        touchHandler = new DragState(this, this);
        touchTracker = new TouchSlopState(this);
        if (FeatureFlags.supportsWidgetExecutor) {
            setExecutor(AppExecutors.EXECUTOR);
        }
        safeMode = context.getPackageManager().isSafeMode();

        int nightMode = context.getResources().getConfiguration().uiMode;

        if (safeMode) {
            errorView = (TextView) View.inflate(getContext(), R.layout.entry_widget_configure, null);
            errorView.setText(R.string.safemode_widget_error);
            super.addView(errorView);
        }
    }

    /**
     * The message view here is permanent, because hasError makes updateErrorView ignore this
     * instance.
     */
    public WidgetEntryView(Context context) {
        this(context.getApplicationContext(), "");
        errorView = (TextView) View.inflate(getContext(), R.layout.entry_widget_configure, null);
        errorView.setText(R.string.widget_error_text);
        hasError = true;
        super.addView(errorView);
    }

    /**
     * Depth-first search that stops at the first scroll container; a list nested two levels deep
     * returns 0x01 without visiting later siblings, and a tree without one returns 0.
     */
    public static int hasScrollContainer(View view) {
        if (view.isScrollContainer())
            return 0x01;


        if (view instanceof ViewGroup) {

            final ViewGroup viewGroup = (ViewGroup) view;

            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                if (WidgetEntryView.hasScrollContainer(viewGroup.getChildAt(i)) == 0x01) {
                    return 0x01;
                }
            }
        }

        return 0;
    }

    /**
     * Returns null when provider info is absent, autoAdvanceViewId is -1, the view is detached, or
     * the found view is not Advanceable.
     */
    private Advanceable getAdvanceable() {
        final AppWidgetProviderInfo appWidgetInfo = getAppWidgetInfo();
        if (null != appWidgetInfo
                && appWidgetInfo.autoAdvanceViewId != -1
                && attached) {
            final View view = findViewById(appWidgetInfo.autoAdvanceViewId);

            if (view instanceof Advanceable) {
                return (Advanceable) view;
            }
        }

        return null;
    }

    /**
     * Deleting this widget's key shifts every later id down one index, which moves their slot
     * offsets in scheduleAdvance.
     */
    public final void stopAutoAdvance() {
        autoAdvancing = false;
        FeatureFlags.log("WidgetEntry::checkEndAutoAdvance");
        final Handler handler = getHandler();

        if (null != handler) {
            handler.removeCallbacks(advanceRunnable);
        }

        advancingWidgetIds.delete(getAppWidgetId());
    }

    /**
     * Removing and re-adding the message view after each new child keeps it last in drawing order,
     * so it covers fresh content.
     */
    @Override
    public void addView(View child) {
        super.addView(child);

        if (null != errorView) {
            removeView(errorView);
            super.addView(errorView);
        }
    }

    public final void startAutoAdvance() {
        final AppWidgetProviderInfo appWidgetInfo = getAppWidgetInfo();
        FeatureFlags.log("WidgetEntry::checkStartAutoAdvance");
        // The indexOfKey check stops a widget id already in the shared map from being scheduled a
        // second time.
        if (null != appWidgetInfo
                && appWidgetInfo.autoAdvanceViewId != -1
                && !autoAdvancing && getVisibility() == View.VISIBLE
                && attached && advancingWidgetIds.indexOfKey(getAppWidgetId()) < 0) {
            FeatureFlags.log("WidgetEntry->startAutoAdvancing");
            final Advanceable advanceable = getAdvanceable();
            final Handler handler = getHandler();

            if (null != advanceable) {
                advanceable.fyiWillBeAdvancedByHostKThx();

                if (null != handler && !autoAdvancing) {
                    if (null == advanceRunnable) {
                        advanceRunnable = new WidgetUpdateTask(this, 0);
                    }

                    autoAdvancing = true;
                    // The id goes into the map before scheduleAdvance because the slot offset is
                    // read from its index there.
                    advancingWidgetIds.put(getAppWidgetId(), true);
                    scheduleAdvance();
                }
            }
        }
    }

    /**
     * Fills out with this view's bounds in screen coordinates, using its current width and height.
     */
    public final void getScreenBounds(Rect out) {
        final int[] tmp = new int[2];
        getLocationOnScreen(tmp);
        out.set(tmp[0], tmp[1], tmp[0] + getWidth(), tmp[1] + getHeight());
    }

    /**
     * Also drops the pending long-press check posted by dispatchTouchEvent.
     */
    @Override
    public final void cancelLongPress() {
        super.cancelLongPress();
        touchHandler.cancelPending();
    }

    @Override
    public final void clearChildFocus(View view) {
        super.clearChildFocus(view);
        setSelected(false);
    }

    /**
     * Advances one step, then keeps the cycle going only while visible; a hidden view stops itself
     * at its next tick rather than when hidden.
     */
    public final void advanceAndSchedule() {
        final Advanceable advanceable = getAdvanceable();
        if (null != advanceable) {
            advanceable.advance();
        }

        if (getVisibility() == View.VISIBLE) {
            scheduleAdvance();
        } else {
            stopAutoAdvance();
        }
    }

    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        boolean isHandled = false;

        // Escape released while focus is held hands focus back to the host view and consumes the
        // event.
        if (focusHeld && event.getKeyCode() == KeyEvent.KEYCODE_ESCAPE && event.getAction() == KeyEvent.ACTION_UP) {
            focusHeld = false;
            requestFocus();
            isHandled = true;
        }

        return isHandled || super.dispatchKeyEvent(event);
    }

    /**
     * Always returns true, so the host keeps receiving the whole gesture even when no child
     * handles it.
     */
    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE: {
                final PointF downPoint = touchHandler.downPoint;

                final float dx = ev.getX() - downPoint.x;
                final float dy = ev.getY() - downPoint.y;

                // Squared distances avoid a square root: with startDistance 10, dx 6 and dy 9 give
                // 36 + 81 = 117 > 100, which cancels the pending long press.
                if ((dy * dy) + (dx * dx) > touchHandler.startDistance * touchHandler.startDistance) {
                    touchHandler.cancelPending();
                }

                // Leaving the view's bounds, widened by touchSlop, also cancels the pending check.
                if (null != touchHandler.pendingCheck && FeatureFlags.isPointOutsideView(this, ev.getX(), ev.getY(), touchSlop)) {
                    touchHandler.cancelPending();
                }
                break;
            }

            case MotionEvent.ACTION_DOWN:
                // The scroll container search runs once per view, at the first touch down.
                if (scrollState == -1) {
                    scrollState = hasScrollContainer(this);
                }

                // While a stylus drag is active no new long-press check is posted.
                if (!touchTracker.dragging) {
                    touchHandler.longPressPerformed = false;
                    final PointF downPoint = touchHandler.downPoint;
                    downPoint.x = ev.getX();
                    downPoint.y = ev.getY();
                    // touchHandler serves as its own runnable; the check fires 300 ms after down
                    // unless cancelled first.
                    if (null == touchHandler.pendingCheck) {
                        touchHandler.pendingCheck = touchHandler;
                    }
                    touchHandler.view.postDelayed(touchHandler.pendingCheck, 300L);
                }

                // Over a scrollable widget the listener's gestures stay off until up or cancel, so
                // the widget's own scrolling gets the drag.
                if (scrollState == 0x01 && null != listener) {
                    listener.setGesturesEnabled(false);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchHandler.cancelPending();
                if (scrollState == 0x01 && null != listener) {
                    listener.setGesturesEnabled(true);
                }
                break;
        }

        // A stylus with its secondary button pressed triggers a long click.
        final View view = touchTracker.targetView;
        final boolean stylusButtonPressed = ev.getToolType(0) == MotionEvent.TOOL_TYPE_STYLUS
                && (ev.getButtonState() & MotionEvent.BUTTON_SECONDARY) == MotionEvent.BUTTON_SECONDARY;

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // At down, dragging mirrors whether the stylus secondary button is pressed, and a
                // pressed button fires the long click at once.
                touchTracker.dragging = stylusButtonPressed;
                if (stylusButtonPressed && view.isLongClickable()) {
                    view.performLongClick();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves outside the target view plus its slop leave the dragging state unchanged.
                if (FeatureFlags.isPointOutsideView(touchTracker.targetView, ev.getX(), ev.getY(), touchTracker.touchSlop)) {
                    break;
                }
                // Pressing the button mid-gesture fires one long click; releasing it ends dragging
                // without another.
                if (!touchTracker.dragging && stylusButtonPressed) {
                    touchTracker.dragging = true;
                    if (view.isLongClickable()) {
                        view.performLongClick();
                    }
                } else if (touchTracker.dragging && !stylusButtonPressed) {
                    touchTracker.dragging = false;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (touchTracker.dragging) {
                    touchTracker.dragging = false;
                }
                break;
        }

        super.dispatchTouchEvent(ev);
        return true;
    }

    /**
     * While focus is held, arrow moves with no target inside the widget are consumed so focus
     * cannot leave it.
     */
    @Override
    public final boolean dispatchUnhandledMove(View focused, int direction) {
        return focusHeld;
    }

    /**
     * Rounds up to the next 20-second uptime boundary and adds 250 ms per index in the shared map.
     * Example: uptime 45,300 gives 20,000 - 5,300 + 45,300 = 60,000, and index 2 adds 500 for
     * 60,500. At exactly 40,000 the result is 60,000, a full period later.
     */
    public final void scheduleAdvance() {
        if (autoAdvancing) {
            final long looptime = 20000L;
            final long baseTime = SystemClock.uptimeMillis();
            final long roundUp = looptime - (baseTime % looptime) + baseTime;
            final long slotOffset = advancingWidgetIds.indexOfKey(getAppWidgetId()) * 250L;
            final long scheduleTime = roundUp + slotOffset;
            final Handler handler = getHandler();

            if (null != handler) {
                handler.postAtTime(advanceRunnable, scheduleTime);
            }
        }
    }

    public final void updateErrorView(boolean hasError, HomeListener listener, WidgetEntry entry) {
        // Safe mode and the error-only constructor keep their fixed messages, so this toggles the
        // overlay only for normal instances.
        if (!safeMode && !this.hasError) {
            if (hasError && errorView == null) {

                errorView = (TextView) View.inflate(getContext(), R.layout.entry_widget_configure, null);
                super.addView(errorView);
                // Tapping the overlay runs a TaskClickListener built with mode 2 for the given
                // entry.
                errorView.setOnClickListener(new TaskClickListener(this, listener, entry, 2));
            } else if (!hasError && errorView != null) {
                removeView(errorView);
                errorView.setOnClickListener(null);
                errorView = null;
            }
        }
    }

    /**
     * Clip on installs a rounded outline of the given radius; clip off clears both clipping and
     * the outline.
     */
    public final void setCornerRadius(int radius, boolean clip) {
        if (clip) {
            setOutlineProvider(new RoundedOutlineProvider(radius));
            setClipToOutline(true);
        } else {
            setClipToOutline(false);
            setOutlineProvider(null);
        }
    }

    /**
     * Children may take focus only while focus is held; otherwise the widget is a single focus
     * stop.
     */
    @Override
    public int getDescendantFocusability() {
        if (focusHeld) {
            return ViewGroup.FOCUS_BEFORE_DESCENDANTS;
        }

        return ViewGroup.FOCUS_BLOCK_DESCENDANTS;
    }

    /**
     * Returns the first child, or this view when it has no children.
     */
    public View getWidgetView() {
        View view = getChildAt(0);

        if (null != view) {
            return view;
        }

        return this;
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Touch slop comes from the attached context, and attached must be true before
        // startAutoAdvance because getAdvanceable checks it.
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        attached = true;
        FeatureFlags.log("WidgetEntry::onAttachedToWindow: " + tag);
        startAutoAdvance();
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        FeatureFlags.log("WidgetEntry::onConfigurationChanged");
        // Reinflates once the flagged orientation mismatch is gone; a listener that is not a
        // DesktopLayout fails the cast.
        if (needsRelayout && (null == listener || getContext().getResources().getConfiguration().orientation == listener.getOrientation())) {
            FeatureFlags.log("WidgetEntry::onConfigurationChanged: OK");
            needsRelayout = false;
            if (null != listener) {
                ((DesktopLayout) listener).reinflateWidgetView(this);
            }
        }
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clearing attached before stopping keeps startAutoAdvance from rescheduling while
        // detached.
        attached = false;
        FeatureFlags.log("WidgetEntry::onDetachedFromWindow: " + tag);
        stopAutoAdvance();
    }

    @Override
    public final void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        // The host view gaining focus ends held focus and clears the selected state.
        if (gainFocus) {
            focusHeld = false;
            setSelected(false);
        }

        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    @Override
    public final void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        info.setClassName(getClass().getName());
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Tracking the Enter press lets onKeyUp tell a full press from a stray key release.
        if (!focusHeld
                && keyCode == KeyEvent.KEYCODE_ENTER) {
            event.startTracking();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final boolean onKeyUp(int keyCode, KeyEvent event) {
        if (event.isTracking()
                && !focusHeld
                && keyCode == KeyEvent.KEYCODE_ENTER) {
            focusHeld = true;

            // With no other focusable, nothing is held; with one, it is clicked directly and focus
            // is released; with more, the first takes focus and focus stays held.
            final ArrayList<View> focusables = getFocusables(FOCUS_FORWARD);
            focusables.remove(this);

            switch (focusables.size()) {
                case 0:
                    focusHeld = false;
                    break;
                case 1:
                    focusables.get(0).performClick();
                    focusHeld = false;
                    return true;
                default:
                    focusables.get(0).requestFocus();
                    return true;
            }
        }

        return super.onKeyUp(keyCode, event);
    }

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // A RuntimeException from the widget's layout is swallowed; tag is recorded and a
        // WidgetUpdateTask built with mode 1 is posted.
        try {
            super.onLayout(changed, left, top, right, bottom);
        } catch (RuntimeException e) {
            WidgetUtils.defaultSearchText = tag;
            post(new WidgetUpdateTask(this, 1));
        }
    }

    @Override
    public final boolean onLongClick(View v) {
        // Long-clicks the given view and reports the event as handled.
        v.performLongClick();
        return true;
    }

    @Override
    public final void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);

        // Only becoming visible triggers work here; hiding is picked up by advanceAndSchedule at
        // the next tick.
        if (visibility == View.VISIBLE) {
            startAutoAdvance();
        }
    }

    @Override
    public final void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);

        if (visibility == View.VISIBLE) {
            startAutoAdvance();
        }
    }

    @Override
    public final void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);

        // Selected state reflects held focus on a real child, and the focused child stops taking
        // focus in touch mode.
        setSelected(focusHeld && null != focused);
        if (null != focused) {
            focused.setFocusableInTouchMode(false);
        }
    }

    @Override
    public final void setAppWidget(int appWidgetId, AppWidgetProviderInfo info) {
        super.setAppWidget(appWidgetId, info);
        FeatureFlags.log("WidgetEntry::setAppWidget");

        // Padding applies when settings are not loaded yet or the preference is on, default true;
        // null info falls back to the dashboard padding on all four sides.
        if (!SettingsStore.isLoaded() | SettingsStore.getBoolean("desktop_widget_padding", true)) {
            final Rect tmp = new Rect();

            if (null != info) {
                AppWidgetHostView.getDefaultPaddingForWidget(getContext(), info.provider, tmp);
            } else {
                final int padding = (int) getResources().getDimension(R.dimen.dashboard_screen_padding);
                tmp.set(padding, padding, padding, padding);
            }
            setPadding(tmp.left, tmp.top, tmp.right, tmp.bottom);
        } else {
            setPadding(0, 0, 0, 0);
        }
    }

    public void setListener(GestureToggle listener) {
        this.listener = listener;
    }

    @Override
    public void updateAppWidget(RemoteViews remoteViews) {
        // Update failures are caught so one widget cannot break the host, and errorReported limits
        // the detailed log to once per view.
        try {
            FeatureFlags.log("WidgetEntry::updateAppWidget");
            super.updateAppWidget(remoteViews);
        } catch (Exception e) {
            FeatureFlags.log("WidgetEntry::updateAppWidget Exception: " + e.getMessage());
            final String tmp = WidgetUtils.defaultSearchText = tag;
            if (!errorReported) {
                errorReported = true;
                String message = "Error updating Widget: \n" + e.getMessage() + "\n";
                message += "Widget: \n";
                message += tmp;
                AppComponents.getOrCreate(getContext()).log(message);
            }

        }
        // Recomputed even after a failed update, so onConfigurationChanged knows whether to
        // reinflate.
        needsRelayout = (null != listener && getContext().getResources().getConfiguration().orientation != listener.getOrientation());
    }

    /**
     * Shared by every instance: keys are widget ids now auto-advancing, and each key's index sets
     * its 250 ms scheduling slot.
     */
    public static final SparseBooleanArray advancingWidgetIds = new SparseBooleanArray();
}
