/*
 * Static helpers: getScreenSize reads the system display metrics, setSystemBarIcons switches the
 * light status and navigation bar flags on a view, and isProfileHidden tells whether a quiet-mode
 * profile hides its apps instead of pausing them.
 */
package unnamed;

import android.content.pm.UserProperties;
import android.content.res.Resources;
import android.os.UserHandle;
import android.os.UserManager;
import android.util.DisplayMetrics;
import android.view.View;

/**
 * Screen size, system bar icon and user profile helpers.
 */
public final class ProfileUtils {
    private ProfileUtils() {
    }

    /** The screen size in pixels, {width, height}. */
    public static int[] getScreenSize() {
        // System resources give the metrics of the default display, not of any one window.
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        return new int[] {metrics.widthPixels, metrics.heightPixels};
    }

    /** Dark navigation bar icons and dark status bar icons (for light bars) on the view's window. */
    public static void setSystemBarIcons(View view, boolean darkNavigationIcons, boolean darkStatusIcons) {
        // Both light flags are cleared first, so passing false turns dark icons off again.
        int flags = view.getSystemUiVisibility()
                & ~(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        if (darkStatusIcons) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        // The navigation flag is only set where FeatureFlags.navigationBarSupported allows it.
        if (darkNavigationIcons && FeatureFlags.navigationBarSupported) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
        }
        view.setSystemUiVisibility(flags);
    }

    /**
     * True for a profile whose apps are hidden, not just paused, while it is in quiet mode (the
     * private space when locked, API 35).
     */
    public static boolean isProfileHidden(UserManager userManager, UserHandle user) {
        // Before API 35, or when the profile is not in quiet mode, its apps are never treated as
        // hidden.
        if (!FeatureFlags.atLeastV || !userManager.isQuietModeEnabled(user)) {
            return false;
        }
        try {
            // Hidden only when the profile's properties say its apps are hidden in quiet mode.
            return userManager.getUserProperties(user).getShowInQuietMode()
                    == UserProperties.SHOW_IN_QUIET_MODE_HIDDEN;
        } catch (SecurityException e) {
            return false;
        }
    }
}
