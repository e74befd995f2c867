/*
 * Supplies the built-in light or dark launcher theme. The constructor fills two EnumMaps, one from
 * ThemeColorKey to ARGB colour ints and one from ThemeDrawableKey to drawable resource ids,
 * choosing each entry by the dark flag. It then calls setAlternateMain, setSearchBarStyle and
 * setDockStyle for the entries that can change later. getColor reads the colour map, and
 * getDrawable loads a new drawable from the stored id on each call, except for the control widgets
 * and the dialog checkbox, whose tinted drawables are built once from throwaway views and kept in
 * controlCache and checkBoxDrawable. Two static maps send IconKey and SettingsCategory values to
 * icon resources, which getIconDrawable and getSettingIcon load and tint. The set methods can run
 * again on a live instance to replace entries in place, and clearCache drops the control drawables
 * so the next request rebuilds them.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.SeekBar;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.widget.CompoundButtonCompat;

import java.util.EnumMap;

import org.n277.lynxlauncher.R;

/**
 * isSameTheme treats this theme as the one with an empty package string, so a request that names
 * any package never matches it. The instance changes through its three set methods and its two
 * lazily filled caches, and none of them takes a lock.
 */
public final class LauncherTheme implements ThemeProvider {
    /**
     * Icons missing from this map fall back to ic_unknown in getIconDrawable.
     */
    public static final EnumMap searchIconResources = new EnumMap<>(IconKey.class);
    /**
     * Declared final but filled in the static block below, after searchIconResources. Both maps
     * are complete before any instance exists, because the static initializer finishes before a
     * constructor can run.
     */
    public static final EnumMap searchSettingIconResources;
    /**
     * Holds boxed Integer colour values keyed by ThemeColorKey. getColor unboxes them and returns
     * 0 for a key that was never put, so an unset colour reads as 0 instead of failing.
     */
    public final EnumMap colors = new EnumMap<>(ThemeColorKey.class);
    /**
     * Holds drawable resource ids, not drawables, so getDrawable creates a new drawable on every
     * call for these keys. A missing key or an id of 0 makes getDrawable return null.
     */
    public final EnumMap drawables = new EnumMap<>(ThemeDrawableKey.class);
    /**
     * Null until getDrawable first asks for one of the control keys. It is then replaced as a
     * whole by the map from createControlMap, and only clearCache sets it back to null.
     */
    public EnumMap controlCache = null;
    /**
     * Built on the first DIALOG_CHECKBOX request in getDrawable and kept for the life of the
     * instance.
     */
    public Drawable checkBoxDrawable = null;
    /**
     * Fixed at construction. It picks almost every colour and drawable, and the set methods read
     * it again each time they run, so calling them later keeps the same light or dark mode.
     */
    public final boolean dark;
    public final int searchBarMargin;
    public int searchBarStyle;
    /**
     * Read by getValue on every call, so a later setDockStyle changes the dock border margins at
     * once, with nothing to rebuild.
     */
    public int dockStyle;
    /**
     * Rewritten by setAlternateMain. It has an effect only together with dark, because the black
     * drawables are chosen only when both are true.
     */
    public boolean blackTheme;

