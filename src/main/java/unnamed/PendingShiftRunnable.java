/*
 * Applies the item shift that a drag over a DesktopLayout left in its pending fields. The grid
 * model animates the queued entries to their rectangles, the waiting drop rectangle becomes the
 * target, and everything is then cleared.
 */
package unnamed;

/**
 * Runs the item shift a drag over a desktop page asked for once the drag has rested: the queued
 * items move to their new places and the drop target is set to the waiting rectangle.
 */
public final class PendingShiftRunnable implements Runnable {

    public final DesktopLayout layout;

    public PendingShiftRunnable(DesktopLayout layout) {
        this.layout = layout;
    }

    @Override
    public void run() {
        DesktopLayout layout = this.layout;
        // Cleared first, so a new shift can be scheduled even when nothing is pending.
        layout.shiftScheduled = false;
        if (layout.pendingShiftItems != null) {
            layout.gridModel.animateEntries(layout, layout.pendingShiftItems, layout.pendingShiftRects);
            if (layout.pendingRect != null) {
                layout.setDropTarget(layout.pendingRect);
            }
            // Cleared after use, so another run cannot replay the same shift.
            layout.pendingShiftItems = null;
            layout.pendingShiftRects = null;
            layout.pendingRect = null;
        }
    }
}
