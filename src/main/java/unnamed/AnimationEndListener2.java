/*
 * When the animation it is attached to ends, it clears the ScreenLayoutView's drag state directly
 * through that view's public fields. It drops the dragged item back to translationZ 1, empties
 * every holder slot, then recomputes targets and requests a layout. It has to run only after the
 * slide-back has finished, because it releases the drag item reference.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import org.n277.lynxlauncher.screens.manager.ScreenLayoutView;

/**
 * Ends a screen manager drag that was dropped nowhere, once the screen has slid back to its slot
 * (kind 1): the drag state is cleared and the free targets are recomputed.
 */
public final class AnimationEndListener2 extends AnimatorListenerAdapter {
    public final ScreenLayoutView layout;
    public final int kind;

    public AnimationEndListener2(ScreenLayoutView layout, int kind) {
        this.layout = layout;
        this.kind = kind;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        ScreenLayoutView layout = this.layout;
        DragItemInfo item = layout.dragItem;
        if (item != null) {
            item.setTranslationZ(1.0F);
        }
        layout.dragItem = null;
        // The holders are cleared before updateTargets runs, so that recomputation sees the
        // emptied array.
        for (int i = 0; i < layout.holders.length; i++) {
            layout.holders[i] = null;
        }
        layout.updateTargets(true);
        layout.requestLayout();
    }
}
