/*
 * Shrinks each desktop page to DRAG_SCALE while a drag is over the pager and offsets it by its
 * position in scaled widths; reset undoes the scale and fade on every child.
 */
package unnamed;

import android.view.View;

/**
 * Page transform of the desktop pager while an item is dragged over it: the pages shrink a little
 * and sit side by side, so the neighbours show at the edges; applyTransform also fades the pages
 * that are far from the middle.
 */
public final class TransitionHelper extends SwipeDismissHelper {

    public static final float DRAG_SCALE = 0.9F;

    public final DesktopPager pager;

    public TransitionHelper(DesktopPager pager) {
        super(false);
        this.pager = pager;
    }

    @Override
    public void moveTo(View view, float position, boolean firstFlag, boolean secondFlag, boolean thirdFlag) {
        view.setScaleX(DRAG_SCALE);
        view.setScaleY(DRAG_SCALE);
        // The offset is in scaled widths: a 1000-pixel page at position 1 moves 900 pixels, and at
        // -0.5 it moves -450.
        view.setTranslationX(position * view.getWidth() * DRAG_SCALE);
    }

    /** Moves the page and fades it by its distance from the middle. */
    public void applyTransform(View view, float position) {
        moveTo(view, position, false, false, false);
        // Alpha drops by half for each page of distance: position 1 gives 0.5, and 2 or more gives
        // 0.
        view.setAlpha(Math.max(0.0F, 1.0F - 0.5F * Math.abs(position)));
    }

    /** Gives every page its full size back. */
    public void reset() {
        // Restores the scale and alpha that the drag transform changed, for every child of the
        // pager.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            child.setScaleX(1.0F);
            child.setScaleY(1.0F);
            child.setAlpha(1.0F);
        }
    }
}
