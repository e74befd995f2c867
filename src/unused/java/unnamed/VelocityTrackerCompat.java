/*
 * Static pass-throughs to VelocityTracker's per-axis methods: reading an axis velocity, optionally
 * for one pointer, and checking whether an axis is supported. They add no version checks, so they
 * need an API level where these methods exist.
 */
package unnamed;

import android.view.VelocityTracker;

public abstract class VelocityTrackerCompat {
    public static float getAxisVelocity(VelocityTracker velocityTracker, int axis) {
        return velocityTracker.getAxisVelocity(axis);
    }

    public static float getAxisVelocityForPointer(VelocityTracker velocityTracker, int axis, int pointerId) {
        return velocityTracker.getAxisVelocity(axis, pointerId);
    }

    public static boolean isAxisSupported(VelocityTracker velocityTracker, int axis) {
        return velocityTracker.isAxisSupported(axis);
    }
}
