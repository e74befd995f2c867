/*
 * Starts and cancels a set of AnimationTarget entries as one group, applying the shared duration,
 * interpolator and listener at start. The started flag guards both directions: start2 does nothing
 * while started, and cancel does nothing unless started. Targets hold their views weakly, so views
 * that are already gone are skipped.
 */
package unnamed;

import android.view.View;
import android.view.animation.Interpolator;

import java.util.ArrayList;

public final class ViewAnimationGroup {
    public final ArrayList targets;
    public final VisibilityAnimator animatorListener;

    public AnimationEndListener3 updateListener;

    public long duration;

    public Interpolator interpolator;

    public boolean started;

    public ViewAnimationGroup() {
        // -1 marks the duration as unset; only values of zero or more are passed to targets.
        duration = -1L;

        // One listener bound to this group is shared by every target, and is attached only when
        // updateListener is set.
        animatorListener = new VisibilityAnimator(this);

        targets = new ArrayList();

    }

    public final void cancel() {
        if (!started) {
            return;
        }

        // Each target is stopped, then started is cleared so start2 can run again.
        for (final AnimationTarget target : (ArrayList<AnimationTarget>) targets) {
            target.stop();
        }

        started = false;
    }

    public final void start2() {
        if (started) {
            return;
        }

        for (final AnimationTarget target : (ArrayList<AnimationTarget>) targets) {
            if (duration >= 0L) {
                target.setDuration(duration);
            }

            if (interpolator != null) {
                // The interpolator is set on the view's property animator, which the later start()
                // call uses.
                final View view = (View) target.viewRef.get();

                if (view != null) {
                    view.animate().setInterpolator(interpolator);
                }
            }

            if (updateListener != null) {
                target.setListener(animatorListener);
            }

            // The view is read again from the weak reference, because it may be gone even when no
            // interpolator was set.
            final View view = (View) target.viewRef.get();

            if (view != null) {
                view.animate().start();
            }
        }

        started = true;
    }
}
