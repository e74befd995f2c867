/*
 * Moves the ripple hotspot of the row's background on each press, so the ripple grows from the
 * finger.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener of selectable dialog rows: moves the ripple of the row's background to the
 * touch point. It never consumes the event, so clicks still reach the row.
 */
public final class TouchRippleListener implements View.OnTouchListener {
    public final int kind;

    public TouchRippleListener(int kind) {
        this.kind = kind;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        Drawable background = view.getBackground();
        // A row without a background is skipped. Only the press moves the hotspot, so the ripple
        // stays where the touch began.
        if (background != null && event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            background.setHotspot(event.getX(), event.getY());
        }
        return false;
    }
}
