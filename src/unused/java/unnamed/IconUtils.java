/*
 * Builds an adaptive-bitmap Icon from a content Uri using the platform factory, which requires API
 * 30 or later.
 */
package unnamed;

import android.graphics.drawable.Icon;
import android.net.Uri;

public abstract class IconUtils {
   public static Icon fromUri(Uri uri) {
      return Icon.createWithAdaptiveBitmapContentUri(uri);
   }
}
