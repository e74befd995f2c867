/*
 * Animator update listener that shifts a view sideways and fades in its background as the view
 * shrinks. It reads the view's current scale on every frame rather than the animated value.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.graphics.drawable.Drawable;
import android.view.View;

public final class SwipeTranslationListener implements ValueAnimator.AnimatorUpdateListener {
    public final ZoomOutPageAnimator config;
    public final View view;
    public final float translationFactor;

    public SwipeTranslationListener(ZoomOutPageAnimator config, View view, float f) {
        this.config = config;
        this.view = view;
        this.translationFactor = f;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        View view2 = this.view;
        Drawable background = view2.getBackground();
        // Example: width 1000, scale 0.8, factor 1 gives -1000 × 0.95 × 0.2 = -190 px; at scale 1
        // the shift is 0.
        view2.setTranslationX((-view2.getWidth()) * 0.95f * (1.0f - view2.getScaleX()) * this.translationFactor);
        if (background != null) {
            background.setAlpha(Math.min((int) (this.config.inverseScaleGap * (1.0f - view2.getScaleX()) * 255.0f), 255));
        }
    }
}