    static {
        // Several keys share one resource. For example, ic_sort serves FOLDER_SORT and
        // APP_LIST_MANAGE_SORT, and ic_manage_screen_accept serves APP_LIST_MANAGE_DONE and
        // MANAGE_APPLY. EnumMap.put replaces an existing mapping, so if a key were listed twice,
        // the later line would win.
        searchIconResources.put(IconKey.SEARCH, R.drawable.ic_search);
        searchIconResources.put(IconKey.SEARCH_ABORT, R.drawable.ic_back);
        searchIconResources.put(IconKey.SEARCH_VOICE, R.drawable.ic_mic);
        searchIconResources.put(IconKey.SEARCH_SELECT, R.drawable.ic_search_select);
        searchIconResources.put(IconKey.SEARCH_RESET, R.drawable.ic_clear);
        searchIconResources.put(IconKey.FOLDER_SORT, R.drawable.ic_sort);
        searchIconResources.put(IconKey.INFO, R.drawable.ic_info);
        searchIconResources.put(IconKey.REMOVE, R.drawable.ic_remove);
        searchIconResources.put(IconKey.EDIT, R.drawable.ic_edit);
        searchIconResources.put(IconKey.WALLPAPER, R.drawable.ic_settings_wallpaper);
        searchIconResources.put(IconKey.SETTINGS, R.drawable.ic_settings);
        searchIconResources.put(IconKey.WIDGETS, R.drawable.ic_settings_widgets);
        searchIconResources.put(IconKey.PIN, R.drawable.ic_pin);
        searchIconResources.put(IconKey.UNPIN, R.drawable.ic_unpin);
        searchIconResources.put(IconKey.HIDE, R.drawable.ic_hide);
        searchIconResources.put(IconKey.SHOW, R.drawable.ic_show);
        searchIconResources.put(IconKey.SCALE, R.drawable.ic_scale);
        searchIconResources.put(IconKey.REFRESH, R.drawable.ic_refresh);
        searchIconResources.put(IconKey.RESET, R.drawable.ic_reset);
        searchIconResources.put(IconKey.MANAGE_TWO_FINGERS, R.drawable.ic_swipe_one_finger);
        searchIconResources.put(IconKey.MANAGE_ONE_FINGER, R.drawable.ic_swipe_two_fingers);
        searchIconResources.put(IconKey.MANAGE_PRESETS, R.drawable.ic_presets);
        searchIconResources.put(IconKey.MANAGE_INFINITE_SCROLL, R.drawable.ic_infinite);
        searchIconResources.put(IconKey.WORK_ENABLE, R.drawable.ic_work);
        searchIconResources.put(IconKey.WORK_DISABLE, R.drawable.ic_work_off);
        searchIconResources.put(IconKey.MANAGE_SCREENS, R.drawable.ic_manage_screen);
        searchIconResources.put(IconKey.DELETE, R.drawable.ic_delete);
        searchIconResources.put(IconKey.EDIT_LIST, R.drawable.ic_edit_list);
        searchIconResources.put(IconKey.SEARCH_RESULT_CONTACT, R.drawable.ic_profile);
        searchIconResources.put(IconKey.SEARCH_RESULT_APPS, R.drawable.ic_search_apps);
        searchIconResources.put(IconKey.SEARCH_RESULT_SETTING, R.drawable.ic_search_settings);
        searchIconResources.put(IconKey.SEARCH_RESULT_CALCULATOR, R.drawable.ic_search_calc);
        searchIconResources.put(IconKey.SEARCH_RESULT_RECENT, R.drawable.ic_search_recent);
        searchIconResources.put(IconKey.SEARCH_RESULT_SHORTCUTS, R.drawable.ic_search_shortcut);
        searchIconResources.put(IconKey.SEARCH_RESULT_WEB, R.drawable.ic_search_web);
        searchIconResources.put(IconKey.FAVORITES_CONTACT_ICON, R.drawable.ic_profile);
        searchIconResources.put(IconKey.FAVORITES_CALL_ICON, R.drawable.ic_call);
        searchIconResources.put(IconKey.FAVORITES_MESSAGE_ICON, R.drawable.ic_message);
        searchIconResources.put(IconKey.APP_LIST_LOCK, R.drawable.ic_locked);
        searchIconResources.put(IconKey.APP_LIST_MANAGE_ADD_FOLDER, R.drawable.ic_add_folder);
        searchIconResources.put(IconKey.APP_LIST_MANAGE_SORT, R.drawable.ic_sort);
        searchIconResources.put(IconKey.APP_LIST_MANAGE_DONE, R.drawable.ic_manage_screen_accept);
        searchIconResources.put(IconKey.MANAGE_MORE, R.drawable.ic_more);
        searchIconResources.put(IconKey.MANAGE_ADVANCED, R.drawable.ic_advanced);
        searchIconResources.put(IconKey.MANAGE_NORMAL, R.drawable.ic_manage_screen);
        searchIconResources.put(IconKey.MANAGE_RESET, R.drawable.ic_reset);
        searchIconResources.put(IconKey.MANAGE_APPLY, R.drawable.ic_manage_screen_accept);
        searchIconResources.put(IconKey.MANAGE_SCREEN_HOME, R.drawable.ic_settings_home);
        searchIconResources.put(IconKey.MANAGE_SCREEN_APPS, R.drawable.ic_settings_apps);
        searchIconResources.put(IconKey.MANAGE_SCREEN_FAVORITES, R.drawable.ic_settings_favorites);
        searchIconResources.put(IconKey.MANAGE_SCREEN_DESKTOP, R.drawable.ic_settings_widgets);
        searchIconResources.put(IconKey.MANAGE_SCREEN_SEARCH, R.drawable.ic_settings_search);
        searchIconResources.put(IconKey.MANAGE_SCREEN_REMOVE, R.drawable.ic_remove);
        searchIconResources.put(IconKey.MANAGE_SCREEN_ADD, R.drawable.ic_add_screen);
        searchIconResources.put(IconKey.SETTINGS_HOME, R.drawable.ic_settings_home);
        searchIconResources.put(IconKey.SETTINGS_DOCK, R.drawable.ic_settings_dock);
        searchIconResources.put(IconKey.SETTINGS_FAVORITES, R.drawable.ic_settings_favorites);
        searchIconResources.put(IconKey.SETTINGS_SEARCH, R.drawable.ic_settings_search);
        searchIconResources.put(IconKey.SETTINGS_DASHBOARD, R.drawable.ic_settings_widgets);
        searchIconResources.put(IconKey.SETTINGS_NOTIFICATIONS, R.drawable.ic_settings_notifications);
        searchIconResources.put(IconKey.SETTINGS_FOLDER, R.drawable.ic_settings_folder);
        searchIconResources.put(IconKey.SETTINGS_APPEARANCE, R.drawable.ic_settings_theme);
        searchIconResources.put(IconKey.SETTINGS_GESTURES, R.drawable.ic_settings_gestures);
        searchIconResources.put(IconKey.SETTINGS_HIDDEN_APPS, R.drawable.ic_settings_hidden_apps);
        searchIconResources.put(IconKey.SETTINGS_SAVE_AND_RESTORE, R.drawable.ic_settings_save_and_restore);
        searchIconResources.put(IconKey.SETTINGS_FEEDBACK, R.drawable.ic_settings_feedback);
        searchIconResources.put(IconKey.SETTINGS_VERSION, R.drawable.ic_settings_about);
        searchIconResources.put(IconKey.SETTINGS_SCREEN_GENERAL, R.drawable.ic_general);
        searchIconResources.put(IconKey.SETTINGS_HOME_RESET, R.drawable.ic_settings_home_reset);
        searchIconResources.put(IconKey.SETTINGS_WORK_PROFILE, R.drawable.ic_work);
        searchIconResources.put(IconKey.SETTINGS_APPS, R.drawable.ic_settings_apps);
        searchIconResources.put(IconKey.SETTINGS_HELP, R.drawable.ic_help);
        searchIconResources.put(IconKey.SETTINGS_SHOW, R.drawable.ic_settings_hidden_apps);
        searchIconResources.put(IconKey.SWITCH_SCREEN, R.drawable.ic_screen_switch);
        // Categories missing from this map get a transparent placeholder in getSettingIcon.
        searchSettingIconResources = new EnumMap<>(SettingsCategory.class);
        // getSettingIcon loads each id here and tints it with the same multiply filter whatever
        // the theme mode, because that method never reads dark.
        searchSettingIconResources.put(SettingsCategory.BATTERY, R.drawable.ic_search_settings_battery);
        searchSettingIconResources.put(SettingsCategory.LANGUAGE, R.drawable.ic_search_settings_language);
        searchSettingIconResources.put(SettingsCategory.BLUETOOTH, R.drawable.ic_search_settings_bluetooth);
        searchSettingIconResources.put(SettingsCategory.NFC, R.drawable.ic_search_settings_nfc);
        searchSettingIconResources.put(SettingsCategory.ALL_APPS, R.drawable.ic_search_settings_allapps);
        searchSettingIconResources.put(SettingsCategory.DISPLAY, R.drawable.ic_search_settings_display);
        searchSettingIconResources.put(SettingsCategory.TIME, R.drawable.ic_search_settings_time);
        searchSettingIconResources.put(SettingsCategory.SECURITY, R.drawable.ic_search_settings_security);
        searchSettingIconResources.put(SettingsCategory.WIFI, R.drawable.ic_search_settings_wifi);
        searchSettingIconResources.put(SettingsCategory.NETWORK, R.drawable.ic_search_settings_network);
        searchSettingIconResources.put(SettingsCategory.SOUND, R.drawable.ic_search_settings_sound);
        searchSettingIconResources.put(SettingsCategory.KEYBOARD, R.drawable.ic_search_settings_keyboard);
        searchSettingIconResources.put(SettingsCategory.STORAGE, R.drawable.ic_search_settings_storage);
        searchSettingIconResources.put(SettingsCategory.MOBILE_NETWORK, R.drawable.ic_search_settings_mobilenetwork);
        searchSettingIconResources.put(SettingsCategory.ACCOUNT, R.drawable.ic_search_settings_account);
        searchSettingIconResources.put(SettingsCategory.ACCESSIBILITY, R.drawable.ic_search_settings_accessibility);
        searchSettingIconResources.put(SettingsCategory.BACKUP, R.drawable.ic_search_settings_backup);
        searchSettingIconResources.put(SettingsCategory.INFO, R.drawable.ic_search_settings_info);
        searchSettingIconResources.put(SettingsCategory.GOOGLE, R.drawable.ic_search_settings_google);
        searchSettingIconResources.put(SettingsCategory.SCREENSAVER, R.drawable.ic_search_settings_screensaver);
        searchSettingIconResources.put(SettingsCategory.PAYMENT, R.drawable.ic_search_settings_payment);
        searchSettingIconResources.put(SettingsCategory.PRINT, R.drawable.ic_search_settings_print);
        searchSettingIconResources.put(SettingsCategory.DICTIONARY, R.drawable.ic_search_settings_dictionary);
        searchSettingIconResources.put(SettingsCategory.HOME_2, R.drawable.ic_search_settings_home);
        searchSettingIconResources.put(SettingsCategory.DATA, R.drawable.ic_search_settings_data);
        searchSettingIconResources.put(SettingsCategory.VOICE, R.drawable.ic_search_settings_voice);
        searchSettingIconResources.put(SettingsCategory.BATTERY_SAVER, R.drawable.ic_search_settings_batterysaver);
        searchSettingIconResources.put(SettingsCategory.WRITE, R.drawable.ic_search_settings_write);
        searchSettingIconResources.put(SettingsCategory.DEFAULT, R.drawable.ic_search_settings_default);
        searchSettingIconResources.put(SettingsCategory.VPN, R.drawable.ic_search_settings_vpn);
        searchSettingIconResources.put(SettingsCategory.NIGHT_LIGHT, R.drawable.ic_search_settings_nightlight);
        searchSettingIconResources.put(SettingsCategory.DISTURB, R.drawable.ic_search_settings_donotdisturb);
    }

