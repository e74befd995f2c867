/*
 * Static pass-throughs that forward each nested-scrolling callback to the given ViewParent
 * unchanged, covering start, accept, pre-scroll, scroll, pre-fling, fling and stop. Boolean
 * results are returned as the parent gives them.
 */
package unnamed;

import android.view.View;
import android.view.ViewParent;

public abstract class ViewParentCompat {
    public static boolean onNestedFling(ViewParent viewParent, View view, float velocityX, float velocityY, boolean consumed) {
        return viewParent.onNestedFling(view, velocityX, velocityY, consumed);
    }

    public static boolean onNestedPreFling(ViewParent viewParent, View view, float velocityX, float velocityY) {
        return viewParent.onNestedPreFling(view, velocityX, velocityY);
    }

    /**
     * The parent writes how much of dx and dy it used into consumed, so the caller must pass an
     * array of at least two elements.
     */
    public static void onNestedPreScroll(ViewParent viewParent, View view, int dx, int dy, int[] consumed) {
        viewParent.onNestedPreScroll(view, dx, dy, consumed);
    }

    public static void onNestedScroll(ViewParent viewParent, View view, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        viewParent.onNestedScroll(view, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
    }

    public static void onNestedScrollAccepted(ViewParent viewParent, View view, View target, int axes) {
        viewParent.onNestedScrollAccepted(view, target, axes);
    }

    /**
     * A true result means the parent joins this nested scroll; the accept, scroll, fling and stop
     * calls are meant to follow only after that.
     */
    public static boolean onStartNestedScroll(ViewParent viewParent, View view, View target, int nestedScrollAxes) {
        return viewParent.onStartNestedScroll(view, target, nestedScrollAxes);
    }

    public static void onStopNestedScroll(ViewParent viewParent, View view) {
        viewParent.onStopNestedScroll(view);
    }
}
