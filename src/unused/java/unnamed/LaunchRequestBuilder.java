/*
 * Collects extras, flags and a data Uri, then build() yields a ContentInfoCompat.
 */
package unnamed;

import android.net.Uri;
import android.os.Bundle;

public interface LaunchRequestBuilder {
    void setExtras(Bundle extras);
    void setFlags(int flags);
    void setData(Uri uri);
    ContentInfoCompat build();
}
