/*
 * Moves a tab indicator between two tabs as the swipe offset goes from 0 to 1. Mode 0 slides both
 * edges along eased curves. Any other mode jumps to the nearer tab and fades the indicator out and
 * back in. Only left and right change, while top and bottom keep the drawable's current values.
 */
package unnamed;

import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.google.android.material.tabs.TabLayout;

public final class CurveIndicatorAnimator extends TabIndicatorAnimator {

    public final int mode;

    public CurveIndicatorAnimator(int mode) {
        this.mode = mode;
    }

    @Override
    public final void updateIndicatorBounds(
            TabLayout layout, View startTabView, View endTabView, float offset, Drawable indicator) {
        switch (mode) {
            case 0:
                RectF startIndicator = TabIndicatorAnimator.getIndicatorBounds(layout, startTabView);
                RectF endIndicator = TabIndicatorAnimator.getIndicatorBounds(layout, endTabView);
                float left;
                float right;
                // When moving right, the right edge's fraction follows sin and the left edge's
                // follows 1 - cos. At offset 0.5 these give about 0.707 and 0.293, so the
                // indicator stretches mid-swipe. Moving left swaps the two curves.
                if (startIndicator.left < endIndicator.left) {
                    left = (float) (1.0f - Math.cos(offset * Math.PI / 2.0));
                    right = (float) (Math.sin(offset * Math.PI / 2.0));
                } else {
                    left = (float) (Math.sin(offset * Math.PI / 2.0));
                    right = (float) (1.0f - Math.cos(offset * Math.PI / 2.0));
                }

                indicator.setBounds(InterpolationUtils.lerp((int) startIndicator.left, left, (int) endIndicator.left),
                        indicator.getBounds().top, InterpolationUtils.lerp((int) startIndicator.right, right, (int) endIndicator.right),
                        indicator.getBounds().bottom);
                break;
            default:
                // Offsets below 0.5 keep the start tab's bounds, and 0.5 and above switch to the
                // end tab's.
                RectF rectF = TabIndicatorAnimator.getIndicatorBounds(layout, offset < 0.5f ? startTabView : endTabView);
                float alpha = (offset < 0.5f) ? InterpolationUtils.lerpInRange(1f, 0f, 0f, 0.5f, offset)
                                    : InterpolationUtils.lerpInRange(0f, 1f, 0.5f, 1f, offset);

                indicator.setBounds((int) rectF.left, indicator.getBounds().top, (int) rectF.right, indicator.getBounds().bottom);

                // Alpha on the 0–1 scale is multiplied by 255 to fit the drawable's integer alpha
                // range.
                indicator.setAlpha((int) (alpha * 255f));
        }
    }

}
