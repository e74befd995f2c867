/*
 * Class initialization touches Interpolators.LINEAR and creates a main-looper Handler with a
 * HandlerCallback; DEFAULT is 0.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.view.animation.LinearInterpolator;

public abstract class MainLooperHolder {
    public static final int DEFAULT;

    static {
        DEFAULT = 0;
        LinearInterpolator linear = Interpolators.LINEAR;
        new Handler(Looper.getMainLooper(), new HandlerCallback());
    }
}