    /**
     * Runs in three stages: the fixed colour table, then the three set methods for the variable
     * entries, then the remaining drawable ids. The Context is used only to read resources and is
     * not stored in any field, so the instance keeps no reference to it.
     */
    public LauncherTheme(Context context, boolean dark, int searchBarStyle, int dockStyle, boolean blackTheme) {
        this.dark = dark;
        // getDimension returns a pixel float for the current display, and the cast truncates
        // toward zero, so 12.75 becomes 12. getValue hands out this number for every dimension key
        // except the dock borders it sets to zero.
        this.searchBarMargin = (int) context.getResources().getDimension(R.dimen.search_bar_margin);
        this.searchBarStyle = searchBarStyle;
        this.dockStyle = dockStyle;
        this.blackTheme = blackTheme;
        // Each of these is boxed once and reused, so every put below that uses it stores the same
        // Integer object. getColor unboxes these values when it reads them.
        Integer white = -1;
        Integer transparent = 0;
        Resources resources = context.getResources();
        // Each of the five base colours picks one of two fixed values by dark. hoverColor and
        // secondaryText swap their two values between modes, so the hover colour in one mode is
        // the secondary text colour in the other.
        int hoverColor = dark ? -1289740256 : -1275068417;
        int primaryText = dark ? -1 : -14671840;
        int secondaryText = dark ? -1275068417 : -1289740256;
        int settingText = dark ? -986896 : -13092808;
        int tertiaryText = dark ? -1276055312 : -1288161224;
        // Both system bar colours for the main screen are 0, the same value getColor returns for a
        // missing key.
        this.colors.put(ThemeColorKey.MAIN_STATUS_BAR_COLOR, transparent);
        this.colors.put(ThemeColorKey.MAIN_NAVIGATION_BAR_COLOR, transparent);
        this.colors.put(ThemeColorKey.MAIN_HEADER_TEXT_COLOR, primaryText);
        this.colors.put(ThemeColorKey.MAIN_ITEM_TEXT_COLOR, primaryText);
        this.colors.put(ThemeColorKey.APP_LIST_INDEX_BAR_ACTIVE_TEXT_COLOR, white);
        this.colors.put(ThemeColorKey.APP_LIST_INDEX_HINT_TEXT_COLOR, white);
        this.colors.put(ThemeColorKey.PLACEHOLDER_TEXT_COLOR, secondaryText);
        this.colors.put(ThemeColorKey.SEARCH_BAR_TEXT, primaryText);
        this.colors.put(ThemeColorKey.SEARCH_BAR_TEXT_HINT, secondaryText);
        this.colors.put(ThemeColorKey.SETTINGS_TEXT_SETTING_COLOR, settingText);
        this.colors.put(ThemeColorKey.SETTINGS_TEXT_TITLE_COLOR, settingText);
        this.colors.put(ThemeColorKey.TOOLBAR_TEXT_COLOR, white);
        this.colors.put(ThemeColorKey.APP_WIDGET_TEXT, primaryText);
        this.colors.put(ThemeColorKey.BADGE_TEXT_COLOR, primaryText);
        // tertiaryText serves the inactive index bar letters, the inactive profile label,
        // secondary item text and setting values alike.
        this.colors.put(ThemeColorKey.APP_LIST_INDEX_BAR_INACTIVE_TEXT_COLOR, tertiaryText);
        this.colors.put(ThemeColorKey.APP_LIST_PROFILE_ACTIVE_COLOR, settingText);
        this.colors.put(ThemeColorKey.APP_LIST_PROFILE_INACTIVE_COLOR, tertiaryText);
        this.colors.put(ThemeColorKey.APP_LIST_MANAGE_TITLE_TEXT_COLOR, primaryText);
        this.colors.put(ThemeColorKey.APP_LIST_MANAGE_HINT_TEXT_COLOR, secondaryText);
        this.colors.put(ThemeColorKey.APP_LIST_MANAGE_ICON_COLOR, white);
        this.colors.put(ThemeColorKey.MAIN_ITEM_TEXT_COLOR_SECONDARY, tertiaryText);
        this.colors.put(ThemeColorKey.SETTINGS_TEXT_SETTING_VALUE_COLOR, tertiaryText);
        this.colors.put(ThemeColorKey.DRAG_AND_DROP_HOVER, hoverColor);
        this.colors.put(ThemeColorKey.DRAG_AND_DROP_STANDARD, secondaryText);
        // SETTINGS_BACKGROUND_WARNING, SETTING_ICON_BACKGROUND_COLOR and MANAGER_SCREEN_TEXT are
        // literal values that do not depend on dark.
        this.colors.put(ThemeColorKey.SETTINGS_BACKGROUND_WARNING, -4194304);
        // Entries read through resources.getColor use the one-argument form, which resolves the
        // colour without a theme. The mode is chosen by picking the dark or light resource id.
        this.colors.put(ThemeColorKey.SETTINGS_ICON_COLOR, dark ? resources.getColor(R.color.theme_dark_icon_color)
                : resources.getColor(R.color.theme_light_icon_color));
        this.colors.put(ThemeColorKey.SETTINGS_TEXT_CATEGORY_COLOR, dark ? resources.getColor(R.color.theme_dark_header_text)
                : resources.getColor(R.color.theme_light_header_text));
        // The same literal in both modes. It is stored and read back like any other colour int.
        this.colors.put(ThemeColorKey.SETTINGS_DIVIDER, 15);
        this.colors.put(ThemeColorKey.BADGE_ICON_DEFAULT_COLOR, dark ? resources.getColor(R.color.theme_dark_highlight)
                : resources.getColor(R.color.theme_light_highlight));
        this.colors.put(ThemeColorKey.SETTINGS_STATUS_BAR_COLOR, dark ? resources.getColor(R.color.theme_dark_tool_bar_bar)
                : resources.getColor(R.color.theme_light_tool_bar_bar));
        // This uses the same rule as the end of setAlternateMain. Both places must agree, because
        // setAlternateMain runs afterwards in the constructor and overwrites this entry.
        Integer navigationBarColor = dark ? resources.getColor(R.color.theme_dark_background)
                : FeatureFlags.newThemeSupported ? resources.getColor(R.color.theme_light_background, resources.newTheme()) : -16777216;
        // This value lasts only until setAlternateMain runs further down, which writes this key
        // again by the same rule or, for a black dark theme, with its own literal.
        this.colors.put(ThemeColorKey.SETTINGS_NAVIGATION_BAR_COLOR, navigationBarColor);
        this.colors.put(ThemeColorKey.DASHBOARD_DROP_HINT, dark ? 1627389951 : 1076899888);
        // This is the accent passed to createControlMap and used for the dialog checkbox. It is
        // the one entry of this map that the cached control drawables depend on, so a later change
        // to it needs clearCache before the controls follow.
        this.colors.put(ThemeColorKey.CONTROL_HIGHLIGHT_COLOR,
                resources.getColor(dark ? R.color.theme_dark_switch_active : R.color.theme_light_switch_active));
        this.colors.put(ThemeColorKey.SETTINGS_TAB_TEXT_COLOR_ACTIVE, dark ? resources.getColor(R.color.theme_dark_header_text)
                : resources.getColor(R.color.theme_light_header_text));
        this.colors.put(ThemeColorKey.SETTINGS_TAB_TEXT_COLOR_INACTIVE, primaryText);
        this.colors.put(ThemeColorKey.DASHBOARD_TEXT, primaryText);
        // The search bar, folder name and dialog text use the same pair of selection highlight and
        // handle colours, set in three places. Keep all three in step when changing one.
        this.colors.put(ThemeColorKey.SEARCH_BAR_TEXT_HIGHLIGHT, dark ? 1080333256 : 1076591053);
        this.colors.put(ThemeColorKey.SEARCH_BAR_TEXT_HANDLE, dark ? resources.getColor(R.color.theme_dark_highlight)
                : resources.getColor(R.color.theme_light_highlight));
        this.colors.put(ThemeColorKey.FOLDER_NAME_HIGHLIGHT, dark ? 1080333256 : 1076591053);
        this.colors.put(ThemeColorKey.FOLDER_NAME_HANDLE, dark ? resources.getColor(R.color.theme_dark_highlight)
                : resources.getColor(R.color.theme_light_highlight));
        this.colors.put(ThemeColorKey.DIALOG_TEXT_HIGHLIGHT, dark ? 1080333256 : 1076591053);
        this.colors.put(ThemeColorKey.DIALOG_TEXT_HANDLE, dark ? resources.getColor(R.color.theme_dark_highlight)
                : resources.getColor(R.color.theme_light_highlight));
        this.colors.put(ThemeColorKey.FOLDER_NAME_TEXT, primaryText);
        this.colors.put(ThemeColorKey.FOLDER_ITEM_TEXT, primaryText);
        this.colors.put(ThemeColorKey.FOLDER_DEFAULT_BACKGROUND_COLOR, dark ? -1340071904 : -1327637027);
        this.colors.put(ThemeColorKey.DASHBOARD_DROP_HANDLES, white);
        this.colors.put(ThemeColorKey.SETTINGS_SCROLL_BAR_COLOR, dark ? 1090519039 : 1073741824);
        this.colors.put(ThemeColorKey.SETTING_ICON_BACKGROUND_COLOR, -10647366);
        this.colors.put(ThemeColorKey.DIALOG_DIVIDER, transparent);
        this.colors.put(ThemeColorKey.DIALOG_TEXT_TITLE_COLOR, primaryText);
        this.colors.put(ThemeColorKey.DIALOG_TEXT_PRIMARY_COLOR, primaryText);
        this.colors.put(ThemeColorKey.DIALOG_TEXT_HEADER_COLOR, dark ? resources.getColor(R.color.theme_dark_header_text)
                : resources.getColor(R.color.theme_light_header_text));
        this.colors.put(ThemeColorKey.DIALOG_TEXT_BUTTON_COLOR, resources.getColor(dark
                ? R.color.theme_dark_dialog_button_text_color
                : R.color.theme_light_dialog_button_text_color));
        this.colors.put(ThemeColorKey.DIALOG_TEXT_SECONDARY_COLOR, secondaryText);
        this.colors.put(ThemeColorKey.DIALOG_ICON_COLOR, dark ? resources.getColor(R.color.theme_dark_icon_color)
                : resources.getColor(R.color.theme_light_icon_color));
        this.colors.put(ThemeColorKey.DIALOG_ICON_COLOR_SELECTED, dark ? resources.getColor(R.color.theme_dark_highlight)
                : resources.getColor(R.color.theme_light_highlight));
        this.colors.put(ThemeColorKey.DIALOG_LICENSE_BACKGROUND, dark ? -11972268 : -2104090);
        this.colors.put(ThemeColorKey.POPUP_ITEM_TEXT_COLOR, secondaryText);
        this.colors.put(ThemeColorKey.DIALOG_SCROLL_BAR, dark ? -2130706433 : Integer.MIN_VALUE);
        // The manager text entries reuse the three base text colours in order: primary, secondary,
        // tertiary.
        this.colors.put(ThemeColorKey.MANAGER_HEADER, primaryText);
        this.colors.put(ThemeColorKey.MANAGER_ITEM, secondaryText);
        this.colors.put(ThemeColorKey.MANAGER_SUBTITLE, tertiaryText);
        // The same literal as primaryText in the light theme, but used in both modes.
        // getIconDrawable also uses this literal for its fixed-colour icon range.
        this.colors.put(ThemeColorKey.MANAGER_SCREEN_TEXT, -14671840);
        // One resource id shared by APP_LIST_MANAGE_DONE and MANAGE_ACCEPT. Because getDrawable
        // loads a new drawable on each call, sharing the id shares no drawable state.
        Integer acceptDrawable = R.drawable.theme_all_management_accept;
        // These three calls fill the toolbar, settings, dialog, popup, dock and search entries.
        // They must run after the colours above, because setAlternateMain overwrites the settings
        // status and navigation bar colours that were set earlier.
        setAlternateMain(context, this.blackTheme);
        // With a style outside 0 to 4, these calls record the number but put nothing.
        // SEARCH_BACKGROUND or the three dock keys then stay unset, and getDrawable returns null
        // for them.
        setSearchBarStyle(this.searchBarStyle);
        setDockStyle(this.dockStyle);
        // No set method writes any of the drawable keys put from here on, so these entries stay
        // fixed for the life of the instance.
        EnumMap drawables = this.drawables;
        // The theme entry_grid id is reused for five keys: this one,
        // FAVORITES_CONTACT_SELECTION_BACKGROUND, DASHBOARD_ITEM_BACKGROUND, MANAGE_ITEM and
        // APP_WIDGET_HEADER.
        drawables.put(ThemeDrawableKey.MAIN_GRID_ITEM_BACKGROUND,
                dark ? R.drawable.theme_dark_entry_grid : R.drawable.theme_light_entry_grid);
        drawables.put(ThemeDrawableKey.MAIN_LIST_ITEM_BACKGROUND,
                dark ? R.drawable.theme_dark_entry_list : R.drawable.theme_light_entry_list);
        drawables.put(ThemeDrawableKey.MAIN_SEPARATOR,
                dark ? R.drawable.theme_dark_divider : R.drawable.theme_light_divider);
        drawables.put(ThemeDrawableKey.MAIN_ITEM_CONTACT_ACTION,
                dark ? R.drawable.theme_dark_entry_action : R.drawable.theme_light_entry_action);
        drawables.put(ThemeDrawableKey.MAIN_SCREEN_BORDER,
                dark ? R.drawable.theme_dark_desktop_background : R.drawable.theme_light_desktop_background);
        drawables.put(ThemeDrawableKey.BACKGROUND,
                dark ? R.drawable.theme_dark_background : R.drawable.theme_light_background);
        // The four clock parts, the badge and several management drawables use theme_all
        // resources, which are the same in both modes.
        drawables.put(ThemeDrawableKey.HOME_CLOCK_BACKGROUND, R.drawable.theme_all_clock_background);
        drawables.put(ThemeDrawableKey.HOME_CLOCK_CENTER, R.drawable.theme_all_clock_center);
        drawables.put(ThemeDrawableKey.HOME_CLOCK_MINUTE, R.drawable.theme_all_clock_hand_minute);
        drawables.put(ThemeDrawableKey.HOME_CLOCK_HOUR, R.drawable.theme_all_clock_hand_hour);
        drawables.put(ThemeDrawableKey.APP_LIST_INDEXER_SELECTION,
                dark ? R.drawable.theme_dark_indexer_selection : R.drawable.theme_light_indexer_selection);
        drawables.put(ThemeDrawableKey.APP_LIST_INDEXER_HINT,
                dark ? R.drawable.theme_dark_indexer_hint : R.drawable.theme_light_indexer_hint);
        drawables.put(ThemeDrawableKey.APP_FOLDER_SUGGEST,
                dark ? R.drawable.theme_dark_folder_suggest : R.drawable.theme_light_folder_suggest);
        drawables.put(ThemeDrawableKey.APP_LIST_PROFILE_BUTTON,
                dark ? R.drawable.theme_dark_profile_button : R.drawable.theme_light_profile_button);
        drawables.put(ThemeDrawableKey.APP_LIST_PROFILE_ACTION,
                dark ? R.drawable.theme_dark_private_profile_action : R.drawable.theme_light_private_profile_action);
        drawables.put(ThemeDrawableKey.APP_LIST_MANAGE_BACKGROUND,
                dark ? R.drawable.theme_dark_edit_bar : R.drawable.theme_light_edit_bar);
        drawables.put(ThemeDrawableKey.APP_LIST_MANAGE_ACTION,
                dark ? R.drawable.theme_dark_edit_action : R.drawable.theme_light_edit_action);
        drawables.put(ThemeDrawableKey.APP_LIST_MANAGE_DONE, acceptDrawable);
        drawables.put(ThemeDrawableKey.FAVORITES_CONTACT_SELECTION_BACKGROUND,
                dark ? R.drawable.theme_dark_entry_grid : R.drawable.theme_light_entry_grid);
        drawables.put(ThemeDrawableKey.DASHBOARD_ITEM_BACKGROUND,
                dark ? R.drawable.theme_dark_entry_grid : R.drawable.theme_light_entry_grid);
        drawables.put(ThemeDrawableKey.APP_WIDGET_PREVIEW,
                dark ? R.drawable.theme_dark_button_widget : R.drawable.theme_light_button_widget);
        drawables.put(ThemeDrawableKey.DASHBOARD_LEFT_SCREEN,
                dark ? R.drawable.theme_dark_next_screen_left : R.drawable.theme_light_next_screen_left);
        drawables.put(ThemeDrawableKey.DASHBOARD_RIGHT_SCREEN,
                dark ? R.drawable.theme_dark_next_screen_right : R.drawable.theme_light_next_screen_right);
        drawables.put(ThemeDrawableKey.PAGE_INDICATOR_EMPTY,
                dark ? R.drawable.theme_dark_page_inactive : R.drawable.theme_light_page_inactive);
        drawables.put(ThemeDrawableKey.PAGE_INDICATOR_FILLING,
                dark ? R.drawable.theme_dark_page_moving : R.drawable.theme_light_page_moving);
        drawables.put(ThemeDrawableKey.PAGE_INDICATOR_FULL,
                dark ? R.drawable.theme_dark_page_active : R.drawable.theme_light_page_active);
        drawables.put(ThemeDrawableKey.CONTROL_WARNING_BUTTON,
                dark ? R.drawable.theme_dark_button_alert : R.drawable.theme_light_button_alert);
        // One selectable-item id serves both settings item backgrounds and the settings button.
        int selectableItem = dark ? R.drawable.theme_dark_item_selectable : R.drawable.theme_light_item_selectable;
        drawables.put(ThemeDrawableKey.SETTINGS_CLICKABLE_ITEM_BACKGROUND_SECONDARY, selectableItem);
        drawables.put(ThemeDrawableKey.SETTINGS_CLICKABLE_ITEM_BACKGROUND, selectableItem);
        drawables.put(ThemeDrawableKey.CONTROL_BUTTON_SETTINGS, selectableItem);
        drawables.put(ThemeDrawableKey.BADGE_ICON, R.drawable.theme_all_notification_badge);
        drawables.put(ThemeDrawableKey.DOCK_ALL_APPS_ICON,
                dark ? R.drawable.ic_theme_dark_apps : R.drawable.ic_theme_light_apps);
        drawables.put(ThemeDrawableKey.DOCK_APPLICATIONS_BACKGROUND,
                dark ? R.drawable.theme_dark_dock_item : R.drawable.theme_light_dock_item);
        // Folder items and the folder sort control share one background id.
        int folderItem = dark ? R.drawable.theme_dark_folder_item : R.drawable.theme_light_folder_item;
        drawables.put(ThemeDrawableKey.FOLDER_ITEM_BACKGROUND, folderItem);
        drawables.put(ThemeDrawableKey.FOLDER_SORT_BACKGROUND, folderItem);
        drawables.put(ThemeDrawableKey.DIALOG_BUTTON,
                dark ? R.drawable.theme_dark_button_dialog : R.drawable.theme_light_button_dialog);
        drawables.put(ThemeDrawableKey.DIALOG_SELECTABLE_ICON,
                dark ? R.drawable.theme_dark_item_semi_transparent : R.drawable.theme_light_item_semi_transparent);
        // The pulse background has separate light and dark resources, while the microphone glyph
        // on the next key is shared.
        drawables.put(ThemeDrawableKey.DIALOG_LISTENING_BUTTON_PULSE,
                dark ? R.drawable.ic_microphone_background : R.drawable.ic_microphone_background_light);
        drawables.put(ThemeDrawableKey.DIALOG_LISTENING, R.drawable.ic_microphone);
        drawables.put(ThemeDrawableKey.DIALOG_CONTENT_BUTTON,
                dark ? R.drawable.theme_dark_button : R.drawable.theme_light_button);
        drawables.put(ThemeDrawableKey.DIALOG_SELECTABLE_ITEM,
                dark ? R.drawable.theme_dark_dialog_item : R.drawable.theme_light_dialog_item);
        drawables.put(ThemeDrawableKey.POPUP_ITEM_BACKGROUND,
                dark ? R.drawable.theme_dark_popup_item : R.drawable.theme_light_popup_item);
        drawables.put(ThemeDrawableKey.MANAGE_ACCEPT, acceptDrawable);
        drawables.put(ThemeDrawableKey.MANAGE_SCREEN_REMOVE, R.drawable.theme_all_management_remove);
        drawables.put(ThemeDrawableKey.MANAGE_ITEM,
                dark ? R.drawable.theme_dark_entry_grid : R.drawable.theme_light_entry_grid);
        drawables.put(ThemeDrawableKey.MANAGE_SCREEN,
                dark ? R.drawable.theme_dark_management_screen : R.drawable.theme_light_management_screen);
        drawables.put(ThemeDrawableKey.MANAGE_SCREEN_ADD,
                dark ? R.drawable.theme_dark_management_add : R.drawable.theme_light_management_add);
        drawables.put(ThemeDrawableKey.MANAGE_SCREEN_EMPTY, R.drawable.theme_all_management_target_screen);
        drawables.put(ThemeDrawableKey.APP_WIDGET_HEADER,
                dark ? R.drawable.theme_dark_entry_grid : R.drawable.theme_light_entry_grid);
    }

