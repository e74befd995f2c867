/*
 * Invalidates the whole layout on each animation frame, whatever the animation's kind.
 */
package unnamed;

import android.animation.ValueAnimator;

/**
 * Redraws a desktop page on every frame of an item animation (kinds 0 remove, 1 delete, 2
 * restore), so views drawn by the page itself follow the animation.
 */
public final class LayoutUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    public final DesktopLayout layout;
    public final int kind;

    public LayoutUpdateListener(DesktopLayout layout, int kind) {
        this.layout = layout;
        this.kind = kind;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Invalidating the full view, not a dirty rect, lets the page redraw every item the
        // animation touches.
        layout.invalidate();
    }
}
