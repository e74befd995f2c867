/*
 * Supplies, for one row kind, the permission that row needs and whether it is satisfied now.
 * getPermissionCode maps the kind to the request code SecurityUtils uses, and isAvailable and
 * getId both go through that mapping. As a filter it matches every entry and no key, so it never
 * hides a row by key.
 */
package unnamed;

import android.content.Context;

/**
 * Permission a settings row needs, picked by kind: 24 storage (wallpaper blur), 25 coarse location
 * (dark mode by sunrise and sunset), 26 contacts, 28 storage (backups), 29 microphone (voice
 * search). As a condition (kind 27) it follows no row and keeps its row enabled.
 */
public final class SettingsDialogFactory implements FeatureProvider, Filter {
    public final int kind;

    public SettingsDialogFactory(int kind) {
        this.kind = kind;
    }

    /**
     * The request code SecurityUtils uses for this kind's permission.
     */
    public int getPermissionCode() {
        // Kinds 24, 27 and 28 all fall to code 3, so they share one request code.
        switch (kind) {
            case 25:
                return 7;
            case 26:
                return 2;
            case 29:
                return 4;
            default:
                return 3;
        }
    }

    @Override
    public boolean isAvailable(Context context) {
        switch (kind) {
            case 25:
                // the location is only needed while dark mode follows the night
                return SettingsStore.getThemeMode("dark_mode_main", DarkModeOption.ALWAYS) != DarkModeOption.NIGHT
                        || SecurityUtils.isPermissionGranted(context, 7);
            // Voice search without the permission is still available while the voice search
            // setting is off (it defaults to on).
            case 29:
                return !SettingsStore.getBoolean("search_voice", true) || SecurityUtils.isPermissionGranted(context, 4);
            default:
                return SecurityUtils.isPermissionGranted(context, getPermissionCode());
        }
    }

    @Override
    public String getId() {
        // The permission name is looked up from the same request code.
        return SecurityUtils.getPermissionForRequest(getPermissionCode());
    }

    @Override
    public boolean matchesKey(String key) {
        return false;
    }

    @Override
    public boolean matches(BaseSettingEntry entry) {
        // Matches every settings entry.
        return true;
    }
}
