/*
 * Records the ACTION_DOWN point in the touched view's own coordinates, truncated to whole pixels,
 * into whichever target kind selects.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

/**
 * Remembers where a screen was touched, for the long-press popup. Kind 0 writes the position into
 * an int[2] (the desktop page's touchPoint); kind 1 into the home screen's offsetX and offsetY and
 * clears its longPressed flag. The touch is never consumed.
 */
public final class TouchPositionListener implements View.OnTouchListener {

    public final int kind;
    public final Object target;

    public TouchPositionListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Any kind other than 0 treats the target as a HomeScreenView; kind 0 needs an int
            // array with at least two elements.
            if (kind == 0) {
                int[] point = (int[]) target;
                point[0] = (int) event.getX();
                point[1] = (int) event.getY();
            } else {
                HomeScreenView home = (HomeScreenView) target;
                home.offsetX = (int) event.getX();
                home.offsetY = (int) event.getY();
                // Cleared at each new press, so a long press that ended earlier does not carry
                // over.
                home.longPressed = false;
            }
        }
        return false;
    }
}
