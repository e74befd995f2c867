/*
 * Keeps a fast-scroll bar in step with a RecyclerView. Each scroll maps the list's position to the
 * thumb centre and shows a hidden bar on vertical movement, and the bar is hidden again once
 * scrolling goes idle.
 */
package unnamed;

import androidx.recyclerview.widget.RecyclerView;

import org.n277.lynxlauncher.screens.allApplications.views.FastScrollBarView;

public final class FastScrollScrollListener
        extends RecyclerScrollListener
{
    public final FastScrollBarView scrollBar;

    public FastScrollScrollListener(FastScrollBarView scrollBarView) {
        super();
        this.scrollBar = scrollBarView;
    }

    @Override
    public final void onScrollStateChanged(int newState)
    {
        if (scrollBar.canScroll && scrollBar.barVisible && newState == RecyclerView.SCROLL_STATE_IDLE)
        {
            scrollBar.hideBar();
        }
    }

    @Override
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy)
    {
        final float scrollRange = (float) recyclerView.computeVerticalScrollExtent();
        final float totalRange = (float) recyclerView.computeVerticalScrollRange();

        // if the content fits into the visible extent there is nothing to scroll
        if (scrollRange >= totalRange)
        {
            // Returns before redrawing, so the thumb keeps its last position while nothing can
            // scroll.
            scrollBar.canScroll = false;
            return;
        }
        scrollBar.canScroll = true;

        float offset = (float) recyclerView.computeVerticalScrollOffset() / (totalRange - scrollRange);
        if (offset < 0f)
        {
            offset = 0f;
        }
        else if (offset > 1f)
        {
            offset = 1f;
        }
        // Range 2000, extent 500 and offset 750 give 0.5; in a 1000 px bar with no padding and a
        // 100 px thumb, the centre is 0.5 × 900 + 50 = 500.
        scrollBar.thumbCenter = (int) (offset * (scrollBar.getHeight() - scrollBar.getPaddingTop() - scrollBar.getPaddingBottom() - scrollBar.thumbHeight))
                + scrollBar.thumbHeight / 2;
        scrollBar.invalidate();
        // show the bar when the list scrolls while it is hidden
        if (!scrollBar.barVisible && dy != 0)
        {
            scrollBar.showBar();
        }
    }
}
