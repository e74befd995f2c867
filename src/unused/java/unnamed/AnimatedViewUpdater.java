/*
 * Applies each frame of a float animation to the host's target view: mode 0 drives its alpha, and
 * any other mode drives its horizontal and vertical scale together.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.view.View;

public final class AnimatedViewUpdater implements ValueAnimator.AnimatorUpdateListener {
    public final int mode;
    public final AnimationTarget host;

    public AnimatedViewUpdater(AnimationTarget animationTarget, int i) {
        this.mode = i;
        this.host = animationTarget;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        int i = this.mode;
        TransitionHost transitionHost = this.host;
        float floatValue;
        switch (i) {
            case 0:
                // The animator must produce Float values; any other value type fails this cast
                // with ClassCastException.
                floatValue = ((Float) valueAnimator.getAnimatedValue()).floatValue();
                transitionHost.targetView.setAlpha(floatValue);
                return;
            default:
                floatValue = ((Float) valueAnimator.getAnimatedValue()).floatValue();
                View view = transitionHost.targetView;
                // Both axes get the same value, so a frame at 0.5 shows the view at half size
                // about its pivot.
                view.setScaleX(floatValue);
                view.setScaleY(floatValue);
                return;
        }
    }
}
