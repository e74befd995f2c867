/*
 * Static pass-throughs that return the scaled horizontal and vertical scroll factors from a
 * ViewConfiguration, which turn generic scroll motion into pixel distances.
 */
package unnamed;

import android.view.ViewConfiguration;

public abstract class ViewConfigurationCompat {
    public static float getScaledHorizontalScrollFactor(ViewConfiguration viewConfiguration) {
        return viewConfiguration.getScaledHorizontalScrollFactor();
    }

    public static float getScaledVerticalScrollFactor(ViewConfiguration viewConfiguration) {
        return viewConfiguration.getScaledVerticalScrollFactor();
    }
}
