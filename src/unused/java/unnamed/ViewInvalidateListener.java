/*
 * Invalidates the AnimatedView it was given on every update of the ValueAnimator it is attached
 * to.
 */
package unnamed;

import android.animation.ValueAnimator;

public final class ViewInvalidateListener implements ValueAnimator.AnimatorUpdateListener {
    public final int mode;
    public final AnimatedView view;

    public ViewInvalidateListener(AnimatedView v, int type) {
        mode = type;
        view = v;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator va) {
        // Modes 0 and 1 and every other value lead to the same single invalidate call.
        switch (this.mode) {
            case 0:
                this.view.invalidate();
                break;
            case 1:
                this.view.invalidate();
                break;
            default:
                this.view.invalidate();
                break;
        }
    }
}
