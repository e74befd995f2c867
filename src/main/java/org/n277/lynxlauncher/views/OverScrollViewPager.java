/*
 * Touch events pass through onTouchDown, onTouchMove and endOverScroll before they reach
 * ViewPager. When a settled pager is dragged past its first or last page, the drag becomes an
 * overscroll fraction that is sent to the BasePageTransformer for the current page view. Those
 * moves are then held back from ViewPager. On release, the fraction is animated back to 0, and
 * each frame is reapplied through onAnimationUpdate. pageOffset from the inner listener tells
 * whether a page scroll is under way.
 */
package org.n277.lynxlauncher.views;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import unnamed.BasePageTransformer;

import unnamed.ViewListPagerAdapter;

/**
 * OverScrollViewPager adds an overscroll animation to the ViewPager.
 * It also forwards over scroll progress to a BasePageTransformer.
 */
public class OverScrollViewPager extends ViewPager implements ValueAnimator.AnimatorUpdateListener {
    /**
     * Drag distance as a fraction of the view width, scaled by 0.21; during release it also holds
     * the animated value.
     */
    private float overScrollOffset = 0;
    private boolean isOverScrolling = false;
    /**
     * Fractional scroll between pages from onPageScrolled; 0 means the pager sits exactly on a
     * page.
     */
    private float pageOffset;
    private float touchStartX;
    /**
     * Set to -1 after a release or cancel, which makes the next ACTION_MOVE act as a new touch
     * down.
     */
    private int activePointerId;
    private BasePageTransformer overScrollListener;
    private ViewListPagerAdapter adapter;
    private ValueAnimator releaseAnimator;
    private int animationDuration;

    public OverScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.addOnPageChangeListener(new PageChangeListener());
        initAnimationDuration();
    }

    private void initAnimationDuration() {
        animationDuration = 250;
    }

    private void startReleaseAnimation() {
        if (releaseAnimator != null && releaseAnimator.isRunning())
            releaseAnimator.cancel();

        releaseAnimator = ValueAnimator.ofFloat(overScrollOffset, 0);
        releaseAnimator.setInterpolator(new DecelerateInterpolator());
        releaseAnimator.addUpdateListener(this);
        // The duration grows with distance: an offset of 0.15 gives 250 ms, and the 0.21 reached
        // by a full-width drag gives 350 ms.
        releaseAnimator.setDuration((long) (animationDuration * Math.abs(overScrollOffset * 6.66667f)));
        releaseAnimator.start();
        // Cleared at once; onAnimationUpdate then rewrites it with each animated value.
        overScrollOffset = 0;
    }

    private void endOverScroll() {
        this.activePointerId = -1;

        if (isOverScrolling) {
            isOverScrolling = false;

            if (overScrollListener != null) {
                overScrollListener.setInteractive(false);
            }

            // A zero offset needs no animation, so the page is left as it is.
            if (overScrollOffset == 0) {
                return;
            }

            startReleaseAnimation();
        }
    }

    private void onTouchDown(MotionEvent event) {
        this.touchStartX = event.getX();
        this.activePointerId = event.getPointerId(0);

        // A new touch stops a running release and puts the page straight back to offset 0.
        if (releaseAnimator != null && releaseAnimator.isRunning()) {
            releaseAnimator.cancel();

            if (overScrollListener != null) {
                overScrollListener.setInteractive(false);
                overScrollListener.transformPage(adapter.getView(getCurrentItem()), 0, true);
            }
        }
    }

    private void onTouchMove(MotionEvent event) {
        float movement = event.getX(event.findPointerIndex(this.activePointerId)) - touchStartX;
        // Example: a 200 px drag in a 1000 px wide pager gives 0.21 * 200 / 1000 = 0.042.
        overScrollOffset = 0.21f * movement / getWidth();

        // Overscroll starts only while the pager is settled on a page: on the first page when
        // dragging right, or in either direction when there is a single page, and on the last page
        // when dragging left.
        if (pageOffset == 0) {
            int page = getCurrentItem();

            if (page == 0 && (movement > 0 || adapter.getCount() == 1)) {
                if (overScrollListener != null && adapter != null) {
                    overScrollListener.setInteractive(true);
                    overScrollListener.transformPage(adapter.getView(getCurrentItem()), overScrollOffset, true);
                }

                isOverScrolling = true;
                return;
            } else if (page == adapter.getCount() - 1 && movement < 0) {
                if (overScrollListener != null && adapter != null) {
                    overScrollListener.setInteractive(true);
                    overScrollListener.transformPage(adapter.getView(getCurrentItem()), overScrollOffset, true);
                }

                isOverScrolling = true;
                return;
            }
        } else if (isOverScrolling) {
            startReleaseAnimation();
            isOverScrolling = false;
        }

        if (overScrollListener != null) {
            overScrollListener.setInteractive(false);
        }

        isOverScrolling = false;
    }

    @Override
    public void setPageTransformer(boolean reverseDrawingOrder, ViewPager.PageTransformer transformer) {
        super.setPageTransformer(reverseDrawingOrder, transformer);

        // Other transformer types are still installed but leave any earlier overScrollListener in
        // place; setAdapter treats non-ViewListPagerAdapter adapters the same way.
        if (transformer instanceof BasePageTransformer) {
            overScrollListener = (BasePageTransformer) transformer;
        }
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        if (overScrollListener != null) {
            overScrollOffset = (float) animation.getAnimatedValue();
            overScrollListener.transformPage(adapter.getView(getCurrentItem()), overScrollOffset, true);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Events whose action index is out of range are not handled and return false.
        if (event.getActionIndex() >= 0 && event.getActionIndex() < event.getPointerCount()) {
            int action = event.getAction();

            // Any exception thrown while handling the event ends in the false return below.
            try {
                boolean intercepted = false;

                // intercepted marks events that must still reach ViewPager; other events during an
                // overscroll stop here and return true, so the pager does not scroll.
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        onTouchDown(event);
                        intercepted = true;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (this.activePointerId == -1) {
                            onTouchDown(event);
                            intercepted = true;
                        } else
                            onTouchMove(event);
                        break;
                    case MotionEvent.ACTION_UP:
                        endOverScroll();
                        intercepted = true;
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        endOverScroll();
                        intercepted = true;
                        break;
                    case MotionEvent.ACTION_POINTER_DOWN:
                        intercepted = true;
                        break;
                    case MotionEvent.ACTION_POINTER_UP:
                        // When the tracked pointer lifts, tracking moves to whichever of the first
                        // two pointers remains.
                        int pointerIndex = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                        int pointerId = event.getPointerId(pointerIndex);
                        if (pointerId == this.activePointerId) {
                            int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                            this.activePointerId = event.getPointerId(newPointerIndex);
                            intercepted = true;
                        }
                        break;
                }

                if (isOverScrolling && !intercepted)
                    return true;

                return super.onTouchEvent(event);
            } catch (Exception ignored) {
            }
        }
        return false;
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);

        if (adapter instanceof ViewListPagerAdapter) {
            this.adapter = (ViewListPagerAdapter) adapter;
        }
    }

    private class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            pageOffset = positionOffset;
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageSelected(int position) {
            // Selecting page 0 also resets pageOffset, so onTouchMove treats the pager as settled.
            if (position == 0) {
                pageOffset = 0;
            }
        }
    }
}
