/*
 * Moves launcher pages during a swipe and animates them between full size and a zoomed-out scale,
 * taking page views from the pager. scaleDownPage shrinks a page to scaleDownFactor. moveTo shifts
 * a page sideways in proportion to how far it has shrunk. restorePages grows every page back once
 * and resets the pager when the last one finishes, and the active flag makes that one-shot and
 * blocks later scale-downs.
 */
package unnamed;

import android.animation.Animator;
import android.view.View;

public final class ZoomOutPageAnimator extends SwipeDismissHelper implements Animator.AnimatorListener {
    public boolean active;
    public final PageProvider pager;
    public final float scaleDownFactor;
    /**
     * Equals 1 / (1 - scaleDownFactor) in both constructors: infinity for a factor of 1.0 and
     * about 5 for 0.8.
     */
    public final float inverseScaleGap;

    public ZoomOutPageAnimator(HomeScreenView pager) {
        super(false);
        this.active = true;
        // With a factor of 1.0, scaleDownPage never starts, because a page's scale must be above
        // the factor.
        this.scaleDownFactor = 1.0f;
        this.inverseScaleGap = Float.POSITIVE_INFINITY;
        this.pager = pager;
    }

    @Override // unnamed.SwipeDismissHelper
    public final void onViewFloat(View view, float f) {
        moveTo(view, f, false, false, false);
    }

    @Override // unnamed.SwipeDismissHelper
    public final void moveTo(View view, float positionDiff, boolean isShiftPressed, boolean isCtrPressed, boolean isAltPressed) {
        view.setVisibility(View.VISIBLE);
        view.setAlpha(1.0f);
        view.setRotationX(0.0f);
        view.setRotationY(0.0f);
        view.setPivotY(view.getHeight() >> 1);
        view.setPivotX(view.getWidth() >> 1);
        // The shift grows with how far the page has shrunk: width 1000, scale 0.8 and positionDiff
        // 1 give 0.2 × -950 = -190 px, while a page at scale 1 does not move. The modifier-key
        // flags are ignored.
        float width = -view.getWidth() * 0.95f;
        view.setTranslationX((1.0f - view.getScaleX()) * width * positionDiff);
    }

    public final void restorePages() {
        if (this.active) {
            this.active = false;
            PageProvider pageProvider = this.pager;
            int N = pageProvider.getPageCount();
            if (N == 0) {
                pageProvider.reset();
                return;
            }
            for (int i = 0; i < N; i++) {
                View pageView = pageProvider.getPageView(i);
                if (pageView != null) {
                    pageView.animate().scaleX(1.0f).scaleY(1.0f).setDuration(300L).translationX(0.0f).setUpdateListener(new SwipeTranslationListener(this, pageView, 1));
                    // Only the last index gets this object as its end listener, so pager.reset
                    // runs once, after the final page's animation.
                    if (i >= N - 1) {
                        pageView.animate().setListener(this);
                    }
                    pageView.animate().start();
                }
            }
        }
    }

    public final void scaleDownPage(View view, float f) {
        // The 0.001 margin keeps float rounding from restarting the animation on a page already at
        // the target scale.
        if (this.active && view.getScaleX() > this.scaleDownFactor + 0.001f) {
            if (view.getAnimation() == null || view.getAnimation().hasEnded()) {
                float scaleDownFactor = this.scaleDownFactor;
                // setListener(null) removes any end listener left by restorePages, so finishing a
                // scale-down does not reset the pager.
                view.animate().scaleX(scaleDownFactor).scaleY(scaleDownFactor).setDuration(300L).setUpdateListener(new SwipeTranslationListener(this, view, f)).setListener(null).start();
            }
        }
    }

    @Override // android.animation.Animator.AnimatorListener
    public final void onAnimationCancel(Animator animator) {
    }

    @Override // android.animation.Animator.AnimatorListener
    public final void onAnimationEnd(Animator animator) {
        this.pager.reset();
    }

    @Override // android.animation.Animator.AnimatorListener
    public final void onAnimationRepeat(Animator animator) {
    }

    @Override // android.animation.Animator.AnimatorListener
    public final void onAnimationStart(Animator animator) {
    }

    public ZoomOutPageAnimator(DesktopPager pager) {
        super(false);
        this.active = true;
        this.scaleDownFactor = 0.8f;
        this.inverseScaleGap = 5.0000005f;
        this.pager = pager;
    }
}
