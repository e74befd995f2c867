/*
 * Draws one dot per page in a row or a column, and brings its alpha back to full while a page list
 * scrolls. loadDrawables fills the four drawables from the theme, or from built-in defaults, and
 * must run before the first draw, because onDraw uses them without null checks. getScrollListener
 * hands out a listener built with this view, for a RecyclerView to register. setScrollState
 * cancels the pending delayed runnable and restores alpha while scrolling, and it posts the
 * runnable again when scrolling stops. onPageCountChanged sets the page count and clamps the
 * selected page.
 */
package org.n277.lynxlauncher.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Objects;

import org.n277.lynxlauncher.R;

import unnamed.PageIndicatorListener;
import unnamed.PageIndicatorScrollListener;
import unnamed.PendingDropRunnable;
import unnamed.ThemeDrawableKey;
import unnamed.ThemeManager;

public class PageIndicatorView extends View implements ValueAnimator.AnimatorUpdateListener, PageIndicatorListener {
    /**
     * When idle, activeDrawable marks the selected page and inactiveDrawable every other dot.
     * During a scroll, fillingDrawable covers the current page and movingDrawable the next one,
     * and the two cross-fade by scrollOffset.
     */
    public Drawable activeDrawable;
    public Drawable inactiveDrawable;
    public Drawable fillingDrawable;
    public Drawable movingDrawable;

    /**
     * Zero means idle, and only then is the selected dot drawn as active. Any other value makes
     * onDraw paint the cross-fade instead.
     */
    public int scrollState = 0;
    public int numPages;
    public int currentPage;
    /**
     * Expected in 0..1, since onDraw turns it into alpha. For example, 0.25 gives filling an alpha
     * of 191 and moving an alpha of 63.
     */
    public float scrollOffset;
    /**
     * Both start at 16dp and are then overwritten by loadDrawables with the active drawable's
     * intrinsic width, so the gap equals the dot size.
     */
    public int spacing;
    public int dotSize;

    /**
     * Reused for every dot, so onDraw allocates no Rect per frame.
     */
    public final Rect bounds = new Rect();

    public ValueAnimator alphaAnimator;

    /**
     * A Handler built without a looper binds to the looper of the thread that creates the view.
     */
    public final Handler handler = new Handler();
    /**
     * Kept so that scheduleHide can remove it before posting again. It is null after
     * setScrollState removes it.
     */
    public PendingDropRunnable hideRunnable;
    public boolean autoHideEnabled = true;
    public boolean horizontal = true;
    public int selectedPage = 0;
    public final PageIndicatorScrollListener scrollListener = new PageIndicatorScrollListener(this);

