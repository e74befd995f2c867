/*
 * Computes slide distance and animation by side. Side 0 slides along Y by the measured height plus
 * the bottom margin, side 1 slides left by the measured width plus the left margin, and any other
 * value slides right by the width plus the right margin. Example: side 1 with width 100 and left
 * margin 8 gives 108, and animating with that offset sets translationX to -108.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;

public final class DirectionalSlideHelper extends SecurityUtils {

    public final int side;

    public DirectionalSlideHelper(int side) {
        this.side = side;
    }

    @Override
    public int getMarginForView(View view, ViewGroup.MarginLayoutParams margins) {
        if (side == 0) {
            return view.getMeasuredHeight() + margins.bottomMargin;
        }
        if (side == 1) {
            return view.getMeasuredWidth() + margins.leftMargin;
        }
        return view.getMeasuredWidth() + margins.rightMargin;
    }

    @Override
    public int getItemCount() {
        // Side 0 maps to 1 and side 1 maps to 2; every other side maps to 0.
        if (side == 0) {
            return 1;
        }
        if (side == 1) {
            return 2;
        }
        return 0;
    }

    @Override
    public ViewPropertyAnimator animateView(View view, int offset) {
        if (side == 0) {
            return view.animate().translationY((float) offset);
        }
        if (side == 1) {
            return view.animate().translationX((float) (-offset));
        }
        return view.animate().translationX((float) offset);
    }

}
