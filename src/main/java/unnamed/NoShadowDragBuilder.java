/*
 * A drag shadow builder that reports a fixed 10x10 shadow, touched at its center, and draws
 * nothing into it.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Point;
import android.view.View;

public final class NoShadowDragBuilder extends View.DragShadowBuilder {

    @Override
    public void onProvideShadowMetrics(Point pt, Point touch) {
        pt.set(10, 10);
        touch.set(5, 5);
    }

    @Override
    public void onDrawShadow(Canvas canvas) {}

}