    public PageIndicatorView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, 0);
        // Uses the system display metrics, so at density 2.0, 16dp becomes 32 px.
        this.spacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, Resources.getSystem().getDisplayMetrics());
        this.dotSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, Resources.getSystem().getDisplayMetrics());
        // Queues the delayed runnable from construction, before any scroll happens.
        scheduleHide();
    }

    /**
     * Each drawable comes from the theme first and from a dark default resource when the theme has
     * none. Until this runs, onMeasure reports zero content size.
     */
    public final void loadDrawables() {
        ThemeManager themeManager = ThemeManager.getInstance(getContext());
        this.activeDrawable = themeManager.getDrawable(getContext(), ThemeDrawableKey.PAGE_INDICATOR_FULL);
        if (this.activeDrawable == null) {
            this.activeDrawable = AppCompatResources.getDrawable(getContext(), R.drawable.theme_dark_page_active);
        }
        if (this.activeDrawable != null) {
            this.dotSize = this.spacing = this.activeDrawable.getIntrinsicWidth();
        }
        this.inactiveDrawable = themeManager.getDrawable(getContext(), ThemeDrawableKey.PAGE_INDICATOR_EMPTY);
        if (this.inactiveDrawable == null) {
            this.inactiveDrawable = AppCompatResources.getDrawable(getContext(), R.drawable.theme_dark_page_inactive);
        }
        this.fillingDrawable = themeManager.getDrawable(getContext(), ThemeDrawableKey.PAGE_INDICATOR_FILLING);
        if (this.fillingDrawable == null) {
            // With no themed filling drawable, filling and moving come from the same resource.
            // Moving is fetched separately and mutated so that its setAlpha in onDraw does not
            // also change filling, since drawables from one resource share constant state until
            // mutated.
            this.fillingDrawable = AppCompatResources.getDrawable(getContext(), R.drawable.theme_dark_page_moving);
            Drawable defaultMoving = AppCompatResources.getDrawable(getContext(), R.drawable.theme_dark_page_moving);
            Objects.requireNonNull(defaultMoving);
            this.movingDrawable = defaultMoving.mutate();
        } else {
            // The themed filling drawable is fetched a second time and mutated for the same
            // reason: the alpha given to moving must not leak into filling.
            Drawable themedMoving = themeManager.getDrawable(getContext(), ThemeDrawableKey.PAGE_INDICATOR_FILLING);
            this.movingDrawable = themedMoving.mutate();
        }
    }

    /**
     * Removing the old runnable first keeps at most one posted at a time. When auto-hide is off,
     * this only cancels.
     */
    public final void scheduleHide() {
        if (hideRunnable != null) {
            handler.removeCallbacks(hideRunnable);
        }
        if (autoHideEnabled) {
            handler.postDelayed(hideRunnable = new PendingDropRunnable(13, this), 500);
        }
    }

    public final void setScrollState(int state) {
        if (state == 0) {
            scheduleHide();
        } else {
            if (hideRunnable != null) {
                handler.removeCallbacks(hideRunnable);
                hideRunnable = null;
            }
            // Cancelling first stops two animators from writing alpha against each other.
            if (alphaAnimator != null && alphaAnimator.isRunning()) {
                alphaAnimator.cancel();
            }
            // Starts from the current alpha, so a view faded to 0.4 animates from 0.4 to 1 over
            // 200 ms. At full alpha, no animator is made.
            if (getAlpha() != 1f) {
                alphaAnimator = ValueAnimator.ofFloat(getAlpha(), 1f);
                alphaAnimator.addUpdateListener(this);
                alphaAnimator.setDuration(200);
                alphaAnimator.start();
            }
        }
        // Stored last and read by onDraw. This method does not call invalidate itself.
        scrollState = state;
    }

    public RecyclerView.OnScrollListener getScrollListener() {
        return scrollListener;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        // Each animation frame writes the animated float straight into the view alpha.
        float value = (float) animator.getAnimatedValue();
        setAlpha(value);
    }

    @Override
    public void onDraw(Canvas canvas) {
        int start;
        if (this.horizontal) {
            // Centres the dots across the short axis.
            start = (getHeight() - this.dotSize) / 2;
            // Centres the whole run. With width 400, dotSize 16, spacing 16 and 5 pages, the run
            // is 80 + 64 = 144, so drawing starts at (400 - 144) / 2 = 128.
            int horizontalStart = (getWidth() - ((this.dotSize * this.numPages) + (this.spacing * (this.numPages - 1)))) / 2;
            int horizontalDot = horizontalStart;
            for (int i = 0; i < this.numPages; i++) {
                this.bounds.set(horizontalDot, start, horizontalDot + this.dotSize, start + this.dotSize);
                if (this.scrollState == 0 && i == this.selectedPage) {
                    this.activeDrawable.setBounds(this.bounds);
                    this.activeDrawable.draw(canvas);
                } else {
                    this.inactiveDrawable.setBounds(this.bounds);
                    this.inactiveDrawable.draw(canvas);
                }
                horizontalDot += this.dotSize + this.spacing;
            }
            // While scrolling, no dot is active. The current page's dot fades out as the offset
            // grows.
            if (this.scrollState != 0) {
                horizontalDot = ((this.dotSize + this.spacing) * this.currentPage) + horizontalStart;
                this.bounds.set(horizontalDot, start, horizontalDot + this.dotSize, start + this.dotSize);
                this.fillingDrawable.setBounds(this.bounds);
                this.fillingDrawable.setAlpha((int) ((1f - this.scrollOffset) * 255));
                this.fillingDrawable.draw(canvas);

                // Wraps past the last page. With 5 pages and currentPage 4, the moving dot is
                // drawn over page 0.
                int nextPage = this.currentPage + 1;
                if (nextPage >= this.numPages) {
                    nextPage = 0;
                }

                horizontalDot = ((this.dotSize + this.spacing) * nextPage) + horizontalStart;
                this.bounds.set(horizontalDot, start, horizontalDot + this.dotSize, start + this.dotSize);
                this.movingDrawable.setBounds(this.bounds);
                this.movingDrawable.setAlpha((int) (this.scrollOffset * 255));
                this.movingDrawable.draw(canvas);
            }
        } else {
            // The same layout with the axes exchanged: dots are centred horizontally and stacked
            // from a vertically centred start.
            start = (getWidth() - this.dotSize) / 2;
            int verticalStart = (getHeight() - ((this.dotSize * this.numPages) + (this.spacing * (this.numPages - 1)))) / 2;
            int verticalDot = verticalStart;
            for (int i = 0; i < this.numPages; i++) {
                this.bounds.set(start, verticalDot, start + this.dotSize, verticalDot + this.dotSize);
                if (this.scrollState == 0 && i == this.selectedPage) {
                    this.activeDrawable.setBounds(this.bounds);
                    this.activeDrawable.draw(canvas);
                } else {
                    this.inactiveDrawable.setBounds(this.bounds);
                    this.inactiveDrawable.draw(canvas);
                }
                verticalDot += this.dotSize + this.spacing;
            }
            if (this.scrollState != 0) {
                verticalDot = ((this.dotSize + this.spacing) * this.currentPage) + verticalStart;
                this.bounds.set(start, verticalDot, start + this.dotSize, verticalDot + this.dotSize);
                this.fillingDrawable.setBounds(this.bounds);
                this.fillingDrawable.setAlpha((int) ((1f - this.scrollOffset) * 255));
                this.fillingDrawable.draw(canvas);

                verticalDot = ((this.dotSize + this.spacing) * (this.currentPage + 1)) + verticalStart;
                this.bounds.set(start, verticalDot, start + this.dotSize, verticalDot + this.dotSize);
                this.movingDrawable.setBounds(this.bounds);
                this.movingDrawable.setAlpha((int) (this.scrollOffset * 255));
                this.movingDrawable.draw(canvas);
            }
        }
    }

    /**
     * The desired size in both directions is the largest intrinsic width of the three drawables
     * plus padding, which is one dot, not the whole run. resolveSizeAndState lets the parent's
     * spec override it.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int imageWidth = 0;
        if (this.activeDrawable != null && this.inactiveDrawable != null && this.fillingDrawable != null) {
            imageWidth = Math.max(this.activeDrawable.getIntrinsicWidth(), Math.max(this.inactiveDrawable.getIntrinsicWidth(), this.fillingDrawable.getIntrinsicWidth()));
        }
        int width = resolveSizeAndState(getPaddingLeft() + getPaddingRight() + imageWidth + getSuggestedMinimumWidth(), widthMeasureSpec, 1);
        setMeasuredDimension(width, resolveSizeAndState(imageWidth + (getPaddingTop() + getPaddingBottom()) + getSuggestedMinimumHeight(), heightMeasureSpec, 1));
    }

    /**
     * Only the page count matters to this view, so page list changes are ignored.
     */
    @Override
    public void onPagesChanged(ArrayList arrayList, ArrayList arrayList2) {
    }

    @Override
    public void onPageCountChanged(int numPages) {
        setNumPages(numPages);
        invalidate();
    }

    public void setHorizontal(boolean horizontal) {
        this.horizontal = horizontal;
        invalidate();
    }

    public void setNumPages(int numPages) {
        this.numPages = numPages;
        // Clamps into the new range. With 3 pages, a selection of 5 becomes 2. With 0 pages, min
        // gives -1 and max then gives 0.
        this.selectedPage = Math.max(0, Math.min(numPages - 1, this.selectedPage));
        invalidate();
    }
}
