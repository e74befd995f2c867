/*
 * One implementation serves each theme area and is asked for colours, drawables, icons and sizes
 * by enum key. isSameTheme lets a caller reuse a provider that already holds a given package,
 * style and dark state instead of building another one.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * The colours, drawables, icons and dimensions of one theme area. LauncherTheme is the built-in
 * theme and ThemeResources a theme read from another package.
 */
public interface ThemeProvider {
    boolean isActive();

    boolean getBoolean(UiFeature feature);

    /**
     * Whether this provider already shows the theme of the given package and style in the given
     * dark state, so that another area can share it.
     */
    boolean isSameTheme(String packageName, String style, boolean dark);

    Drawable getSettingIcon(Context context, SettingsCategory category);

    /**
     * Drops the cached control drawables, so that they are built again with the current colours.
     */
    void clearCache();

    /**
     * 1 for a dark theme, 2 for a light one.
     */
    int getThemeType();

    int getColor(ThemeColorKey key);

    /**
     * Sizes are looked up by ThemeDimenKey.
     */
    int getValue(ThemeDimenKey key);

    Drawable getIconDrawable(Context context, IconKey key, boolean dark);

    Drawable getDrawable(Context context, ThemeDrawableKey key);
}
