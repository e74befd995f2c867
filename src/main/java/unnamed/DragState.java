/*
 * Holds the state of one pending long press: where the touch began, how far it may move, the
 * posted check, and whether the long press already fired.
 */
package unnamed;

import android.graphics.PointF;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Long-press detection for a view whose children take the touches (a widget): the check is posted
 * on a down event and cancelled by a move beyond startDistance, an up or a cancel. When it fires
 * while the view is still pressed down, the listener gets the long click.
 */
public final class DragState implements Runnable {

    public final View view;
    public final View.OnLongClickListener listener;
    public final PointF downPoint = new PointF();
    public final float startDistance;
    public Runnable pendingCheck;
    public boolean longPressPerformed;

    public DragState(View view, View.OnLongClickListener listener) {
        this.view = view;
        this.listener = listener;
        // Touch slop in pixels for this display; a move farther than this from downPoint counts as
        // a drag.
        this.startDistance = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
    }

    /** Drops a posted long-press check. */
    public void cancelPending() {
        // Resetting the flag lets the next touch fire a long press again.
        longPressPerformed = false;
        if (pendingCheck != null) {
            view.removeCallbacks(pendingCheck);
            pendingCheck = null;
        }
    }

    @Override
    public void run() {
        // The check is skipped once the view is detached or its window has lost focus, and it
        // fires at most once per touch.
        if (view.getParent() != null && view.hasWindowFocus() && !longPressPerformed) {
            // The pressed state is cleared only when the listener consumed the long click;
            // otherwise the flag stays false.
            if (listener.onLongClick(view)) {
                view.setPressed(false);
                longPressPerformed = true;
            }
        }
    }
}