    /**
     * Builds the tinted control drawables by creating throwaway widgets, tinting them and taking
     * their drawables, then dropping the widgets. It is static and reads no instance state: the
     * accent arrives as color and the mode as dark, so getDrawable must pass the current highlight
     * colour. A null drawable from a widget is stored as null, and getDrawable turns that into a
     * transparent ColorDrawable.
     */
    public static EnumMap createControlMap(int color, Context context, boolean dark) {
        EnumMap map = new EnumMap<>(ThemeDrawableKey.class);
        Resources resources = context.getResources();
        // The switch comes from inflating R.layout.switch_layout with the application context and
        // no parent. The cast needs that layout's root to be a SwitchCompat; otherwise a
        // ClassCastException ends the build, and controlCache stays null.
        SwitchCompat switchCompat = (SwitchCompat) View.inflate(context.getApplicationContext(), R.layout.switch_layout, null);

        // ColorStateList takes the first state set that matches, so order matters: not enabled
        // first, then checked, then the empty set, which matches anything. A negative attribute id
        // means that state must be absent. A disabled checked switch therefore shows the disabled
        // colour, and moving the empty set earlier would hide both other entries.
        ColorStateList thumb = new ColorStateList(
            new int[][]{
                new int[]{-android.R.attr.state_enabled},
                new int[]{android.R.attr.state_checked},
                new int[]{}
            },
            new int[]{
                dark ? resources.getColor(R.color.theme_dark_switch_disabled) : resources.getColor(R.color.theme_light_switch_disabled),
                color,
                dark ? resources.getColor(R.color.theme_dark_switch_default) : resources.getColor(R.color.theme_light_switch_default)
            }
        );
        switchCompat.setThumbTintList(thumb);

        // The track uses the thumb colours with reduced alpha
        ColorStateList track = new ColorStateList(
            new int[][]{
                new int[]{-android.R.attr.state_enabled},
                new int[]{android.R.attr.state_checked},
                new int[]{}
            },
            new int[]{
                ((dark ? resources.getColor(R.color.theme_dark_switch_disabled) : resources.getColor(R.color.theme_light_switch_disabled)) & 0x70FFFFFF),
                (color & 0x70FFFFFF),
                ((dark ? resources.getColor(R.color.theme_dark_switch_default) : resources.getColor(R.color.theme_light_switch_default)) & 0x70FFFFFF)
            }
        );
        // The track list above masks each colour with 0x70FFFFFF, which keeps the RGB bits and
        // ANDs the alpha byte with 0x70. An opaque colour's alpha 0xFF becomes 0x70, which is 112
        // of 255, while an alpha of 0x80 becomes 0.
        switchCompat.setTrackTintList(track);

        // These drawables belong to the throwaway switch. getDrawable never returns them directly;
        // it passes them through ThemeManager.copyDrawable first.
        map.put(ThemeDrawableKey.CONTROL_SWITCH_THUMB, switchCompat.getThumbDrawable());
        map.put(ThemeDrawableKey.CONTROL_SWITCH_TRACK, switchCompat.getTrackDrawable());

        // The seekbar is created in a context themed with AppThemeDark or AppTheme by mode, so its
        // default thumb and progress drawables come from that style before the tint is applied.
        int themeResId = dark ? R.style.AppThemeDark : R.style.AppTheme;
        ContextThemeWrapper themedContext = new ContextThemeWrapper(context, themeResId);

        SeekBar seekBar = new SeekBar(themedContext);
        // Progress and thumb each take a one-colour list, so unlike the other controls they show
        // the accent in every state, disabled included.
        seekBar.setProgressTintList(ColorStateList.valueOf(color));
        seekBar.setThumbTintList(ColorStateList.valueOf(color));

        map.put(ThemeDrawableKey.CONTROL_SEEKBAR_THUMB, seekBar.getThumb());
        map.put(ThemeDrawableKey.CONTROL_SEEKBAR_PROGRESS, seekBar.getProgressDrawable());

        // The checkbox uses the caller's context unwrapped, so its base drawable comes from that
        // context's theme, and only the tint follows dark.
        CompoundButton checkBox = new CheckBox(context);

        // This list has the same three-state order as the switch, but the default state uses the
        // check_default colour instead of switch_default.
        ColorStateList checkBoxColors = new ColorStateList(
            new int[][]{
                new int[]{-android.R.attr.state_enabled},
                new int[]{android.R.attr.state_checked},
                new int[]{}
            },
            new int[]{
                dark ? resources.getColor(R.color.theme_dark_switch_disabled) : resources.getColor(R.color.theme_light_switch_disabled),
                color,
                dark ? resources.getColor(R.color.theme_dark_check_default) : resources.getColor(R.color.theme_light_check_default)
            }
        );
        checkBox.setButtonTintList(checkBoxColors);

        map.put(ThemeDrawableKey.CONTROL_CHECKBOX, CompoundButtonCompat.getButtonDrawable(checkBox));

        // The radio button is created under AppThemeDark in both modes, while the tint list below
        // still picks its colours by dark.
        ContextThemeWrapper dialogContext = new ContextThemeWrapper(context, R.style.AppThemeDark);

        CompoundButton radioButton = new RadioButton(dialogContext);

        ColorStateList radioColors = new ColorStateList(
            new int[][]{
                new int[]{-android.R.attr.state_enabled},
                new int[]{android.R.attr.state_checked},
                new int[]{}
            },
            new int[]{
                dark ? resources.getColor(R.color.theme_dark_switch_disabled) : resources.getColor(R.color.theme_light_switch_disabled),
                color,
                dark ? resources.getColor(R.color.theme_dark_check_default) : resources.getColor(R.color.theme_light_check_default)
            }
        );
        radioButton.setButtonTintList(radioColors);

        map.put(ThemeDrawableKey.CONTROL_RADIOBUTTON, CompoundButtonCompat.getButtonDrawable(radioButton));

        // Six keys are filled: switch thumb and track, seekbar thumb and progress, checkbox, and
        // radio button.
        return map;
    }

