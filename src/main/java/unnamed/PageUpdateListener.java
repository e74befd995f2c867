/*
 * Feeds each animated value into the desktop pager's scroll offset and redraws it.
 */
package unnamed;

import android.animation.ValueAnimator;

/**
 * Moves the desktop pager's scroll offset with a page animation (kind 2).
 */
public final class PageUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    public final int kind;
    public final DesktopPager pager;

    public PageUpdateListener(int kind, DesktopPager pager) {
        this.kind = kind;
        this.pager = pager;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        // The animator has to produce Float values (as ofFloat does), or this cast throws
        // ClassCastException.
        pager.scrollOffset = (Float) animator.getAnimatedValue();
        pager.notifyScrollChanged();
    }
}
