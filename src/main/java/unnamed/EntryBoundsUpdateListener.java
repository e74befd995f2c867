/*
 * Animator update callback that places an EntryView's icon as a square. The value of widthAnimator
 * gives the left edge, heightAnimator gives the top, and the animator being updated gives the side
 * length. All three must produce Integer values, because each is unboxed from getAnimatedValue.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.graphics.drawable.Drawable;

import org.n277.lynxlauncher.views.EntryView;

public final class EntryBoundsUpdateListener
        implements ValueAnimator.AnimatorUpdateListener
{
    public final int mode;
    public final EntryView view;
    public final ValueAnimator widthAnimator;
    public final ValueAnimator heightAnimator;

    public EntryBoundsUpdateListener(EntryView view, ValueAnimator widthAnimator,
                                     ValueAnimator heightAnimator, int switchField) {
        this.mode = switchField;
        this.view = view;
        this.widthAnimator = widthAnimator;
        this.heightAnimator = heightAnimator;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation)
    {
        // Both branches set the same bounds; mode 0 invalidates the view even when it has no icon,
        // while any other mode invalidates only when an icon exists.
        switch (this.mode) {
            case 0: {
                final EntryView entryView = view;
                final ValueAnimator animWidth = widthAnimator;
                final ValueAnimator animHeight = heightAnimator;
                final ValueAnimator updatedAnimation = animation;
                final int state = EntryView.initState;

                final int value = (Integer) animWidth.getAnimatedValue();
                final int top = (Integer) animHeight.getAnimatedValue();
                final int size = (Integer) updatedAnimation.getAnimatedValue();
                Drawable dr = entryView.icon;
                if (dr != null) {
                    // Left 10, top 20 and size 48 give bounds (10, 20, 58, 68); the other two
                    // animators are read at whatever value they hold at this frame.
                    dr.setBounds(value, top, size + value, top + size);
                }

                entryView.invalidate();
                return;
            }
            default: {
                final EntryView entryView = view;
                final ValueAnimator animWidth = widthAnimator;
                final ValueAnimator animHeight = heightAnimator;
                final ValueAnimator updatedAnimation = animation;
                final int state = EntryView.initState;

                if (entryView.icon != null) {
                    final int value = (Integer) animWidth.getAnimatedValue();
                    final int top = (Integer) animHeight.getAnimatedValue();
                    final int size = (Integer) updatedAnimation.getAnimatedValue();
                    entryView.icon.setBounds(value, top, value + size, top + size);
                    entryView.invalidate();
                }
            }
        }


        }
}
