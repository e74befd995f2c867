/*
 * Start-up helpers keyed to the stored app_version. applyUpdates writes the installed version code
 * into SettingsStore and saves it only when it differs from the last one; setupFirstStart clears
 * the tutorial flag.
 */
package unnamed;

import android.content.Context;

/**
 * Start-up work that depends on the version the launcher ran with before (the stored
 * app_version).
 */
public final class AppUpdateManager {

    private AppUpdateManager() {
    }

    /**
     * Brings settings stored by an older version up to date. The tree holds no settings migration
     * (the database migrates itself in DatabaseHelper.onUpgrade), so the stored values stay as
     * they are.
     */
    public static void migrate(Context context, long lastVersion) {
    }

    /** After an update, the installed version becomes the stored one. */
    public static void applyUpdates(Context context, long lastVersion) {
        long current = FeatureFlags.getVersionCode(context.getPackageManager(), context);
        // An equal version skips both the write and the save. For example, 42 stored and 42
        // installed leaves the settings untouched.
        if (current != lastVersion) {
            SettingsStore.putLong("app_version", current, 0L);
            SettingsStore.save(context);
        }
    }

    /**
     * First start, or the policies are not accepted yet: the welcome screens follow, and they store
     * the version once the user is through, so nothing is stored here but the pending tutorial
     * flag being cleared.
     */
    public static void setupFirstStart(Context context) {
        // The value is only put into SettingsStore; no save happens here.
        SettingsStore.putBoolean("app_show_tutorial", false, 0L);
    }
}