    @Override
    public final int getColor(ThemeColorKey key) {
        // EnumMap.get returns null for a key that was never put. That null becomes 0 here instead
        // of being unboxed, which would throw a NullPointerException.
        Integer color = (Integer) colors.get(key);
        return color != null ? color : 0;
    }

    @Override
    public final boolean getBoolean(UiFeature feature) {
        // At most four ordinals return true, and in the dark theme only two do. For example,
        // ordinal 6 gives false when dark and true when light, and ordinal 4 gives false in both
        // modes.
        int ordinal = feature.ordinal();
        // This depends on UiFeature ordinals. Ordinals 1 and 2 are enabled in both modes, and 3
        // and 6 only in the light theme. The parentheses around the 3/6 test are needed because &&
        // binds tighter than ||. Without them, ordinal 3 would be enabled in the dark theme as
        // well.
        return ordinal == 1 || ordinal == 2 || (ordinal == 3 || ordinal == 6) && !dark;
    }

    @Override
    public final Drawable getSettingIcon(Context context, SettingsCategory category) {
        // Unlike getIconDrawable, this ignores the theme mode and the context's colours, so every
        // category gets the same tint.
        Integer resId = (Integer) searchSettingIconResources.get(category);
        if (resId == null) {
            // An unmapped category gets a transparent ColorDrawable instead of null, so callers
            // can set it without a null check.
            return new ColorDrawable(0);
        }

        // AppCompatResources can return null here, and this method then returns null; only the
        // unmapped case is guarded.
        Drawable drawable = AppCompatResources.getDrawable(context, resId);

        if (drawable != null) {
            // setAlpha(0xFF) forces full opacity. The multiply filter then scales each channel of
            // the icon by the matching channel of the fixed literal, so a white icon takes on
            // exactly that colour.
            drawable.setAlpha(0xFF);
            drawable.setColorFilter(-460552, PorterDuff.Mode.MULTIPLY);
        }

        return drawable;
    }

