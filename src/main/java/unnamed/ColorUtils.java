/*
 * Static colour helpers built on the AndroidX colour utilities; they keep no state.
 */
package unnamed;

import android.graphics.Color;

/**
 * Colour helpers.
 */
public final class ColorUtils {
    private ColorUtils() {
    }

    /** The colour with its alpha set to alpha (0 to 1). */
    public static int withAlpha(int color, float alpha) {
        // The 0 to 1 alpha is scaled to 0 to 255 and rounded, so 0.5 gives 127.5 and then 128.
        return androidx.core.graphics.ColorUtils.setAlphaComponent(color, Math.round(alpha * 255));
    }

    /** True for colours on which dark text reads better than light text. */
    public static boolean isLightColor(int color) {
        return androidx.core.graphics.ColorUtils.calculateLuminance(color) > 0.5;
    }

    /** Black or white, whichever reads on the given background. */
    public static int pickTextColor(int background) {
        return isLightColor(background) ? Color.BLACK : Color.WHITE;
    }
}
