/*
 * Provides one shared instance, built once at class load from a new SettingsHost and the main
 * Looper, exposing that SettingsHost as executor.
 */
package unnamed;

import android.os.Looper;

public final class MainExecutor {
    public static final MainExecutor mainInstance;

    public final SettingsHost executor;

    static {
        SettingsHost executor = new SettingsHost(6);
        Looper mainLooper = Looper.getMainLooper();
        mainInstance = new MainExecutor(executor, mainLooper);
    }

    public MainExecutor(SettingsHost executor, Looper looper) {
        this.executor = executor;
    }
}