    @Override
    public final void clearCache() {
        // Drops only controlCache and leaves the colour and drawable maps as they are. The next
        // control request in getDrawable then calls createControlMap again.
        this.controlCache = null;
    }

    @Override
    public final int getValue(ThemeDimenKey edge) {
        // Returns 0 only for DOCK_SIDE_BORDER and DOCK_BOTTOM_BORDER while dockStyle is 1 or 3,
        // and searchBarMargin for every other case. For example, DOCK_SIDE_BORDER gives 0 with
        // dockStyle 3 and searchBarMargin with dockStyle 2, and any other key gives
        // searchBarMargin under both.
        return (this.dockStyle == 3 || this.dockStyle == 1) &&
            (edge == ThemeDimenKey.DOCK_SIDE_BORDER || edge == ThemeDimenKey.DOCK_BOTTOM_BORDER)
            ? 0 : this.searchBarMargin;
    }

    @Override
    public final Drawable getIconDrawable(Context context, IconKey icon, boolean dark) {
        // The dark argument shadows the field, so the icon colour follows the caller's flag, not
        // the mode this instance was built with.
        int color = context.getResources().getColor(dark ? R.color.theme_dark_icon_color : R.color.theme_light_icon_color);

        if (icon == IconKey.SETTINGS_SHOW || icon == IconKey.MANAGE_APPLY || icon == IconKey.MANAGE_SCREEN_REMOVE) {
            // These three keys get the same value the constructor stores as white. This test runs
            // first, so any of them keeps that colour even if its ordinal falls in the range
            // tested next.
            color = 0xFFFFFFFF;
        } else if (icon.ordinal() >= 48 && icon.ordinal() <= 52) {
            // Ordinals 48 to 52 inclusive, which are five IconKey constants, get the light primary
            // text literal in both modes. The test depends on IconKey declaration order, so
            // reordering that enum changes which icons it hits.
            color = -14671840;
        }

        // A key with no entry in searchIconResources loads ic_unknown instead.
        Integer resId = (Integer) searchIconResources.get(icon);
        Drawable drawable = AppCompatResources.getDrawable(context, resId != null ? resId : R.drawable.ic_unknown);

        if (drawable != null) {
            // The colour int is split: its alpha byte becomes the drawable's alpha, and the filter
            // gets the same RGB with alpha forced opaque. For 0x80112233, setAlpha receives 0x80,
            // which is 128, and the filter colour is 0xFF112233. Because the filter is opaque, the
            // multiply leaves the icon's alpha as setAlpha made it.
            int alpha = (color & 0xFF000000) >>> 24;
            drawable.setAlpha(alpha);

            int rgb = 0xFF000000 | (color & 0x00FFFFFF);
            drawable.setColorFilter(rgb, PorterDuff.Mode.MULTIPLY);
        }

        return drawable;
    }

