/*
 * Static pass-throughs to the ViewConfiguration fling velocity getters that take a device id, an
 * axis and an input source.
 */
package unnamed;

import android.view.ViewConfiguration;

public abstract class FlingVelocities {
    public static int maxFlingVelocity(final ViewConfiguration config,
                                       final int deviceId,
                                       final int axis,
                                       final int source) {
        // Returns the scaled upper fling velocity limit for that device, axis and source.
        return config.getScaledMaximumFlingVelocity(deviceId, axis, source);
    }

    public static int minFlingVelocity(final ViewConfiguration config,
                                       final int deviceId,
                                       final int axis,
                                       final int source) {
        // Returns the scaled lower fling velocity limit for the same triple.
        return config.getScaledMinimumFlingVelocity(deviceId, axis, source);
    }
}
