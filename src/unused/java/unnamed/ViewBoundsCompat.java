/*
 * Sets a view's four bounds through ViewBoundsApi while the static useNative flag is true. The
 * first NoSuchMethodError turns the flag off for every instance, and later calls then do nothing.
 */
package unnamed;

import android.view.View;

public class ViewBoundsCompat extends ViewHelper {
    public static boolean useNative = true;

    @Override
    public void setLeftTopRightBottom(View view, int left, int top, int right, int bottom) {
        if (useNative) {
            try {
                ViewBoundsApi.setLeftTopRightBottom(view, left, top, right, bottom);
            } catch (NoSuchMethodError e) {
                // Stop trying once the method turns out to be unavailable
                useNative = false;
            }
        }
    }
}
