/*
 * Records once, at class load, whether the device runs API level 28 or newer.
 */
package unnamed;

import android.os.Build;

public abstract class SdkVersionCompat {
    public static final boolean isAtLeastPie = Build.VERSION.SDK_INT >= 28;
}
