/*
 * Keeps the theme state of six screen areas, indexed 0 main, 1 dock, 2 search bar, 3 folder, 4
 * menus and 5 screens: per area a style and package setting, a dark-mode option, the resolved dark
 * state and a ThemeProvider that supplies colors, drawables, icons and dimensions. getInstance
 * builds the one shared manager: it scans installed theme packages, reads the settings, resolves
 * each area's dark state and only then builds the providers through updateProvider. Lookups by key
 * map the key's ordinal to an area and delegate to that area's provider. setTheme, setDarkMode,
 * reloadSettings and refreshDarkModes rewrite the shared arrays in place and rebuild affected
 * providers, and static helpers tint views, partly by reflection.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ScaleDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.ThemeUtils;
import androidx.core.graphics.ColorUtils;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.n277.lynxlauncher.HomeActivity;
import kotlin.NoWhenBranchMatchedException;

import org.n277.lynxlauncher.R;

public final class ThemeManager {
    // The fields are shared by several roles of this class (theme state, tint lists, event builder, client settings)
    public Object drawableFactories;
    /**
     * An ArrayList of IconThemeLoader, one per matching activity found by loadThemes;
     * updateProvider calls loadThemes itself when this is still null.
     */
    public Serializable themes;
    /**
     * A String array of six rows from SettingsStore.getThemeParts; in each row [0] is the style
     * id, such as "d_1" or "d_b", and [1] the theme package, where an empty package selects the
     * built-in LauncherTheme.
     */
    public Object themeSettings;
    /**
     * A DarkModeOption array of six holding what each area asked for; MAIN in a slot makes that
     * area follow slot 0 when isDarkMode resolves it.
     */
    public Object darkModes;
    /**
     * A boolean array of six with each area's resolved dark state, handed to the providers when
     * they are built and compared by refreshDarkModes to find areas that flipped.
     */
    public Serializable appliedStates;
    /**
     * A ThemePackageHandler with sunrise and sunset times, created when some area uses NIGHT;
     * without it isDarkMode reads NIGHT as light.
     */
    public Object nightSchedule;

    /**
     * Assigned only after all six providers are built, so callers never get a manager with empty
     * provider slots.
     */
    public static ThemeManager instance;

    // The settings screen in the foreground, between its onResume and onDestroy
    public Activity currentActivity;

    // The state sets of the tint lists, as appcompat's ThemeUtils holds them
    static final int[] DISABLED_STATE_SET = new int[]{-android.R.attr.state_enabled};
    static final int[] FOCUSED_STATE_SET = new int[]{android.R.attr.state_focused};
    static final int[] PRESSED_STATE_SET = new int[]{android.R.attr.state_pressed};
    static final int[] CHECKED_STATE_SET = new int[]{android.R.attr.state_checked};
    /**
     * An empty state set matches every state, so in a ColorStateList it has to come last, after
     * the specific sets.
     */
    static final int[] EMPTY_STATE_SET = new int[0];

    // Helper to check if int array contains value
    public static boolean contains(int[] array, int value) {
        // A linear scan; an empty array always gives false.
        for (int i : array) {
            if (i == value) return true;
        }
        return false;
    }

    /**
     * Reaches TextView's private editor by reflection and swaps each of the left, right and center
     * selection handle drawables for a mutated copy tinted with the color in SRC_IN mode. Any
     * exception, such as a field that does not exist on the running platform, is swallowed, so the
     * handles keep their default look. Nothing happens when FeatureFlags.skipReflection is set.
     */
    public static void tintTextSelectHandles(TextView textView, int color) {
        if (FeatureFlags.skipReflection) return;
        try {
            Field editorField = TextView.class.getDeclaredField("mEditor");
            if (!editorField.isAccessible()) {
                editorField.setAccessible(true);
            }
            Object editor = editorField.get(textView);
            // A null editor means the view has no editing support set up, so there are no handles
            // to tint.
            if (editor == null) return;

            Class<?> editorClass = editor.getClass();
            String[] fieldNames = {
                "mSelectHandleLeft",
                "mSelectHandleRight",
                "mSelectHandleCenter"
            };
            String[] resFieldNames = {
                "mTextSelectHandleLeftRes",
                "mTextSelectHandleRightRes",
                "mTextSelectHandleRes"
            };

            // The two name arrays are paired by position: 0 left, 1 right, 2 center.
            for (int i = 0; i < 3; i++) {
                Field field = editorClass.getDeclaredField(fieldNames[i]);
                if (!field.isAccessible()) {
                    field.setAccessible(true);
                }
                Drawable handle = (Drawable) field.get(editor);
                // A handle that has not been created yet is loaded from the resource id TextView
                // keeps for it, so it is already tinted the first time it shows.
                if (handle == null) {
                    Field resField = TextView.class.getDeclaredField(resFieldNames[i]);
                    if (!resField.isAccessible()) {
                        resField.setAccessible(true);
                    }
                    int resId = resField.getInt(textView);
                    handle = AppCompatResources.getDrawable(textView.getContext(), resId);
                }
                if (handle != null) {
                    // Mutating first keeps the filter off other drawables that share the same
                    // constant state.
                    Drawable mutableHandle = handle.mutate();
                    mutableHandle.setColorFilter(color, PorterDuff.Mode.SRC_IN);
                    // Written back into the editor so the tinted copy is the one drawn.
                    field.set(editor, mutableHandle);
                }
            }
        } catch (Exception e) {
            // Ignore
        }
    }

    /**
     * Walks by reflection from View's scroll cache to its scroll bar drawable and sets the
     * vertical thumb to a plain ColorDrawable of the given color. A view whose scroll cache or
     * scroll bar is still null is left alone, and any reflection exception is swallowed.
     */
    public static void tintScrollbar(View view, int color) {
        try {
            Field scrollCacheField = View.class.getDeclaredField("mScrollCache");
            scrollCacheField.setAccessible(true);
            Object scrollCache = scrollCacheField.get(view);
            if (scrollCache == null) return;

            Field scrollBarField = scrollCache.getClass().getDeclaredField("scrollBar");
            scrollBarField.setAccessible(true);
            Object scrollBar = scrollBarField.get(scrollCache);
            if (scrollBar == null) return;

            Method setVerticalThumbDrawable = scrollBar.getClass().getDeclaredMethod("setVerticalThumbDrawable", Drawable.class);
            setVerticalThumbDrawable.setAccessible(true);
            setVerticalThumbDrawable.invoke(scrollBar, new ColorDrawable(color));
        } catch (Exception e) {
            // Ignore
        }
    }

    /**
     * Builds a new, mutable instance from the drawable's constant state; a drawable without one
     * comes back as a solid magenta ColorDrawable, not as the original. A null argument throws
     * NullPointerException.
     */
    public static Drawable copyDrawable(Drawable drawable) {
        Drawable.ConstantState constantState = drawable.getConstantState();
        if (constantState != null) {
            return constantState.newDrawable().mutate();
        }
        return new ColorDrawable(Color.MAGENTA);
    }

    /**
     * ColorStateList takes the first set that matches, so the order is disabled, pressed, focused,
     * then the empty set as fallback. Pressed and focused get colorControlHighlight composited
     * over the base color. With base 0, as for borderless buttons, compositing over a fully
     * transparent color yields the highlight itself, so only the highlight shows when pressed or
     * focused.
     */
    public static ColorStateList createButtonTint(Context context, int baseColor) {
        int[] colors = new int[4];
        int highlight = ThemeUtils.getThemeAttrColor(context, R.attr.colorControlHighlight);
        colors[0] = ThemeUtils.getDisabledThemeAttrColor(context, R.attr.colorButtonNormal);
        colors[1] = ColorUtils.compositeColors(highlight, baseColor);
        colors[2] = ColorUtils.compositeColors(highlight, baseColor);
        colors[3] = baseColor;
        int[][] states = {DISABLED_STATE_SET, PRESSED_STATE_SET,
                FOCUSED_STATE_SET, EMPTY_STATE_SET};
        return new ColorStateList(states, colors);
    }


    /**
     * Builds the shared manager on the application context, so the instance holds no activity. The
     * order matters: darkModes has to be set before isDarkMode runs, since MAIN reads slot 0, the
     * night schedule has to exist before NIGHT is resolved, and themeSettings and appliedStates
     * have to be filled before updateProvider reads them.
     */
    public static ThemeManager getInstance(Context context) {
        if (instance == null) {
            Context appContext = context.getApplicationContext();
            ThemeManager themeManager = new ThemeManager();
            // Attached before it is filled, which happens once the modes are known.
            boolean[] states = new boolean[6];
            themeManager.appliedStates = states;
            
            themeManager.loadThemes(appContext);
            
            // The row order fixes the area indexes used by every other method.
            themeManager.themeSettings = new String[][]{
                SettingsStore.getThemeParts("theme_main"),
                SettingsStore.getThemeParts("theme_dock"),
                SettingsStore.getThemeParts("theme_search_bar"),
                SettingsStore.getThemeParts("theme_folder"),
                SettingsStore.getThemeParts("theme_menus"),
                SettingsStore.getThemeParts("theme_screens")
            };
            
            // While SettingsStore is not loaded, areas 1 to 4 fall back to MAIN and so follow the
            // main area; main itself is read with ALWAYS as its default.
            boolean settingsLoaded = SettingsStore.isLoaded();
            // Area 5 has no option of its own: the boolean "dark_mode_screen" gives NEVER when
            // true and ALWAYS when false, which is its default.
            DarkModeOption[] modes = new DarkModeOption[]{
                SettingsStore.getThemeMode("dark_mode_main", DarkModeOption.ALWAYS),
                settingsLoaded ? SettingsStore.getThemeMode("dark_mode_dock", DarkModeOption.MAIN) : DarkModeOption.MAIN,
                settingsLoaded ? SettingsStore.getThemeMode("dark_mode_search_bar", DarkModeOption.MAIN) : DarkModeOption.MAIN,
                settingsLoaded ? SettingsStore.getThemeMode("dark_mode_folder", DarkModeOption.MAIN) : DarkModeOption.MAIN,
                settingsLoaded ? SettingsStore.getThemeMode("dark_mode_menu", DarkModeOption.MAIN) : DarkModeOption.MAIN,
                SettingsStore.getBoolean("dark_mode_screen", false) ? DarkModeOption.NEVER : DarkModeOption.ALWAYS
            };
            themeManager.darkModes = modes;
            
            // Only areas 0 to 4 are checked, because area 5 can only be NEVER or ALWAYS here.
            if (modes[0] == DarkModeOption.NIGHT ||
                modes[1] == DarkModeOption.NIGHT ||
                modes[2] == DarkModeOption.NIGHT ||
                modes[3] == DarkModeOption.NIGHT ||
                modes[4] == DarkModeOption.NIGHT) {
                themeManager.nightSchedule = new ThemePackageHandler(appContext);
            }
            
            // Resolved after darkModes and nightSchedule are in place; for example, a dock set to
            // MAIN with main set to ALWAYS gives true.
            states[0] = themeManager.isDarkMode(appContext, modes[0]);
            states[1] = themeManager.isDarkMode(appContext, modes[1]);
            states[2] = themeManager.isDarkMode(appContext, modes[2]);
            states[3] = themeManager.isDarkMode(appContext, modes[3]);
            states[4] = themeManager.isDarkMode(appContext, modes[4]);
            states[5] = themeManager.isDarkMode(appContext, modes[5]);
            
            // Slots start null and are filled in index order; updateProvider looks only at
            // non-null slots for reuse, so area 1 can share area 0's provider but not the other
            // way round during this first pass.
            themeManager.drawableFactories = new ThemeProvider[6];
            themeManager.updateProvider(0, appContext, false);
            themeManager.updateProvider(1, appContext, false);
            themeManager.updateProvider(2, appContext, false);
            themeManager.updateProvider(3, appContext, false);
            themeManager.updateProvider(4, appContext, false);
            themeManager.updateProvider(5, appContext, false);
            instance = themeManager;
        }
        return instance;
    }

    public int getColor(ThemeDimenKey key) {
        // Ordinals 0 to 2 go to the search bar provider (2) and every higher ordinal to the dock
        // provider (1); for example, ordinal 3 is read from the dock's values.
        int index = key.ordinal() > 2 ? 1 : 2;
        return ((ThemeProvider[]) drawableFactories)[index].getValue(key);
    }

    /**
     * Wraps the layer drawable in MaskedLayerDrawable only when it has at least two layers and one
     * of them has the id android.R.id.mask; anything else is returned unchanged. The mask drawable
     * is found only to make that choice.
     */
    public static Drawable wrapMaskLayer(LayerDrawable layerDrawable) {
        if (layerDrawable.getNumberOfLayers() > 1) {
            Drawable mask = null;
            int count = layerDrawable.getNumberOfLayers();
            for (int i = 0; i < count; i++) {
                if (layerDrawable.getId(i) == android.R.id.mask) {
                    mask = layerDrawable.getDrawable(i);
                    break;
                }
            }
            if (mask != null) {
                return new MaskedLayerDrawable(layerDrawable);
            }
        }
        return layerDrawable;
    }

    public static void applyBackground(View view, ThemeDrawableKey style, boolean hideIfMissing, boolean keepPadding) {
        // Resolved through the shared manager, so the key's ordinal picks the area provider as in
        // getDrawable.
        Drawable drawable = getInstance(view.getContext()).getDrawable(view.getContext(), style);
        if (drawable instanceof ScaleDrawable) {
            // Show the scaled drawable at full size
            drawable.setLevel(10000);
        }
        if (drawable != null) {
            // Padding is read before setBackground, because setting a background can replace the
            // view's padding with the drawable's own padding.
            int paddingLeft = view.getPaddingLeft();
            int paddingRight = view.getPaddingRight();
            int paddingTop = view.getPaddingTop();
            int paddingBottom = view.getPaddingBottom();
            view.setBackground(drawable);
            if (keepPadding) {
                view.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
            }
            return;
        }
        if (hideIfMissing) {
            // With no drawable and hideIfMissing set, the view is hidden and its background is
            // left as it was.
            view.setVisibility(View.GONE);
            return;
        }
        // Otherwise the view stays visible with its background cleared.
        view.setBackground(null);
    }

    /**
     * Mutating first keeps other drawables sharing the state in their own color. A null mode uses
     * PorterDuff.Mode.SRC_IN.
     */
    public static void applyColorFilter(Drawable drawable, int color, PorterDuff.Mode mode) {
        drawable.mutate().setColorFilter(new PorterDuffColorFilter(color, mode == null ? PorterDuff.Mode.SRC_IN : mode));
    }

    public void styleCheckBox(CheckBox box, boolean inDialog) {
        // Dialog checkboxes take their drawable from the menus provider (4) and all others from
        // the main provider (0), whatever getDrawable's ordinal table would pick.
        ThemeProvider[] providers = (ThemeProvider[]) this.drawableFactories;
        if (inDialog) {
            box.setButtonDrawable(providers[4].getDrawable(box.getContext(), ThemeDrawableKey.DIALOG_CHECKBOX));
            return;
        }
        box.setButtonDrawable(providers[0].getDrawable(box.getContext(), ThemeDrawableKey.CONTROL_CHECKBOX));
    }

    public void styleDialogButton(Button button) {
        // Both the background and the text color come from the menus provider (4).
        ThemeProvider[] providers = (ThemeProvider[]) this.drawableFactories;
        button.setBackground(providers[4].getDrawable(button.getContext(), ThemeDrawableKey.DIALOG_BUTTON));
        button.setTextColor(providers[4].getColor(ThemeColorKey.DIALOG_TEXT_BUTTON_COLOR));
    }

    /**
     * The view has to contain a TextView with id settings_title, otherwise the cast result is null
     * and setTextColor throws.
     */
    public void styleDialogHeader(View view) {
        ThemeProvider[] providers = (ThemeProvider[]) this.drawableFactories;
        view.setBackground(providers[4].getDrawable(view.getContext(), ThemeDrawableKey.DIALOG_HEADER));
        ((TextView) view.findViewById(R.id.settings_title)).setTextColor(providers[4].getColor(ThemeColorKey.DIALOG_TEXT_HEADER_COLOR));
    }

    // Picks the provider of the screen area that the style belongs to
    public Drawable getDrawable(Context context, ThemeDrawableKey style) {
        int index;
        // These ranges follow the declaration order of ThemeDrawableKey: 0-5 dock, 6 search
        // bar, 7-9 folder, 10-26 menus, 27-65 screens, 66-80 main. Adding or reordering constants
        // means changing this table, and ordinals above 80 throw.
        switch (style.ordinal()) {
            case 0: case 1: case 2: case 3: case 4: case 5:
                index = 1;
                break;
            case 6:
                index = 2;
                break;
            case 7: case 8: case 9:
                index = 3;
                break;
            case 10: case 11: case 12: case 13: case 14: case 15: case 16: case 17: case 18:
            case 19: case 20: case 21: case 22: case 23: case 24: case 25: case 26:
                index = 4;
                break;
            case 27: case 28: case 29: case 30: case 31: case 32: case 33: case 34: case 35:
            case 36: case 37: case 38: case 39: case 40: case 41: case 42: case 43: case 44:
            case 45: case 46: case 47: case 48: case 49: case 50: case 51: case 52: case 53:
            case 54: case 55: case 56: case 57: case 58: case 59: case 60: case 61: case 62:
            case 63: case 64: case 65:
                index = 5;
                break;
            case 66: case 67: case 68: case 69: case 70: case 71: case 72: case 73:
            case 74: case 75: case 76: case 77: case 78: case 79: case 80:
                index = 0;
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }
        // getInstance fills every slot, so a slot is null here only after clearOverrides has
        // emptied them and not yet rebuilt them.
        return ((ThemeProvider[]) drawableFactories)[index].getDrawable(context, style);
    }

    public int getThemeColor(ThemeColorKey key) {
        // The ordinal ranges follow ThemeColorKey's declaration order: 0-4 search bar, 5-9 folder,
        // 10-22 menus, 23-44 screens, 45-63 main; no color key maps to the dock, and ordinals
        // above 63 throw.
        int index;
        switch (key.ordinal()) {
            case 0: case 1: case 2: case 3: case 4:
                index = 2;
                break;
            case 5: case 6: case 7: case 8: case 9:
                index = 3;
                break;
            case 10: case 11: case 12: case 13: case 14: case 15: case 16:
            case 17: case 18: case 19: case 20: case 21: case 22:
                index = 4;
                break;
            case 23: case 24: case 25: case 26: case 27: case 28: case 29: case 30:
            case 31: case 32: case 33: case 34: case 35: case 36: case 37: case 38:
            case 39: case 40: case 41: case 42: case 43: case 44:
                index = 5;
                break;
            case 45: case 46: case 47: case 48: case 49: case 50: case 51: case 52:
            case 53: case 54: case 55: case 56: case 57: case 58: case 59: case 60:
            case 61: case 62: case 63:
                index = 0;
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }
        return ((ThemeProvider[]) drawableFactories)[index].getColor(key);
    }

    /**
     * Maps a drawable resource id to the tint list appcompat would apply to it, checking the fixed
     * ids first; null comes back when no check matches.
     */
    public ColorStateList getTintList(Context context, int resId) {
         if (resId == R.drawable.abc_edit_text_material) {
             return AppCompatResources.getColorStateList(context, R.color.abc_tint_edittext);
         }

         if (resId == R.drawable.abc_switch_track_mtrl_alpha) {
             return AppCompatResources.getColorStateList(context, R.color.abc_tint_switch_track);
         }

         if (resId == R.drawable.abc_switch_thumb_material) {
             int[][] states = new int[3][];
             int[] colors = new int[3];
             ColorStateList thumbColor = ThemeUtils.getThemeAttrColorStateList(context, R.attr.colorSwitchThumbNormal);
             // A stateful thumb color supplies its own disabled color and default color; otherwise
             // the disabled color is derived from the plain theme attribute. In both branches the
             // checked state uses colorControlActivated.
             if (thumbColor != null && thumbColor.isStateful()) {
                 states[0] = DISABLED_STATE_SET;
                 colors[0] = thumbColor.getColorForState(states[0], 0);
                 states[1] = CHECKED_STATE_SET;
                 colors[1] = ThemeUtils.getThemeAttrColor(context, R.attr.colorControlActivated);
                 states[2] = EMPTY_STATE_SET;
                 colors[2] = thumbColor.getDefaultColor();
             } else {
                 states[0] = DISABLED_STATE_SET;
                 colors[0] = ThemeUtils.getDisabledThemeAttrColor(context, R.attr.colorSwitchThumbNormal);
                 states[1] = CHECKED_STATE_SET;
                 colors[1] = ThemeUtils.getThemeAttrColor(context, R.attr.colorControlActivated);
                 states[2] = EMPTY_STATE_SET;
                 colors[2] = ThemeUtils.getThemeAttrColor(context, R.attr.colorSwitchThumbNormal);
             }
             return new ColorStateList(states, colors);
         }

         if (resId == R.drawable.abc_btn_default_mtrl_shape) {
             // The default button is tinted from colorButtonNormal, the borderless one from 0
             // (transparent), so it shows only the highlight, and the colored one from
             // colorAccent.
             return createButtonTint(context, ThemeUtils.getThemeAttrColor(context, R.attr.colorButtonNormal));
         }
         if (resId == R.drawable.abc_btn_borderless_material) {
             return createButtonTint(context, 0);
         }
         if (resId == R.drawable.abc_btn_colored_material) {
             return createButtonTint(context, ThemeUtils.getThemeAttrColor(context, R.attr.colorAccent));
         }
         if (resId == R.drawable.abc_spinner_mtrl_am_alpha || resId == R.drawable.abc_spinner_textfield_background_material) {
             return AppCompatResources.getColorStateList(context, R.color.abc_tint_spinner);
         }

         if (contains((int[]) drawableFactories, resId)) {
             return ThemeUtils.getThemeAttrColorStateList(context, R.attr.colorControlNormal);
         }
         if (contains((int[]) nightSchedule, resId)) {
             return AppCompatResources.getColorStateList(context, R.color.abc_tint_default);
         }
         if (contains((int[]) themes, resId)) {
             return AppCompatResources.getColorStateList(context, R.color.abc_tint_btn_checkable);
         }
         if (resId == R.drawable.abc_seekbar_thumb_material) {
             return AppCompatResources.getColorStateList(context, R.color.abc_tint_seek_thumb);
         }
         return null;
    }

    public Drawable getWidgetDrawable(Context context, IconKey key) {
        int index;
        // The ordinal ranges follow IconKey's declaration order: 0-5 search bar, 6 folder, 7-28
        // menus, 29-53 screens, 54-74 main; higher ordinals throw.
        switch (key.ordinal()) {
            case 0: case 1: case 2: case 3: case 4: case 5:
                index = 2;
                break;
            case 6:
                index = 3;
                break;
            case 7: case 8: case 9: case 10: case 11: case 12: case 13: case 14:
            case 15: case 16: case 17: case 18: case 19: case 20: case 21: case 22:
            case 23: case 24: case 25: case 26: case 27: case 28:
                index = 4;
                break;
            case 29: case 30: case 31: case 32: case 33: case 34: case 35: case 36:
            case 37: case 38: case 39: case 40: case 41: case 42: case 43: case 44:
            case 45: case 46: case 47: case 48: case 49: case 50: case 51: case 52: case 53:
                index = 5;
                break;
            case 54: case 55: case 56: case 57: case 58: case 59: case 60: case 61:
            case 62: case 63: case 64: case 65: case 66: case 67: case 68: case 69:
            case 70: case 71: case 72: case 73: case 74:
                index = 0;
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }
        
        // The area's resolved dark state is passed along, so the provider can pick the light or
        // dark icon.
        Drawable drawable = ((ThemeProvider[]) drawableFactories)[index].getIconDrawable(context, key, ((boolean[]) appliedStates)[index]);
        if (drawable == null) {
            // A key the provider has no icon for falls back to the placeholder drawable, not null.
            drawable = AppCompatResources.getDrawable(context, R.drawable.placeholder);
        }
        return drawable;
    }

    /**
     * Recomputes each area's dark state from its stored mode and rebuilds only the areas whose
     * state flipped. Areas 0 to 3 also report their change to SettingsStore.markChanged, each with
     * its own value; areas 4 and 5 are rebuilt without a mark. For example, with the dock on NIGHT
     * and dusk just passed, states[1] turns from false to true and only the dock's provider is
     * replaced.
     */
    public void refreshDarkModes(Context context) {
        DarkModeOption[] modes = (DarkModeOption[]) this.darkModes;
        boolean[] states = (boolean[]) this.appliedStates;
        boolean isDark = isDarkMode(context, modes[0]);
        if (isDark != states[0]) {
            states[0] = isDark;
            updateProvider(0, context, false);
            SettingsStore.markChanged(142429739289107L);
        }
        
        isDark = isDarkMode(context, modes[1]);
        if (isDark != states[1]) {
            states[1] = isDark;
            updateProvider(1, context, false);
            SettingsStore.markChanged(34359738368L);
        }
        
        isDark = isDarkMode(context, modes[2]);
        if (isDark != states[2]) {
            states[2] = isDark;
            updateProvider(2, context, false);
            SettingsStore.markChanged(33554432L);
        }
        
        isDark = isDarkMode(context, modes[3]);
        if (isDark != states[3]) {
            states[3] = isDark;
            updateProvider(3, context, false);
            SettingsStore.markChanged(512L);
        }
        
        isDark = isDarkMode(context, modes[4]);
        if (isDark != states[4]) {
            states[4] = isDark;
            updateProvider(4, context, false);
        }
        
        isDark = isDarkMode(context, modes[5]);
        if (isDark != states[5]) {
            states[5] = isDark;
            updateProvider(5, context, false);
        }
    }

    /**
     * All colors and seek bar drawables come from the main provider (0). The summary and the
     * optional third text share the value color. subTextId 0 means there is no third text, and
     * seekBar must not be null.
     */
    public void styleSettingItem(View view, int titleId, int summaryId, int subTextId, SeekBar seekBar) {
        ThemeProvider[] providers = (ThemeProvider[]) this.drawableFactories;
        TextView titleTv = (TextView) view.findViewById(titleId);
        titleTv.setTextColor(providers[0].getColor(ThemeColorKey.SETTINGS_TEXT_SETTING_COLOR));
        
        TextView summaryTv = (TextView) view.findViewById(summaryId);
        int summaryColor = providers[0].getColor(ThemeColorKey.SETTINGS_TEXT_SETTING_VALUE_COLOR);
        summaryTv.setTextColor(summaryColor);
        
        // 0 is used as "no view", since findViewById with id 0 would not find it.
        if (subTextId != 0) {
            TextView subTv = (TextView) view.findViewById(subTextId);
            subTv.setTextColor(providers[0].getColor(ThemeColorKey.SETTINGS_TEXT_SETTING_VALUE_COLOR));
        }
        
        // Seekbar
        Drawable thumb = providers[0].getDrawable(view.getContext(), ThemeDrawableKey.CONTROL_SEEKBAR_THUMB);
        seekBar.setThumb(thumb);
        
        Drawable progress = providers[0].getDrawable(view.getContext(), ThemeDrawableKey.CONTROL_SEEKBAR_PROGRESS);
        seekBar.setProgressDrawable(progress);
    }

    public void styleSettingsItem(View view) {
        // The view needs a settings_title TextView; the row background is the clickable item
        // background, so it shows touch feedback.
        ThemeProvider[] providers = (ThemeProvider[]) this.drawableFactories;
        TextView settingsTitle = (TextView) view.findViewById(R.id.settings_title);
        settingsTitle.setTextColor(providers[0].getColor(ThemeColorKey.SETTINGS_TEXT_SETTING_COLOR));
        Drawable background = providers[0].getDrawable(view.getContext(), ThemeDrawableKey.SETTINGS_CLICKABLE_ITEM_BACKGROUND);
        view.setBackground(background);
    }

    public void styleSettingValueItem(View view, TextView valueTextView) {
         // Same as styleSettingsItem, plus a value text that is passed in rather than looked up.
         ThemeProvider[] providers = (ThemeProvider[]) this.drawableFactories;
         TextView settingsTitle = (TextView) view.findViewById(R.id.settings_title);
         settingsTitle.setTextColor(providers[0].getColor(ThemeColorKey.SETTINGS_TEXT_SETTING_COLOR));
         
         valueTextView.setTextColor(providers[0].getColor(ThemeColorKey.SETTINGS_TEXT_SETTING_VALUE_COLOR));
         
         Drawable background = providers[0].getDrawable(view.getContext(), ThemeDrawableKey.SETTINGS_CLICKABLE_ITEM_BACKGROUND);
         view.setBackground(background);
    }
    
    public void styleCategoryHeader(View view) {
        // The header view must contain a header_text TextView; background and text color both come
        // from the main provider.
        ThemeProvider[] providers = (ThemeProvider[]) this.drawableFactories;
        view.setBackground(providers[0].getDrawable(view.getContext(), ThemeDrawableKey.SETTINGS_BACKGROUND_CATEGORY));
        TextView headerText = (TextView) view.findViewById(R.id.header_text);
        headerText.setTextColor(providers[0].getColor(ThemeColorKey.SETTINGS_TEXT_CATEGORY_COLOR));
    }
    
    /**
     * Removes the button drawable and shows the menus provider's radio drawable as the start
     * compound drawable instead, so the mark sits in the text's layout direction. The copy is
     * mutated so later changes to it stay with this button.
     */
    public void styleRadioButton(RadioButton radioButton) {
        ThemeProvider[] providers = (ThemeProvider[]) this.drawableFactories;
        radioButton.setTextColor(providers[4].getColor(ThemeColorKey.DIALOG_TEXT_PRIMARY_COLOR));
        radioButton.setButtonDrawable(null);
        radioButton.setBackground(providers[4].getDrawable(radioButton.getContext(), ThemeDrawableKey.DIALOG_SELECTABLE_ITEM));
        Drawable radioDrawable = providers[4].getDrawable(radioButton.getContext(), ThemeDrawableKey.CONTROL_RADIOBUTTON).mutate();
        radioButton.setCompoundDrawablesRelativeWithIntrinsicBounds(radioDrawable, null, null, null);
    }

    /**
     * Like styleRadioButton, but the title is a separate TextView and the row background is the
     * clickable item background from the menus provider, not the dialog selectable item.
     */
    public void styleRadioItem(View view, int titleId, int radioButtonId) {
        RadioButton radioButton = (RadioButton) view.findViewById(radioButtonId);
        TextView title = (TextView) view.findViewById(titleId);
        ThemeProvider[] providers = (ThemeProvider[]) this.drawableFactories;
        int textColor = providers[4].getColor(ThemeColorKey.DIALOG_TEXT_PRIMARY_COLOR);
        title.setTextColor(textColor);
        radioButton.setButtonDrawable(null);
        view.setBackground(providers[4].getDrawable(view.getContext(), ThemeDrawableKey.SETTINGS_CLICKABLE_ITEM_BACKGROUND));
        Drawable radioDrawable = providers[4].getDrawable(view.getContext(), ThemeDrawableKey.CONTROL_RADIOBUTTON).mutate();
        radioButton.setCompoundDrawablesRelativeWithIntrinsicBounds(radioDrawable, null, null, null);
    }

    /**
     * NEVER is light and ALWAYS dark; MAIN resolves slot 0's option instead; SYSTEM reads the
     * configuration. NIGHT asks the schedule after refreshing it: no sunrise means light; a
     * sunrise without a sunset means dark; with both, a time from sunrise to sunset inclusive is
     * light and anything else dark. For example, sunrise 06:30 and sunset 19:45 make 12:00 light
     * and 22:00 dark. NIGHT without a schedule, and any other value including null, gives false.
     */
    public boolean isDarkMode(Context context, DarkModeOption mode) {
        if (mode == DarkModeOption.NEVER) {
            return false;
        }
        if (mode == DarkModeOption.ALWAYS) {
            return true;
        }
        if (mode == DarkModeOption.MAIN) {
            return isDarkMode(context, ((DarkModeOption[]) darkModes)[0]);
        }
        if (mode == DarkModeOption.SYSTEM) {
            // Night bits of the system UI mode
            return (context.getResources().getConfiguration().uiMode & 0x30) == 32;
        }
        if (mode == DarkModeOption.NIGHT) {
            ThemePackageHandler schedule = (ThemePackageHandler) this.nightSchedule;
            if (schedule != null) {
                schedule.refreshIfStale(context);
                if (schedule.sunrise != null) {
                    if (schedule.sunset != null) {
                        Calendar now = Calendar.getInstance();
                        if (!now.before(schedule.sunrise) && !now.after(schedule.sunset)) {
                            return false;
                        }
                    }
                    return true;
                }
                return false;
            }
        }
        return false;
    }

    /**
     * Replaces the list with a new one built from every activity that answers the theme intent
     * action, creating an IconThemeLoader with the app's label and package for each. A package
     * whose info or label cannot be read, for example because it was uninstalled after the query,
     * is skipped. A package with several matching activities is added once per activity.
     */
    public void loadThemes(Context context) {
        themes = new ArrayList<>();
        PackageManager packageManager = context.getPackageManager();
        for (ResolveInfo info : packageManager.queryIntentActivities(new Intent("org.n277.lynxlauncher.THEME"), PackageManager.GET_META_DATA)) {
            String packageName = info.activityInfo.packageName;
            try {
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
                String label = context.getPackageManager().getApplicationLabel(applicationInfo).toString();
                IconThemeLoader loader = new IconThemeLoader(context, label, packageName);
                ((ArrayList) themes).add(loader);
            } catch (Exception e) {
                // Ignore
            }
        }
    }

    /**
     * Drops the package's first loader, then resets every area that used the package to the
     * built-in style "d_1" with an empty package, rebuilds its provider and saves the setting.
     * When called from HomeActivity, the per-area changed flags are handed to a HomeStateRunnable
     * on a background thread.
     */
    public synchronized void removeThemePackage(Context context, String packageName) {
        for (IconThemeLoader loader : (ArrayList<IconThemeLoader>) (ArrayList) themes) {
            if (loader.packageName.equals(packageName)) {
                ((ArrayList) themes).remove(loader);
                // Leaving the loop right after the removal is required; continuing the for-each
                // over a list that was just changed could throw ConcurrentModificationException.
                break;
            }
        }
        boolean[] changed = new boolean[6];
        for (int i = 0; i < 6; i++) {
            if (((String[][]) this.themeSettings)[i][1].equals(packageName)) {
                String[][] settings = (String[][]) this.themeSettings;
                settings[i][1] = "";
                settings[i][0] = "d_1";
                updateProvider(i, context, false);
                changed[i] = true;
                // Each reset area is saved right away, so the stored setting matches the rebuilt
                // provider.
                saveTheme(i);
            }
        }
        if (context instanceof HomeActivity) {
            AppExecutors.runInBackground(new HomeStateRunnable(context, changed, 0));
        }
    }

    /**
     * Reads the same settings as getInstance, but writes into the existing arrays so the shared
     * references stay valid. The night schedule is replaced by a new handler when any of areas 0
     * to 4 is NIGHT and dropped otherwise. appliedStates is not recomputed here; applyDefaults
     * follows with refreshDarkModes for that.
     */
    public void reloadSettings(Context context) {
        String[][] settings = (String[][]) this.themeSettings;
        settings[0] = SettingsStore.getThemeParts("theme_main");
        settings[1] = SettingsStore.getThemeParts("theme_dock");
        settings[2] = SettingsStore.getThemeParts("theme_search_bar");
        settings[3] = SettingsStore.getThemeParts("theme_folder");
        settings[4] = SettingsStore.getThemeParts("theme_menus");
        settings[5] = SettingsStore.getThemeParts("theme_screens");
        boolean settingsLoaded = SettingsStore.isLoaded();
        DarkModeOption[] modes = (DarkModeOption[]) this.darkModes;
        modes[0] = SettingsStore.getThemeMode("dark_mode_main", DarkModeOption.ALWAYS);
        modes[1] = settingsLoaded ? SettingsStore.getThemeMode("dark_mode_dock", DarkModeOption.MAIN) : DarkModeOption.MAIN;
        modes[2] = settingsLoaded ? SettingsStore.getThemeMode("dark_mode_search_bar", DarkModeOption.MAIN) : DarkModeOption.MAIN;
        modes[3] = settingsLoaded ? SettingsStore.getThemeMode("dark_mode_folder", DarkModeOption.MAIN) : DarkModeOption.MAIN;
        modes[4] = settingsLoaded ? SettingsStore.getThemeMode("dark_mode_menu", DarkModeOption.MAIN) : DarkModeOption.MAIN;
        modes[5] = SettingsStore.getBoolean("dark_mode_screen", false) ? DarkModeOption.NEVER : DarkModeOption.ALWAYS;
        if (modes[0] != DarkModeOption.NIGHT && modes[1] != DarkModeOption.NIGHT && modes[2] != DarkModeOption.NIGHT
                && modes[3] != DarkModeOption.NIGHT && modes[4] != DarkModeOption.NIGHT) {
            nightSchedule = null;
        } else {
            nightSchedule = new ThemePackageHandler(context);
        }
        updateProvider(0, context, false);
        updateProvider(1, context, false);
        updateProvider(2, context, false);
        updateProvider(3, context, false);
        updateProvider(4, context, false);
        updateProvider(5, context, false);
    }

    /**
     * Maps an area index to its settings key and to the change flags passed to putString; an index
     * outside 0 to 5 returns without writing. The menus area passes no flags.
     */
    public void saveTheme(int index) {
        String[][] settings = (String[][]) this.themeSettings;
        String key;
        long flags;
        switch (index) {
            case 0:
                key = "theme_main";
                flags = 142395345995795L;
                break;
            case 1:
                key = "theme_dock";
                flags = 34359738368L;
                break;
            case 2:
                key = "theme_search_bar";
                flags = 558379565056L;
                break;
            case 3:
                key = "theme_folder";
                flags = 512L;
                break;
            case 4:
                key = "theme_menus";
                flags = 0L;
                break;
            case 5:
                key = "theme_screens";
                flags = 142395345995795L;
                break;
            default:
                return;
        }
        String style = settings[index][0];
        String packageName = settings[index][1];
        // Stored as "style;package"
        SettingsStore.putString(key, style + ";" + (packageName != null ? packageName : ""), flags);
    }

    /**
     * Gives every area selected in areaMask the same mode and rebuilds an area only when its
     * resolved state changes. The schedule is created before the mode is resolved, since NIGHT
     * without a schedule reads as light, and it is dropped afterwards when no area uses NIGHT. For
     * example, mask 6 (binary 110) changes the dock and the search bar.
     */
    public void setDarkMode(Context context, DarkModeOption mode, int areaMask) {
        boolean[] states = (boolean[]) this.appliedStates;
        DarkModeOption[] modes = (DarkModeOption[]) this.darkModes;
        if (mode == DarkModeOption.NIGHT && nightSchedule == null) {
            nightSchedule = new ThemePackageHandler(context);
        }
        // Resolved once for all selected areas, before any slot of darkModes changes.
        boolean isDark = isDarkMode(context, mode);
        // Bit i of the mask selects area i
        for (int i = 0; i < 6; i++) {
            if ((areaMask & (1 << i)) > 0) {
                modes[i] = mode;
                if (states[i] != isDark) {
                    states[i] = isDark;
                    updateProvider(i, context, false);
                }
            }
        }
        // Any area still on NIGHT keeps the schedule alive.
        for (int i = 0; i < 6; i++) {
            if (modes[i] == DarkModeOption.NIGHT) {
                return;
            }
        }
        nightSchedule = null;
    }

    /**
     * Without forceReload, first looks for another area whose provider already matches this area's
     * package, style and dark state and shares that instance. Otherwise asks the loader of the
     * area's package for the theme; a missing package or a null result falls back to a new
     * built-in LauncherTheme. forceReload skips the reuse and clears the loader's resources so the
     * package is read again.
     */
    public void updateProvider(int index, Context context, boolean forceReload) {
        boolean[] states = (boolean[]) this.appliedStates;
        ThemeProvider[] providers = (ThemeProvider[]) this.drawableFactories;
        String[][] settings = (String[][]) this.themeSettings;
        if (!forceReload) {
            // Reuse a provider of another area that already shows the same theme
            for (int other = 0; other < 6; other++) {
                if (other != index) {
                    ThemeProvider provider = providers[other];
                    if (provider != null) {
                        String[] setting = settings[index];
                        // The arguments are package, style id and the resolved dark state of this
                        // area.
                        if (provider.isSameTheme(setting[1], setting[0], states[index])) {
                            providers[index] = providers[other];
                            // The built-in theme is shared as one object, so the style set below
                            // also changes what the other area sees.
                            if (settings[index][1].isEmpty()) {
                                LauncherTheme defaultProvider = (LauncherTheme) providers[index];
                                if (index == 0) {
                                    defaultProvider.setAlternateMain(context, settings[0][0].equals("d_b"));
                                }
                                if (index == 2) {
                                    // Style ids map to search bar styles, for example "d_3" to 2;
                                    // an id not listed, such as "d_5", leaves the shared theme's
                                    // style as it was.
                                    switch (settings[2][0]) {
                                        case "d_1":
                                        case "d_b":
                                            defaultProvider.setSearchBarStyle(0);
                                            break;
                                        case "d_2":
                                            defaultProvider.setSearchBarStyle(1);
                                            break;
                                        case "d_3":
                                            defaultProvider.setSearchBarStyle(2);
                                            break;
                                        case "d_4":
                                            defaultProvider.setSearchBarStyle(3);
                                            break;
                                        case "d_6":
                                            defaultProvider.setSearchBarStyle(4);
                                            break;
                                        default:
                                            break;
                                    }
                                }
                                if (index == 1) {
                                    // Same for the dock; "d_3" is not listed here and leaves the
                                    // dock style unchanged.
                                    switch (settings[1][0]) {
                                        case "d_1":
                                        case "d_b":
                                            defaultProvider.setDockStyle(0);
                                            break;
                                        case "d_2":
                                            defaultProvider.setDockStyle(1);
                                            break;
                                        case "d_4":
                                            defaultProvider.setDockStyle(2);
                                            break;
                                        case "d_5":
                                            defaultProvider.setDockStyle(3);
                                            break;
                                        case "d_6":
                                            defaultProvider.setDockStyle(4);
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            }
                            return;
                        }
                    }
                }
            }
        }
        if (themes == null) {
            loadThemes(context);
        }
        // An empty package means the built-in theme, so no loader is searched.
        if (!settings[index][1].isEmpty()) {
            for (IconThemeLoader loader : (ArrayList<IconThemeLoader>) (ArrayList) themes) {
                if (loader.packageName.equals(settings[index][1])) {
                    if (forceReload) {
                        loader.resources = null;
                    }
                    // The first loader of the package that returns a theme wins; a null result
                    // keeps scanning and then falls through to the built-in theme.
                    ThemeResources provider = loader.loadTheme(context, settings[index][0], states[index]);
                    if (provider != null) {
                        providers[index] = provider;
                        return;
                    }
                }
            }
        }
        // The built-in theme always gets all three style settings, read from the main, search bar
        // and dock rows whatever the index. Unlike the reuse path, an unknown id maps to 0 here,
        // so a dock style of "d_3" gives dockStyle 0.
        boolean alternateMain = settings[0][0].equals("d_b");
        int searchBarStyle;
        switch (settings[2][0]) {
            case "d_2":
                searchBarStyle = 1;
                break;
            case "d_3":
                searchBarStyle = 2;
                break;
            case "d_4":
                searchBarStyle = 3;
                break;
            case "d_6":
                searchBarStyle = 4;
                break;
            default:
                searchBarStyle = 0;
                break;
        }
        int dockStyle;
        switch (settings[1][0]) {
            case "d_2":
                dockStyle = 1;
                break;
            case "d_4":
                dockStyle = 2;
                break;
            case "d_5":
                dockStyle = 3;
                break;
            case "d_6":
                dockStyle = 4;
                break;
            default:
                dockStyle = 0;
                break;
        }
        providers[index] = new LauncherTheme(context, states[index], searchBarStyle, dockStyle, alternateMain);
    }

    /**
     * Mask bits select areas: 1 main, 2 dock, 4 search bar, 8 folder, 0x10 menus, 0x20 screens; a
     * null package is stored as empty. forceReload reaches only the first area rebuilt among bits
     * 1 to 8 and is then cleared, while the menus bit does not clear it. So mask 3 with
     * forceReload reloads main and the screens provider but not the dock, and mask 0x30 reloads
     * both menus and screens.
     */
    public void setTheme(Context context, int areaMask, String style, String packageName, boolean forceReload) {
        String[][] settings = (String[][]) this.themeSettings;
        if ((areaMask & 1) > 0) {
            settings[0][0] = style;
            settings[0][1] = packageName != null ? packageName : "";
            updateProvider(0, context, forceReload);
            // The screens provider is rebuilt along with main, keeping its own setting.
            updateProvider(5, context, forceReload);
            forceReload = false;
        }
        if ((areaMask & 2) > 0) {
            String[] setting = settings[1];
            setting[0] = style;
            setting[1] = packageName != null ? packageName : "";
            updateProvider(1, context, forceReload);
            forceReload = false;
        }
        if ((areaMask & 4) > 0) {
            String[] setting = settings[2];
            setting[0] = style;
            setting[1] = packageName != null ? packageName : "";
            updateProvider(2, context, forceReload);
            forceReload = false;
        }
        if ((areaMask & 8) > 0) {
            String[] setting = settings[3];
            setting[0] = style;
            setting[1] = packageName != null ? packageName : "";
            updateProvider(3, context, forceReload);
            forceReload = false;
        }
        if ((areaMask & 0x10) > 0) {
            String[] setting = settings[4];
            setting[0] = style;
            setting[1] = packageName != null ? packageName : "";
            updateProvider(4, context, forceReload);
        }
        if ((areaMask & 0x20) > 0) {
            String[] setting = settings[5];
            setting[0] = style;
            setting[1] = packageName == null ? "" : packageName;
            updateProvider(5, context, forceReload);
        }
    }

    /**
     * Leaves every field null; only getInstance fills them, so a manager built this way cannot
     * answer lookups.
     */
    public ThemeManager() {}

    // Callers that pass a key as its number: the number is the ordinal of the key type.

    public int getThemeColor(int key) {
        // A number outside the key range throws ArrayIndexOutOfBoundsException before any provider
        // is asked.
        return getThemeColor(ThemeColorKey.values()[key]);
    }

    public int getTextColor(ThemeColorKey key) {
        return getThemeColor(key);
    }

    public int getTextColor(int key) {
        return getThemeColor(ThemeColorKey.values()[key]);
    }

    public int getColor(ThemeColorKey key) {
        return getThemeColor(key);
    }

    public int getColor(int key) {
        return getThemeColor(ThemeColorKey.values()[key]);
    }

    public int getColorValue(int key) {
        return getThemeColor(ThemeColorKey.values()[key]);
    }

    public Drawable getDrawable(Context context, int key) {
        return getDrawable(context, ThemeDrawableKey.values()[key]);
    }

    public Drawable getIcon(Context context, IconKey key) {
        return getWidgetDrawable(context, key);
    }

    public Drawable getIcon(Context context, int key) {
        return getWidgetDrawable(context, IconKey.values()[key]);
    }

    public int getDimension(ThemeDimenKey key) {
        // Dimensions go through getColor(ThemeDimenKey), so they come from the dock or search bar
        // provider's values.
        return getColor(key);
    }

    public int getDimension(int key) {
        return getColor(ThemeDimenKey.values()[key]);
    }

    public int getSize(ThemeDimenKey key) {
        return getColor(key);
    }

    public int getSize(int key) {
        return getColor(ThemeDimenKey.values()[key]);
    }

    /**
     * A feature flag of the main area's theme.
     */
    public boolean getBoolean(int feature) {
        // A number outside UiFeature's range throws ArrayIndexOutOfBoundsException.
        return ((ThemeProvider[]) drawableFactories)[0].getBoolean(UiFeature.values()[feature]);
    }

    public boolean isLight(int feature) {
        // Returns the same flag as getBoolean.
        return getBoolean(feature);
    }

    public static void applyBackground(View view, int key, boolean hideIfMissing, boolean keepPadding) {
        applyBackground(view, ThemeDrawableKey.values()[key], hideIfMissing, keepPadding);
    }

    public static void applyBackgroundPadded(View view, int key, boolean hideIfMissing, boolean keepPadding) {
        applyBackground(view, ThemeDrawableKey.values()[key], hideIfMissing, keepPadding);
    }

    public static void applyStyle(View view, int key, boolean hideIfMissing, boolean keepPadding) {
        applyBackground(view, ThemeDrawableKey.values()[key], hideIfMissing, keepPadding);
    }

    public static void setBackground(View view, ThemeDrawableKey key, boolean hideIfMissing, boolean keepPadding) {
        applyBackground(view, key, hideIfMissing, keepPadding);
    }

    /**
     * Returns the list itself, not a copy; since loadThemes replaces the field, a list fetched
     * earlier keeps the old loaders.
     */
    public List getThemePacks() {
        return (ArrayList) themes;
    }

    /**
     * HomeActivity names the package first and the theme second.
     */
    public void applyTheme(Context context, int areaMask, String packageName, String themeName, boolean forceReload) {
        setTheme(context, areaMask, themeName, packageName, forceReload);
    }

    /**
     * Called when the activity comes back: a NIGHT area may have passed sunrise or sunset since.
     * refreshDarkModes marks the settings of every area that changed.
     */
    public void checkForUpdate(Context context) {
        refreshDarkModes(context);
    }

    /**
     * Called when the system night mode changes. isDarkMode reads it from the configuration, so
     * night is not needed here. Tells whether any area changed between light and dark.
     */
    public boolean setNightMode(Context context, boolean night) {
        // A copy is taken because refreshDarkModes changes the array in place; for example, a
        // search bar that turns light flips slot 2 and gives true.
        boolean[] before = ((boolean[]) appliedStates).clone();
        refreshDarkModes(context);
        return !Arrays.equals(before, (boolean[]) appliedStates);
    }

    public void removeTheme(Context context, String packageName) {
        removeThemePackage(context, packageName);
    }

    public void reloadThemeSettings(Context context) {
        reloadSettings(context);
    }

    public void applyRadioEntryTheme(View view, int titleId, int radioButtonId) {
        styleRadioItem(view, titleId, radioButtonId);
    }

    public Drawable getDrawableOrPlaceholder(Context context, int key) {
        return getWidgetDrawable(context, IconKey.values()[key]);
    }

    public static ThemeManager get(Context context) {
        return getInstance(context);
    }

    public static ThemeManager from(Context context) {
        return getInstance(context);
    }

    public void styleButton(Button button) {
        styleDialogButton(button);
    }

    public static void styleButton(View view, ThemeDrawableKey key, boolean hideIfMissing, boolean keepPadding) {
        applyBackground(view, key, hideIfMissing, keepPadding);
    }

    public static void tint(TextView textView, int color) {
        tintTextSelectHandles(textView, color);
    }

    public static void setTextHandleColor(TextView textView, int color) {
        tintTextSelectHandles(textView, color);
    }

    public static void applyCursorColor(TextView textView, int color) {
        tintTextSelectHandles(textView, color);
    }

    public static void setScrollBarColor(View view, int color) {
        tintScrollbar(view, color);
    }

    /**
     * Holds the settings screen that is in the foreground.
     */
    public void setCurrentActivity(Activity activity) {
        currentActivity = activity;
    }

    /**
     * Drops the settings screen set by setCurrentActivity, so the shared manager keeps no
     * destroyed activity.
     */
    public void release() {
        currentActivity = null;
    }

    /**
     * Called when the settings close: every area's cached control drawables are dropped, so they
     * are built again with the colours that were edited.
     */
    public void applyAllDrawables() {
        // A provider shared by several areas is cleared once for each slot that holds it; empty
        // slots are skipped.
        for (ThemeProvider provider : (ThemeProvider[]) drawableFactories) {
            if (provider != null) {
                provider.clearCache();
            }
        }
    }

    /**
     * Drops the cached drawables and scans the theme packages again, so that the following
     * updateProvider calls read each package anew.
     */
    public void clearCache(Context context) {
        applyAllDrawables();
        // The cache is dropped before the rescan, and the new loaders replace the old list.
        loadThemes(context);
    }

    /**
     * After the settings were reset: reads the theme settings and dark modes again, which now
     * give their defaults, and brings the dark state of every area up to date.
     */
    public void applyDefaults(Context context) {
        // The order matters: the settings and modes are read first, then refreshDarkModes resolves
        // and rebuilds from them.
        reloadSettings(context);
        refreshDarkModes(context);
    }

    /**
     * Drops the provider of every area with its cached drawables and builds them again from the
     * current settings, so no area keeps a provider that was set up for other settings.
     */
    public void clearOverrides(Context context) {
        ThemeProvider[] providers = (ThemeProvider[]) drawableFactories;
        applyAllDrawables();
        // With every slot null, updateProvider can only share a provider built earlier in this
        // loop, so no area keeps an old one.
        Arrays.fill(providers, null);
        for (int i = 0; i < 6; i++) {
            updateProvider(i, context, false);
        }
    }

    /**
     * A theme package that brings its own icon pack: the pack is stored like one picked in the
     * icon pack dialog (32 is the icon pack change bit), so the next reload draws the icons from
     * it. The icon pack is the theme package itself, whichever of its themes was chosen.
     */
    public void applyIconPack(Context context, String packageName, String themeName) {
        SettingsStore.putString("icon_pack", packageName, 32L);
    }
}
