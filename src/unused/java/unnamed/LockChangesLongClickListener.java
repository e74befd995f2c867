/*
 * Undoes a lock on part of the home screen when the user long-presses. It cancels the overlay
 * animation, starts a new one, clears the lock for the chosen target and shows a toast. The
 * boolean only picks the toast text.
 */
package unnamed;

import android.view.View;
import android.widget.Toast;

import org.n277.lynxlauncher.HomeActivity;
import org.n277.lynxlauncher.R;
import org.n277.lynxlauncher.views.CoordinateLayout;

public final class LockChangesLongClickListener implements View.OnLongClickListener {
    public final HomeActivity activity;
    public final int lockTarget;
    public final boolean dockLocked;

    public LockChangesLongClickListener(HomeActivity homeActivity, int i, boolean z) {
        this.activity = homeActivity;
        this.lockTarget = i;
        this.dockLocked = z;
    }

    @Override
    public final boolean onLongClick(View view) {
        String str = HomeActivity.TAG;
        HomeActivity homeActivity = this.activity;
        homeActivity.overlayView.animate().cancel();
        homeActivity.animateOverlay(0, 100);
        CoordinateLayout layout = homeActivity.coordinateLayout;
        // Target 7 unlocks only the dock grid, 5 unlocks the pager and each of its child pages,
        // and any other value clears flag 256 in the layout state.
        if (this.lockTarget == 7) {
            layout.workspace.dock.grid.locked = false;
        } else if (this.lockTarget == 5) {
            DesktopPager pager = layout.workspace.pager;
            pager.lockScreen = false;
            int childCount = pager.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childAt = pager.getChildAt(i);
                // Throws on a null child before the cast; every pager child must be a DesktopView
                // or the cast fails.
                childAt.getClass();
                ((DesktopView) childAt).locked = false;
            }
        } else {
            layout.state.setFlag(256, false);
        }
        Toast.makeText(homeActivity, this.dockLocked ? R.string.lock_changes_dock_unlocked : R.string.lock_changes_unlocked, 0).show();
        // Returning true consumes the long press, so no click follows it.
        return true;
    }
}