    @Override
    public final Drawable getDrawable(Context context, ThemeDrawableKey style) {
        // Only the DIALOG_CHECKBOX branch below reads resources.
        Resources resources = context.getResources();
        Drawable drawable;

        // Switch, seekbar, checkbox and radio button drawables are built once and cached
        if (style.ordinal() >= 73 && style.ordinal() <= 78) {

            // The range test above covers ordinals 73 to 78 inclusive, which are six
            // ThemeDrawableKey constants, and so depends on that enum's declaration order. A key
            // in this range that createControlMap did not fill gets a transparent ColorDrawable.
            EnumMap controls = this.controlCache;
            // The cache is built lazily with the current CONTROL_HIGHLIGHT_COLOR.
            // clearCache clears it, so later colour changes take effect only after a reset.
            // The instance does no locking, so the first build is expected to happen on one
            // thread.
            if (controls == null) {
                int accentColor = getColor(ThemeColorKey.CONTROL_HIGHLIGHT_COLOR);
                controls = createControlMap(accentColor, context, dark);
                this.controlCache = controls;
            }

            drawable = (Drawable) controls.get(style);
            // A missing or null entry gives a transparent ColorDrawable instead of null. Otherwise
            // the cached drawable goes to ThemeManager.copyDrawable, and that result is returned.
            return drawable != null ? ThemeManager.copyDrawable(drawable) : new ColorDrawable(0);
        }

        if (style == ThemeDrawableKey.DIALOG_CHECKBOX) {
            // The dialog checkbox drawable is cached on its own field, not in controlCache.
            // Because of that, clearCache does not rebuild it, and it keeps the highlight
            // colour it had on first use.
            if (this.checkBoxDrawable == null) {
                // Created with the caller's context, so its base drawable follows that context's
                // theme. Its colours use the same three-state order as the checkbox in
                // createControlMap.
                CompoundButton checkBox = new CheckBox(context);

                int[][] states = new int[][]{
                    new int[]{-android.R.attr.state_enabled},
                    new int[]{android.R.attr.state_checked},
                    new int[]{}
                };

                int accentColor = getColor(ThemeColorKey.CONTROL_HIGHLIGHT_COLOR);

                int[] colors = new int[]{
                    resources.getColor(dark ? R.color.theme_dark_switch_disabled : R.color.theme_light_switch_disabled),
                    accentColor,
                    resources.getColor(dark ? R.color.theme_dark_check_default : R.color.theme_light_check_default)
                };

                ColorStateList colorStateList = new ColorStateList(states, colors);
                checkBox.setButtonTintList(colorStateList);

                this.checkBoxDrawable = CompoundButtonCompat.getButtonDrawable(checkBox);
            }
            // Each call passes the one stored drawable to ThemeManager.copyDrawable and returns
            // that result.
            return ThemeManager.copyDrawable(this.checkBoxDrawable);
        }

        // Every other key, including the dock and search backgrounds that the set methods write,
        // is a resource id read at call time, so a set method's change shows on the next call.
        Integer resId = (Integer) this.drawables.get(style);
        // A missing key or an id of 0 returns null here, not a transparent drawable as in the
        // branches above, so callers must check for null.
        if (resId == null || resId == 0) {
            return null;
        }

        // Any exception while loading or wrapping, such as Resources.NotFoundException for an id
        // that cannot be resolved, is swallowed and turns into a null result.
        try {
            drawable = AppCompatResources.getDrawable(context, resId);

            // These backgrounds are LayerDrawables, and one with a mask layer is wrapped in a
            // MaskedLayerDrawable, which works on mutated copies of its layers.
            if (style == ThemeDrawableKey.DOCK_BACKGROUND_RIGHT ||
                style == ThemeDrawableKey.DOCK_BACKGROUND_LEFT ||
                style == ThemeDrawableKey.DOCK_BACKGROUND_BOTTOM ||
                style == ThemeDrawableKey.SEARCH_BACKGROUND ||
                style == ThemeDrawableKey.APP_LIST_MANAGE_BACKGROUND) {
                // The wrap happens only when the loaded drawable really is a LayerDrawable; a
                // resource of any other type is returned as loaded.
                if (drawable instanceof LayerDrawable) {
                    drawable = ThemeManager.wrapMaskLayer((LayerDrawable) drawable);
                }
            }
        } catch (Exception ignored) {
            drawable = null;
        }

        return drawable;
    }

    @Override
    public final boolean isSameTheme(String themePackage, String themeName, boolean isDark) {
        // Any non-empty package means another theme, so the result is false, and themeName is
        // never read. themePackage must not be null, because isEmpty would then throw a
        // NullPointerException. With an empty package, the result is whether isDark matches this
        // instance's mode.
        if (!themePackage.isEmpty()) {
            return false;
        }
        return this.dark == isDark;
    }

    @Override
    public final boolean isActive() {
        // Returns true unconditionally.
        return true;
    }

    @Override
    public final int getThemeType() {
        // Maps the mode to 1 for dark and 2 for light; no other value is returned.
        return dark ? 1 : 2;
    }

    /**
     * Both branches write the same sixteen drawable keys and the same two colour keys, so calling
     * it again at runtime replaces everything the other branch set. The black set is chosen only
     * when this instance is dark and blackTheme is true, so a light instance with blackTheme true
     * gets the light set. It touches neither controlCache nor CONTROL_HIGHLIGHT_COLOR, so no
     * clearCache is needed after it.
     */
    public final void setAlternateMain(Context context, boolean blackTheme) {
        Integer blackTabBackground = R.drawable.theme_black_tab_background;
        Integer blackHeaderBackground = R.drawable.theme_black_header_background;
        Resources resources = context.getResources();
        // Stored before branching, so the field reflects the request even in light mode, where it
        // changes nothing.
        this.blackTheme = blackTheme;
        // Fallback for light mode when FeatureFlags.newThemeSupported is false; the black branch
        // writes the same literal directly.
        int navigationBarColor = -16777216;
        EnumMap colors = this.colors;
        EnumMap drawables = this.drawables;
        boolean dark = this.dark;
        if (dark && blackTheme) {
            drawables.put(ThemeDrawableKey.TOOLBAR, R.drawable.theme_black_toolbar);
            drawables.put(ThemeDrawableKey.DIALOG_HEADER, blackHeaderBackground);
            drawables.put(ThemeDrawableKey.SETTINGS_BACKGROUND_CATEGORY, blackHeaderBackground);
            drawables.put(ThemeDrawableKey.SETTINGS_BACKGROUND, blackTabBackground);
            drawables.put(ThemeDrawableKey.SETTINGS_BACKGROUND_SECONDARY, R.drawable.theme_black_settings_background_secondary);
            drawables.put(ThemeDrawableKey.SETTINGS_TAB_BACKGROUND, blackTabBackground);
            drawables.put(ThemeDrawableKey.DRAG_AND_DROP_SWITCH, R.drawable.theme_black_dnd_switch_background);
            drawables.put(ThemeDrawableKey.FOLDER_BACKGROUND, R.drawable.theme_black_folder_background);
            drawables.put(ThemeDrawableKey.DIALOG_TITLE_TOOLBAR, R.drawable.theme_black_dialog_header);
            drawables.put(ThemeDrawableKey.DIALOG_BACKGROUND, R.drawable.theme_black_dialog_background);
            drawables.put(ThemeDrawableKey.MANAGE_SHEET, R.drawable.theme_black_management_bottom);
            drawables.put(ThemeDrawableKey.POPUP_BACKGROUND, R.drawable.theme_black_popup_background);
            drawables.put(ThemeDrawableKey.POPUP_ARROW_LEFT, R.drawable.theme_black_popup_arrow_left);
            drawables.put(ThemeDrawableKey.POPUP_ARROW_RIGHT, R.drawable.theme_black_popup_arrow_right);
            drawables.put(ThemeDrawableKey.POPUP_ARROW_UP, R.drawable.theme_black_popup_arrow_up);
            drawables.put(ThemeDrawableKey.POPUP_ARROW_DOWN, R.drawable.theme_black_popup_arrow_down);
            colors.put(ThemeColorKey.SETTINGS_NAVIGATION_BAR_COLOR, -16777216);
            // The black status bar colour comes from its own resource instead of the tool bar
            // colour used in the other branch.
            colors.put(ThemeColorKey.SETTINGS_STATUS_BAR_COLOR, resources.getColor(R.color.theme_black_header_background));
            // Returns early so that the light and dark puts below do not overwrite the black
            // entries.
            return;
        }
        drawables.put(ThemeDrawableKey.TOOLBAR, dark ? R.drawable.theme_dark_toolbar : R.drawable.theme_light_toolbar);
        // The header and tab background ids are each stored under two keys, which matches the
        // shared ids in the black branch.
        int headerBackground = dark ? R.drawable.theme_dark_header_background : R.drawable.theme_light_header_background;
        drawables.put(ThemeDrawableKey.DIALOG_HEADER, headerBackground);
        drawables.put(ThemeDrawableKey.SETTINGS_BACKGROUND_CATEGORY, headerBackground);
        int tabBackground = dark ? R.drawable.theme_dark_tab_background : R.drawable.theme_light_tab_background;
        drawables.put(ThemeDrawableKey.SETTINGS_BACKGROUND, tabBackground);
        drawables.put(ThemeDrawableKey.SETTINGS_BACKGROUND_SECONDARY, dark
                ? R.drawable.theme_dark_settings_background_secondary
                : R.drawable.theme_light_settings_background_secondary);
        drawables.put(ThemeDrawableKey.SETTINGS_TAB_BACKGROUND, tabBackground);
        drawables.put(ThemeDrawableKey.DRAG_AND_DROP_SWITCH, dark
                ? R.drawable.theme_dark_dnd_switch_background
                : R.drawable.theme_light_dnd_switch_background);
        drawables.put(ThemeDrawableKey.FOLDER_BACKGROUND,
                dark ? R.drawable.theme_dark_folder_background : R.drawable.theme_light_folder_background);
        drawables.put(ThemeDrawableKey.DIALOG_TITLE_TOOLBAR,
                dark ? R.drawable.theme_dark_dialog_header : R.drawable.theme_light_dialog_header);
        drawables.put(ThemeDrawableKey.DIALOG_BACKGROUND,
                dark ? R.drawable.theme_dark_dialog_background : R.drawable.theme_light_dialog_background);
        drawables.put(ThemeDrawableKey.MANAGE_SHEET,
                dark ? R.drawable.theme_dark_management_bottom : R.drawable.theme_light_management_bottom);
        drawables.put(ThemeDrawableKey.POPUP_BACKGROUND,
                dark ? R.drawable.theme_dark_popup_background : R.drawable.theme_light_popup_background);
        drawables.put(ThemeDrawableKey.POPUP_ARROW_LEFT,
                dark ? R.drawable.theme_dark_popup_arrow_left : R.drawable.theme_light_popup_arrow_left);
        drawables.put(ThemeDrawableKey.POPUP_ARROW_RIGHT,
                dark ? R.drawable.theme_dark_popup_arrow_right : R.drawable.theme_light_popup_arrow_right);
        drawables.put(ThemeDrawableKey.POPUP_ARROW_UP,
                dark ? R.drawable.theme_dark_popup_arrow_up : R.drawable.theme_light_popup_arrow_up);
        drawables.put(ThemeDrawableKey.POPUP_ARROW_DOWN,
                dark ? R.drawable.theme_dark_popup_arrow_down : R.drawable.theme_light_popup_arrow_down);
        int statusBarColor;
        if (dark) {
            statusBarColor = resources.getColor(R.color.theme_dark_tool_bar_bar);
        } else {
            statusBarColor = resources.getColor(R.color.theme_light_tool_bar_bar);
        }
        colors.put(ThemeColorKey.SETTINGS_STATUS_BAR_COLOR, statusBarColor);
        // Dark mode reads the dark background resource. Light mode reads the light one through a
        // new Theme from resources.newTheme(), but only when FeatureFlags.newThemeSupported is
        // set; otherwise it keeps the literal from the top of the method.
        if (dark) {
            navigationBarColor = resources.getColor(R.color.theme_dark_background);
        } else if (FeatureFlags.newThemeSupported) {
            navigationBarColor = resources.getColor(R.color.theme_light_background, resources.newTheme());
        }
        colors.put(ThemeColorKey.SETTINGS_NAVIGATION_BAR_COLOR, navigationBarColor);
    }

