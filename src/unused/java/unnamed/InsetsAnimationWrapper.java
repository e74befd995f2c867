/*
 * Adapts a platform WindowInsetsAnimation to AnimationState. The base constructor receives zero,
 * null and zero, and duration, interpolated progress and type mask are read live from the wrapped
 * animation. setProgress writes the fraction back to it.
 */
package unnamed;

import android.view.WindowInsetsAnimation;

public final class InsetsAnimationWrapper extends AnimationState {

    public final WindowInsetsAnimation animation;

    public InsetsAnimationWrapper(WindowInsetsAnimation animation) {
        super(0, null, 0L);
        this.animation = animation;
    }

    @Override
    public long getDuration() {
        return this.animation.getDurationMillis();
    }

    @Override
    public float getInterpolatedProgress() {
        return this.animation.getInterpolatedFraction();
    }

    @Override
    public int getTypeId() {
        return this.animation.getTypeMask();
    }

    @Override
    public void setProgress(float progress) {
        this.animation.setFraction(progress);
    }

}
