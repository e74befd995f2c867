/*
 * Times DesktopPager page animations: an instance is an ease-out interpolator of a given power,
 * and the static methods turn a page fraction or a fling's distance and speed into a duration
 * between MIN_DURATION and PAGE_DURATION.
 */
package unnamed;

import android.animation.TimeInterpolator;

/**
 * Page animation timing of the desktop pager: a decelerating interpolator of the given power and
 * the durations of settle and fling animations.
 */
public final class PagingHelper implements TimeInterpolator {

    /** Duration of a full page turn, in ms. */
    public static final long PAGE_DURATION = 400L;
    /**
     * Floor for any animation length, so even tiny moves stay visible.
     */
    public static final long MIN_DURATION = 100L;

    public final int power;

    public PagingHelper(int power) {
        this.power = power;
    }

    @Override
    public float getInterpolation(float input) {
        // Power 2 at input 0.5 gives 1 - 0.25 = 0.75, fast at first and slowing near the end.
        return 1.0F - (float) Math.pow(1.0F - input, power);
    }

    /** Duration for the given fraction of a page, e.g. 0.5 gives 200 ms. */
    public static long durationFor(float fraction) {
        // 0.05 page gives 20 ms, raised to 100; 1.5 pages is capped at a full page, 400 ms.
        return Math.max(MIN_DURATION, (long) (PAGE_DURATION * Math.min(1.0F, Math.abs(fraction))));
    }

    /** Duration of a fling over distance pixels at velocity pixels per second. */
    public static long flingDuration(int distance, float velocity) {
        if (velocity == 0.0F) {
            return PAGE_DURATION;
        }
        // Signs do not matter: 300 px at 1500 px/s gives 200 ms, at 300 px/s 1000 ms, capped to
        // 400.
        long duration = (long) (1000.0F * Math.abs(distance / velocity));
        return Math.max(MIN_DURATION, Math.min(PAGE_DURATION, duration));
    }
}
