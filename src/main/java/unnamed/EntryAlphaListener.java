/*
 * Copies each animation frame's integer value into an entry view's overlay alpha and redraws the
 * view; the mode given at construction does not change this, since both branches do the same work.
 */
package unnamed;

import android.animation.ValueAnimator;

import org.n277.lynxlauncher.views.EntryView;

public final class EntryAlphaListener
        implements ValueAnimator.AnimatorUpdateListener {

    public final EntryView entryView;
    public final int mode;

    public
    EntryAlphaListener(EntryView view, int i) {
        mode = i;
        entryView = view;
    }

    @Override
    public final void
    onAnimationUpdate(final ValueAnimator valueAnimator) {
        switch (mode) {
            default: {
                final EntryView entryViewCopy = entryView;
                // The animator must produce Integer values, such as one built with
                // ValueAnimator.ofInt; any other value type makes this cast throw.
                final int n = (Integer) valueAnimator.getAnimatedValue();
                entryViewCopy.overlayAlpha = n;
                entryViewCopy.overlay.setAlpha(n);
                entryViewCopy.invalidate();
                return;
            }
            case 0: {
                final EntryView entryViewCopy = entryView;
                final int n = (Integer) valueAnimator.getAnimatedValue();
                entryViewCopy.overlayAlpha = n;
                entryViewCopy.overlay.setAlpha(n);
                entryViewCopy.invalidate();
                return;
            }
        }
    }
}
