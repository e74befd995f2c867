/*
 * Callbacks for nested scrolling between a child and a target view. Every method takes a type
 * argument along with the axes, the deltas or the consumed array.
 */
package unnamed;

import android.view.View;

public interface NestedScrollListener {
    boolean onStartNestedScroll(View child, View target, int axes, int type);

    void onNestedScrollAccepted(View child, View target, int axes, int type);

    void onStopNestedScroll(View target, int type);

    void onNestedPreScroll(View target, int dx, int dy, int[] consumed, int type);

    void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type);
}
