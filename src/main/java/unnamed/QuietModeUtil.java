/*
 * Static helpers that ask UserManager to turn quiet mode on or off for a user profile, discarding
 * the boolean the call returns.
 */
package unnamed;

import android.os.UserHandle;
import android.os.UserManager;

public abstract class QuietModeUtil {
    public static void disableQuietMode(UserManager userManager, UserHandle userHandle) {
        userManager.requestQuietModeEnabled(false, userHandle);
    }

    public static void enableQuietMode(UserManager userManager, UserHandle userHandle) {
        userManager.requestQuietModeEnabled(true, userHandle);
    }
}
