/*
 * Resolves colours, dimensions, icons, flags and drawables for a theme whose assets come from a
 * Resources object and package name passed in, answering through ThemeProvider. Each lookup reads
 * an EnumMap filled by the caller. Missing or fully transparent entries fall back to built-in
 * colours or app drawables, and a missing drawable resource yields null in getDrawable. Control
 * drawables are built once from the highlight colour, kept until clearCache, and handed out
 * through ThemeManager.copyDrawable. Layered theme drawables are walked recursively so that layers
 * carrying the masked id get wrapped.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.res.ResourcesCompat;

import java.util.EnumMap;

import org.n277.lynxlauncher.R;

public final class ThemeResources implements ThemeProvider {
    /**
     * Keyed by ThemeColorKey; read by getColor and for the control highlight colour.
     */
    public final EnumMap roleColors;
    /**
     * Maps ThemeDrawableKey to BackgroundValue. isDrawable decides whether value is a drawable
     * resource id in resources or a colour.
     */
    public final EnumMap backgroundLayers;
    /**
     * Maps IconKey to ChildState. When visible is set, index is tried as a drawable id; otherwise
     * it, or a failed lookup, is used as a colour.
     */
    public final EnumMap iconEntries;
    public final EnumMap flags;
    public final String themeName;
    public final String packageName;
    public final int themeMode;
    /**
     * Read by getValue with ThemeDimenKey keys; a missing key reads as 0.
     */
    public final EnumMap tintColors;
    public final Resources resources;
    public final int columnCount;
    /**
     * Holds the ids named tileDrawable and maskedDrawable in the theme package, looked up once.
     * getIdentifier returns 0 for a name that is absent.
     */
    public final int[] layerIds;
    /**
     * Control drawables built lazily by getDrawable. Null means they were never built or have been
     * cleared.
     */
    public EnumMap cachedDrawables = null;

    public ThemeResources(
        String themeName, String packageName, int columnCount,
        EnumMap roleColors, EnumMap backgroundLayers,
        EnumMap iconEntries, EnumMap flags,
        EnumMap tintColors, Resources resources, int themeMode
    ) {
        this.roleColors = roleColors;
        this.backgroundLayers = backgroundLayers;
        this.iconEntries = iconEntries;
        this.flags = flags;
        this.themeName = themeName;
        this.packageName = packageName;
        this.tintColors = tintColors;
        this.resources = resources;
        this.themeMode = themeMode;
        this.columnCount = columnCount;
        int tileDrawableId = resources.getIdentifier("tileDrawable", "id", packageName);
        int maskedDrawableId = resources.getIdentifier("maskedDrawable", "id", packageName);
        this.layerIds = new int[]{tileDrawableId, maskedDrawableId};
    }

    @Override
    public final boolean isActive() {
        // The theme counts as active only when it declares at least two columns.
        return this.columnCount > 1;
    }

    @Override
    public final boolean getBoolean(UiFeature feature) {
        Boolean value = (Boolean) this.flags.get(feature);
        // An absent flag reads as false.
        return value != null && value.booleanValue();
    }

    @Override
    public final boolean isSameTheme(String packageName, String themeName, boolean isDarkMode) {
        boolean matches = packageName.equals(this.packageName) && themeName.equals(this.themeName);
        // Dark mode matches only themeMode 1 and light mode only themeMode 2, so a theme with any
        // other mode never matches.
        return matches & (isDarkMode ? this.themeMode == 1 : this.themeMode == 2);
    }

    @Override
    public final Drawable getSettingIcon(Context context, SettingsCategory category) {
        // Setting icons come from app resources, not from the theme. A category with no icon gets
        // a fully transparent ColorDrawable.
        Integer iconResId = (Integer) LauncherTheme.searchSettingIconResources.get(category);
        if (iconResId == null) {
            return new ColorDrawable(0);
        }
        Drawable widgetDrawable = AppCompatResources.getDrawable(context, iconResId);
        if (widgetDrawable != null) {
            // Forces full opacity and applies a fixed MULTIPLY tint to the loaded icon.
            widgetDrawable.setAlpha(255);
            widgetDrawable.setColorFilter(-460552, PorterDuff.Mode.MULTIPLY);
        }
        return widgetDrawable;
    }

    @Override
    public final void clearCache() {
        this.cachedDrawables = null;
    }

    @Override
    public final int getThemeType() {
        return themeMode;
    }

    @Override
    public final int getColor(ThemeColorKey role) {
        Integer color = (Integer) this.roleColors.get(role);
        // A missing role reads as 0, which has zero alpha and so goes into the fallback below.
        int finalColor = color != null ? color : 0;
        // Fully transparent colours fall back to the built-in manager colours
        if ((-16777216 & finalColor) == 0) {
            // Only these four manager roles have fallbacks. Any other transparent role returns its
            // stored value, which may be 0.
            if (role == ThemeColorKey.MANAGER_HEADER) {
                return -1;
            }
            if (role == ThemeColorKey.MANAGER_SUBTITLE) {
                return -1275068417;
            }
            if (role == ThemeColorKey.MANAGER_ITEM) {
                // The MANAGER_ITEM fallback depends on whether themeMode is 1 or anything else.
                if (this.themeMode == 1) {
                    return -986896;
                }
                return -13092808;
            }
            if (role == ThemeColorKey.MANAGER_SCREEN_TEXT) {
                return -14671840;
            }
        }
        return finalColor;
    }

    @Override
    public final int getValue(ThemeDimenKey key) {
        Integer color = (Integer) this.tintColors.get(key);
        return color != null ? color : 0;
    }

    @Override
    public final Drawable getIconDrawable(Context context, IconKey key, boolean isLightMode) {
        ChildState entry = (ChildState) this.iconEntries.get(key);
        int color = -65281;
        // A key with no entry gets a solid placeholder in the same colour that serves as the
        // default tint below.
        if (entry == null) {
            return new ColorDrawable(-65281);
        }
        // If the named drawable is missing, control falls through and the same index is treated as
        // a colour.
        if (entry.visible) {
            try {
                return ResourcesCompat.getDrawable(this.resources, entry.index, null);
            } catch (Resources.NotFoundException e) {
            }
        }
        int value = entry.index;
        // A zero alpha byte means no usable colour, so a default is chosen by the key's ordinal
        // range; ordinals outside these ranges keep the placeholder colour. For example, ordinal
        // 50 lies in 47 to 52 and gets the same value that getColor uses for MANAGER_SCREEN_TEXT.
        if ((-16777216 & value) == 0) {
            if (key.ordinal() >= 47 && key.ordinal() <= 52) {
                color = -14671840;
            } else if (key.ordinal() == 54 || key.ordinal() == 53) {
                color = -1;
            } else if (key.ordinal() >= 43 && key.ordinal() <= 46) {
                // Ordinals 43 to 46 follow the theme's MANAGER_ITEM colour, including its
                // fallback.
                color = getColor(ThemeColorKey.MANAGER_ITEM);
            }
        } else {
            color = value;
        }

        Integer iconResId = (Integer) LauncherTheme.searchIconResources.get(key);
        // The icon shape always comes from the app's resources, with ic_unknown for unmapped keys;
        // only the tint comes from the theme.
        Drawable icon = AppCompatResources.getDrawable(context, iconResId == null ? R.drawable.ic_unknown : iconResId);
        if (icon != null) {
            // The colour's top byte becomes the drawable's alpha, and the filter colour is forced
            // opaque. For example, alpha 0x80 gives an alpha of 128 with an opaque MULTIPLY tint
            // of the same RGB.
            icon.setAlpha((color & -16777216) >>> 24);
            icon.setColorFilter(color | -16777216, PorterDuff.Mode.MULTIPLY);
        }
        return icon;
    }

    @Override
    public final Drawable getDrawable(Context context, ThemeDrawableKey key) {
        try {
            BackgroundValue entry = (BackgroundValue) this.backgroundLayers.get(key);
            // Handles entries that are absent or flagged as colours. Only drawable entries go on
            // to the layer loading further down.
            if (entry == null || !entry.isDrawable) {
                // With no entry, the all-apps dock icon reuses the dark entry grid drawable.
                if (entry == null && key == ThemeDrawableKey.DOCK_ALL_APPS_ICON) {
                    return AppCompatResources.getDrawable(context, R.drawable.theme_dark_entry_grid);
                }
                // Ordinals 50 to 56 with no entry map to built-in management drawables; some
                // depend on themeMode 1 versus other modes. The default case cannot be reached
                // inside this range.
                if (entry == null && key.ordinal() >= 50 && key.ordinal() <= 56) {
                    switch (key.ordinal()) {
                        case 50:
                            return AppCompatResources.getDrawable(context, this.themeMode == 1 ? R.drawable.theme_dark_management_bottom : R.drawable.theme_light_management_bottom);
                        case 51:
                            return AppCompatResources.getDrawable(context, R.drawable.theme_dark_management_screen);
                        case 52:
                            return AppCompatResources.getDrawable(context, R.drawable.theme_all_management_accept);
                        case 53:
                            return AppCompatResources.getDrawable(context, this.themeMode == 1 ? R.drawable.theme_dark_entry_grid : R.drawable.theme_light_entry_grid);
                        case 54:
                            return AppCompatResources.getDrawable(context, R.drawable.theme_all_management_remove);
                        case 55:
                            return AppCompatResources.getDrawable(context, R.drawable.theme_dark_management_add);
                        case 56:
                            return AppCompatResources.getDrawable(context, R.drawable.theme_all_management_target_screen);
                        default:
                            return null;
                    }
                }
                // Ordinals 73 to 78 are served from the control map even when a colour entry
                // exists. The map is built on first use from CONTROL_HIGHLIGHT_COLOR, or from the
                // placeholder colour when that role is unset.
                if (key.ordinal() >= 73 && key.ordinal() <= 78) {
                    EnumMap controlDrawables = this.cachedDrawables;
                    if (controlDrawables == null) {
                        Integer highlightColor = (Integer) this.roleColors.get(ThemeColorKey.CONTROL_HIGHLIGHT_COLOR);
                        controlDrawables = LauncherTheme.createControlMap(highlightColor != null ? highlightColor.intValue() : -65281, context, this.themeMode == 1);
                        this.cachedDrawables = controlDrawables;
                    }
                    Drawable drawable = (Drawable) controlDrawables.get(key);
                    if (drawable != null) {
                        return ThemeManager.copyDrawable(drawable);
                    }
                    return new ColorDrawable(-65281);
                }
                // The dialog checkbox takes the control map's CONTROL_CHECKBOX drawable and shares
                // the same lazy build.
                if (key == ThemeDrawableKey.DIALOG_CHECKBOX) {
                    EnumMap controlDrawables = this.cachedDrawables;
                    if (controlDrawables == null) {
                        Integer highlightColor = (Integer) this.roleColors.get(ThemeColorKey.CONTROL_HIGHLIGHT_COLOR);
                        controlDrawables = LauncherTheme.createControlMap(highlightColor != null ? highlightColor.intValue() : -65281, context, this.themeMode == 1);
                        this.cachedDrawables = controlDrawables;
                    }
                    Drawable drawable = (Drawable) controlDrawables.get(ThemeDrawableKey.CONTROL_CHECKBOX);
                    if (drawable != null) {
                        return ThemeManager.copyDrawable(drawable);
                    }
                    return new ColorDrawable(-65281);
                }
                // A colour entry becomes a solid ColorDrawable; a key with no entry and no
                // fallback becomes transparent.
                if (entry != null) {
                    return new ColorDrawable(entry.value);
                }
                return new ColorDrawable(0);
            }
            // For dock and search backgrounds, a top-level LayerDrawable is also passed through
            // ThemeManager.wrapMaskLayer.
            if (key == ThemeDrawableKey.DOCK_BACKGROUND_RIGHT || key == ThemeDrawableKey.DOCK_BACKGROUND_LEFT || key == ThemeDrawableKey.DOCK_BACKGROUND_BOTTOM || key == ThemeDrawableKey.SEARCH_BACKGROUND) {
                Drawable drawable = loadLayerDrawable(entry);
                if (drawable instanceof LayerDrawable) {
                    return ThemeManager.wrapMaskLayer((LayerDrawable) drawable);
                }
                return drawable;
            }
            if (key == ThemeDrawableKey.BACKGROUND) {
                Drawable drawable = loadLayerDrawable(entry);
                // The main background's bitmap is rewrapped as a BitmapDrawableWrapper around the
                // same bitmap.
                if (drawable instanceof BitmapDrawable) {
                    return new BitmapDrawableWrapper(((BitmapDrawable) drawable).getBitmap());
                }
                return drawable;
            }
            return loadLayerDrawable(entry);
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }

    public final Drawable loadLayerDrawable(BackgroundValue entry) {
        // entry.value is treated as a drawable id in the theme's resources. When this is called
        // from getDrawable, a NotFoundException ends up in that method's catch.
        Drawable drawable = ResourcesCompat.getDrawable(this.resources, entry.value, null);
        if (drawable instanceof LayerDrawable) {
            wrapNestedLayers((LayerDrawable) drawable);
        }
        return drawable;
    }

    public final void wrapNestedLayers(LayerDrawable layerDrawable) {
        // Walks depth-first: a child layer's own layers are processed before the parent decides
        // whether to replace that child.
        for (int i = 0; i < layerDrawable.getNumberOfLayers(); i++) {
            Drawable layer = layerDrawable.getDrawable(i);
            boolean isLayer = layer instanceof LayerDrawable;
            if (isLayer) {
                wrapNestedLayers((LayerDrawable) layer);
            }
            int layerId = layerDrawable.getId(i);
            // Only a LayerDrawable child whose id equals the maskedDrawable id is replaced; this
            // method does not use the tileDrawable id.
            if (layerId == this.layerIds[1] && isLayer) {
                layerDrawable.setDrawableByLayerId(this.layerIds[1], new MaskedLayerDrawable((LayerDrawable) layer));
            }
        }
    }
}
