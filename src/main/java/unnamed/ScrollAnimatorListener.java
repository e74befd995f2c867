/*
 * Writes each animated value into one of the layout's two scroll offsets and requests a new
 * layout, so the pan shows frame by frame.
 */
package unnamed;

import android.animation.ValueAnimator;

import org.n277.lynxlauncher.screens.manager.ScreenLayoutView;

/**
 * Pans the screen manager back inside its bounds: kinds 0 and 1 drive the horizontal offset,
 * 2 and 3 the vertical one.
 */
public final class ScrollAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    public final ScreenLayoutView layout;
    public final int kind;

    public ScrollAnimatorListener(ScreenLayoutView layout, int kind) {
        this.layout = layout;
        this.kind = kind;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Kinds below 2 write offset 0 and the others offset 1; the animator must produce Float
        // values.
        this.layout.scrollOffset[this.kind < 2 ? 0 : 1] = (Float) animation.getAnimatedValue();
        this.layout.requestLayout();
    }
}
