/*
 * Quintic easing curves selected by variant, plus two helpers that turn a drag progress or a fling
 * into a duration clamped to 50–300.
 */
package unnamed;

import android.view.animation.Interpolator;

public final class QuintEaseInterpolator implements Interpolator {

    public final int variant;

    public QuintEaseInterpolator(int variant) {
        this.variant = variant;
    }

    public static long durationForProgress(float progress) {
        // For |progress| up to 1 the quotient is at least 300, so the result is 300; above 1 it
        // turns negative and the floor gives 50.
        return (long) Math.max(50.0f, Math.min(300.0f, 300.0f / (1.0f - Math.abs(progress))));
    }

    public static long durationForDistance(int distance, float velocity) {
        // Example: distance 100 at velocity 3030 gives 100 × 3.03 × 500 / 3030 = 50. A zero
        // velocity with positive distance divides to infinity and yields 300.
        return Math.max(50L, Math.min(300L, (long) (distance * 3.03f * 500.0f / Math.abs(velocity))));
    }

    @Override
    public final float getInterpolation(float i) {
        // Variant 0 eases in with i^5, while 1, 2 and any unknown variant ease out with (i−1)^5 +
        // 1. Variant 3 follows the first 60% of the ease-out curve, scaled so i = 1 gives 0.98976
        // × 1.01035 ≈ 1.0.
        switch (variant) {
            case 0:
                return i * i * i * i * i;
            case 1:
                float invertedIndex = i - 1.0F;
                return invertedIndex * invertedIndex * invertedIndex * invertedIndex * invertedIndex + 1.0F;
            case 2:
                invertedIndex = i - 1.0F;
                return invertedIndex * invertedIndex * invertedIndex * invertedIndex * invertedIndex + 1.0F;
            case 3:
                invertedIndex = i * 0.6F - 1.0F;
                return (invertedIndex * invertedIndex * invertedIndex * invertedIndex * invertedIndex + 1.0F) * 1.01035F;
            default:
                invertedIndex = i - 1.0F;
                return invertedIndex * invertedIndex * invertedIndex * invertedIndex * invertedIndex + 1.0F;
        }
    }
}
