/*
 * Groups static wrappers, each making a single call into a framework API added in a later Android
 * release: AdaptiveIconDrawable, Canvas.clipOutRect, the registerReceiver overload with an export
 * flag, and Configuration.colorMode.
 */
package unnamed;

import android.content.Context;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import org.n277.lynxlauncher.HomeActivity;

public abstract class ApiCompat {

    public static AdaptiveIconDrawable createAdaptiveIcon(ColorDrawable background, Drawable foreground) {
        return new AdaptiveIconDrawable(background, foreground);
    }

    /**
     * Removes the rectangle from x 0 to right and from top to bottom from the clip, so later
     * drawing skips that area; the left edge is always 0.
     */
    public static void clipOutRectBounds(Canvas canvas, float top, float right, float bottom) {
        canvas.clipOutRect(
                0.0F,
                top,
                right,
                bottom
        );
    }

    public static void clipOutRectF(Canvas canvas, RectF rect) {
        canvas.clipOutRect(rect);
    }

    public static void noop() {}

    /**
     * RECEIVER_NOT_EXPORTED keeps broadcasts sent by other apps from reaching this receiver.
     */
    public static void registerThemeReceiver(HomeActivity activity, UserProfileReceiver receiver, IntentFilter filter) {
        activity.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
    }

    public static void registerSettingsReceiver(HomeActivity activity, PrivateProfileReceiver receiver, IntentFilter filter) {
        activity.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Writes the field directly on the given Configuration, changing that object in place.
     */
    public static void setColorMode(Configuration configuration, int colorMode) { configuration.colorMode = colorMode; }
}
