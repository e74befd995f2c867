/*
 * Holds one animation's type id, interpolator, duration and raw progress, and maps the progress
 * through the interpolator on request.
 */
package unnamed;

import android.view.animation.Interpolator;

public abstract class AnimationState {
    public float progress;
    public final int typeId;
    public final Interpolator interpolator;
    public final long duration;

    public AnimationState(int typeId, Interpolator interpolator, long duration) {
        super();
        this.typeId = typeId;
        this.interpolator = interpolator;
        this.duration = duration;
    }

    public long getDuration() {
        return this.duration;
    }

    public float getInterpolatedProgress() {
        Interpolator interp = this.interpolator;
        // Without an interpolator the raw progress is returned unchanged; for example, 0.25 stays
        // 0.25.
        return interp != null ? interp.getInterpolation(this.progress) : this.progress;
    }

    public int getTypeId() {
        return this.typeId;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }
}
