/*
 * Animator callback that writes the final cells after a screen manager drag. It reads the dragged
 * tile and the pushed tiles from ScreenLayoutView and rotates their cells. It then puts the
 * dragged tile on the target cell, resets translations and clears the layout's drag state.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import org.n277.lynxlauncher.screens.manager.ScreenLayoutView;

/**
 * Commits a screen manager drop once the dragged screen has slid onto its new cell (x, y): each
 * pushed screen takes the cell of the next one and the last the dragged screen's old cell, as
 * the preview showed.
 */
public final class DropEndListener extends AnimatorListenerAdapter {
    public final ScreenLayoutView layout;
    public final int x;
    public final int y;

    public DropEndListener(ScreenLayoutView layout, int x, int y) {
        this.layout = layout;
        this.x = x;
        this.y = y;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        ScreenLayoutView layout = this.layout;
        DragItemInfo item = layout.dragItem;
        // Nothing to do when no drag is in progress; because dragItem is cleared below, a second
        // end call has no effect.
        if (item == null) {
            return;
        }
        PositionHolder[] holders = layout.holders;
        // The cell rotation runs only when the first slot holds a screen tile.
        if (holders[0] instanceof DragItemInfo) {
            // The values are copied into ints because the dragged tile's live array is overwritten
            // by moveTo further down.
            int[] origin = item.getPosition();
            int lastX = origin[0];
            int lastY = origin[1];
            // Walk back from the last pushed screen, which takes the dragged screen's cell.
            for (int i = holders.length - 1; i >= 0; i--) {
                if (holders[i] == null) {
                    continue;
                }
                // Example: dragged tile at (0,1), holders [A at (2,0), B at (1,0)]. B takes (0,1),
                // then A takes B's old (1,0). Empty slots are skipped without breaking the chain.
                int[] own = holders[i].getPosition();
                // Copied out before moveTo overwrites this live array.
                int ownX = own[0];
                int ownY = own[1];
                holders[i].moveTo(lastX, lastY);
                lastX = ownX;
                lastY = ownY;
            }
        }
        item.moveTo(this.x, this.y);
        for (int i = 0; i < holders.length; i++) {
            if (holders[i] != null) {
                View view = holders[i].getView();
                view.animate().cancel();
                view.setTranslationX(0.0F);
                view.setTranslationY(0.0F);
                view.setTranslationZ(1.0F);
                // Slots are cleared so the shared array starts empty for the next drag.
                holders[i] = null;
            }
        }
        item.setTranslationX(0.0F);
        item.setTranslationY(0.0F);
        item.setTranslationZ(1.0F);
        // Cleared after the moves, so later calls see no drag in progress.
        layout.dragItem = null;
        layout.updateTargets(true);
        layout.updateApplyButton();
        layout.requestLayout();
    }
}
