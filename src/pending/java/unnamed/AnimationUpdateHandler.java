package unnamed;

import android.animation.ValueAnimator;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputLayout;

import org.n277.lynxlauncher.views.EntryView;

/**
 * type picks the target class and the animated value type: 0 and default Float, 1 and 4 Integer, 2
 * Float from 0 to 1, 3 only the fraction. A mismatch throws ClassCastException.
 */
public final class AnimationUpdateHandler implements ValueAnimator.AnimatorUpdateListener {
    public final int type;
    public final Object target;

    public AnimationUpdateHandler(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        switch (type) {
            case 0:
                float value = ((Float) animation.getAnimatedValue()).floatValue();
                SheetShapeDrawable shape = ((BottomSheetBehavior) target).i;
                if (shape != null) {
                    SheetShapeState state = shape.state;
                    // The shape is redrawn only when the scale actually changes.
                    if (state.scaleY != value) {
                        state.scaleY = value;
                        shape.dirtyState = true;
                        shape.dirtyPath = true;
                        shape.invalidateSelf();
                    }
                }

                return;
            case 1:
                EntryView view = (EntryView) target;
                int alpha = (Integer) animation.getAnimatedValue();

                view.alpha = alpha;
                view.backgroundDrawable.setAlpha(alpha);
                // The background and content share one alpha so they fade together.
                view.contentDrawable.setAlpha(view.alpha);
                view.invalidate();
                break;
            case 2:
                // The float from 0 to 1 is scaled to the 0–255 alpha range; 0.5 gives 127 because
                // the cast truncates 127.5.
                int iconAlpha = (int) (((Float) animation.getAnimatedValue()).floatValue() * (float) 255);
                EntryHolder holder = (EntryHolder) target;
                holder.iconDrawable.setAlpha(iconAlpha);
                holder.badgeDrawable.setAlpha(iconAlpha);
                holder.rootView.invalidate();
                break;
            case 3:
                ProgressState state = (ProgressState) target;
                float frac = animation.getAnimatedFraction();
                // Uses the interpolated fraction, not the animated value, so it stays in 0..1
                // whatever values the animator runs between.
                state.fraction = frac;
                break;
            case 4:
                TabLayout layout = (TabLayout) target;
                int scrollValue = (Integer) animation.getAnimatedValue();

                // The value is the horizontal scroll offset; y stays 0.
                layout.scrollTo(scrollValue, 0);
                break;
            default:
                TextInputLayout inputLayout = (TextInputLayout) target;
                float inputValue = (Float) animation.getAnimatedValue();

                inputLayout.x0.m(inputValue);
        }
    }
}
