/*
 * Static helpers about the display and the system bars. The phone flag starts from the system
 * configuration when the class loads, and update refreshes it from the activity's own
 * configuration. isPhone and isPortraitOnly both read that one flag. The other helpers query the
 * platform on each call and keep no state.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

/**
 * What the screen is like: phones (smallest width under 600dp) keep the launcher upright, larger
 * screens may turn. update(Activity) reads it again after a configuration change.
 */
public final class DisplayUtils {
    /**
     * A smallest width of 600dp is the dividing line: for example, 411dp counts as a phone, while
     * 600dp and more does not.
     */
    private static boolean phone = Resources.getSystem().getConfiguration().smallestScreenWidthDp < 600;

    private DisplayUtils() {
    }

    public static void update(Activity activity) {
        Configuration config = activity.getResources().getConfiguration();
        // Call this after a configuration change so the flag follows the current screen.
        phone = config.smallestScreenWidthDp < 600;
    }

    public static boolean isPhone() {
        return phone;
    }

    /** Phones show the home screen in portrait only. */
    public static boolean isPortraitOnly() {
        return phone;
    }

    /** True with the three-button navigation bar (not gestures). */
    public static boolean hasButtonNavigation(Resources resources) {
        // A device without this system resource gets id 0 and counts as using buttons.
        int id = resources.getIdentifier("config_navBarInteractionMode", "integer", "android");
        return id == 0 || resources.getInteger(id) == 0;
    }

    /** The system bar insets as {left, top, right, bottom}. */
    public static int[] getInsets(Activity activity) {
        WindowInsetsCompat windowInsets = ViewCompat.getRootWindowInsets(activity.getWindow().getDecorView());
        // When there are no insets yet, for example before the decor view is attached, the result
        // is four zeros.
        if (windowInsets == null) {
            return new int[4];
        }
        Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
        return new int[] {insets.left, insets.top, insets.right, insets.bottom};
    }

    public static boolean isSafeMode(Context context) {
        return context.getPackageManager().isSafeMode();
    }

    /** Transparent status and navigation bars over the activity's own background. */
    public static void applySystemBarColors(Activity activity) {
        Window window = activity.getWindow();
        // The window must draw the bar backgrounds itself for the transparent colors to take
        // effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        window.setNavigationBarColor(Color.TRANSPARENT);
    }
}
