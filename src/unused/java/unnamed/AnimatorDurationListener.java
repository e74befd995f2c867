/*
 * Copies each system animator duration-scale change into the durationScale field of the owner's
 * state, which is cast to AnimatorState.
 */
package unnamed;

import android.animation.ValueAnimator;

public final class AnimatorDurationListener implements ValueAnimator.DurationScaleChangeListener {
    public AnimatorDurationListener(ProfileUtils profileUtil) {
        this.owner = profileUtil;
    }

    public final ProfileUtils owner;

    @Override
    public void onChanged(float v) {
        ((AnimatorState) owner.state).durationScale = v;
    }
}
