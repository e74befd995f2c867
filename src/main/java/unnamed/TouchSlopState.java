/*
 * Pairs a widget view with a dragging flag and with the touch slop scaled for that view's context,
 * read once at construction.
 */
package unnamed;

import android.view.ViewConfiguration;

public final class TouchSlopState {
    public final WidgetEntryView targetView;
    public boolean dragging;
    public final float touchSlop;

    public TouchSlopState(WidgetEntryView targetView) {
        this.targetView = targetView;
        ViewConfiguration config = ViewConfiguration.get(targetView.getContext());
        this.touchSlop = config.getScaledTouchSlop();
    }
}
