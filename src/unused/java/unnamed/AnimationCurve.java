/*
 * Turns a clock time into an animation progress value, with a first phase driven by duration and a
 * later fade phase.
 */
package unnamed;

public final class AnimationCurve {
    public int duration;
    public int mode;
    public float startScale;
    public float endScale;
    public long startTime;
    public long endTime;
    public long fadeStartTime;
    public float fadeRatio;
    public int fadeDuration;

    public final float getProgress(long j) {
        long j2 = this.startTime;
        if (j < j2) {
            return 0.0f;
        }
        long j3 = this.fadeStartTime;
        // Before the fade starts, or while fadeStartTime is negative, progress only reaches 0.5:
        // with duration 200, 100 ms in gives 0.25. After it starts, fadeRatio 0.5 and fadeDuration
        // 100 at 50 ms in give 0.5 + 0.25 = 0.75.
        if (j3 < 0 || j < j3) {
            return MathUtils.clamp(((float) (j - j2)) / this.duration, 0.0f, 1.0f) * 0.5f;
        }
        return (MathUtils.clamp(((float) (j - j3)) / this.fadeDuration, 0.0f, 1.0f) * this.fadeRatio) + (1.0f - this.fadeRatio);
    }
}
