/*
 * Computes each screen's look from its position, where 0 is the middle and 1 or more is fully off.
 */
package unnamed;

import android.view.View;

/**
 * Transformer of a screen change that no swipe leads to (moveToScreen between screens that are not
 * neighbours): the screens cross-fade and scale down with their distance from the middle; reversed,
 * they scale up instead.
 */
public final class TransitionController extends SwipeDismissHelper {
    public boolean reversed;

    public TransitionController(boolean vertical) {
        super(vertical);
    }

    @Override
    public void moveTo(View view, float position, boolean firstFlag, boolean secondFlag, boolean thirdFlag) {
        float abs = Math.abs(position);
        // At a distance of 1 or more the screen is fully off, so it is hidden rather than drawn at
        // zero alpha.
        if (abs >= 1.0F) {
            view.setVisibility(View.INVISIBLE);
            return;
        }
        view.setVisibility(View.VISIBLE);
        // Translation is reset so offsets left by an earlier swipe do not shift the fading screen.
        view.setTranslationX(0.0F);
        view.setTranslationY(0.0F);
        view.setPivotX(view.getWidth() * 0.5F);
        view.setPivotY(view.getHeight() * 0.5F);
        // Both screens fade with their distance from 0; reversed they grow instead of shrink.
        float scale = this.reversed ? 1.0F + 0.1F * abs : 1.0F - 0.1F * abs;
        view.setScaleX(scale);
        view.setScaleY(scale);
        view.setAlpha(1.0F - abs);
        applyBackgroundAlpha(view, position);
        // With secondFlag set, the target view fades in step with this screen.
        if (secondFlag && this.target != null) {
            this.target.setAlpha(1.0F - abs);
        }
    }
}
