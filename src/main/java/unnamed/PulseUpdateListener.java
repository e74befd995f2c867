/*
 * Copies each frame's animated value into the view's horizontal and vertical scale, so the view
 * grows and shrinks evenly; kind is stored but not read while updating.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.view.View;

/**
 * Scales the view with the animated value (kind 1: the pulse of a moved desktop entry).
 */
public final class PulseUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final int kind;
    public final View view;

    public PulseUpdateListener(int kind, View view) {
        this.kind = kind;
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The animator must produce Float values, or this cast fails.
        float scale = (Float) animation.getAnimatedValue();
        this.view.setScaleX(scale);
        this.view.setScaleY(scale);
    }
}
