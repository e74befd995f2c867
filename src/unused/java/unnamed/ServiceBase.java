/*
 * Abstract Android Service base exposing a zero flags constant.
 */
package unnamed;

import android.app.Service;

public abstract class ServiceBase extends Service {
    public static final int DEFAULT_FLAGS;

    static {
        DEFAULT_FLAGS = 0;
    }
}
