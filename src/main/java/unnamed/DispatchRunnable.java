/*
 * A single Runnable type for several small UI tasks, chosen by kind. target is cast to the type
 * that kind needs: a View for 3, an AllAppsView for 6 and 7. Kinds not listed do nothing.
 */
package unnamed;

import android.view.View;

/**
 * Small tasks of the all-apps screen, by kind: 3 lays out and redraws the index bar after its
 * text size changed; 6 scrolls the re-sorted list back to its top on the main thread.
 */
public final class DispatchRunnable implements Runnable {

    public final int kind;
    public final Object target;

    public DispatchRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        switch (kind) {
            case 3:
                ((View) target).requestLayout();
                ((View) target).invalidate();
                break;
            case 6:
                final AllAppsView view = (AllAppsView) target;
                // Instead of scrolling now, this queues kind 7 on the grid, so the scroll runs
                // after whatever the grid has already queued.
                view.applicationsGrid.post(new DispatchRunnable(7, view));
                break;
            case 7:
                ((AllAppsView) target).applicationsGrid.scrollToPosition(0);
                break;
        }
    }
}
