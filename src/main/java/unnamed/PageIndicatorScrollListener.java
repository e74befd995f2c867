/*
 * Keeps a PageIndicatorView in step with a horizontally paged RecyclerView: onScrolled sets the
 * page and fraction on every move, and onScrollStateChanged passes on the state and fixes the
 * selected page once scrolling stops.
 */
package unnamed;

import androidx.recyclerview.widget.RecyclerView;

import org.n277.lynxlauncher.views.PageIndicatorView;

/**
 * Moves a page indicator along with a horizontally paged list: the page is the scrolled width
 * divided by the list width, the fraction the cross-fade weight.
 */
public final class PageIndicatorScrollListener extends RecyclerView.OnScrollListener {
    public final PageIndicatorView indicator;

    public PageIndicatorScrollListener(PageIndicatorView indicator) {
        this.indicator = indicator;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        PageIndicatorView indicator = this.indicator;
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            int width = recyclerView.getWidth();
            // Before layout the width is 0, and this check keeps the division from running.
            if (width > 0) {
                // Rounded, so a list that settled on a page boundary selects that page.
                indicator.selectedPage = Math.round(recyclerView.computeHorizontalScrollOffset() / (float) width);
            }
        }
        // Passed on for every state, not just idle, so the indicator knows when scrolling starts.
        indicator.setScrollState(newState);
        indicator.invalidate();
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        int width = recyclerView.getWidth();
        if (width <= 0) {
            return;
        }
        int offset = recyclerView.computeHorizontalScrollOffset();
        PageIndicatorView indicator = this.indicator;
        // Example: width 1000 and offset 2350 give page 2 with fraction 0.35.
        indicator.currentPage = offset / width;
        indicator.scrollOffset = (offset % width) / (float) width;
        indicator.invalidate();
    }
}
