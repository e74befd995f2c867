/*
 * Static wrappers over WindowInsetsController.setSystemBarsAppearance, plus small constructors for
 * insets animations, bounds and an accessibility event. setSystemBarsAppearance changes only the
 * bits named in its mask, and sets them to the matching bits of the value.
 */
package unnamed;

import android.graphics.Insets;
import android.view.WindowInsets;
import android.view.WindowInsetsAnimation;
import android.view.WindowInsetsController;
import android.view.accessibility.AccessibilityEvent;
import android.view.animation.Interpolator;

public abstract class InsetsHelper {
    public static void setStatusBarLightOnly(WindowInsetsController windowInsetsController) {
        windowInsetsController.setSystemBarsAppearance(8, 24);
    }

    public static void setNavBarLightOnly(WindowInsetsController windowInsetsController) {
        windowInsetsController.setSystemBarsAppearance(16, 24);
    }

    /**
     * The mask holds one bit and the value is 0, so only that bit is cleared and the other is left
     * as it was.
     */
    public static void clearLightStatusBar(WindowInsetsController windowInsetsController) {
        windowInsetsController.setSystemBarsAppearance(0, 8);
    }

    public static void clearLightNavBar(WindowInsetsController windowInsetsController) {
        windowInsetsController.setSystemBarsAppearance(0, 16);
    }

    public static void clearLightBars(WindowInsetsController windowInsetsController) {
        windowInsetsController.setSystemBarsAppearance(0, 24);
    }

    /**
     * When the value equals the mask, those bits are set and all others stay unchanged.
     */
    public static void setLightStatusBar(WindowInsetsController windowInsetsController) {
        windowInsetsController.setSystemBarsAppearance(8, 8);
    }

    public static void setLightNavBar(WindowInsetsController windowInsetsController) {
        windowInsetsController.setSystemBarsAppearance(16, 16);
    }

    public static void setLightBars(WindowInsetsController windowInsetsController) {
        windowInsetsController.setSystemBarsAppearance(24, 24);
    }

    public static WindowInsetsAnimation createAnimation(int typeMask, Interpolator interpolator, long durationMillis) {
        return new WindowInsetsAnimation(typeMask, interpolator, durationMillis);
    }

    public static WindowInsetsAnimation.Bounds createBounds(Insets lowerBound, Insets upperBound) {
        return new WindowInsetsAnimation.Bounds(lowerBound, upperBound);
    }

    public static AccessibilityEvent createAccessibilityEvent() {
        return new AccessibilityEvent(524288);
    }

    /**
     * Does nothing.
     */
    public static void noOp() {
    }

    public static void setInsets(WindowInsets.Builder builder, int i, Insets insets) {
        builder.setInsets(i, insets);
    }
}
