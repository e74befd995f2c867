/*
 * Animator listener holding a ChangeBoundsState; it overrides no AnimatorListenerAdapter callback,
 * so every animation event is ignored.
 */
package unnamed;

import android.animation.AnimatorListenerAdapter;

public final class ViewBoundsAnimatorListener extends AnimatorListenerAdapter {
    private final ChangeBoundsState mViewBounds;

    public ViewBoundsAnimatorListener(ChangeBoundsState changeBoundsState) {
        this.mViewBounds = changeBoundsState;
    }
}
