/*
 * Static helpers that cast an object to android.graphics.drawable.Icon and read its resource id,
 * package, type or URI. Any other object throws ClassCastException.
 */
package unnamed;

import android.graphics.drawable.Icon;
import android.net.Uri;

public abstract class IconAccessor {
    public static int getResId2(Object icon) {
        return ((Icon) icon).getResId();
    }

    public static String getResPackage2(Object icon) {
        return ((Icon) icon).getResPackage();
    }

    public static int getIconType(Object icon) {
        return ((Icon) icon).getType();
    }

    public static Uri getUri2(Object icon) {
        return ((Icon) icon).getUri();
    }
}
