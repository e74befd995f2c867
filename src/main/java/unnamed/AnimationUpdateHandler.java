package unnamed;

import android.animation.ValueAnimator;

import com.google.android.material.tabs.TabLayout;

import org.n277.lynxlauncher.views.EntryView;

/**
 * type picks the target class and the animated value type: 0 and default Float, 1 and 4 Integer, 2
 * Float from 0 to 1, 3 only the fraction. A mismatch throws ClassCastException. Kinds 0, 3 and
 * default served BottomSheetBehavior, ItemTouchHelper and TextInputLayout, which update themselves
 * in the real libraries, so they do nothing here.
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
                return;
            case 1:
                EntryView view = (EntryView) target;
                int alpha = (Integer) animation.getAnimatedValue();

                view.overlayAlpha = alpha;
                view.overlay.setAlpha(alpha);
                view.invalidate();
                break;
            case 2:
                // The float from 0 to 1 is scaled to the 0–255 alpha range; 0.5 gives 127 because
                // the cast truncates 127.5.
                int iconAlpha = (int) (((Float) animation.getAnimatedValue()).floatValue() * (float) 255);
                EntryView holder = (EntryView) target;
                holder.icon.setAlpha(iconAlpha);
                holder.invalidate();
                break;
            case 3:
                break;
            case 4:
                TabLayout layout = (TabLayout) target;
                int scrollValue = (Integer) animation.getAnimatedValue();

                // The value is the horizontal scroll offset; y stays 0.
                layout.scrollTo(scrollValue, 0);
                break;
            default:
                break;
        }
    }
}