    /**
     * The chosen style is recorded first, so getValue sees it even when no branch matches.
     */
    public final void setDockStyle(int dockStyle) {
        this.dockStyle = dockStyle;
        // Each supported style writes all three dock keys from one matching set of resources, so
        // after a matched call the left, right and bottom pieces all come from the same style.
        ThemeDrawableKey bottom = ThemeDrawableKey.DOCK_BACKGROUND_BOTTOM;
        ThemeDrawableKey left = ThemeDrawableKey.DOCK_BACKGROUND_LEFT;
        ThemeDrawableKey right = ThemeDrawableKey.DOCK_BACKGROUND_RIGHT;
        boolean dark = this.dark;
        EnumMap drawables = this.drawables;
        // Styles 0 to 3 have light and dark resources, and style 4 uses one shared set. Any other
        // number writes nothing and leaves whatever dock drawables were there before.
        if (dockStyle == 0) {
            drawables.put(right, dark ? R.drawable.theme_dark_dock_background_1_right
                    : R.drawable.theme_light_dock_background_1_right);
            drawables.put(left, dark ? R.drawable.theme_dark_dock_background_1_left
                    : R.drawable.theme_light_dock_background_1_left);
            drawables.put(bottom, dark ? R.drawable.theme_dark_dock_background_1_bottom
                    : R.drawable.theme_light_dock_background_1_bottom);
            return;
        }
        if (dockStyle == 1) {
            drawables.put(right, dark ? R.drawable.theme_dark_dock_background_2_right
                    : R.drawable.theme_light_dock_background_2_right);
            drawables.put(left, dark ? R.drawable.theme_dark_dock_background_2_left
                    : R.drawable.theme_light_dock_background_2_left);
            drawables.put(bottom, dark ? R.drawable.theme_dark_dock_background_2_bottom
                    : R.drawable.theme_light_dock_background_2_bottom);
            return;
        }
        if (dockStyle == 2) {
            drawables.put(right, dark ? R.drawable.theme_dark_dock_background_3_right
                    : R.drawable.theme_light_dock_background_3_right);
            drawables.put(left, dark ? R.drawable.theme_dark_dock_background_3_left
                    : R.drawable.theme_light_dock_background_3_left);
            drawables.put(bottom, dark ? R.drawable.theme_dark_dock_background_3_bottom
                    : R.drawable.theme_light_dock_background_3_bottom);
            return;
        }
        if (dockStyle == 3) {
            drawables.put(right, dark ? R.drawable.theme_dark_dock_background_4_right
                    : R.drawable.theme_light_dock_background_4_right);
            drawables.put(left, dark ? R.drawable.theme_dark_dock_background_4_left
                    : R.drawable.theme_light_dock_background_4_left);
            drawables.put(bottom, dark ? R.drawable.theme_dark_dock_background_4_bottom
                    : R.drawable.theme_light_dock_background_4_bottom);
            return;
        }
        if (dockStyle == 4) {
            // Style 4's resources are the same for light and dark.
            drawables.put(right, R.drawable.theme_all_dock_background_5_right);
            drawables.put(left, R.drawable.theme_all_dock_background_5_left);
            drawables.put(bottom, R.drawable.theme_all_dock_background_5_bottom);
        }
    }

    /**
     * Records the style, then writes only SEARCH_BACKGROUND. getDrawable passes this key through
     * ThemeManager.wrapMaskLayer whenever the loaded drawable is a LayerDrawable.
     */
    public final void setSearchBarStyle(int searchBarStyle) {
        this.searchBarStyle = searchBarStyle;
        ThemeDrawableKey searchBackground = ThemeDrawableKey.SEARCH_BACKGROUND;
        boolean dark = this.dark;
        EnumMap drawables = this.drawables;
        // Styles 0 to 3 map to numbered light and dark resources one higher than the style, so
        // style 2 gives search_bar_3. Style 4 uses a shared resource, and any other number leaves
        // the previous entry.
        if (searchBarStyle == 0) {
            drawables.put(searchBackground, dark ? R.drawable.theme_dark_search_bar_1 : R.drawable.theme_light_search_bar_1);
            return;
        }
        if (searchBarStyle == 1) {
            drawables.put(searchBackground, dark ? R.drawable.theme_dark_search_bar_2 : R.drawable.theme_light_search_bar_2);
            return;
        }
        if (searchBarStyle == 2) {
            drawables.put(searchBackground, dark ? R.drawable.theme_dark_search_bar_3 : R.drawable.theme_light_search_bar_3);
            return;
        }
        if (searchBarStyle == 3) {
            drawables.put(searchBackground, dark ? R.drawable.theme_dark_search_bar_4 : R.drawable.theme_light_search_bar_4);
            return;
        }
        if (searchBarStyle == 4) {
            drawables.put(searchBackground, R.drawable.theme_all_search_bar_5);
        }
    }
}
