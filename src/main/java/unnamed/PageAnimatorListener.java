/*
 * Ends a DesktopPager page animation: the target index is wrapped into the range of existing
 * desktops, the scroll offset is cleared, that page becomes current and is cached, and listeners
 * are notified before the pager goes idle.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Ends a page animation of the desktop pager: the target becomes the current page (wrapping
 * around with infinite scrolling) and the pager goes back to idle.
 */
public final class PageAnimatorListener extends AnimatorListenerAdapter {

    public final DesktopPager pager;
    public final int targetPage;

    public PageAnimatorListener(DesktopPager pager, int targetPage) {
        this.pager = pager;
        this.targetPage = targetPage;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        int count = pager.desktops.size();
        int page = targetPage;
        if (count > 0) {
            // Wraps negative targets too: with 3 desktops, -1 gives 2 and 3 gives 0. With no
            // desktops the target stays as given.
            page = (page % count + count) % count;
        }
        pager.scrollOffset = 0.0F;
        pager.currentPage = -1;
        pager.setCurrentItem(page);
        pager.cacheCurrentScreen();
        pager.notifyScrollChanged();
        DesktopPager.resetState(pager);
    }
}
