/*
 * Pairs a drag object built from a drawable with the launcher activity it stands for, kept in
 * activityInfo.
 */
package unnamed;

import android.content.pm.LauncherActivityInfo;
import android.graphics.drawable.Drawable;

public final class AppIconDrawable extends DragObject {
    public final LauncherActivityInfo activityInfo;

    public AppIconDrawable(Drawable drawable, LauncherActivityInfo launcherActivityInfo) {
        super(drawable);
        this.activityInfo = launcherActivityInfo;
    }
}
