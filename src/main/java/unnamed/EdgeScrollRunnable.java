/*
 * Runnable posted for edge scrolling; forward must be set before it runs.
 */
package unnamed;

/**
 * Turns the desktop page when a drag has rested at the pager's edge: forward to the next page,
 * otherwise back to the previous one.
 */
public final class EdgeScrollRunnable implements Runnable {

    public final DesktopPager pager;
    public boolean forward;

    public EdgeScrollRunnable(DesktopPager pager) {
        this.pager = pager;
    }

    @Override
    public void run() {
        // The pending flag is cleared first, so another rest at the edge can schedule the next
        // turn. The page change animates over 400 ms.
        pager.edgeScrollPending = false;
        pager.animateToPage(forward ? pager.currentPage + 1 : pager.currentPage - 1, 400L);
    }
}
