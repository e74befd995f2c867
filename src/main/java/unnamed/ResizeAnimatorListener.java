/*
 * Drives one edge of the owner's currentRect from an integer ValueAnimator. The edge is chosen at
 * construction: 0 left, 1 top, 2 right, anything else bottom. Only the bottom case invalidates the
 * owner's view.
 */
package unnamed;

import android.animation.ValueAnimator;

public final class ResizeAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    public final int edgeIndex;
    public final ResizeHelper owner;

    public ResizeAnimatorListener(ResizeHelper helper, int edgeType) {
        super();
        this.edgeIndex = edgeType;
        this.owner = helper;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        switch(this.edgeIndex) {
            case 0: {
                Object v =  animation.getAnimatedValue();
                // The animated value must be an Integer, as from ValueAnimator.ofInt. Any other
                // value type throws ClassCastException.
                this.owner.currentRect.left = ((Integer) v).intValue();
                return;
            }
            case 1: {
                Object v =  animation.getAnimatedValue();
                this.owner.currentRect.top = ((Integer) v).intValue();
                return;
            }
            case 2: {
                Object v =  animation.getAnimatedValue();
                this.owner.currentRect.right = ((Integer) v).intValue();
                return;
            }
            default: {
                Object v =  animation.getAnimatedValue();
                this.owner.currentRect.bottom = ((Integer) v).intValue();
                // This is the only redraw request. An animation on left, top or right alone
                // updates the rect without invalidating the view.
                this.owner.view.invalidate();
                return;
            }
        }
    }
}
