/*
 * Static helpers behind the app's settings screens and several runtime checks, plus a few abstract
 * callbacks for subclasses. The get…Preferences methods read current values from SettingsStore and
 * labels from string resources, and return entries in display order; some entries appear only when
 * a FeatureFlags switch is set. Internal permission codes flow through getPermissionForRequest,
 * isPermissionGranted and requestAll, and the dark mode, blur and badge checks reuse
 * isPermissionGranted. The Rect methods take View focus directions and together rank focus
 * candidates. The Parcel readers follow the SafeParcel field layout, in which readSize decodes
 * each header and the object readers jump to the field's end; the rest store search history,
 * widget rows and cached labels in SQLite and apply RSA with embedded public keys.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Base64;
import android.util.TypedValue;
import android.util.Xml;
import android.view.InflateException;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import androidx.appcompat.widget.TooltipCompat;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.core.math.MathUtils;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.resources.MaterialAttributes;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.TaskUtil;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.ConcurrentModificationException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.ServiceConfigurationError;
import java.util.Set;
import java.util.concurrent.ThreadLocalRandom;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import javax.crypto.Cipher;

import kotlin.collections.ArraysKt;
import kotlin.ranges.IntProgressionIterator;
import kotlin.ranges.IntRange;

import org.n277.lynxlauncher.R;
import org.n277.lynxlauncher.management.listener.AdminReceiver;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public abstract class SecurityUtils {

    /**
     * Projection that loadSearchHistory passes for the Search table; saveSearchEntry writes the
     * same column names, so renaming one side alone breaks the round trip between them.
     */
    public static final String[] SEARCH_COLUMNS = {"_id", "Query", "Selected_Type", "Selected", "Date", "User"};
    /**
     * Projection of three columns: the row id, a ComponentName string and a Time value.
     */
    public static final String[] APP_USAGE_COLUMNS = {"_id", "ComponentName", "Time"};
    /**
     * Projection of the row id, ComponentName and Label columns, the same ComponentName and Label
     * names that saveApplicationLabel writes into ApplicationCache.
     */
    public static final String[] APP_CACHE_COLUMNS = {"_id", "ComponentName", "Label"};
    public static final SettingsHost HOST_11;
    public static final boolean[] FLAGS;
    public static final SettingsDialogFactory DIALOG_22;
    public static final SettingsHost HOST_22;
    public static final SettingsDialogFactory DIALOG_23;

    static {
        HOST_11 = new SettingsHost(11);
        FLAGS = new boolean[3];
        DIALOG_22 = new SettingsDialogFactory(22);
        HOST_22 = new SettingsHost(22);
        DIALOG_23 = new SettingsDialogFactory(23);
    }

    /**
     * Builds the appearance settings in display order. Each entry takes its title from resources
     * and its current value from SettingsStore under the key it edits. Blur, status bar and
     * navigation bar entries are added only under their FeatureFlags switches, so the entry count
     * and the positions of later entries vary with those flags.
     */
    public static BaseSettingEntry[] getAppearancePreferences(Context paramContext, FragmentManager paramFragmentHost) {
        ArrayList<BaseSettingEntry> localArrayList = new ArrayList<>();
        // The first header reuses the icon theme title string, the same resource that later titles
        // the icon pack entry.
        String str = paramContext.getString(R.string.settings_appearance_icon_theme);
        localArrayList.add(new HeaderSettingEntry(str));
        str = paramContext.getString(R.string.settings_appearance_main);
        String[] arrayOfString = SettingsStore.getThemeParts("theme_main");
        // The three theme lists differ in the int they pass (19, 21, 22) and in the final boolean,
        // which is false only for the main theme.
        localArrayList.add(new ThemeListSettingEntry(str, "theme_main", arrayOfString, 19, false));
        str = paramContext.getString(R.string.settings_home_dock);
        arrayOfString = SettingsStore.getThemeParts("theme_dock");
        localArrayList.add(new ThemeListSettingEntry(str, "theme_dock", arrayOfString, 21, true));
        str = paramContext.getString(R.string.settings_search_bar);
        arrayOfString = SettingsStore.getThemeParts("theme_search_bar");
        localArrayList.add(new ThemeListSettingEntry(str, "theme_search_bar", arrayOfString, 22, true));
        str = paramContext.getString(R.string.settings_appearance_dark_mode);
        localArrayList.add(new HeaderSettingEntry(str));
        // The dark mode entry gets the stored main mode, with ALWAYS as the default argument, plus
        // newly built helpers rather than the shared static instances.
        localArrayList.add(new DarkModeSettingEntry(SettingsStore.getThemeMode("dark_mode_main", DarkModeOption.ALWAYS),
                paramFragmentHost,
                new SettingsDialogFactory(25),
                new SettingsHost(24)));
        str = paramContext.getString(R.string.settings_appearance_dark_mode_screen);
        boolean bool = SettingsStore.getBoolean("dark_mode_screen", false);
        ThemeManager themeManager = ThemeManager.getInstance(paramContext);
        // The callback is built with 7, and its target is set to the ThemeManager singleton before
        // the switch entry receives it.
        baseCallback callback = new baseCallback(7);
        callback.target = themeManager;
        localArrayList.add(new SwitchPreferenceChange(false, str, "dark_mode_screen", bool, 142429739289107L, null, callback));
        str = paramContext.getString(R.string.settings_background);
        localArrayList.add(new HeaderSettingEntry(str));
        str = paramContext.getString(R.string.settings_wallpaper_dim);
        // Three labels shown with the stored dim_background int read next; its default of 1 lines
        // up with the from-theme label in the middle.
        String[] localObject = new String[]{paramContext.getString(R.string.no), paramContext.getString(R.string.settings_style_from_theme), paramContext.getString(R.string.settings_style_color)};
        int j = SettingsStore.getInt("dim_background", 1);
        SettingsHost settingsHost = new SettingsHost(26);
        localArrayList.add(new BaseListItem(true, str, localObject, paramFragmentHost, "dim_background", j, settingsHost, 15, false, 2L, null));
        str = paramContext.getString(R.string.settings_folder_background_color);
        j = SettingsStore.getInt("dim_background_color", Integer.MIN_VALUE);
        // The color entry is linked to dim_background with 2, which is the position of the color
        // label in the list above. Integer.MIN_VALUE serves both as the stored default and as the
        // entry's default color.
        PackageUserKey dimFilter = new PackageUserKey("dim_background", 2);
        localArrayList.add(new ColorSettingEntry(false, str, Integer.MIN_VALUE, paramFragmentHost, "dim_background_color", j, 16, 2L, dimFilter));
        // Blur entries appear only when scopedStorage is off; isBlurEnabled also returns true
        // early in that case, without checking storage access.
        if (!FeatureFlags.scopedStorage) {
            str = paramContext.getString(R.string.settings_blur);
            localArrayList.add(new HomeSettingsEntry(str, new SettingsDialogFactory(24)));
            str = paramContext.getString(R.string.blurred_wallpaper_fix);
            localArrayList.add(new SwitchPreferenceChange(str, paramContext.getString(R.string.blurred_wallpaper_fix_detail), "blur_background_fix", SettingsStore.getBoolean("blur_background_fix", false), 2L, null));
        }
        str = paramContext.getString(R.string.settings_appearance_icons);
        localArrayList.add(new HeaderSettingEntry(str));
        str = paramContext.getString(R.string.settings_appearance_icon_theme);
        // An empty string is the default when no icon pack has been stored.
        String iconPack = SettingsStore.getString("icon_pack", "");
        localArrayList.add(new IconPackSettingEntry(str, iconPack, paramFragmentHost));
        str = paramContext.getString(R.string.settings_appearance_force_adaptive_icons);
        bool = SettingsStore.getBoolean("icon_force_adaptive", false);
        SettingsDialogFactory adaptiveHook = new SettingsDialogFactory(27);
        localArrayList.add(new SwitchPreferenceChange(false, str, "icon_force_adaptive", bool, 96L, null, adaptiveHook));
        str = paramContext.getString(R.string.settings_appearance_icon_shape);
        j = SettingsStore.getInt("icon_outline", 0);
        localArrayList.add(new IconShapeSettingEntry(str, paramFragmentHost, "icon_outline", j, 27, 268435552L));
        str = paramContext.getString(R.string.settings_appearance_system_bars);
        localArrayList.add(new HeaderSettingEntry(str));
        // The status bar icon choice is offered only under runtimePermissions and the navigation
        // bar one only under navigationBarSupported; both default to 0, the from-theme label.
        if (FeatureFlags.runtimePermissions) {
            str = paramContext.getString(R.string.settings_status_bar_icons);
            localObject = new String[]{paramContext.getString(R.string.settings_style_from_theme), paramContext.getString(R.string.settings_appearance_dark_mode_never), paramContext.getString(R.string.settings_appearance_dark_mode_always)};
            j = SettingsStore.getInt("use_dark_status_bar_icons", 0);
            settingsHost = new SettingsHost(26);
            localArrayList.add(new BaseListItem(false, str, localObject, paramFragmentHost, "use_dark_status_bar_icons", j, settingsHost, 52, false, 1L, null));
        }
        if (FeatureFlags.navigationBarSupported) {
            str = paramContext.getString(R.string.settings_navigation_bar_icons);
            localObject = new String[]{paramContext.getString(R.string.settings_style_from_theme), paramContext.getString(R.string.settings_appearance_dark_mode_never), paramContext.getString(R.string.settings_appearance_dark_mode_always)};
            j = SettingsStore.getInt("use_dark_navigation_bar_icons", 0);
            settingsHost = new SettingsHost(26);
            localArrayList.add(new BaseListItem(false, str, localObject, paramFragmentHost, "use_dark_navigation_bar_icons", j, settingsHost, 53, false, 1L, null));
        }
        str = paramContext.getString(R.string.settings_style_color);
        bool = SettingsStore.getBoolean("custom_status_bar_color", false);
        // This one switch drives both color entries below: each gets a CheckedFilter on
        // custom_status_bar_color, so the navigation bar color also follows this key.
        localArrayList.add(new SwitchPreferenceChange(true, str, "custom_status_bar_color", bool, 1L, null, null));
        str = paramContext.getString(R.string.style_notification_bar_color);
        j = SettingsStore.getInt("status_bar_color", 0);
        CheckedFilter statusFilter = new CheckedFilter("custom_status_bar_color", false);
        localArrayList.add(new ColorSettingEntry(false, str, 0, paramFragmentHost, "status_bar_color", j, 28, 1L, statusFilter));
        str = paramContext.getString(R.string.style_navigation_bar_color);
        j = SettingsStore.getInt("navigation_bar_color", 0);
        CheckedFilter navigationFilter = new CheckedFilter("custom_status_bar_color", false);
        localArrayList.add(new ColorSettingEntry(false, str, 0, paramFragmentHost, "navigation_bar_color", j, 29, 1L, navigationFilter));
        // Copies the list into an array of exact size for the caller.
        return localArrayList.toArray(new BaseSettingEntry[localArrayList.size()]);
    }

    /**
     * Resolves a theme attribute (first argument) to a color, or returns the second argument when
     * the attribute is not in the theme. A value that references a resource is looked up through
     * ContextCompat.getColor, so color resources resolve for the context; an inline value is used
     * as its raw data.
     */
    public static int resolveThemeColor(int paramInt1, int paramInt2, Context paramContext) {
        TypedValue localTypedValue = MaterialAttributes.resolve(paramContext, paramInt1);
        Integer localInteger;
        if (localTypedValue != null) {
            int resourceId = localTypedValue.resourceId;
            // A resourceId of 0 means the attribute holds a literal color rather than a reference.
            localInteger = resourceId != 0 ? ContextCompat.getColor(paramContext, resourceId) : localTypedValue.data;
        } else {
            localInteger = null;
        }
        if (localInteger != null) {
            return localInteger;
        }
        return paramInt2;
    }

    /**
     * Same resolution as resolveThemeColor, but for the view's own context and with no fallback: a
     * missing attribute makes resolveTypedValueOrThrow raise, and the view's canonical class name
     * goes into its message.
     */
    public static int resolveViewColor(View paramView, int paramInt) {
        Context localContext = paramView.getContext();
        TypedValue localTypedValue = MaterialAttributes.resolveTypedValueOrThrow(paramView.getContext(), paramInt, paramView.getClass().getCanonicalName());
        // The parameter is reused to hold the resource id; 0 means the color is inline in data.
        paramInt = localTypedValue.resourceId;
        if (paramInt != 0) {
            return ContextCompat.getColor(localContext, paramInt);
        }
        return localTypedValue.data;
    }

    /**
     * Derives a short per-model tag: SHA-1 over model, manufacturer and device, Base64 with
     * default flags, first four characters. The same three strings always give the same tag, so
     * devices that share them get equal tags.
     */
    public static final String getDeviceHash() {
        try {
            MessageDigest localMessageDigest = MessageDigest.getInstance("SHA-1");
            // The three strings are joined with no separator, so values that only move characters
            // from one field to the next hash the same.
            byte[] bytes = (Build.MODEL + Build.MANUFACTURER + Build.DEVICE).getBytes(StandardCharsets.UTF_8);
            localMessageDigest.update(bytes);
            String hash = Base64.encodeToString(localMessageDigest.digest(), 0);
            // A SHA-1 digest is 20 bytes, which Base64 turns into 28 characters, so taking four
            // never runs past the end.
            return hash.substring(0, 4);
        } catch (NoSuchAlgorithmException localNoSuchAlgorithmException) {
            // Without SHA-1 the tag is random and five characters long, so it changes on every
            // call.
            return randomString(5);
        }
    }

    /**
     * Lists gesture target labels in a fixed order: 12 without the flag and 16 with it. The
     * nothing label comes first in every case, and the flag inserts four labels right after it,
     * which moves every later label by four positions. The work-profile toggle is appended last
     * only when AppComponents reports a user serial.
     */
    public static String[] getGestureTargetNames(Context paramContext, boolean paramBoolean) {
        ArrayList<String> localArrayList = new ArrayList<>();
        localArrayList.add(paramContext.getString(R.string.gesture_target_nothing));
        if (paramBoolean) {
            localArrayList.add(paramContext.getString(R.string.settings_app_list));
            localArrayList.add(paramContext.getString(R.string.settings_favorites));
            localArrayList.add(paramContext.getString(R.string.desktop));
            localArrayList.add(paramContext.getString(R.string.search_default));
        }
        localArrayList.add(paramContext.getString(R.string.settings_search_voice));
        localArrayList.add(paramContext.getString(R.string.settings_notifications));
        localArrayList.add(paramContext.getString(R.string.gesture_target_launcher_settings));
        localArrayList.add(paramContext.getString(R.string.gesture_target_google));
        localArrayList.add(paramContext.getString(R.string.gesture_target_lock));
        localArrayList.add(paramContext.getString(R.string.gesture_target_lock_soft));
        localArrayList.add(paramContext.getString(R.string.gesture_target_toggle_dock));
        localArrayList.add(paramContext.getString(R.string.gesture_target_app));
        localArrayList.add(paramContext.getString(R.string.gesture_target_shortcut));
        localArrayList.add(paramContext.getString(R.string.gesture_target_show_contact));
        localArrayList.add(paramContext.getString(R.string.gesture_target_setting));
        if (AppComponents.getOrCreate(paramContext).hasUserSerial()) {
            localArrayList.add(paramContext.getString(R.string.gesture_target_toggle_work));
        }
        return localArrayList.toArray(new String[localArrayList.size()]);
    }

    /**
     * Builds the home screen settings as one fixed array of 22 entries in display order. No entry
     * is conditional here; FeatureFlags only supplies the default of the rounded-widgets switch.
     */
    public static BaseSettingEntry[] getHomeLayoutPreferences(Context paramContext, Resources paramResources, FragmentManager paramFragmentHost) {
        String layoutTitle = paramContext.getString(R.string.settings_appList_layout);
        HeaderSettingEntry layoutHeader = new HeaderSettingEntry(layoutTitle);
        // Grid defaults come from integer resources, so they can differ by device configuration
        // when nothing is stored.
        int rows = SettingsStore.getInt("home_rows", paramResources.getInteger(R.integer.home_widget_grid_rows));
        int columns = SettingsStore.getInt("home_columns", paramResources.getInteger(R.integer.home_widget_grid_columns));
        SeekBarSettingEntry gridEntry = new SeekBarSettingEntry("home_columns", "home_rows", rows, columns, 2199023255552L);
        String subStepsTitle = paramContext.getString(R.string.desktop_sub_steps);
        // Labels 0, 1 and 2 are formatted with the default locale, so the digits follow the user's
        // number system.
        String[] subStepNames = {String.format(Locale.getDefault(), "%d", Integer.valueOf(0)),
                String.format(Locale.getDefault(), "%d", Integer.valueOf(1)),
                String.format(Locale.getDefault(), "%d", Integer.valueOf(2))};
        int subSteps = SettingsStore.getInt("home_sub_steps", 0);
        SettingsHost subStepsAction = new SettingsHost(26);
        BaseListItem subStepsEntry = new BaseListItem(true, subStepsTitle, subStepNames, paramFragmentHost, "home_sub_steps", subSteps, subStepsAction, 3, false, 2199023255552L, null);
        String borderTitle = paramContext.getString(R.string.desktop_border);
        String[] borderNames = {paramContext.getString(R.string.desktop_border_none),
                paramContext.getString(R.string.desktop_border_small), paramContext.getString(R.string.desktop_border_default),
                paramContext.getString(R.string.desktop_border_large)};
        // Border defaults to 2, the position of the default-size label among the four.
        int border = SettingsStore.getInt("home_border", 2);
        SettingsHost borderAction = new SettingsHost(26);
        BaseListItem borderEntry = new BaseListItem(true, borderTitle, borderNames, paramFragmentHost, "home_border", border, borderAction, 4, false, 8796093022208L, null);
        String lockTitle = paramContext.getString(R.string.lock_changes);
        boolean lockScreen = SettingsStore.getBoolean("home_lock_screen", false);
        SwitchPreferenceChange lockEntry = new SwitchPreferenceChange(false, lockTitle, "home_lock_screen", lockScreen, 35184372088832L, null, null);
        String widgetsTitle = paramContext.getString(R.string.setting_header_widgets);
        HeaderSettingEntry widgetsHeader = new HeaderSettingEntry(widgetsTitle);
        String roundedTitle = paramContext.getString(R.string.setting_widgets_rounded);
        boolean rounded = SettingsStore.getBoolean("widget_rounded_corners", FeatureFlags.roundedWidgetsDefault);
        SwitchPreferenceChange roundedEntry = new SwitchPreferenceChange(false, roundedTitle, "widget_rounded_corners", rounded, 68719476736L, null, null);
        String radiusTitle = paramContext.getString(R.string.setting_widgets_radius);
        int radius = SettingsStore.getInt("widget_corner_radius", 24);
        CheckedFilter roundedFilter = new CheckedFilter("widget_rounded_corners", false);
        // Corner radius defaults to 24 and depends on the rounded-corners switch through its
        // filter.
        IntSliderEntry localCornerRadiusSettingEntry = new IntSliderEntry(radiusTitle, "widget_corner_radius", radius, 4, 68719476736L, roundedFilter);
        String iconsTitle = paramContext.getString(R.string.settings_appearance_icons);
        HeaderSettingEntry iconsHeader = new HeaderSettingEntry(iconsTitle);
        String iconSizeTitle = paramContext.getString(R.string.settings_appList_icon_size);
        float iconSize = SettingsStore.getFloat("home_item_size", 1.0F);
        // Size sliders here all use 0.5 to 1.5 in steps of 0.05, which is 21 positions, with 1.0
        // as the default.
        SeekBarSetting iconSizeEntry = new SeekBarSetting(iconSizeTitle, "home_item_size", iconSize, 0.5F, 1.5F, 0.05F, 4398046511104L, null);
        String showTextTitle = paramContext.getString(R.string.settings_appList_label_show);
        boolean showText = SettingsStore.getBoolean("home_show_text", true);
        SwitchPreferenceChange showTextEntry = new SwitchPreferenceChange(false, showTextTitle, "home_show_text", showText, 4398046511104L, null, null);
        String textSizeTitle = paramContext.getString(R.string.settings_appList_label_size);
        float textSize = SettingsStore.getFloat("home_text_size", 1.0F);
        // Text size and multiline entries both depend on home_show_text through their filters, so
        // hiding labels affects both.
        CheckedFilter textSizeFilter = new CheckedFilter("home_show_text", false);
        SeekBarSetting textSizeEntry = new SeekBarSetting(textSizeTitle, "home_text_size", textSize, 0.5F, 1.5F, 0.05F, 4398046511104L, textSizeFilter);
        String multiLinesTitle = paramContext.getString(R.string.settings_multiple_lines);
        boolean multiLines = SettingsStore.getBoolean("home_multi_lines", false);
        CheckedFilter multiLinesFilter = new CheckedFilter("home_show_text", false);
        SwitchPreferenceChange multiLinesEntry = new SwitchPreferenceChange(false, multiLinesTitle, "home_multi_lines", multiLines, 4398046511104L, null, multiLinesFilter);
        String dateTimeTitle = paramContext.getString(R.string.search_settings_date_and_time);
        HeaderSettingEntry dateTimeHeader = new HeaderSettingEntry(dateTimeTitle);
        String showTimeTitle = paramContext.getString(R.string.settings_home_show_time);
        boolean showTime = SettingsStore.getBoolean("clock_show_time", true);
        SwitchPreferenceChange showTimeEntry = new SwitchPreferenceChange(false, showTimeTitle, "clock_show_time", showTime, 274877906944L, null, null);
        String analogTitle = paramContext.getString(R.string.settings_home_analog_clock);
        boolean analog = SettingsStore.getBoolean("clock_show_analog", false);
        CheckedFilter analogFilter = new CheckedFilter("clock_show_time", false);
        SwitchPreferenceChange analogEntry = new SwitchPreferenceChange(false, analogTitle, "clock_show_analog", analog, 274877906944L, null, analogFilter);
        String clockAppTitle = paramContext.getString(R.string.settings_home_time_app);
        String[] clockAppNames = {paramContext.getString(R.string.settings_home_time_app_none),
                paramContext.getString(R.string.settings_appearance_default),
                paramContext.getString(R.string.settings_clock_custom_app)};
        // The clock app is stored as a string: either the words default or none, or some other
        // value.
        String clockApp = SettingsStore.getString("home_clock_app", "default");
        SettingsHost clockAppAction = new SettingsHost(26);
        CheckedFilter clockAppFilter = new CheckedFilter("clock_show_time", false);
        // Built with index 1 and then overwritten below from the stored string; the raw string is
        // also kept on the entry.
        WidgetListItem clockAppEntry = new WidgetListItem(false, clockAppTitle, clockAppNames, paramFragmentHost, "home_clock_app", 1, clockAppAction, 70, false, 274877906944L, clockAppFilter);
        clockAppEntry.shortcutSpec = clockApp;
        // Index derived from the stored string: default gives 1, none gives 0, and any other
        // string, such as a saved app spec, keeps 2, the custom label.
        clockAppEntry.selectedIndex = 2;
        if ("default".equals(clockApp)) {
            clockAppEntry.selectedIndex = 1;
        } else if ("none".equals(clockApp)) {
            clockAppEntry.selectedIndex = 0;
        }
        String showDateTitle = paramContext.getString(R.string.settings_home_show_date);
        boolean showDate = SettingsStore.getBoolean("clock_show_date", true);
        SwitchPreferenceChange showDateEntry = new SwitchPreferenceChange(false, showDateTitle, "clock_show_date", showDate, 274877906944L, null, null);
        String weekdayTitle = paramContext.getString(R.string.settings_home_show_weekdays);
        boolean weekday = SettingsStore.getBoolean("clock_show_weekday", false);
        CheckedFilter weekdayFilter = new CheckedFilter("clock_show_date", false);
        SwitchPreferenceChange weekdayEntry = new SwitchPreferenceChange(false, weekdayTitle, "clock_show_weekday", weekday, 274877906944L, null, weekdayFilter);
        String yearTitle = paramContext.getString(R.string.settings_home_show_year);
        boolean year = SettingsStore.getBoolean("clock_show_year", true);
        CheckedFilter yearFilter = new CheckedFilter("clock_show_date", false);
        SwitchPreferenceChange yearEntry = new SwitchPreferenceChange(false, yearTitle, "clock_show_year", year, 274877906944L, null, yearFilter);
        String clockColorTitle = paramContext.getString(R.string.settings_home_date_and_time_color);
        // The same literal is both the stored default and the entry's default color, so a reset
        // gives the value used when nothing is stored.
        int clockColor = SettingsStore.getInt("clock_color", -1056964609);
        ColorSettingFilter clockColorFilter = new ColorSettingFilter();
        ColorSettingEntry clockColorEntry = new ColorSettingEntry(false, clockColorTitle, -1056964609, paramFragmentHost, "clock_color", clockColor, 2, 274877906944L, clockColorFilter);
        String clockTextSizeTitle = paramContext.getString(R.string.settings_appList_label_size);
        float clockTextSize = SettingsStore.getFloat("clock_text_size", 1.0F);
        ColorSettingFilter clockTextSizeFilter = new ColorSettingFilter();
        return new BaseSettingEntry[]{layoutHeader, gridEntry, subStepsEntry, borderEntry, lockEntry, widgetsHeader, roundedEntry,
                localCornerRadiusSettingEntry, iconsHeader, iconSizeEntry, showTextEntry, textSizeEntry, multiLinesEntry, dateTimeHeader,
                showTimeEntry, analogEntry, clockAppEntry, showDateEntry, weekdayEntry, yearEntry, clockColorEntry,
                new SeekBarSetting(clockTextSizeTitle, "clock_text_size", clockTextSize, 0.5F, 1.5F, 0.05F, 274877906944L, clockTextSizeFilter)};
    }

    /**
     * Builds six badge entries. The first switch edits badge_show. The style, size, count and
     * refresh entries each get a fresh CheckedFilter on that key, while the color entry instead
     * gets a ColorSettingFilter built with 3 and both its flags set.
     */
    public static BaseSettingEntry[] getNotificationBadgePreferences(Context paramContext, FragmentManager paramFragmentHost) {
        String str = paramContext.getString(R.string.settings_notification_badges_enable);
        boolean bool = SettingsStore.getBoolean("badge_show", true);
        SettingsHost showAction = new SettingsHost(27);
        // Only the master switch has an action (a SettingsHost built with 27); every other switch
        // here passes null in that place.
        SwitchPreferenceChange showEntry = new SwitchPreferenceChange(false, str, "badge_show", bool, 3072L, showAction, null);
        str = paramContext.getString(R.string.settings_notification_badges_style);
        String[] styleNames = {paramContext.getString(R.string.settings_style_from_theme),
                paramContext.getString(R.string.settings_notification_badges_style_adaptive),
                paramContext.getString(R.string.settings_style_color)};
        int j = SettingsStore.getInt("badge_style", 0);
        SettingsHost styleAction = new SettingsHost(26);
        CheckedFilter localCheckedFilter = new CheckedFilter("badge_show", false);
        BaseListItem styleEntry = new BaseListItem(true, str, styleNames, paramFragmentHost, "badge_style", j, styleAction, 30, false, 2048L, localCheckedFilter);
        str = paramContext.getString(R.string.settings_notification_badges_color);
        // One literal is both the stored default badge color and the entry's default.
        j = SettingsStore.getInt("badge_colour", -14259533);
        ColorSettingFilter colorFilter = new ColorSettingFilter(3);
        colorFilter.hasAlpha = true;
        colorFilter.isDefault = true;
        ColorSettingEntry colorEntry = new ColorSettingEntry(false, str, -14259533, paramFragmentHost, "badge_colour", j, 31, 2048L, colorFilter);
        str = paramContext.getString(R.string.settings_notification_badges_size);
        float f = SettingsStore.getFloat("badge_size", 1.0F);
        localCheckedFilter = new CheckedFilter("badge_show", false);
        SeekBarSetting sizeEntry = new SeekBarSetting(str, "badge_size", f, 0.5F, 1.5F, 0.05F, 2048L, localCheckedFilter);
        str = paramContext.getString(R.string.settings_notification_badges_show_count);
        bool = SettingsStore.getBoolean("badge_count", false);
        localCheckedFilter = new CheckedFilter("badge_show", false);
        SwitchPreferenceChange countEntry = new SwitchPreferenceChange(false, str, "badge_count", bool, 2048L, null, localCheckedFilter);
        // The refresh item passes an empty string where the other dialog item in this file passes
        // a key.
        str = paramContext.getString(R.string.settings_notification_badges_refresh);
        localCheckedFilter = new CheckedFilter("badge_show", false);
        return new BaseSettingEntry[]{showEntry, styleEntry, colorEntry, sizeEntry, countEntry,
                new DialogSettingItem(str, "", 32, 16L, null, localCheckedFilter)};
    }

    /**
     * Maps an internal permission code to the Android permission it is requested by. Codes 3 and 9
     * both give storage read. Any other code gives an empty string, including 1 (notification
     * listener access in isPermissionGranted) and 8 (write settings), and requestAll treats that
     * as not requestable.
     */
    public static String getPermissionForRequest(int paramInt) {
        if (paramInt == 2) {
            return "android.permission.READ_CONTACTS";
        }
        if (paramInt == 4) {
            return "android.permission.RECORD_AUDIO";
        }
        if ((paramInt != 3) && (paramInt != 9)) {
            if (paramInt == 7) {
                return "android.permission.ACCESS_COARSE_LOCATION";
            }
            return "";
        }
        return "android.permission.READ_EXTERNAL_STORAGE";
    }

    /**
     * Seven transition labels in a fixed order; only the fifth changes, wheel when the flag is set
     * and fade otherwise.
     */
    public static String[] getScreenTransitionNames(Context paramContext, boolean paramBoolean) {
        return new String[]{paramContext.getString(R.string.screen_transition_slide),
                paramContext.getString(R.string.screen_transition_cube), paramContext.getString(R.string.screen_transition_cards),
                paramContext.getString(R.string.screen_transition_carousel),
                paramContext.getString(paramBoolean ? R.string.screen_transition_wheel : R.string.screen_transition_fade),
                paramContext.getString(R.string.screen_transition_scale),
                paramContext.getString(R.string.screen_transition_tablet)};
    }

    /**
     * Builds the search settings as one array literal of 15 entries, with each value read inline
     * from SettingsStore with its default. There are 13 provider labels, the custom text label
     * last at index 12, and they are passed with the stored search_provider int, which defaults to
     * 0. The hint entry receives the default hint string both as the fallback value and as a
     * separate argument.
     */
    public static BaseSettingEntry[] getSearchPreferences(Context paramContext, FragmentManager paramFragmentHost) {
        return new BaseSettingEntry[]{new HeaderSettingEntry(paramContext.getString(R.string.settings_search_bar)),
                new HomeSettingsEntry(paramContext.getString(R.string.settings_show_search_bar), SettingsStore.getBoolean("home_show_search", true),
                        SettingsStore.getBoolean("app_list_show_search", true), SettingsStore.getBoolean("favorites_show_search", true)),
                new SwitchPreferenceChange(false, paramContext.getString(R.string.settings_search_at_bottom), "search_bar_at_bottom",
                        SettingsStore.getBoolean("search_bar_at_bottom", false), 138579869696L, null, null),
                new HeaderSettingEntry(paramContext.getString(R.string.settings_search_misc)),
                new SearchAppsSettingEntry(paramContext.getString(R.string.settings_search_include), SettingsStore.getBoolean("search_in_apps", true),
                        SettingsStore.getBoolean("search_hidden_apps", false), SettingsStore.getBoolean("search_in_contacts", true),
                        SettingsStore.getBoolean("search_in_shortcuts", true), SettingsStore.getBoolean("search_in_settings", true),
                        SettingsStore.getBoolean("search_in_math", true), SettingsStore.getBoolean("search_in_web", true),
                        SettingsStore.getBoolean("search_google_play", true), SettingsStore.getBoolean("search_website", true),
                        new SettingsHost(28)),
                new SearchProviderSettingEntry(false, paramContext.getString(R.string.settings_search_web_select),
                        new String[]{paramContext.getString(R.string.settings_search_web_google),
                                paramContext.getString(R.string.settings_search_web_bing),
                                paramContext.getString(R.string.settings_search_web_duckDuckGo),
                                paramContext.getString(R.string.settings_search_web_yahoo),
                                paramContext.getString(R.string.settings_search_web_wikipedia),
                                paramContext.getString(R.string.settings_search_web_Baidu),
                                paramContext.getString(R.string.settings_search_web_Yandex),
                                paramContext.getString(R.string.settings_search_web_ecosia),
                                paramContext.getString(R.string.settings_search_web_naver),
                                paramContext.getString(R.string.settings_search_web_qwant),
                                paramContext.getString(R.string.settings_search_web_startpage),
                                paramContext.getString(R.string.settings_search_web_brave),
                                paramContext.getString(R.string.settings_search_custom_text)}, paramFragmentHost, "search_provider",
                        SettingsStore.getInt("search_provider", 0), new SettingsHost(26), 11, true, 4194304L, null),
                new SearchHintSettingEntry(paramContext.getString(R.string.search_hint_title),
                        SettingsStore.getString("search_hint", paramContext.getString(R.string.search_default)),
                        paramContext.getString(R.string.search_default), paramFragmentHost),
                new SwitchPreferenceChange(false, paramContext.getString(R.string.settings_show_hint_text), "search_show_hint",
                        SettingsStore.getBoolean("search_show_hint", true), 16777216L, null, null),
                new SwitchPreferenceChange(false, paramContext.getString(R.string.settings_search_voice), "search_voice",
                        SettingsStore.getBoolean("search_voice", true), 524288L, new SettingsDialogFactory(29), null),
                new SwitchPreferenceChange(false, paramContext.getString(R.string.settings_search_show_history), "search_show_history",
                        SettingsStore.getBoolean("search_show_history", true), 12582912L, null, null),
                new DialogSettingItem(paramContext.getString(R.string.settings_search_clear), "search_reset", 12, 8388608L, null, null),
                new HeaderSettingEntry(paramContext.getString(R.string.settings_appearance_icons)),
                new SeekBarSetting(paramContext.getString(R.string.settings_appList_icon_size), "search_item_size",
                        SettingsStore.getFloat("search_item_size", 1.0F), 0.5F, 1.5F, 0.05F, 16777216L, null),
                new SeekBarSetting(paramContext.getString(R.string.settings_appList_label_size), "search_item_text_size",
                        SettingsStore.getFloat("search_item_text_size", 1.0F), 0.5F, 1.5F, 0.05F, 16777216L, null),
                new SwitchPreferenceChange(false, paramContext.getString(R.string.settings_multiple_lines), "search_multi_lines",
                        SettingsStore.getBoolean("search_multi_lines", false), 16777216L, null, null)};
    }

    /**
     * Checks one internal permission code. Code 1 holds when this package is an enabled
     * notification listener. Codes 2, 4 and 7 check contacts, audio and coarse location. Code 3
     * checks storage read only when scopedStorage is off and is granted otherwise, while 9 also
     * checks storage but is never granted under scopedStorage. Code 8 uses
     * Settings.System.canWrite under runtimePermissions and is granted without it. Any other code
     * gives false.
     */
    public static boolean isPermissionGranted(Context paramContext, int paramInt) {
        if (paramInt != 1) {
            if (paramInt != 2) {
                if (paramInt != 3) {
                    if (paramInt != 4) {
                        if (paramInt != 7) {
                            if (paramInt != 8) {
                                // Reached for every code other than 1 to 4, 7 and 8; only 9 gets
                                // past this test, and only with scopedStorage off and storage read
                                // granted (0 is PERMISSION_GRANTED).
                                if (paramInt != 9 || FeatureFlags.scopedStorage
                                        || ContextCompat.checkSelfPermission(paramContext, "android.permission.READ_EXTERNAL_STORAGE") != 0) {
                                    return false;
                                }
                            } else if (FeatureFlags.runtimePermissions) {
                                return Settings.System.canWrite(paramContext);
                            }
                        } else if (ContextCompat.checkSelfPermission(paramContext, "android.permission.ACCESS_COARSE_LOCATION") != 0) {
                            return false;
                        }
                    } else if (ContextCompat.checkSelfPermission(paramContext, "android.permission.RECORD_AUDIO") != 0) {
                        return false;
                    }
                } else if (!FeatureFlags.scopedStorage
                        && ContextCompat.checkSelfPermission(paramContext, "android.permission.READ_EXTERNAL_STORAGE") != 0) {
                    return false;
                }
            } else if (ContextCompat.checkSelfPermission(paramContext, "android.permission.READ_CONTACTS") != 0) {
                return false;
            }
            // Reached only when the check for the code found nothing missing.
            return true;
        }
        // Code 1 has no runtime permission; access is judged by whether this package name is among
        // the enabled notification listener packages.
        Set enabledPackages = NotificationManagerCompat.getEnabledListenerPackages(paramContext);
        String pkgname = paramContext.getPackageName();
        return ((HashSet) enabledPackages).contains(pkgname);
    }

    /**
     * Tells whether the second rect is a candidate when focus moves from the first in a View focus
     * direction (17 left, 33 up, 66 right, 130 down). For down, the candidate qualifies when the
     * source's top is above the candidate's top, or the source ends at or above it, and the
     * source's bottom is above the candidate's bottom. Example: source 0–100, candidate 50–150
     * gives true. The other directions mirror this.
     */
    public static boolean isInDirection(int direction, Rect paramRect1, Rect paramRect2) {
        if (direction != 17) {
            if (direction != 33) {
                if (direction != 66) {
                    if (direction != 130) {
                        // Any other direction goes to ThrowHelper with this message; the false
                        // that follows is returned only if that call comes back.
                        ThrowHelper.throwIllegalArgumentWithText("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.");
                        return false;
                    }
                    int top = paramRect2.top;
                    if ((paramRect1.top < top || paramRect1.bottom <= top) && paramRect1.bottom < paramRect2.bottom) {
                        return true;
                    }
                } else {
                    int left = paramRect2.left;
                    if ((paramRect1.left < left || paramRect1.right <= left) && paramRect1.right < paramRect2.right) {
                        return true;
                    }
                }
            } else {
                int bottom = paramRect2.bottom;
                if ((paramRect1.bottom > bottom || paramRect1.top >= bottom) && paramRect1.top > paramRect2.top) {
                    return true;
                }
            }
        } else {
            int right = paramRect2.right;
            if ((paramRect1.right > right || paramRect1.left >= right) && paramRect1.left > paramRect2.left) {
                return true;
            }
        }
        return false;
    }

    /**
     * True for 28 through 31 inclusive: 28 and 31 pass, 27 and 32 do not.
     */
    public static boolean isColorType(int paramInt) {
        return (paramInt >= 28) && (paramInt <= 31);
    }

    /**
     * Every bit of the mask must be set in the event source, so a mask with several bits matches
     * only when all of them are present, not just one.
     */
    public static boolean isFromSource(MotionEvent paramMotionEvent, int paramInt) {
        return (paramMotionEvent.getSource() & paramInt) == paramInt;
    }

    /** Scales the alpha of the overlay color and composites it over the base color. */
    public static int applyAlpha(int paramInt1, float paramFloat, int paramInt2) {
        // Alpha scaling rounds to the nearest value: overlay alpha 200 with factor 0.5 gives 100.
        // The overlay's color channels are unchanged, and compositeColors then draws it over the
        // base.
        return androidx.core.graphics.ColorUtils.compositeColors(androidx.core.graphics.ColorUtils.setAlphaComponent(paramInt2, Math.round(Color.alpha(paramInt2) * paramFloat)), paramInt1);
    }

    /**
     * Reads every Search row, newest Date first, into SearchRow objects. Columns are found by
     * name, so the column order of SEARCH_COLUMNS does not matter. The cursor is closed once the
     * last row has been read.
     */
    public static ArrayList loadSearchHistory(SQLiteDatabase paramSQLiteDatabase) {
        Cursor cursor = paramSQLiteDatabase.query("Search", SEARCH_COLUMNS, null, null, null, null, "Date DESC");
        ArrayList<SearchRow> localArrayList = new ArrayList<>();
        while (cursor.moveToNext()) {
            String str3 = cursor.getString(cursor.getColumnIndexOrThrow("Query"));
            String str1 = cursor.getString(cursor.getColumnIndexOrThrow("Selected"));
            int j = cursor.getInt(cursor.getColumnIndexOrThrow("Selected_Type"));
            long l1 = cursor.getLong(cursor.getColumnIndexOrThrow("Date"));
            long l2 = cursor.getLong(cursor.getColumnIndexOrThrow("User"));
            // The argument order is query, selected, type, user, date; user and date are both
            // longs, so swapping them would compile and silently mix ids with timestamps.
            localArrayList.add(new SearchRow(str3, str1, j, l2, l1));
        }
        cursor.close();
        return localArrayList;
    }

    /**
     * Reads a search_history element whose children are empty entry elements, giving five raw
     * strings per entry: type, data, query, date, user. No value is converted, and a missing user
     * takes the second argument. The parser must already be on the opening search_history tag; any
     * XML or I/O error returns null and drops the entries already read.
     */
    public static ArrayList parseSearchHistory(XmlPullParser paramXmlPullParser, String paramString) {
        try {
            ArrayList<String[]> localArrayList = new ArrayList<>();
            paramXmlPullParser.require(2, null, "search_history");
            // nextTag returns END_TAG (3) at the closing search_history tag, which ends the loop;
            // text other than whitespace between entries makes nextTag throw.
            for (int j = paramXmlPullParser.nextTag(); j != 3; j = paramXmlPullParser.nextTag()) {
                paramXmlPullParser.require(2, null, "entry");
                String[] arrayOfString = new String[5];
                arrayOfString[0] = paramXmlPullParser.getAttributeValue(null, "type");
                arrayOfString[1] = paramXmlPullParser.getAttributeValue(null, "data");
                arrayOfString[2] = paramXmlPullParser.getAttributeValue(null, "query");
                arrayOfString[3] = paramXmlPullParser.getAttributeValue(null, "date");
                arrayOfString[4] = paramXmlPullParser.getAttributeValue(null, "user");
                // Because user is filled in here, only type, data, query or date can cause an
                // entry to be skipped below, as long as the fallback itself is not null.
                if (arrayOfString[4] == null) {
                    arrayOfString[4] = paramString;
                }
                // entries with a missing attribute are skipped
                int k = 0;
                while (true) {
                    if (k >= 5) {
                        localArrayList.add(arrayOfString);
                        break;
                    }
                    if (arrayOfString[k] == null) {
                        break;
                    }
                    k++;
                }
                // Moves to the entry's end tag; an entry with child elements fails the require
                // that follows, and the whole parse returns null.
                paramXmlPullParser.nextTag();
                paramXmlPullParser.require(3, null, "entry");
            }
            paramXmlPullParser.require(3, null, "search_history");
            return localArrayList;
        } catch (XmlPullParserException | IOException localException) {
            return null;
        }
    }

    /**
     * Distance along the movement axis from the source's leading edge to the candidate's near
     * edge, never negative. For left (17) it is the source's left minus the candidate's right: 100
     * and 60 give 40. Rects that overlap on that axis give 0 through the max.
     */
    public static int getGapInDirection(int paramInt, Rect paramRect1, Rect paramRect2) {
        int start;
        int end;
        if (paramInt != 17) {
            if (paramInt != 33) {
                if (paramInt != 66) {
                    if (paramInt != 130) {
                        ThrowHelper.throwIllegalArgumentWithText("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.");
                        return 0;
                    }
                    start = paramRect2.top;
                    end = paramRect1.bottom;
                } else {
                    start = paramRect2.left;
                    end = paramRect1.right;
                }
            } else {
                start = paramRect1.top;
                end = paramRect2.bottom;
            }
        } else {
            start = paramRect1.left;
            end = paramRect2.right;
        }
        return Math.max(0, start - end);
    }

    /**
     * Applies the system font weight adjustment from API 31 on. Integer.MAX_VALUE (undefined) or 0
     * means there is nothing to apply; in that case, below API 31, or with a null typeface, the
     * result is null and the caller keeps its typeface. Otherwise the weight plus the adjustment
     * is clamped to 1..1000: 400 with +300 gives 700, and 900 with +300 gives 1000.
     */
    public static Typeface adjustTypefaceWeight(Configuration paramConfiguration, Typeface paramTypeface) {
        if (Build.VERSION.SDK_INT >= 31) {
            int i = paramConfiguration.fontWeightAdjustment;
            if ((i != Integer.MAX_VALUE) && (i != 0) && (paramTypeface != null)) {
                int j = paramTypeface.getWeight();
                return Typeface.create(paramTypeface, MathUtils.clamp(paramConfiguration.fontWeightAdjustment + j, 1, 1000), paramTypeface.isItalic());
            }
        }
        return null;
    }

    /**
     * Distance between centers on the axis across the movement: horizontal centers for up and
     * down, vertical centers for left and right. For up, a source at left 0 with width 100 has
     * center 50 and a candidate at left 80 with width 40 has center 100, so the result is 50. The
     * halving uses integer division, so odd sizes round down.
     */
    public static int getCenterDistance(int paramInt, Rect paramRect1, Rect paramRect2) {
        if (paramInt != 17) {
            if (paramInt == 33) {
                int center = paramRect1.width() / 2 + paramRect1.left;
                return Math.abs(center - (paramRect2.width() / 2 + paramRect2.left));
            }
            if (paramInt != 66) {
                if (paramInt != 130) {
                    ThrowHelper.throwIllegalArgumentWithText("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.");
                    return 0;
                }
                int center = paramRect1.width() / 2 + paramRect1.left;
                return Math.abs(center - (paramRect2.width() / 2 + paramRect2.left));
            }
        }
        // Reached for left (17) and right (66); the vertical centers are compared.
        int center = paramRect1.height() / 2 + paramRect1.top;
        return Math.abs(center - (paramRect2.height() / 2 + paramRect2.top));
    }

    /**
     * Decides whether the second rect beats the third when focus moves from the first. The second
     * can win only if it overlaps the source's beam and the third does not. It then wins at once
     * if the third is not wholly past the source in that direction, and for left or right; for up
     * or down it wins only when its gap is less than the distance to the third's far edge, which
     * counts as at least 1.
     */
    public static boolean isBetterCandidate(int paramInt, Rect paramRect1, Rect paramRect2, Rect paramRect3) {
        boolean bool1 = isOverlappingInDirection(paramInt, paramRect1, paramRect2);
        if (!isOverlappingInDirection(paramInt, paramRect1, paramRect3) && bool1) {
            if (paramInt != 17) {
                if (paramInt != 33) {
                    if (paramInt != 66) {
                        if (paramInt != 130) {
                            ThrowHelper.throwIllegalArgumentWithText("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.");
                            return false;
                        }
                        // For down, a third rect whose top is above the source's bottom is not
                        // wholly below it, so the second wins.
                        if (paramRect1.bottom > paramRect3.top) {
                            return true;
                        }
                    } else if (paramRect1.right > paramRect3.left) {
                        return true;
                    }
                } else if (paramRect1.top < paramRect3.bottom) {
                    return true;
                }
            } else if (paramRect1.left < paramRect3.right) {
                return true;
            }
            // Left and right skip the distance comparison and win here.
            if ((paramInt != 17) && (paramInt != 66)) {
                int i = getGapInDirection(paramInt, paramRect1, paramRect2);
                int farEdge;
                int sourceEdge;
                if (paramInt != 17) {
                    if (paramInt != 33) {
                        if (paramInt != 66) {
                            if (paramInt != 130) {
                                ThrowHelper.throwIllegalArgumentWithText("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.");
                                return false;
                            }
                            farEdge = paramRect3.bottom;
                            sourceEdge = paramRect1.bottom;
                        } else {
                            farEdge = paramRect3.right;
                            sourceEdge = paramRect1.right;
                        }
                    } else {
                        farEdge = paramRect1.top;
                        sourceEdge = paramRect3.top;
                    }
                } else {
                    farEdge = paramRect1.left;
                    sourceEdge = paramRect3.left;
                }
                // Example for down: the gap to the second is 10, and source bottom 100 with third
                // bottom 130 gives 30; 10 < 30, so the second wins. A gap of 30 or more loses.
                if (i >= Math.max(1, farEdge - sourceEdge)) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Boolean field: the declared size must be exactly 4, and any non-zero int counts as true.
     */
    public static boolean readBoolean(Parcel parcel, int header) {
        ensureSize(parcel, header, 4);
        return parcel.readInt() != 0;
    }

    /**
     * Checks whether the second rect lies in the source's beam, the band across the movement: for
     * left and right the vertical ranges must touch, and for up and down the horizontal ones. The
     * comparisons are inclusive, so edges that only meet count as overlap.
     */
    public static boolean isOverlappingInDirection(int direction, Rect paramRect1, Rect paramRect2) {
        String str;
        if (direction != 17) {
            if (direction != 33) {
                if (direction != 66) {
                    if (direction != 130) {
                        str = "direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.";
                        ThrowHelper.throwIllegalArgumentWithText(str);
                    } else {
                        if (paramRect2.right >= paramRect1.left && paramRect2.left <= paramRect1.right) {
                            return true;
                        }
                    }
                } else {
                    if (paramRect2.bottom >= paramRect1.top && paramRect2.top <= paramRect1.bottom) {
                        return true;
                    }
                }
            } else {
                if (paramRect2.right >= paramRect1.left && paramRect2.left <= paramRect1.right) {
                    return true;
                }
            }
        } else {
            if (paramRect2.bottom >= paramRect1.top && paramRect2.top <= paramRect1.bottom) {
                return true;
            }
        }
        return false;
    }

    /**
     * Binder field: a declared size of 0 gives null. After the read, the position jumps to start
     * plus size, so any padding or unread bytes are skipped and the next header is read from the
     * right place.
     */
    public static IBinder readBinder(Parcel parcel, int header) {
        int size = readSize(parcel, header);
        int dataPosition = parcel.dataPosition();
        if (size == 0) {
            return null;
        }
        IBinder binder = parcel.readStrongBinder();
        // This must follow the read; without it the position would stay wherever readStrongBinder
        // stopped.
        parcel.setDataPosition(dataPosition + size);
        return binder;
    }

    /**
     * Without runtimePermissions, every permission counts as granted. POST_NOTIFICATIONS exists
     * only from API 33, so below that it is reported as not granted. Other checks dispatch by API
     * level (through ContextCompat's permission check), and below 23 the result is false.
     */
    public static boolean hasPermission(Activity owner, String permission) {
        int sdk = Build.VERSION.SDK_INT;
        if (!FeatureFlags.runtimePermissions) return true;
        if (sdk < 33 && TextUtils.equals("android.permission.POST_NOTIFICATIONS", permission)) return false;
        // From API 23 up, all three branches make the same check, and 0 is PERMISSION_GRANTED.
        if (sdk >= 32) return ContextCompat.checkSelfPermission(owner, permission) == 0;
        if (sdk == 31) return ContextCompat.checkSelfPermission(owner, permission) == 0;
        if (sdk >= 23) return ContextCompat.checkSelfPermission(owner, permission) == 0;
        return false;
    }

    /**
     * Requires a declared size of 4 before reading; ensureSize has to come first because it may
     * consume an extended size int.
     */
    public static int readInt(Parcel parcel, int header) {
        ensureSize(parcel, header, 4);
        return parcel.readInt();
    }

    /**
     * Returns false only when a dark mode setting uses NIGHT and coarse location (code 7) is not
     * granted; in every other case it returns true. Once the store is loaded only the main mode is
     * checked. Before that, the dock, search bar, menu and folder modes, each defaulting to MAIN,
     * are checked as well.
     */
    public static boolean isDarkModeEnabled(Context context) {
        boolean loaded = SettingsStore.isLoaded();
        DarkModeOption localDarkMode = SettingsStore.getThemeMode("dark_mode_main", DarkModeOption.ALWAYS);
        DarkModeOption night = DarkModeOption.NIGHT;
        boolean usesNight = localDarkMode == night;
        if (!loaded) {
            // The non-short-circuit OR runs all four lookups even after a NIGHT match has been
            // found.
            usesNight = usesNight | (SettingsStore.getThemeMode("dark_mode_dock", DarkModeOption.MAIN) == night);
            usesNight = usesNight | (SettingsStore.getThemeMode("dark_mode_search_bar", DarkModeOption.MAIN) == night);
            usesNight = usesNight | (SettingsStore.getThemeMode("dark_mode_menu", DarkModeOption.MAIN) == night);
            usesNight = usesNight | (SettingsStore.getThemeMode("dark_mode_folder", DarkModeOption.MAIN) == night);
        }
        if (usesNight && !isPermissionGranted(context, 7)) {
            return false;
        }
        return true;
    }

    /**
     * Same as readInt, but the declared size must be 8.
     */
    public static long readLong(Parcel parcel, int header) {
        ensureSize(parcel, header, 8);
        return parcel.readLong();
    }

    /**
     * Returns false only when scopedStorage is off, at least one of six blur settings is on, and
     * storage read (code 9) is not granted. Folder and background blur default to on, so with
     * nothing stored the storage check decides the result.
     */
    public static boolean isBlurEnabled(Context context) {
        if (FeatureFlags.scopedStorage) {
            return true;
        }
        if ((SettingsStore.getBoolean("folder_blur_background", true))
                || (SettingsStore.getBoolean("blur_background", true))
                || (SettingsStore.getBoolean("dock_blur_background", false))
                || (SettingsStore.getBoolean("search_bar_blur_background", false))
                || (SettingsStore.getBoolean("navigation_bar_blur", false))
                || (SettingsStore.getBoolean("status_bar_blur", false))) {
            if (isPermissionGranted(context, 9)) {
                return true;
            }
        } else {
            return true;
        }
        return false;
    }

    /** Returns the field size encoded in the header, reading it from the parcel when it does not fit. */
    public static int readSize(Parcel parcel, int header) {
        // The high 16 bits hold the size, and all ones there means the size is in the next int.
        // Header 0x00040002 gives 4 without reading anything, while 0xFFFF0002 reads the following
        // int. The char cast keeps the size unsigned, from 0 to 65534.
        if ((header & ~0xffff) != -65536) {
            return (char) (header >> 16);
        }
        return parcel.readInt();
    }

    /**
     * Opens the notification listener settings only while this package is not yet an enabled
     * listener, using request code 126 so the outcome returns to the activity. It returns true
     * only when the screen was started: an already enabled listener returns false, and so does a
     * missing handler, after a short toast.
     */
    public static boolean openNotificationListenerSettings(Activity paramActivity) {
        Object localObject = NotificationManagerCompat.getEnabledListenerPackages(paramActivity);
        String pkgname = paramActivity.getPackageName();
        boolean bool2 = ((HashSet) localObject).contains(pkgname);
        if (!bool2) {
            localObject = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
            // The package extra is added only under navigationBarSupported; without it the
            // settings screen opens with no package named.
            if (FeatureFlags.navigationBarSupported) {
                ((Intent) localObject).putExtra("android.provider.extra.APP_PACKAGE", paramActivity.getPackageName());
            }
            try {
                paramActivity.startActivityForResult((Intent) localObject, 126);
                return true;
            } catch (ActivityNotFoundException localActivityNotFoundException) {
                Toast.makeText(paramActivity, R.string.search_unknown_error, 0).show();
                return false;
            }
        }
        return false;
    }

    /**
     * Asks for the runtime permissions of the codes (see isPermissionGranted) in one request. Per
     * code the result is 0 when granted, 1 when asked for (the answer comes to
     * onRequestPermissionsResult under requestCode) and 2 when it can't be asked for.
     */
    public static int[] requestAll(Activity activity, int[] codes, int requestCode) {
        int[] results = new int[codes.length];
        ArrayList<String> names = new ArrayList<>();
        // Results keep the order of codes. Example: codes {2, 8} with neither granted under
        // runtimePermissions give {1, 2}, and only READ_CONTACTS is requested, because code 8 has
        // no permission name. Codes 3 and 9 both name storage read, so passing both puts it in the
        // request twice.
        for (int i = 0; i < codes.length; i++) {
            String name = getPermissionForRequest(codes[i]);
            if (isPermissionGranted(activity, codes[i])) {
                results[i] = 0;
            } else if (!FeatureFlags.runtimePermissions || name.isEmpty()) {
                results[i] = 2;
            } else {
                results[i] = 1;
                names.add(name);
            }
        }
        // One request covers all names; when every code is granted or not askable, no request is
        // made and no callback follows.
        if (!names.isEmpty()) {
            ActivityCompat.requestPermissions(activity, names.toArray(new String[0]), requestCode);
        }
        return results;
    }

    /** Asks for one permission code; the result is that of requestAll. */
    public static int requestPermission(Activity activity, int code, int requestCode) {
        // Goes through requestAll with a one-element array, so a code with no permission name
        // gives 2 and an already granted one gives 0.
        return requestAll(activity, new int[] {code}, requestCode)[0];
    }

    /** Opens the accessibility settings; false if they can't be opened. */
    public static boolean requestAccessibility(Activity activity) {
        return startSettings(activity, new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS));
    }

    /** Asks to make the launcher a device admin (to lock the screen). */
    public static boolean requestDeviceAdmin(Activity activity) {
        Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
        // EXTRA_DEVICE_ADMIN names AdminReceiver in this app as the admin component to activate.
        intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, new ComponentName(activity, AdminReceiver.class));
        return startSettings(activity, intent);
    }

    /** Opens the screen where the launcher may be allowed to change system settings. */
    public static boolean requestWriteSettings(Activity activity) {
        // Without runtimePermissions nothing is opened and the result is false.
        if (!FeatureFlags.runtimePermissions) {
            return false;
        }
        // The package: URI points the settings screen at this app's own entry.
        return startSettings(activity, new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS,
                Uri.parse("package:" + activity.getPackageName())));
    }

    /**
     * Starts the intent and reports whether a handler existed; only ActivityNotFoundException
     * turns into false, and any other failure propagates to the caller.
     */
    private static boolean startSettings(Activity activity, Intent intent) {
        try {
            activity.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    /**
     * Returns false only when badges are switched on (the default) but notification listener
     * access, code 1, is missing; with badges switched off it returns true.
     */
    public static boolean shouldShowBadges(Context paramContext) {
        if ((!isPermissionGranted(paramContext, 1)) && (SettingsStore.getBoolean("badge_show", true))) {
            return false;
        }
        return true;
    }

    /**
     * Stores a widget's id, size bounds and configured flag. Minimum sizes round down and maximum
     * sizes round up: {10.7, 20.2, 30.1, 40.9} is stored as 10, 20, 31, 41. The array needs at
     * least four values. A row id of -1 inserts a row and returns the new id; any other id updates
     * that row and returns the id unchanged, even if no row matched.
     */
    public static long saveWidget(SQLiteDatabase paramSQLiteDatabase, int id, float[] arrayOfFloat, long l, boolean b) {
        ContentValues localContentValues = new ContentValues();
        localContentValues.put("WidgetID", Integer.valueOf(id));
        localContentValues.put("WidgetMinWidth", Integer.valueOf((int) Math.floor(arrayOfFloat[0])));
        localContentValues.put("WidgetMinHeight", Integer.valueOf((int) Math.floor(arrayOfFloat[1])));
        localContentValues.put("WidgetMaxWidth", Integer.valueOf((int) Math.ceil(arrayOfFloat[2])));
        localContentValues.put("WidgetMaxHeight", Integer.valueOf((int) Math.ceil(arrayOfFloat[3])));
        localContentValues.put("Configured", Integer.valueOf(b ? 1 : 0));
        if (l != -1L) {
            paramSQLiteDatabase.update("Widgets", localContentValues, "_id=?", new String[]{String.valueOf(l)});
            return l;
        }
        // insertOrThrow raises SQLException on failure instead of returning -1, so a returned id
        // is a real row.
        return paramSQLiteDatabase.insertOrThrow("Widgets", null, localContentValues);
    }

    /**
     * Nested Parcelable read with the given creator. A declared size of 0 gives null, and
     * afterwards the position is reset to start plus size, whatever the creator consumed.
     */
    public static Parcelable createParcelable(Parcel parcel, int header, Parcelable.Creator creator) {
        int size = readSize(parcel, header);
        int dataPosition = parcel.dataPosition();
        if (size == 0) {
            return null;
        }
        Parcelable parcelable = (Parcelable) creator.createFromParcel(parcel);
        parcel.setDataPosition(dataPosition + size);
        return parcelable;
    }

    /**
     * String field: a declared size of 0 gives null; otherwise readString runs and the position
     * moves to the field's end.
     */
    public static String createString(Parcel parcel, int header) {
        int size = readSize(parcel, header);
        int dataPosition = parcel.dataPosition();
        if (size == 0) {
            return null;
        }
        String value = parcel.readString();
        parcel.setDataPosition(dataPosition + size);
        return value;
    }

    /**
     * Typed array field with the same size-0 null rule and end jump as the other object readers.
     */
    public static Object[] createTypedArray(Parcel parcel, int header, Parcelable.Creator creator) {
        int size = readSize(parcel, header);
        int dataPosition = parcel.dataPosition();
        if (size == 0) {
            return null;
        }
        Object[] values = parcel.createTypedArray(creator);
        parcel.setDataPosition(dataPosition + size);
        return values;
    }

    /**
     * Skips a field by its declared size; for an extended header, readSize has already consumed
     * the size int, so the jump starts after it.
     */
    public static void skipUnknownField(Parcel parcel, int header) {
        int size = readSize(parcel, header);
        parcel.setDataPosition(parcel.dataPosition() + size);
    }

    /**
     * Typed list field, read with createTypedArrayList; size 0 gives null, and the position ends
     * at start plus size.
     */
    public static ArrayList createTypedList(Parcel parcel, int header, Parcelable.Creator creator) {
        int size = readSize(parcel, header);
        int dataPosition = parcel.dataPosition();
        if (size == 0) {
            return null;
        }
        ArrayList list = parcel.createTypedArrayList(creator);
        parcel.setDataPosition(dataPosition + size);
        return list;
    }

    /**
     * Caches an app label keyed by the flattened component name: it updates first and inserts only
     * when no row changed, so this path keeps at most one row per component. Every exception is
     * swallowed, so a failed write leaves the cache as it was and the caller is not told.
     */
    public static final void saveApplicationLabel(SQLiteDatabase database, ComponentName name, String label, long time) {
        try {
            String[] args = new String[1];
            String flattened = name.flattenToString();
            args[0] = flattened;
            ContentValues values = new ContentValues();
            values.put("ComponentName", flattened);
            values.put("Label", label);
            values.put("Time", Long.valueOf(time));
            if (database.update("ApplicationCache", values, "ComponentName = ?", args) == 0) {
                database.insertOrThrow("ApplicationCache", null, values);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Decrypts Base64 data as a single block with the RSA public key embedded below, using PKCS#1
     * padding; mode 2 is Cipher.DECRYPT_MODE. Both Base64 decodes run before the try, so malformed
     * Base64 in data raises IllegalArgumentException; failures inside the try give null.
     */
    public static byte[] decryptWithPublicKey(String data) {
        Charset charset = StandardCharsets.UTF_8;
        byte[] keyBytes = "MFwwDQYJKoZIhvcNAQEBBQADSwAwSAJBAOquC7XN5h3b0mSh8nWA/R2MxttpTg3Nib/ZPNxZv+XfV7SW+dLXslFByIOgOS9AFXIfeMfSxLSil9dV1ug7NjkCAwEAAQ=="
                .getBytes(charset);
        byte[] decodedKey = Base64.decode(keyBytes, 0);
        byte[] decodedData = Base64.decode(data, 0);
        X509EncodedKeySpec spec = new X509EncodedKeySpec(decodedKey);
        try {
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            PublicKey key = keyFactory.generatePublic(spec);
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(2, key);
            return cipher.doFinal(decodedData);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Upserts a search selection keyed by type, selected value and user: a matching row gets the
     * new query and date, otherwise a row is inserted. Choosing the same result again therefore
     * moves it to the top of loadSearchHistory's Date order instead of adding a second row.
     */
    public static void saveSearchEntry(SQLiteDatabase database, int type, String selected, String query, long user, long date) {
        ContentValues values = new ContentValues();
        values.put("Query", query);
        values.put("Selected_Type", Integer.valueOf(type));
        values.put("Selected", selected);
        values.put("Date", Long.valueOf(date));
        values.put("User", Long.valueOf(user));
        if (database.update("Search", values, "Selected_Type = ? AND Selected = ? AND User = ?",
                new String[]{String.valueOf(type), selected, String.valueOf(user)}) == 0) {
            database.insertOrThrow("Search", null, values);
        }
    }

    /**
     * Removes the cached label row for the component; all exceptions are swallowed, so a missing
     * table or a closed database goes unnoticed.
     */
    public static final void deleteApplicationCache(SQLiteDatabase database, ComponentName name) {
        try {
            database.delete("ApplicationCache", "ComponentName=?", new String[]{name.flattenToString()});
        } catch (Exception e) {
        }
    }

    /** Reads and checks an object header, returning the end position of the object. */
    public static int validateObjectHeader(Parcel parcel) {
        // Order matters: the header int is read, then readSize may read the extended size, and
        // only then is the start taken, so start is the first byte of the object body.
        int header = parcel.readInt();
        int size = readSize(parcel, header);
        int start = parcel.dataPosition();
        // The low 16 bits must equal the object header marker in the code; any other value means
        // the parcel is not positioned at an object.
        if ((char) header != '\u4f45') {
            throw new SafeParcelReader.ParseException("Expected object header. Got 0x".concat(String.valueOf(Integer.toHexString(header))), parcel);
        }
        int end = size + start;
        // end < start catches int overflow from a huge size, and end beyond dataSize catches a
        // size larger than the parcel. Example: start 8 and size 20 give end 28, which is rejected
        // when dataSize is 24.
        if (end < start || end > parcel.dataSize()) {
            throw new SafeParcelReader.ParseException("Size read is invalid start=" + start + " end=" + end, parcel);
        }
        return end;
    }

    /** Returns true when the signature does not verify against the embedded public key. */
    public static boolean isSignatureInvalid(String data, String signature) {
        Charset charset = StandardCharsets.UTF_8;
        byte[] keyBytes = "MIIBITANBgkqhkiG9w0BAQEFAAOCAQ4AMIIBCQKCAQB/ol/XsVSQm6/1QJXdIZ9Y9sYHF2GHVBlw9+ycO4p2C1R3gw8s+cNl0t9WQaEb3q212sgD+TgEp6HilLA5euS7B6eYxkgmdtuVf/22s3hn16sjeJuTOnzp/S5T5P98vG7LCuiofgCKTG0sUPCPvP3Qq1mug3xP1t0eSKokiB4TD38k5kptqNpXhf7LoNSTqW7r9/0d35qD/w4ApflzzjmlgcZ6etFovt+j7yQWBlf6fyDvBaGBPJjdi+6+6ue9t/gEnkXaejzL3ZneJMmIXbx7/JMzLjam7Z+F/BgOpeabNMbiBX1k1LYJ+pxffyx8NCvZdfvC5okSVEtFUheRWHSLAgMBAAE="
                .getBytes(charset);
        byte[] decodedKey = Base64.decode(keyBytes, 0);
        boolean verify;
        // Any failure counts as invalid, including a malformed signature string, a bad key or a
        // missing algorithm.
        try {
            X509EncodedKeySpec spec = new X509EncodedKeySpec(decodedKey);
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(spec);
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            // The data is checked as its UTF-8 bytes, so the signer must have encoded it the same
            // way.
            byte[] dataBytes = data.getBytes(charset);
            verifier.update(dataBytes);
            verify = verifier.verify(Base64.decode(signature, 0));
        } catch (Exception e) {
            return true;
        }
        return !verify;
    }

    /**
     * All bits of flags must be set in value, so flags of 0 always pass. Example: value 0b1011
     * with flags 0b0011 gives true, and with 0b0110 gives false.
     */
    public static final boolean hasFlags(int value, int flags) {
        return (value & flags) == flags;
    }

    /**
     * Checks only the first count elements and reports the first null index; a count larger than
     * the array length raises ArrayIndexOutOfBoundsException instead.
     */
    public static void checkElementsNotNull(Object[] elements, int count) {
        for (int index = 0; index < count; index++) {
            if (elements[index] == null) {
                throw new NullPointerException("at index " + index);
            }
        }
    }

    /**
     * Encrypts Base64-encoded input with the embedded RSA key; mode 1 is ENCRYPT_MODE. The decoded
     * bytes are cut into chunks of getBlockSize, and each chunk is encrypted in its own doFinal,
     * Base64 encoded without line breaks and appended with no separator. Empty input or any
     * failure inside the try returns null.
     */
    public static final String encryptWithPublicKey(String data) {
        Charset charset = StandardCharsets.UTF_8;
        byte[] keyBytes = "MFwwDQYJKoZIhvcNAQEBBQADSwAwSAJBAOquC7XN5h3b0mSh8nWA/R2MxttpTg3Nib/ZPNxZv+XfV7SW+dLXslFByIOgOS9AFXIfeMfSxLSil9dV1ug7NjkCAwEAAQ=="
                .getBytes(charset);
        byte[] decodedKey = Base64.decode(keyBytes, 0);
        byte[] decodedData = Base64.decode(data, 0);
        X509EncodedKeySpec spec = new X509EncodedKeySpec(decodedKey);
        try {
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            PublicKey key = keyFactory.generatePublic(spec);
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(1, key);
            int blockSize = cipher.getBlockSize();
            StringBuilder builder = new StringBuilder();
            int blockEnd;
            // Example: with a block size of 50, 120 bytes go out as pieces of 50, 50 and 20, each
            // producing its own ciphertext.
            for (int blockStart = 0; blockStart < decodedData.length; blockStart = blockEnd) {
                blockEnd = blockStart + blockSize;
                int end = Math.min(blockEnd, decodedData.length);
                // Checks the range end against the array length before copying; min has already
                // capped end, so this holds.
                ArraysKt.copyOfRangeToIndexCheck(end, decodedData.length);
                byte[] block = Arrays.copyOfRange(decodedData, blockStart, end);
                byte[] encrypted = cipher.doFinal(block);
                String chunk = "";
                if (encrypted != null) {
                    String encoded = Base64.encodeToString(encrypted, 0);
                    // Default Base64 flags insert line breaks; removing them here keeps the joined
                    // output on one line.
                    Pattern pattern = Pattern.compile("\n");
                    chunk = pattern.matcher(encoded).replaceAll("");
                }
                builder.append(chunk);
            }
            if (builder.length() > 0) {
                return builder.toString();
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Any position other than end throws, whether reading fell short of it or went past it.
     */
    public static void ensureAtEnd(Parcel parcel, int end) {
        if (parcel.dataPosition() != end) {
            throw new SafeParcelReader.ParseException("Overread allowed size end=" + end, parcel);
        }
    }

    /**
     * Reads the declared size, consuming an extended size int when one is present, and throws
     * unless it equals expected. The message gives the size in decimal and hex, e.g. expected 4
     * got 8 (0x8).
     */
    public static void ensureSize(Parcel parcel, int header, int expected) {
        int size = readSize(parcel, header);
        if (size != expected) {
            String hex = Integer.toHexString(size);
            String message = new StringBuilder("Expected size ").append(expected).append(" got ").append(size).append(" (0x")
                    .append(hex).append(")").toString();
            throw new SafeParcelReader.ParseException(message, parcel);
        }
    }

    /**
     * Builds a string of length characters, each picked from a 64-character alphabet; nextInt's
     * upper bound is exclusive, so 0..63 covers every index. A length of zero or less gives an
     * empty string, and the Integer.MIN_VALUE case avoids overflow in length - 1.
     */
    public static final String randomString(int length) {
        StringBuilder builder = new StringBuilder();
        Iterator iterator = (length <= Integer.MIN_VALUE ? IntRange.Companion.getEMPTY() : new IntRange(0, length - 1)).iterator();
        while (true) {
            IntProgressionIterator spanIterator = (IntProgressionIterator) iterator;
            boolean hasMore = spanIterator.hasNext();
            if (!hasMore) {
                return builder.toString();
            }
            int nextValue = spanIterator.nextInt();
            builder.append("0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ+/"
                    .charAt(ThreadLocalRandom.current().nextInt(0, 64)));
        }
    }

    /**
     * Accepts 0 <= index < size. A negative index is reported first. For a non-negative index, a
     * negative size raises IllegalArgumentException; otherwise the message for index 5 and size 5
     * reads index (5) must be less than size (5).
     */
    public static void checkElementIndex(int index, int size) {
        if (index >= 0 && index < size) {
            return;
        }
        String message;
        if (index >= 0) {
            if (size < 0) {
                // 15 is the length of the negative size prefix, so the builder starts with enough
                // room.
                int capacity = String.valueOf(size).length() + 15;
                String sizeMessage = new StringBuilder(capacity).append("negative size: ").append(size).toString();
                throw new IllegalArgumentException(sizeMessage);
            }
            message = String.format("%s (%s) must be less than size (%s)", "index", index, size);
        } else {
            message = String.format("%s (%s) must not be negative", "index", index);
        }
        throw new IndexOutOfBoundsException(message);
    }

    /**
     * Builds the app drawer settings in display order: 14 entries, or 16 when the landscape flag
     * adds the landscape items-per-row and rows entries right after their portrait versions.
     */
    public static BaseSettingEntry[] getAppListPreferences(Context context, FragmentManager host, boolean landscape) {
        ArrayList<BaseSettingEntry> list = new ArrayList<>();
        String str = context.getString(R.string.settings_appList_layout);
        list.add(new HeaderSettingEntry(str));
        str = context.getString(R.string.settings_appList_layout_list);
        boolean asList = SettingsStore.getBoolean("app_list_as_list", false);
        list.add(new SwitchPreferenceChange(false, str, "app_list_as_list", asList, 1073741824L, null, null));
        str = context.getString(R.string.all_apps_scrolling);
        String[] scrollingNames = {context.getString(R.string.all_apps_scrolling_cont),
                context.getString(R.string.all_apps_scrolling_paged)};
        int value = SettingsStore.getInt("app_list_scrolling", 0);
        list.add(new BaseListItem(false, str, scrollingNames, host, "app_list_scrolling", value, new SettingsHost(26), 55, false, 1073741824L, null));
        str = context.getString(R.string.all_apps_scroll_position);
        String[] positionNames = {context.getString(R.string.settings_alignment_left),
                context.getString(R.string.settings_alignment_right)};
        // The default position depends on the isLTR resource: 1, the right label, for
        // left-to-right layouts, and 0, the left label, otherwise.
        value = SettingsStore.getInt("app_list_scroll_bar_position", context.getResources().getBoolean(R.bool.isLTR) ? 1 : 0);
        list.add(new BaseListItem(false, str, positionNames, host, "app_list_scroll_bar_position", value, new SettingsHost(26), 86, false, 1073741824L,
                null));
        str = context.getString(R.string.settings_appList_layout_items_per_row_p);
        String[] itemNames = getItemsPerRowNames(context);
        value = SettingsStore.getInt("app_list_items_portrait", 0);
        SettingsHost action = new SettingsHost(26);
        // Items-per-row entries get a CheckedFilter on app_list_as_list with true, where the other
        // CheckedFilters in this class pass false.
        list.add(new BaseListItem(false, str, itemNames, host, "app_list_items_portrait", value, action, 5, false, 1073741824L, new CheckedFilter("app_list_as_list", true)));
        if (landscape) {
            str = context.getString(R.string.settings_appList_layout_items_per_row_l);
            itemNames = getItemsPerRowNames(context);
            value = SettingsStore.getInt("app_list_items_landscape", 0);
            action = new SettingsHost(26);
            list.add(new BaseListItem(false, str, itemNames, host, "app_list_items_landscape", value, action, 6, false, 1073741824L, new CheckedFilter("app_list_as_list", true)));
        }
        str = context.getString(R.string.settings_appList_layout_rows_p);
        // Row counts reuse the items-per-row labels, so index 0 is the automatic label here too.
        itemNames = getItemsPerRowNames(context);
        value = SettingsStore.getInt("app_list_rows_portrait", 0);
        action = new SettingsHost(26);
        // Rows entries are linked to app_list_scrolling with 1, the position of the paged label in
        // the scrolling list.
        list.add(new BaseListItem(false, str, itemNames, host, "app_list_rows_portrait", value, action, 56, false, 1073741824L, new PackageUserKey("app_list_scrolling", 1)));
        if (landscape) {
            str = context.getString(R.string.settings_appList_layout_rows_l);
            itemNames = getItemsPerRowNames(context);
            value = SettingsStore.getInt("app_list_rows_landscape", 0);
            action = new SettingsHost(26);
            list.add(new BaseListItem(false, str, itemNames, host, "app_list_rows_landscape", value, action, 57, false, 1073741824L, new PackageUserKey("app_list_scrolling", 1)));
        }
        str = context.getString(R.string.settings_appList_layout_sorting);
        String[] sortingNames = {context.getString(R.string.settings_sorting_alphabetical),
                context.getString(R.string.settings_sorting_installation_date)};
        value = SettingsStore.getInt("app_list_sorting", 0);
        list.add(new BaseListItem(false, str, sortingNames, host, "app_list_sorting", value, new SettingsHost(26), 7, false, 4294967296L, null));
        str = context.getString(R.string.settings_appList_layout_sorting_reverse);
        boolean reversed = SettingsStore.getBoolean("app_list_sorting_reversed", false);
        list.add(new SwitchPreferenceChange(false, str, "app_list_sorting_reversed", reversed, 4294967296L, null, null));
        str = context.getString(R.string.settings_appList_layout_show_alphabetical_index);
        boolean alphabeticalIndex = SettingsStore.getBoolean("app_list_alphabetical_index", true);
        // The alphabetical index switch takes a ColorSettingFilter built with 0 and both flags
        // set, like the badge color entry but with a different int.
        ColorSettingFilter indexFilter = new ColorSettingFilter(0);
        indexFilter.hasAlpha = true;
        indexFilter.isDefault = true;
        list.add(new SwitchPreferenceChange(false, str, "app_list_alphabetical_index", alphabeticalIndex, 1073741824L, null, indexFilter));
        str = context.getString(R.string.settings_appearance_icons);
        list.add(new HeaderSettingEntry(str));
        str = context.getString(R.string.settings_appList_icon_size);
        float size = SettingsStore.getFloat("app_list_item_size", 1.0F);
        list.add(new SeekBarSetting(str, "app_list_item_size", size, 0.5F, 1.5F, 0.05F, 2147483648L, null));
        str = context.getString(R.string.settings_appList_label_show);
        boolean showText = SettingsStore.getBoolean("app_list_item_show_text", true);
        list.add(new SwitchPreferenceChange(false, str, "app_list_item_show_text", showText, 2147483648L, null, null));
        str = context.getString(R.string.settings_appList_label_size);
        size = SettingsStore.getFloat("app_list_item_text_size", 1.0F);
        list.add(new SeekBarSetting(str, "app_list_item_text_size", size, 0.5F, 1.5F, 0.05F, 2147483648L, new CheckedFilter("app_list_item_show_text", false)));
        str = context.getString(R.string.settings_multiple_lines);
        boolean multiLines = SettingsStore.getBoolean("app_list_multi_lines", false);
        list.add(new SwitchPreferenceChange(false, str, "app_list_multi_lines", multiLines, 2147483648L, null, new CheckedFilter("app_list_item_show_text", false)));
        return list.toArray(new BaseSettingEntry[list.size()]);
    }

    /**
     * Accepts 0 <= start <= end <= size. The message names start if it is outside 0..size, else
     * end if it is outside, else their order: start 3, end 2 and size 5 give end index (2) must
     * not be less than start index (3).
     */
    public static void checkPositionIndexes(int start, int end, int size) {
        if (start < 0 || end < start || end > size) {
            String message = start >= 0 && start <= size
                    ? end >= 0 && end <= size
                    ? String.format("end index (%s) must not be less than start index (%s)", Integer.valueOf(end),
                    Integer.valueOf(start)) : positionIndexMessage(end, size, "end index") : positionIndexMessage(start, size, "start index");
            throw new IndexOutOfBoundsException(message);
        }
    }

    /**
     * Ten labels: index 0 is automatic, and each index i from 1 to 9 shows i + 1, so index 3 reads
     * 4 and no label shows 1.
     */
    public static String[] getItemsPerRowNames(Context context) {
        String[] names = new String[10];
        names[0] = context.getString(R.string.settings_appList_layout_items_per_row_automatic);
        for (int count = 2; count <= 10; count++) {
            names[count - 1] = String.format(Locale.getDefault(), "%d", Integer.valueOf(count));
        }
        return names;
    }

    /**
     * Builds the message for an index outside 0..size, choosing the negative text or the
     * greater-than text; a negative size raises IllegalArgumentException instead of returning a
     * message.
     */
    public static String positionIndexMessage(int index, int size, String description) {
        if (index < 0) {
            return String.format("%s (%s) must not be negative", description, index);
        }
        if (size < 0) {
            int capacity = String.valueOf(size).length() + 15;
            String sizeMessage = new StringBuilder(capacity).append("negative size: ").append(size).toString();
            throw new IllegalArgumentException(sizeMessage);
        }
        return String.format("%s (%s) must not be greater than size (%s)", description, index, size);
    }

    /**
     * The abstract members below are what a subclass must supply; no static helper in this class
     * calls them.
     */
    public abstract int getMarginForView(View paramView, ViewGroup.MarginLayoutParams paramMarginLayoutParams);

    public abstract int getItemCount();

    public abstract ViewPropertyAnimator animateView(View paramView, int paramInt);

    public abstract void onError(Throwable paramThrowable);

    public abstract void onProviderSet(SearchCache cache);

    /**
     * Does nothing by default, so a subclass overrides it only when it reacts to idle changes.
     */
    public void onIdleChanged(boolean paramBoolean) {
    }

    /**
     * Also does nothing by default, so a subclass need not override it.
     */
    public void onFocusChanged(boolean paramBoolean) {
    }

}
