/*
 * Builds and hosts one page of settings: onCreateView reads the "settings" page number from the
 * fragment arguments, builds an array of setting entries for that page, inflates each entry's view
 * into the content layout with themed dividers, and then refreshes dependencies and the enhanced
 * state of every entry. When hosted by a SettingsActivity the fragment registers itself as that
 * activity's selection, color, status and message listener, so dialog, billing and permission
 * results flow back into onDialogResult, onConfirm, onStatusChanged and onPermissionResult.
 * showDialog turns an entry's dialog id into a dialog, a system intent or a direct action. A
 * warning banner lists permissions reported by the entries' validate calls, and applyTheme
 * recolors everything after theme changes.
 */
package unnamed;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.LauncherApps;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.api.ResolvableApiException;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.n277.lynxlauncher.HomeActivity;
import org.n277.lynxlauncher.R;
import org.n277.lynxlauncher.SettingsActivity;
import org.n277.lynxlauncher.notifications.NotificationListener;

/**
 * Entries talk back to this fragment through the listener interfaces it implements; results
 * arriving here are either handled by id or forwarded to the entries in items. refreshItem,
 * onStatusChanged, onItemMoved, onConfirm and onDialogResult loop over items directly, so they
 * expect onCreateView to have built a page first.
 */
public class SettingsFragment extends Fragment implements DialogSelectionListener, OnItemMoveListener, View.OnClickListener, ConfirmListener, OnApplyWindowInsetsListener, BillingManager.StatusListener, SettingChangeListener {
    /**
     * Filled once in onCreateView from the page number; it stays null when there are no arguments
     * or the page number has no case. Every entry gets this fragment as its host before its view
     * is created.
     */
    public BaseSettingEntry[] items;
    /**
     * Holds only the divider views inserted between entries, so applyTheme can recolor them
     * without walking the whole layout again.
     */
    public final ArrayList<View> dividers = new ArrayList<>();
    /**
     * Distinct permission names returned by the entries' validate calls; cleared and refilled by
     * updateInvalidPermissions, read by the banner visibility, onPermissionResult and the fix
     * button in onClick.
     */
    public final ArrayList<String> invalidPermissions = new ArrayList<>();

    /**
     * These three views are found in onCreateView and then used by applyTheme,
     * onApplyWindowInsets, onPermissionResult and onClick, so those methods depend on the view
     * having been created.
     */
    public ScrollView scrollView;
    public View layoutInvalidPermissions;
    public Button fixPermissionsButton;

    /**
     * Set to true after a theme refresh, a full reset or a theme dialog result; while it is true
     * every applyTheme call also makes the SettingsActivity reapply its own colors.
     */
    public boolean needsRefresh = false;

    /**
     * Registered in the field initializer because AndroidX requires registerForActivityResult to
     * run before the fragment is created. The granted/denied map is ignored; the callback just
     * recomputes the banner, since entries decide validity themselves.
     */
    public final ActivityResultLauncher<String[]> permissionLauncher = registerForActivityResult(
            new ActivityResultContracts.RequestMultiplePermissions(),
            result -> updateInvalidPermissions()
    );

    /**
     * Stored by onPermissionResult when a check fails with a resolvable error; onClick prefers
     * starting its resolution over requesting runtime permissions, and onDialogResult clears it
     * when id 49 comes back with RESULT_OK.
     */
    public ResolvableApiException permissionResult;
    /**
     * Last system bar insets seen by onApplyWindowInsets; it stays null until the first insets
     * dispatch.
     */
    public Insets windowInsets = null;

    // Flag that indicates if enhanced launcher is active
    public boolean enhanced;

    /**
     * Builds the whole page. Steps run in a fixed order: register with the host activity, inflate
     * the layout, build the entries for the page, add each entry view plus dividers, run
     * dependency refresh and enhanced state on all entries, find the banner views, then theme and
     * validate. applyTheme and updateInvalidPermissions touch the banner views, so they must stay
     * after those lookups.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FragmentActivity activity = getActivity();
        // Registration only happens with a SettingsActivity host; under any other activity
        // enhanced stays false and no selection, color, status or message callbacks are routed
        // here.
        if(activity instanceof SettingsActivity) {
            ((SettingsActivity)activity).selectionListener = this;
            ((SettingsActivity)activity).colorListener = this;
            ((SettingsActivity)activity).statusListener = this;
            ((SettingsActivity)activity).messageListener = this;
            // Read before the entries are built so the final loop can pass the same value to every
            // entry through setEnhanced.
            enhanced = BillingManager.getInstance(activity).isEnhanced();
        }

        View root = inflater.inflate(R.layout.settings_fragment_layout, container, false);

        ThemeManager tm = ThemeManager.getInstance(getContext());

        scrollView = root.findViewById(R.id.scroll);
        // Insets are dispatched once the view hierarchy is attached, which happens after
        // onCreateView has returned and the banner views below have been assigned.
        ViewCompat.setOnApplyWindowInsetsListener(scrollView, this);

        LinearLayout layoutContent = root.findViewById(R.id.layout_content);
        // isAdded is checked because requireContext and getParentFragmentManager used below throw
        // when the fragment is not attached. Without arguments no entries are built.
        if (getArguments() != null && isAdded()) {
            // getInt returns 0 for a missing key, and 0 has no case, so such a fragment ends in
            // the default branch with items set to null.
            int page = getArguments().getInt("settings");

            Context ctx = this.requireContext();
            FragmentManager host = this.getParentFragmentManager();
            Resources resources = ctx.getResources();
            // True on devices that DisplayUtils does not report as phones; it decides whether the
            // app list gets rotation options, whether page 17 offers a real orientation choice and
            // whether page 16 adds a landscape row setting.
            boolean allowRotation = !DisplayUtils.isPhone();

            // Pages 1, 2, 4, 5 and 7 take their entries from SecurityUtils factory methods; the
            // other known pages are built inline below. Any other number, including 3, lands in
            // the default branch.
            switch (page) {
                case 1:
                    items = SecurityUtils.getHomeLayoutPreferences(ctx, resources, host);
                    break;

                case 2:
                    items = SecurityUtils.getAppListPreferences(ctx, host, allowRotation);
                    break;

                case 4:
                    items = SecurityUtils.getSearchPreferences(ctx, host);
                    break;

                case 5:
                    items = SecurityUtils.getNotificationBadgePreferences(ctx, host);
                    break;

                // Folder page. The color literal given to each ColorSettingEntry is also the
                // fallback for SettingsStore.getInt, so an unset key shows the same default the
                // entry is built with.
                case 6:
                    // The background color entry receives a PackageUserKey of the style key and
                    // index 1 in the slot where other entries take a filter. The text size and
                    // multi-line entries carry a CheckedFilter on folder_show_text, so refreshItem
                    // notifies them whenever that switch entry changes.
                    items = new BaseSettingEntry[] {
                            new HeaderSettingEntry(ctx.getString(R.string.settings_screen_general)),
                            new BaseListItem(
                                    true,
                                    ctx.getString(R.string.settings_folder_background_title),
                                    new String[] {
                                            ctx.getString(R.string.settings_style_from_theme),
                                            ctx.getString(R.string.settings_style_color)
                                    },
                                    host,
                                    "folder_background_style",
                                    SettingsStore.getInt("folder_background_style", 0),
                                    new SettingsHost(26),
                                    33,
                                    false,
                                    128L,
                                    null
                            ),
                            new ColorSettingEntry(
                                    false,
                                    ctx.getString(R.string.settings_folder_background_color),
                                    -2144325584,
                                    host,
                                    "folder_background_color",
                                    SettingsStore.getInt("folder_background_color", -2144325584),
                                    34,
                                    128L,
                                    new PackageUserKey("folder_background_style", 1)
                            ),
                            new HeaderSettingEntry(ctx.getString(R.string.settings_appearance)),
                            new BaseListItem(
                                    false,
                                    ctx.getString(R.string.settings_folder_icon_preview),
                                    new String[] {
                                            ctx.getString(R.string.settings_folder_icon_preview_stacked),
                                            ctx.getString(R.string.settings_folder_icon_preview_grid),
                                            ctx.getString(R.string.settings_folder_icon_preview_fan),
                                            ctx.getString(R.string.settings_folder_icon_preview_diamond),
                                            ctx.getString(R.string.settings_folder_icon_preview_first)
                                    },
                                    host,
                                    "folder_icon_preview",
                                    SettingsStore.getInt("folder_icon_preview", 0),
                                    new SettingsHost(26),
                                    35,
                                    false,
                                    64L,
                                    null
                            ),
                            new IconShapeSettingEntry(
                                    ctx.getString(R.string.settings_appearance_icon_shape),
                                    host,
                                    "folder_icon_shape",
                                    SettingsStore.getInt("folder_icon_shape", 0),
                                    36,
                                    64L
                            ),
                            new ColorSettingEntry(
                                    true,
                                    ctx.getString(R.string.settings_folder_icon_color),
                                    -1593835521,
                                    host,
                                    "folder_icon_color",
                                    SettingsStore.getInt("folder_icon_color", -1593835521),
                                    37,
                                    64L,
                                    null
                            ),
                            new HeaderSettingEntry(ctx.getString(R.string.settings_appearance_icons)),
                            new SeekBarSetting(ctx.getString(R.string.settings_appList_icon_size), "folder_icon_size",
                                    SettingsStore.getFloat("folder_icon_size", 1.0F), 0.5F, 1.5F, 0.05F, 256L, null),
                            new SwitchPreferenceChange(false, ctx.getString(R.string.settings_appList_label_show), "folder_show_text",
                                    SettingsStore.getBoolean("folder_show_text", true), 256L, null, null),
                            new SeekBarSetting(ctx.getString(R.string.settings_appList_label_size), "folder_text_size",
                                    SettingsStore.getFloat("folder_text_size", 1.0F), 0.5F, 1.5F, 0.05F, 256L,
                                    new CheckedFilter("folder_show_text", false)),
                            new SwitchPreferenceChange(false, ctx.getString(R.string.settings_multiple_lines), "folder_multi_lines",
                                    SettingsStore.getBoolean("folder_multi_lines", false), 256L, null,
                                    new CheckedFilter("folder_show_text", false))
                    };
                    break;

                case 7:
                    items = SecurityUtils.getAppearancePreferences(ctx, host);
                    break;

                // Desktop page. The layout entry takes the column key before the row key, but the
                // stored values in the opposite order, rows then columns; both fall back to
                // integer resources when nothing is stored.
                case 8:
                    // The sub-step labels are the locale-formatted digits 0, 1 and 2, so the
                    // stored index equals the number shown. The padding list falls back to index
                    // 2, which selects the third label, desktop_border_default. Widget radius
                    // depends on the rounded-corners switch through a CheckedFilter, and the icon
                    // text size and multi-line entries depend on desktop_item_show_text.
                    items = new BaseSettingEntry[] {
                            new HeaderSettingEntry(ctx.getString(R.string.settings_appList_layout)),
                            new SeekBarSettingEntry(
                                    "desktop_columns_portrait",
                                    "desktop_rows_portrait",
                                    SettingsStore.getInt("desktop_rows_portrait", resources.getInteger(R.integer.desktop_widget_grid_rows)),
                                    SettingsStore.getInt("desktop_columns_portrait", resources.getInteger(R.integer.desktop_widget_grid_columns)),
                                    562949953421312L
                            ),
                            new BaseListItem(
                                    true,
                                    ctx.getString(R.string.desktop_sub_steps),
                                    new String[] {
                                            String.format(Locale.getDefault(), "%d", 0),
                                            String.format(Locale.getDefault(), "%d", 1),
                                            String.format(Locale.getDefault(), "%d", 2)
                                    },
                                    host,
                                    "desktop_sub_steps",
                                    SettingsStore.getInt("desktop_sub_steps", 0),
                                    new SettingsHost(26),
                                    13,
                                    false,
                                    562949953421312L,
                                    null
                            ),
                            new BaseListItem(
                                    true,
                                    ctx.getString(R.string.desktop_border),
                                    new String[] {
                                            ctx.getString(R.string.desktop_border_none),
                                            ctx.getString(R.string.desktop_border_small),
                                            ctx.getString(R.string.desktop_border_default),
                                            ctx.getString(R.string.desktop_border_large)
                                    },
                                    host,
                                    "desktop_screen_padding",
                                    SettingsStore.getInt("desktop_screen_padding", 2),
                                    new SettingsHost(26),
                                    14,
                                    false,
                                    1125899906842624L,
                                    null
                            ),
                            new SwitchPreferenceChange(false, ctx.getString(R.string.settings_show_hint_text), "desktop_show_hint",
                                    SettingsStore.getBoolean("desktop_show_hint", true), 70368744177664L, null, null),
                            new SwitchPreferenceChange(true, ctx.getString(R.string.desktop_widget_padding), "desktop_widget_padding",
                                    SettingsStore.getBoolean("desktop_widget_padding", true), 1125899906842624L, null, null),
                            new SwitchPreferenceChange(false, ctx.getString(R.string.lock_changes), "desktop_lock_screen",
                                    SettingsStore.getBoolean("desktop_lock_screen", false), 70368744177664L, null, null),
                            new HeaderSettingEntry(ctx.getString(R.string.setting_header_widgets)),
                            new SwitchPreferenceChange(false, ctx.getString(R.string.setting_widgets_rounded), "widget_rounded_corners",
                                    SettingsStore.getBoolean("widget_rounded_corners", FeatureFlags.roundedWidgetsDefault), 68719476736L, null, null),
                            new IntSliderEntry(ctx.getString(R.string.setting_widgets_radius), "widget_corner_radius",
                                    SettingsStore.getInt("widget_corner_radius", 24), 4, 68719476736L,
                                    new CheckedFilter("widget_rounded_corners", false)),
                            new HeaderSettingEntry(ctx.getString(R.string.settings_appearance_icons)),
                            new SeekBarSetting(ctx.getString(R.string.settings_appList_icon_size), "desktop_item_size",
                                    SettingsStore.getFloat("desktop_item_size", 1.0F), 0.5F, 1.5F, 0.05F, 281474976710656L, null),
                            new SwitchPreferenceChange(false, ctx.getString(R.string.settings_appList_label_show), "desktop_item_show_text",
                                    SettingsStore.getBoolean("desktop_item_show_text", true), 281474976710656L, null, null),
                            new SeekBarSetting(ctx.getString(R.string.settings_appList_label_size), "desktop_item_text_size",
                                    SettingsStore.getFloat("desktop_item_text_size", 1.0F), 0.5F, 1.5F, 0.05F, 281474976710656L,
                                    new CheckedFilter("desktop_item_show_text", false)),
                            new SwitchPreferenceChange(false, ctx.getString(R.string.settings_multiple_lines), "desktop_multi_lines",
                                    SettingsStore.getBoolean("desktop_multi_lines", false), 281474976710656L, null,
                                    new CheckedFilter("desktop_item_show_text", false))
                    };
                    break;

                case 9: {
                    // Read once so all twelve gesture entries share the same layout direction
                    // flag.
                    boolean ltr = ctx.getResources().getBoolean(R.bool.isLTR);

                    // Each gesture entry pairs a value key with a separate target key, used later
                    // when an app, contact, shortcut or setting is chosen. The dialog ids 38, 45,
                    // 39, 41, 72, 74, 40, 42, 73, 75, 43 and 44 are all different; onDialogResult
                    // picks the gesture whose dialogId equals the incoming id. Home, double tap
                    // and the two zoom gestures ask getGestureTargetNames with true, the swipes
                    // with false; only gesture_swipe_down_two falls back to 6 instead of 0.
                    items = new BaseSettingEntry[] {
                            new GestureSettingEntry(
                                    false,
                                    ctx.getString(R.string.gesture_home),
                                    SecurityUtils.getGestureTargetNames(ctx, true),
                                    host,
                                    "gesture_home",
                                    "gesture_target_home",
                                    SettingsStore.getInt("gesture_home", 0),
                                    new SettingsHost(26),
                                    38,
                                    1152921504606846976L,
                                    2048,
                                    ltr
                            ),
                            new GestureSettingEntry(
                                    false,
                                    ctx.getString(R.string.gesture_double_tap),
                                    SecurityUtils.getGestureTargetNames(ctx, true),
                                    host,
                                    "gesture_double_tap",
                                    "gesture_target_double_tap",
                                    SettingsStore.getInt("gesture_double_tap", 0),
                                    new SettingsHost(26),
                                    45,
                                    2305843009213693952L,
                                    4096,
                                    ltr
                            ),
                            new GestureSettingEntry(
                                    false,
                                    ctx.getString(R.string.gesture_swipe_down),
                                    SecurityUtils.getGestureTargetNames(ctx, false),
                                    host,
                                    "gesture_swipe_down",
                                    "gesture_target_swipe_down",
                                    SettingsStore.getInt("gesture_swipe_down", 0),
                                    new SettingsHost(26),
                                    39,
                                    72057594037927936L,
                                    64,
                                    ltr
                            ),
                            new GestureSettingEntry(
                                    false,
                                    ctx.getString(R.string.gesture_swipe_up),
                                    SecurityUtils.getGestureTargetNames(ctx, false),
                                    host,
                                    "gesture_swipe_up",
                                    "gesture_target_swipe_up",
                                    SettingsStore.getInt("gesture_swipe_up", 0),
                                    new SettingsHost(26),
                                    41,
                                    18014398509481984L,
                                    33,
                                    ltr
                            ),
                            new GestureSettingEntry(
                                    false,
                                    ctx.getString(R.string.gesture_swipe_left),
                                    SecurityUtils.getGestureTargetNames(ctx, false),
                                    host,
                                    "gesture_swipe_left",
                                    "gesture_target_swipe_left",
                                    SettingsStore.getInt("gesture_swipe_left", 0),
                                    new SettingsHost(26),
                                    72,
                                    36028797018963968L,
                                    3,
                                    ltr
                            ),
                            new GestureSettingEntry(
                                    false,
                                    ctx.getString(R.string.gesture_swipe_right),
                                    SecurityUtils.getGestureTargetNames(ctx, false),
                                    host,
                                    "gesture_swipe_right",
                                    "gesture_target_swipe_right",
                                    SettingsStore.getInt("gesture_swipe_right", 0),
                                    new SettingsHost(26),
                                    74,
                                    144115188075855872L,
                                    4,
                                    ltr
                            ),
                            new GestureSettingEntry(
                                    true,
                                    ctx.getString(R.string.gesture_swipe_down_two),
                                    SecurityUtils.getGestureTargetNames(ctx, false),
                                    host,
                                    "gesture_swipe_down_two",
                                    "gesture_target_swipe_down_two",
                                    SettingsStore.getInt("gesture_swipe_down_two", 6),
                                    new SettingsHost(26),
                                    40,
                                    72057594037927936L,
                                    256,
                                    ltr
                            ),
                            new GestureSettingEntry(
                                    true,
                                    ctx.getString(R.string.gesture_swipe_up_two),
                                    SecurityUtils.getGestureTargetNames(ctx, false),
                                    host,
                                    "gesture_swipe_up_two",
                                    "gesture_target_swipe_up_two",
                                    SettingsStore.getInt("gesture_swipe_up_two", 0),
                                    new SettingsHost(26),
                                    42,
                                    18014398509481984L,
                                    129,
                                    ltr
                            ),
                            new GestureSettingEntry(
                                    true,
                                    ctx.getString(R.string.gesture_swipe_left_two),
                                    SecurityUtils.getGestureTargetNames(ctx, false),
                                    host,
                                    "gesture_swipe_left_two",
                                    "gesture_target_swipe_left_two",
                                    SettingsStore.getInt("gesture_swipe_left_two", 0),
                                    new SettingsHost(26),
                                    73,
                                    36028797018963968L,
                                    9,
                                    ltr
                            ),
                            new GestureSettingEntry(
                                    true,
                                    ctx.getString(R.string.gesture_swipe_right_two),
                                    SecurityUtils.getGestureTargetNames(ctx, false),
                                    host,
                                    "gesture_swipe_right_two",
                                    "gesture_target_swipe_right_two",
                                    SettingsStore.getInt("gesture_swipe_right_two", 0),
                                    new SettingsHost(26),
                                    75,
                                    144115188075855872L,
                                    16,
                                    ltr
                            ),
                            new GestureSettingEntry(
                                    true,
                                    ctx.getString(R.string.gesture_zoom_in),
                                    SecurityUtils.getGestureTargetNames(ctx, true),
                                    host,
                                    "gesture_zoom_in",
                                    "gesture_target_zoom_in",
                                    SettingsStore.getInt("gesture_zoom_in", 0),
                                    new SettingsHost(26),
                                    43,
                                    288230376151711744L,
                                    513,
                                    ltr
                            ),
                            new GestureSettingEntry(
                                    true,
                                    ctx.getString(R.string.gesture_zoom_out),
                                    SecurityUtils.getGestureTargetNames(ctx, true),
                                    host,
                                    "gesture_zoom_out",
                                    "gesture_target_zoom_out",
                                    SettingsStore.getInt("gesture_zoom_out", 0),
                                    new SettingsHost(26),
                                    44,
                                    576460752303423488L,
                                    1024,
                                    ltr
                            )
                    };
                    break;
                }

                // General screen page, with the orientation entry chosen by allowRotation before
                // the array is assembled.
                case 17: {
                    HeaderSettingEntry generalHeader = new HeaderSettingEntry(ctx.getString(R.string.settings_screen_general));
                    BaseListItem orientation;
                    // Larger screens get three orientation choices backed by the stored
                    // screen_orientation value, with 0 as the automatic default.
                    if (allowRotation) {
                        orientation = new BaseListItem(
                                false,
                                ctx.getString(R.string.rotation_screen),
                                new String[] {
                                        ctx.getString(R.string.rotation_screen_automatic),
                                        ctx.getString(R.string.rotation_screen_portrait),
                                        ctx.getString(R.string.rotation_screen_landscape)
                                },
                                host,
                                "screen_orientation",
                                SettingsStore.getInt("screen_orientation", 0),
                                new SettingsHost(26),
                                18,
                                false,
                                4L,
                                null
                        );
                    } else {
                        // On phones the list has a single descriptive option and its value is
                        // fixed at 0 instead of read from storage, so the phone UI cannot show a
                        // stored non-zero index; this variant alone carries a second SettingsHost
                        // (25) in the last slot.
                        orientation = new BaseListItem(
                                false,
                                ctx.getString(R.string.rotation_screen),
                                new String[] {ctx.getString(R.string.tablet_orientation_desc)},
                                host,
                                "screen_orientation",
                                0,
                                new SettingsHost(26),
                                18,
                                false,
                                4L,
                                new SettingsHost(25)
                        );
                    }

                    // The background alignment falls back to index 1, the centered label. The
                    // horizontal transition falls back to 0 and the vertical one to 4, both
                    // indexing into the names SecurityUtils returns for that direction.
                    items = new BaseSettingEntry[] {
                            generalHeader,
                            orientation,
                            new SwitchPreferenceChange(false, ctx.getString(R.string.hide_statusbar), "hide_status_bar",
                                    SettingsStore.getBoolean("hide_status_bar", false), 1L, null, null),
                            new SwitchPreferenceChange(false, ctx.getString(R.string.settings_screen_behaviour_return_home), "to_home_on_exit",
                                    SettingsStore.getBoolean("to_home_on_exit", true), Long.MIN_VALUE, null, null),
                            new SwitchPreferenceChange(false, ctx.getString(R.string.settings_open_via_menu), "open_settings_via",
                                    SettingsStore.getBoolean("open_settings_via", true), Long.MIN_VALUE, null, null),
                            new HeaderSettingEntry(ctx.getString(R.string.settings_wallpaper_text)),
                            new SwitchPreferenceChange(false, ctx.getString(R.string.animate_wallpaper), "scroll_wallpaper",
                                    SettingsStore.getBoolean("scroll_wallpaper", false), 4503599627370496L, null, null),
                            new BaseListItem(
                                    true,
                                    ctx.getString(R.string.settings_alignment),
                                    new String[] {
                                            ctx.getString(R.string.settings_alignment_left),
                                            ctx.getString(R.string.settings_alignment_center),
                                            ctx.getString(R.string.settings_alignment_right)
                                    },
                                    host,
                                    "align_background",
                                    SettingsStore.getInt("align_background", 1),
                                    new SettingsHost(26),
                                    84,
                                    false,
                                    2L,
                                    null
                            ),
                            new HeaderSettingEntry(ctx.getString(R.string.screen_transition_animation)),
                            new BaseListItem(
                                    true,
                                    ctx.getString(R.string.screen_transition_horizontal),
                                    SecurityUtils.getScreenTransitionNames(ctx, true),
                                    host,
                                    "screen_transition",
                                    SettingsStore.getInt("screen_transition", 0),
                                    new SettingsHost(26),
                                    17,
                                    false,
                                    2251799813685248L,
                                    null
                            ),
                            new BaseListItem(
                                    true,
                                    ctx.getString(R.string.screen_transition_vertical),
                                    SecurityUtils.getScreenTransitionNames(ctx, false),
                                    host,
                                    "screen_transition_vertical",
                                    SettingsStore.getInt("screen_transition_vertical", 4),
                                    new SettingsHost(26),
                                    76,
                                    false,
                                    2251799813685248L,
                                    null
                            ),
                            new SwitchPreferenceChange(false, ctx.getString(R.string.settings_show_screen_border), "show_screen_bounds",
                                    SettingsStore.getBoolean("show_screen_bounds", false), 141295834365952L, null, null),
                            new SwitchPreferenceChange(false, ctx.getString(R.string.settings_show_page_indicator), "show_page_indicator",
                                    SettingsStore.getBoolean("show_page_indicator", true), 9007199254740992L, null, null)
                    };
                    break;
                }

                // Work profile page. Contacts in favorites and the favorites count carry a
                // CheckedFilter on work_separate_favorites, so they are notified when that switch
                // changes.
                case 20:
                    items = new BaseSettingEntry[] {
                            new HeaderSettingEntry(ctx.getString(R.string.settings_app_list)),
                            new SwitchPreferenceChange(false, ctx.getString(R.string.profile_work_setting_separate_apps), "work_separate_app_list",
                                    SettingsStore.getBoolean("work_separate_app_list", false), 1073741824L, null, null),
                            new SwitchPreferenceChange(false, ctx.getString(R.string.profile_work_setting_hide_apps), "work_hide_when_disabled",
                                    SettingsStore.getBoolean("work_hide_when_disabled", false), 1073741824L, null, null),
                            new HeaderSettingEntry(ctx.getString(R.string.settings_home_dock)),
                            new SwitchPreferenceChange(true, ctx.getString(R.string.profile_work_setting_separate_favorites), "work_separate_dock",
                                    SettingsStore.getBoolean("work_separate_dock", false), 17179869184L, null, null),
                            new HeaderSettingEntry(ctx.getString(R.string.settings_favorites)),
                            new SwitchPreferenceChange(false, ctx.getString(R.string.profile_work_setting_separate_dock), "work_separate_favorites",
                                    SettingsStore.getBoolean("work_separate_favorites", false), 32768L, null, null),
                            new SwitchPreferenceChange(false, ctx.getString(R.string.settings_favorites_include_contacts), "work_favorites_show_contacts",
                                    SettingsStore.getBoolean("work_favorites_show_contacts", true), 139264L, new SettingsDialogFactory(26),
                                    new CheckedFilter("work_separate_favorites", false)),
                            new IntSliderEntry(ctx.getString(R.string.settings_favorites_number_of_favorites), "work_favorites_num_entries",
                                    SettingsStore.getInt("work_favorites_num_entries", 12), 2, 16384L,
                                    new CheckedFilter("work_separate_favorites", false))
                    };
                    break;

                // Dock page. The shared filter and the three rule objects below are built first
                // because several entries in the array refer to the same instances.
                case 22: {
                    // shared by all entries that are only enabled while the dock is shown
                    CheckedFilter dockShown = new CheckedFilter("dock_hide", false);

                    // A rule with checkShown and checkAutoHide set, given to the switch that
                    // controls showing the dock while scrolling.
                    DockRule switchingCondition = new DockRule(1);
                    switchingCondition.checkShown = true;
                    switchingCondition.checkAutoHide = true;

                    // Two rules passed together to the alignment entry: the first checks shown
                    // state, position and full width, the second only full width.
                    DockRule layoutCondition = new DockRule();
                    layoutCondition.checkShown = true;
                    layoutCondition.checkPosition = true;
                    layoutCondition.checkFullWidth = true;
                    DockRule alignmentCondition = new DockRule();
                    alignmentCondition.checkFullWidth = true;

                    // The first switch shows the inverse of dock_hide, so a stored false appears
                    // as a checked show switch. The dock position falls back to index 1, the right
                    // label, under left-to-right resources and to index 0, left, otherwise; the
                    // labels are indexed left, right, bottom. Dock alignment falls back to 0.5.
                    items = new BaseSettingEntry[] {
                            new SwitchPreferenceChange(false, ctx.getString(R.string.settings_home_dock_show), "dock_hide",
                                    !SettingsStore.getBoolean("dock_hide", false), 17867063955456L, null, null),
                            new HeaderSettingEntry(ctx.getString(R.string.settings_screen_general)),
                            new SwitchPreferenceChange(false, ctx.getString(R.string.settings_home_dock_show_all_apps), "dock_show_all_apps",
                                    SettingsStore.getBoolean("dock_show_all_apps", true), 17179869184L, null, dockShown),
                            new SwitchPreferenceChange(false, ctx.getString(R.string.settings_home_dock_all_apps_button_at_left), "dock_all_apps_at_start",
                                    SettingsStore.getBoolean("dock_all_apps_at_start", false), 17179869184L, null, new DockPreferenceFilter(true)),
                            new SwitchPreferenceChange(false, ctx.getString(R.string.settings_home_dock_folder_as_stack), "folder_as_stack",
                                    SettingsStore.getBoolean("folder_as_stack", true), 17179869184L, null, dockShown),
                            new BaseListItem(
                                    false,
                                    ctx.getString(R.string.settings_home_dock_hide_timeout),
                                    new String[] {
                                            ctx.getString(R.string.settings_home_dock_hide_timeout_never),
                                            ctx.getString(R.string.settings_home_dock_hide_timeout_1),
                                            ctx.getString(R.string.settings_home_dock_hide_timeout_2),
                                            ctx.getString(R.string.settings_home_dock_hide_timeout_3),
                                            ctx.getString(R.string.settings_home_dock_hide_timeout_5),
                                            ctx.getString(R.string.settings_home_dock_hide_timeout_10)
                                    },
                                    host,
                                    "dock_auto_hide",
                                    SettingsStore.getInt("dock_auto_hide", 0),
                                    new SettingsHost(26),
                                    85,
                                    false,
                                    17867063951360L,
                                    dockShown
                            ),
                            new SwitchPreferenceChange(false, ctx.getString(R.string.settings_home_dock_hide_show_scrolling), "dock_show_switching",
                                    SettingsStore.getBoolean("dock_show_switching", true), 17867063951360L, null, switchingCondition),
                            new HeaderSettingEntry(ctx.getString(R.string.settings_appList_layout)),
                            new BaseListItem(
                                    false,
                                    ctx.getString(R.string.settings_home_dock_position),
                                    new String[] {
                                            ctx.getString(R.string.settings_alignment_left),
                                            ctx.getString(R.string.settings_alignment_right),
                                            ctx.getString(R.string.settings_alignment_bottom)
                                    },
                                    host,
                                    "dock_position",
                                    SettingsStore.getInt("dock_position", resources.getBoolean(R.bool.isLTR) ? 1 : 0),
                                    new SettingsHost(26),
                                    1,
                                    false,
                                    17867063951360L,
                                    dockShown
                            ),
                            new SwitchPreferenceChange(false, ctx.getString(R.string.settings_home_dock_use_full_width), "dock_full_width",
                                    SettingsStore.getBoolean("dock_full_width", true), 17179869184L, null, new DockPreferenceFilter(false)),
                            new DockAlignmentSetting(resources.getString(R.string.settings_alignment),
                                    SettingsStore.getFloat("dock_alignment", 0.5F), layoutCondition, alignmentCondition),
                            new SwitchPreferenceChange(false, ctx.getString(R.string.lock_changes), "dock_lock_changes",
                                    SettingsStore.getBoolean("dock_lock_changes", false), 17179869184L, null, dockShown),
                            new HeaderSettingEntry(ctx.getString(R.string.settings_appearance_icons)),
                            new SeekBarSetting(ctx.getString(R.string.settings_appList_icon_size), "dock_icon_size",
                                    SettingsStore.getFloat("dock_icon_size", 1.0F), 0.5F, 1.5F, 0.05F, 17609365913600L, dockShown)
                    };
                    break;
                }

                // Favorites page, collected in a list because the landscape row setting is only
                // added when allowRotation is true; on phones the page therefore has one entry
                // fewer.
                case 16: {
                    ArrayList<BaseSettingEntry> favoriteItems = new ArrayList<>();

                    favoriteItems.add(new HeaderSettingEntry(ctx.getString(R.string.settings_screen_general)));
                    // The dash exclusion switch is the dependency of the next entry, whose
                    // CheckedFilter names favorites_exclude_dash.
                    favoriteItems.add(new SwitchPreferenceChange(false, ctx.getString(R.string.settings_favorites_exclude_dash_entries),
                            "favorites_exclude_dash", SettingsStore.getBoolean("favorites_exclude_dash", true), 4096L, null, null));
                    // This SwitchPreferenceChange overload also takes a description string and a
                    // filter but no dialog factory.
                    favoriteItems.add(new SwitchPreferenceChange(ctx.getString(R.string.settings_favorites_exclude_dock_folder),
                            ctx.getString(R.string.exclude_folder_desc), "favorites_exclude_dock_folder",
                            SettingsStore.getBoolean("favorites_exclude_dock_folder", false), 4096L,
                            new CheckedFilter("favorites_exclude_dash", false)));
                    // Contacts in favorites carries a SettingsDialogFactory (26) in the dialog
                    // factory slot and no filter.
                    favoriteItems.add(new SwitchPreferenceChange(false, ctx.getString(R.string.settings_favorites_include_contacts),
                            "favorites_show_contact", SettingsStore.getBoolean("favorites_show_contact", true), 139264L,
                            new SettingsDialogFactory(26), null));
                    favoriteItems.add(new IntSliderEntry(ctx.getString(R.string.settings_favorites_number_of_favorites),
                            "favorites_num_apps", SettingsStore.getInt("favorites_num_apps", 12), 2, 16384L, null));
                    // Rows per item use the names from getItemsPerRowNames, stored as an index
                    // that defaults to 0 for both orientations.
                    favoriteItems.add(new BaseListItem(false, ctx.getString(R.string.settings_appList_layout_items_per_row_p),
                            SecurityUtils.getItemsPerRowNames(ctx), host, "favorites_items_portrait",
                            SettingsStore.getInt("favorites_items_portrait", 0), new SettingsHost(26), 9, false, 131072L, null));
                    if (allowRotation) {
                        favoriteItems.add(new BaseListItem(false, ctx.getString(R.string.settings_appList_layout_items_per_row_l),
                                SecurityUtils.getItemsPerRowNames(ctx), host, "favorites_items_landscape",
                                SettingsStore.getInt("favorites_items_landscape", 0), new SettingsHost(26), 10, false, 131072L, null));
                    }
                    // Sorting index 0 is usage, 1 alphabetical, 2 installation date, matching the
                    // order of the labels; the next switch reverses whichever is selected.
                    favoriteItems.add(new BaseListItem(
                            false,
                            ctx.getString(R.string.settings_appList_layout_sorting),
                            new String[] {
                                    ctx.getString(R.string.settings_sorting_usage),
                                    ctx.getString(R.string.settings_sorting_alphabetical),
                                    ctx.getString(R.string.settings_sorting_installation_date)
                            },
                            host,
                            "favorites_sorting",
                            SettingsStore.getInt("favorites_sorting", 0),
                            new SettingsHost(26),
                            87,
                            false,
                            131072L,
                            null
                    ));
                    favoriteItems.add(new SwitchPreferenceChange(false, ctx.getString(R.string.settings_appList_layout_sorting_reverse),
                            "favorites_sorting_reversed", SettingsStore.getBoolean("favorites_sorting_reversed", false), 131072L, null, null));
                    // The excluded apps row has an empty key and id 67, the number showDialog
                    // handles by opening the hidden apps list; the clear row uses 8, which
                    // showDialog and onConfirm handle for clearing favorites.
                    favoriteItems.add(new DialogSettingItem(ctx.getString(R.string.settings_favorites_excluded), "", 67, 0L, null, null));
                    favoriteItems.add(new DialogSettingItem(ctx.getString(R.string.settings_favorites_clear), "favorites_reset", 8, 4L, null, null));
                    favoriteItems.add(new HeaderSettingEntry(ctx.getString(R.string.settings_appearance_icons)));
                    favoriteItems.add(new SeekBarSetting(ctx.getString(R.string.settings_appList_icon_size), "favorites_item_size",
                            SettingsStore.getFloat("favorites_item_size", 1.0F), 0.5F, 1.5F, 0.05F, 131072L, null));
                    favoriteItems.add(new SwitchPreferenceChange(false, ctx.getString(R.string.settings_appList_label_show),
                            "favorites_show_text", SettingsStore.getBoolean("favorites_show_text", true), 131072L, null, null));
                    favoriteItems.add(new SeekBarSetting(ctx.getString(R.string.settings_appList_label_size), "favorites_text_size",
                            SettingsStore.getFloat("favorites_text_size", 1.0F), 0.5F, 1.5F, 0.05F, 131072L,
                            new CheckedFilter("favorites_show_text", false)));
                    favoriteItems.add(new SwitchPreferenceChange(false, ctx.getString(R.string.settings_multiple_lines),
                            "favorites_multi_lines", SettingsStore.getBoolean("favorites_multi_lines", false), 131072L, null,
                            new CheckedFilter("favorites_show_text", false)));

                    // The array passed to toArray is sized to the list, so its elements are copied
                    // into that same array and returned.
                    items = (BaseSettingEntry[])favoriteItems.toArray(new BaseSettingEntry[favoriteItems.size()]);

                    break;
                }

                // About page; the version text is read first so the last row can show it.
                case 12: {
                    PackageInfo info;
                    String version = "";
                    try {
                        info = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
                        // For versionName "2.1" and versionCode 40 this gives "2.1 Build: 40". Any
                        // lookup failure leaves the empty string, so the last row then has no
                        // title text.
                        version = info.versionName + " Build: " + info.versionCode;
                    } catch (Exception ignored) {
                    }

                    // Each row uses the key app_dev_active and an id that showDialog handles: 64
                    // app details, 77 data policy, 79 licenses, 78 translations, 80 the community
                    // link. The version row uses id 0, for which showDialog has no case.
                    items = new BaseSettingEntry[] {
                            new DialogSettingItem(ctx.getString(R.string.action_info), "app_dev_active", 64, 0L, null, null),
                            new DialogSettingItem(ctx.getString(R.string.settings_data), "app_dev_active", 77, 0L, null, null),
                            new DialogSettingItem(ctx.getString(R.string.settings_licenses), "app_dev_active", 79, 0L, null, null),
                            new DialogSettingItem(ctx.getString(R.string.settings_translations), "app_dev_active", 78, 0L, null, null),
                            new DialogSettingItem(ctx.getString(R.string.settings_about_discord), "app_dev_active", 80, 0L, null, null),
                            new HeaderSettingEntry(ctx.getString(R.string.settings_about_version)),
                            new DialogSettingItem(version, "app_dev_active", 0, 0L, null, null)
                    };
                    break;
                }

                // Help and developer page. The FAQ, contact, restart and debug rows use ids 81,
                // 82, 61 and 83; 83's selection index is read by onDialogResult, whose branches
                // follow the order of the nine debug labels here.
                case 24:
                    // The last row's title follows the current app_parental_control value;
                    // onConfirm later rewrites it when the mode is switched on (id 62) or off (id
                    // 63).
                    items = new BaseSettingEntry[] {
                        new HeaderSettingEntry(ctx.getString(R.string.settings_help_support)),
                            new DialogSettingItem(ctx.getString(R.string.settings_about_FAQ), "app_dev_active", 81, 0L, null, null),
                            new DialogSettingItem(ctx.getString(R.string.settings_about_contact), "app_dev_active", 82, 0L, null, null),
                            new DialogSettingItem(ctx.getString(R.string.settings_about_discord), "app_dev_active", 80, 0L, null, null),
                            new HeaderSettingEntry(ctx.getString(R.string.settings_help_solve)),
                            new DialogSettingItem(ctx.getString(R.string.dev_settings_restart), "app_dev_active", 61, 0L, null, null),
                            new OptionSettingEntry(
                                    false,
                                    ctx.getString(R.string.settings_about_debug),
                                    new String[] {"App Update Info", "Purchase Debug info", "Item Debug info", "Widget Info", "Icon Debug Info", "Search History Log", "Favorite Contacts Debug info", "App start debug info", "Private Profile Debug Info"},
                                    host,
                                    "app_dev_active",
                                    0,
                                    new SettingsHost(26),
                                    83,
                                    false,
                                    0L,
                                    null
                            ),
                            new HeaderSettingEntry(ctx.getString(R.string.dev_settings)),
                            new DialogSettingItem(ctx.getString(R.string.dev_settings_refresh_themes), "app_dev_refresh_theme", 59, 0L, null, null),
                            new DialogSettingItem(ctx.getString(R.string.dev_settings_refresh_icons), "app_dev_refresh_icons", 60, 8L, null, null),
                            new DialogSettingItem(ctx.getString(SettingsStore.getBoolean("app_parental_control", false) ? R.string.secure_mode_disable : R.string.secure_mode_enable), "app_parental_control", 62, 0L, null, null)
                    };
                    break;

                // Backup page: ids 46 and 47 start the system document pickers in showDialog, 48
                // asks for the reset confirmation handled in onConfirm.
                case 14:
                    items = new BaseSettingEntry[] {
                            new DialogSettingItem(ctx.getString(R.string.save_restore_create_backup), "", 46, 0L, new SettingsDialogFactory(28), null),
                            new DialogSettingItem(ctx.getString(R.string.save_restore_create_restore), "", 47, 0L, new SettingsDialogFactory(28), null),
                            new DialogSettingItem(ctx.getString(R.string.settings_color_theme), "", 48, 0L, new SettingsDialogFactory(28), null)
                    };
                    break;

                // Unknown pages leave items null, so the view-building loops below are skipped.
                default:
                    items = null;
                    break;
            }

            // Each entry's view is added in array order, followed by a divider when the rule below
            // allows one.
            if(items != null) {
                for (int i = 0; i < items.length; i++) {
                    BaseSettingEntry item = items[i];
                    item.host = this;
                    // host is set before createView so an entry can call back into the fragment
                    // while building or binding its view.
                    View view = item.createView(getLayoutInflater(), layoutContent);
                    layoutContent.addView(view);

                    // no divider after a header or in front of the next header
                    boolean needsDivider = !(items[i] instanceof HeaderSettingEntry) && (i >= items.length - 1 || !(items[i + 1] instanceof HeaderSettingEntry));
                    if (needsDivider) {
                        // Dividers are themed immediately and also remembered so applyTheme can
                        // recolor them later.
                        View divider = inflater.inflate(R.layout.setting_entry_divider, layoutContent, false);
                        divider.setBackgroundColor(tm.getThemeColor(ThemeColorKey.SETTINGS_DIVIDER));
                        layoutContent.addView(divider);
                        dividers.add(divider);
                    }
                }

                // Run as a second pass so every entry's view exists before any onDependencyChanged
                // call touches it. validate is false here to avoid recomputing the banner once per
                // entry; updateInvalidPermissions runs once at the end of onCreateView.
                for (BaseSettingEntry item : items) {
                    refreshItem(item, false);
                    item.setEnhanced(enhanced);
                }
            }
        }

        // Looked up after the entries because applyTheme and updateInvalidPermissions below need
        // these views.
        layoutInvalidPermissions = root.findViewById(R.id.layout_invalid_permissions);
        fixPermissionsButton = root.findViewById(R.id.button_invalid_permissions);
        fixPermissionsButton.setOnClickListener(this);

        applyTheme();
        updateInvalidPermissions();
        return root;
    }

    /**
     * Recolors dividers, every entry, the permission banner, its button and the scroll bar from
     * the current theme. Called at creation, after theme refreshes and resets, and after theme
     * dialog results; the activity is only restyled when needsRefresh is set.
     */
    public final void applyTheme() {
        ThemeManager tm = ThemeManager.getInstance(getContext());

        for (View divider : dividers) {
            divider.setBackgroundColor(tm.getThemeColor(ThemeColorKey.SETTINGS_DIVIDER));
        }

        if(items != null) {
            for (BaseSettingEntry item : items) {
                item.applyTheme(tm);
            }
        }
        View layoutInvalidPermissions = this.layoutInvalidPermissions;
        Button btn = fixPermissionsButton;
        // The banner text, background and button text colors all come from the first provider in
        // this array.
        ThemeProvider[] colorSets = (ThemeProvider[]) tm.drawableFactories;

        layoutInvalidPermissions.setBackgroundColor(colorSets[0].getColor(ThemeColorKey.SETTINGS_BACKGROUND_WARNING));
        ((TextView)layoutInvalidPermissions.findViewById(R.id.text_invalid_permissions)).setTextColor(colorSets[0].getColor(ThemeColorKey.SETTINGS_TEXT_SETTING_COLOR));
        // The warning button background is set through ThemeManager instead of a plain color so it
        // uses the theme's drawable for that control.
        ThemeManager.applyBackground(btn, ThemeDrawableKey.CONTROL_WARNING_BUTTON, false, false);
        btn.setTextColor(colorSets[0].getColor(ThemeColorKey.SETTINGS_TEXT_SETTING_COLOR));

        // With native scrollbars the thumb is replaced by a plain color drawable; otherwise
        // ThemeManager tints the existing scrollbar with the same theme color.
        if (FeatureFlags.nativeScrollbars) {
            scrollView.setVerticalScrollbarThumbDrawable(new ColorDrawable(tm.getThemeColor(ThemeColorKey.SETTINGS_SCROLL_BAR_COLOR)));
        } else {
            ThemeManager.tintScrollbar(scrollView, tm.getThemeColor(ThemeColorKey.SETTINGS_SCROLL_BAR_COLOR));
        }

        // The action bar is only restyled after a theme or reset change has set needsRefresh. A
        // normal theme pass leaves it untouched.
        if (needsRefresh) {
            // getActivity can be null when the fragment is detached, so the activity step is
            // skipped in that case.
            SettingsActivity activity = (SettingsActivity)getActivity();
            if (activity != null) {
                activity.applyThemeColors();
            }
        }
    }

    /**
     * Rebuilds the permission list from scratch: each entry's validate returns a permission name
     * or null, and duplicates are dropped, so two entries both reporting READ_CONTACTS add it
     * once. The banner is shown only while the list is non-empty. Runs at creation, after the
     * runtime permission request, after id 49 and from refreshItem when asked to validate.
     */
    public final void updateInvalidPermissions() {
        ArrayList<String> invalidPermissions = this.invalidPermissions;
        invalidPermissions.clear();

        Context ctx = getContext();
        BaseSettingEntry[] items = this.items;

        for (BaseSettingEntry item : items) {
            String perm = item.validate(ctx, this);
            if (perm != null && !invalidPermissions.contains(perm)) invalidPermissions.add(perm);
        }

        layoutInvalidPermissions.setVisibility(invalidPermissions.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * Dispatches on the dialog id an entry or caller passes. Confirmation dialogs report back
     * through onConfirm with their CONFIRM_ID, other dialogs through onDialogResult with their
     * DIALOG_ID; some ids act directly without a dialog. The state argument is cast per case, so
     * callers must pass an Integer for 68, 11 and 54, a String for 25 and a String[] for 19, 21
     * and 22.
     */
    public final void showDialog(int dialogId, Object state) {
        // getParentFragmentManager throws when the fragment is not attached, so every case is
        // skipped in that state.
        if (!isAdded()) return;

        FragmentManager host = this.getParentFragmentManager();

        switch (dialogId) {
            // Asks before clearing search data; a positive answer arrives in onConfirm as 12,
            // which marks the change in SettingsStore.
            case 12: {
                ConfirmDialogFragment dialog = new ConfirmDialogFragment();

                Bundle args = new Bundle();
                args.putString("TITLE", getString(R.string.settings_search_clear_question));
                args.putInt("CONFIRM_ID", 12);

                dialog.setArguments(args);

                dialog.show(host, ConfirmDialogFragment.class.getName());
                break;
            }

            // The enhanced dialog gets the purchase state, the icon theme sequence from
            // AppComponents and the caller's flags, which must be an Integer.
            case 68: {
                AppComponents components = AppComponents.getOrCreate(this.requireContext());
                EnhancedDialog dialog = new EnhancedDialog();

                Bundle args = new Bundle();
                args.putInt("DIALOG_ID", 68);
                args.putBoolean("ENHANCED", enhanced);

                args.putIntArray("SELECTED_ITEM", components.iconTheme.sequence);
                args.putInt("FLAGS", (int) state);

                dialog.setArguments(args);

                dialog.show(host, EnhancedDialog.class.getName());
                break;
            }

            // Asks before clearing favorites; onConfirm 8 then sets pending action 4 instead of
            // clearing right away.
            case 8: {
                ConfirmDialogFragment dialog = new ConfirmDialogFragment();

                Bundle args = new Bundle();
                args.putString("TITLE", getString(R.string.settings_favorites_clear_question));
                args.putInt("CONFIRM_ID", 8);

                dialog.setArguments(args);

                dialog.show(host, ConfirmDialogFragment.class.getName());
                break;
            }

            // Reloads icon packs immediately and also records pending action 8 for later
            // processing.
            case 60: {
                Context ctx = requireContext();
                ShortcutHelper.getInstance(ctx).loadIconPacks(ctx);
                SettingsStore.setPendingAction(8, true);

                break;
            }

            // Theme refresh: the cache is cleared before the six providers 0 to 5 are rebuilt, so
            // none of them reloads stale cached data. needsRefresh is set before applyTheme so the
            // activity colors are reapplied in the same pass.
            case 59: {
                Context ctx = requireContext();

                ThemeManager tm = ThemeManager.getInstance(ctx);
                tm.clearCache(ctx);

                tm.updateProvider(0, ctx, true);
                tm.updateProvider(1, ctx, true);
                tm.updateProvider(2, ctx, true);
                tm.updateProvider(3, ctx, true);
                tm.updateProvider(4, ctx, true);
                tm.updateProvider(5, ctx, true);

                SettingsStore.markChanged(142429705734675L);
                needsRefresh = true;

                applyTheme();

                break;
            }

            // Selection dialogs below put the caller's state into SELECTED_ITEM and their id into
            // DIALOG_ID, which comes back to onDialogResult with the user's choice.
            case 25: {
                IconThemeDialogFragment dialog = new IconThemeDialogFragment();

                Bundle args = new Bundle();
                args.putString("SELECTED_ITEM", (String) state);
                args.putInt("DIALOG_ID", 25);

                dialog.setArguments(args);

                dialog.show(host, IconThemeDialogFragment.class.getName());
                break;
            }

            case 11: {
                NumberChoiceDialog dialog = new NumberChoiceDialog();

                Bundle args = new Bundle();
                args.putInt("SELECTED_ITEM", (int) state);
                args.putInt("DIALOG_ID", 11);

                dialog.setArguments(args);

                dialog.show(host, NumberChoiceDialog.class.getName());
                break;
            }

            // The theme list result returns as id 19, which onDialogResult answers by opening
            // ConfirmThemeDialog.
            case 19: {
                ListChoiceDialog dialog = new ListChoiceDialog();

                Bundle args = new Bundle();
                args.putStringArray("SELECTED_ITEM", (String[]) state);
                args.putInt("DIALOG_ID", 19);

                dialog.setArguments(args);

                dialog.show(host, IconThemeDialogFragment.class.getName());
                break;
            }

            case 21: {
                DockThemeDialog dialog = new DockThemeDialog();

                Bundle args = new Bundle();
                args.putStringArray("SELECTED_ITEM", (String[]) state);
                args.putInt("DIALOG_ID", 21);

                dialog.setArguments(args);

                dialog.show(host, IconThemeDialogFragment.class.getName());
                break;
            }

            case 22: {
                ThemePickerDialog dialog = new ThemePickerDialog();

                Bundle args = new Bundle();
                args.putStringArray("SELECTED_ITEM", (String[]) state);
                args.putInt("DIALOG_ID", 22);

                dialog.setArguments(args);

                dialog.show(host, IconThemeDialogFragment.class.getName());
                break;
            }

            // Refreshes the notification listener state right away and records pending action 16.
            case 32: {
                NotificationListener.refreshListenerState(getContext(), true);
                SettingsStore.setPendingAction(16, true);
                break;
            }

            case 54: {
                BlurSettingsDialog dialog = new BlurSettingsDialog();

                Bundle args = new Bundle();
                args.putInt("DIALOG_ID", 54);
                args.putInt("SELECTED_ITEM", (int) state);

                dialog.setArguments(args);

                dialog.show(host, BlurSettingsDialog.class.getName());
                break;
            }

            // The same id toggles secure mode. When it is on, a yes/no confirmation with
            // CONFIRM_ID 63 leads onConfirm to clear the password and the flag; when it is off,
            // the secure mode dialog is shown instead.
            case 62:
                if(SettingsStore.getBoolean("app_parental_control", false)) {
                    ConfirmDialogFragment dialog = new ConfirmDialogFragment();

                    Bundle args = new Bundle();
                    args.putString("TITLE", getString(R.string.secure_mode_disable_question));
                    args.putInt("CONFIRM_ID", 63);
                    args.putBoolean("YES_NO", true);

                    dialog.setArguments(args);

                    dialog.show(host, SecureModeDialogFragment.class.getName());
                } else {
                    SecureModeDialogFragment dialog = new SecureModeDialogFragment();
                    dialog.show(host, SecureModeDialogFragment.class.getName());
                }

                break;

            // Opens the system app details screen for this activity's own component under the
            // current user; the system service lookup is null-checked before use.
            case 64: {
                LauncherApps launcher = (LauncherApps)requireActivity().getSystemService(Context.LAUNCHER_APPS_SERVICE);
                if(launcher != null) launcher.startAppDetailsActivity(requireActivity().getComponentName(), android.os.Process.myUserHandle(), null, null);
                break;
            }

            // Starts the system create-document picker for a zip file; the result goes to the
            // activity's onActivityResult with request code 46 because the activity, not the
            // fragment, starts it.
            case 46: {
                Date now = new Date();
                // Locale.US keeps the digits and separators of the file name the same whatever the
                // device language; hh is the 12-hour field.
                SimpleDateFormat format = new SimpleDateFormat("dd_MM_yyyy-hh_mm_ss", Locale.US);
                String timeStamp = format.format(now);

                String fileName = "lynx_backup_" + timeStamp;
                String localPath = Environment.getExternalStorageDirectory().toString();
                Activity activity = getActivity();

                Uri path = Uri.fromFile(new File(localPath + "/LynxLauncher_backups"));
                Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("application/zip");
                intent.putExtra(Intent.EXTRA_TITLE, fileName);
                // The backups folder is only offered as the initial picker location when
                // FeatureFlags allows EXTRA_INITIAL_URI.
                if(FeatureFlags.supportsInitialUri) intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, path);
                try {
                    activity.startActivityForResult(intent, 46);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(activity, R.string.error_no_backup_app, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    Toast.makeText(activity, R.string.save_restore_create_backup_backup_error, Toast.LENGTH_SHORT).show();
                }

                break;
            }

            // Restore mirrors backup with ACTION_OPEN_DOCUMENT and request code 47, again
            // delivered to the activity.
            case 47: {
                String localPath1 = Environment.getExternalStorageDirectory().toString();
                FragmentActivity context = getActivity();

                Uri path1 = Uri.fromFile(new File(localPath1 + "/LynxLauncher_backups"));
                Intent intent1 = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                intent1.addCategory(Intent.CATEGORY_OPENABLE);
                intent1.setType("application/zip");
                if(FeatureFlags.supportsInitialUri && path1 != null) intent1.putExtra(DocumentsContract.EXTRA_INITIAL_URI, path1);

                try {
                    context.startActivityForResult(intent1, 47);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(context, context.getString(R.string.error_no_backup_app_load), Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    Toast.makeText(context, R.string.save_restore_create_backup_error_unknown, Toast.LENGTH_SHORT).show();
                }

                break;
            }

            // Reset asks first; onConfirm 48 performs the full reset and restyles the page.
            case 48: {
                ConfirmDialogFragment dialog = new ConfirmDialogFragment();

                Bundle args = new Bundle();
                args.putString("TITLE", getString(R.string.save_restore_confirm_reset));
                args.putInt("CONFIRM_ID", 48);

                dialog.setArguments(args);

                dialog.show(host, ConfirmDialogFragment.class.getName());
                break;
            }

            // Agreement type 1 selects which policy PolicyDialog shows.
            case 77: {
                Bundle args = new Bundle();
                args.putInt("AGREEMENT_TYPE", 1);

                PolicyDialog dialog = new PolicyDialog();
                dialog.setArguments(args);

                dialog.show(host, PolicyDialog.class.getName());
                break;
            }

            // Restart: the home activity is started in a new task before the settings activity
            // finishes and the process exits, so the new launch is already requested when the
            // process dies.
            case 61: {
                Intent restartIntent = new Intent(requireContext(), HomeActivity.class);
                restartIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                requireContext().startActivity(restartIntent);
                requireActivity().finish();
                Runtime.getRuntime().exit(0);

                break;
            }

            case 79: {
                new LicensesDialog().show(host, LicensesDialog.class.getName());

                break;
            }

            // showNow commits the dialog transaction synchronously instead of queueing it like
            // show.
            case 78: {
                new TranslationsDialog().showNow(host, TranslationsDialog.class.getName());

                break;
            }

            // resolveActivity is checked first so a missing browser shows a toast instead of
            // startActivity throwing ActivityNotFoundException.
            case 80: {
                Intent int1 = new Intent(Intent.ACTION_VIEW);
                int1.setData(Uri.parse("https://discord.com/invite/example"));
                if (int1.resolveActivity(requireContext().getPackageManager()) != null) {
                    startActivity(int1);
                } else {
                    Toast.makeText(requireContext(), R.string.action_not_possible, Toast.LENGTH_SHORT).show();
                }

                break;
            }

            case 81: {
                Intent int1 = new Intent(Intent.ACTION_VIEW);
                int1.setData(Uri.parse("https://www.app.example/faq.html"));
                if (int1.resolveActivity(requireContext().getPackageManager()) != null) {
                    startActivity(int1);
                } else {
                    Toast.makeText(requireContext(), R.string.action_not_possible, Toast.LENGTH_SHORT).show();
                }

                break;
            }

            // Builds a support email whose body holds the app version, device brand and model and
            // the API level; the version stays empty if the package lookup fails.
            case 82: {
                String version = "";
                try {
                    PackageInfo info = requireContext().getPackageManager().getPackageInfo(requireContext().getPackageName(), 0);
                    version = info.versionName + " Build: " + info.versionCode;
                } catch (Exception ignored) {
                }

                Intent int1 = new Intent(Intent.ACTION_SENDTO);
                // A bare mailto: URI with ACTION_SENDTO limits the chooser to email apps; the
                // recipient goes in EXTRA_EMAIL.
                int1.setData(Uri.parse("mailto:"));
                int1.putExtra(Intent.EXTRA_EMAIL, new String[] {"support@app.example"});
                int1.putExtra(Intent.EXTRA_TEXT, "\n" +
                        "\n" +
                        "Info: " +
                        "\n" + "  Version: " + version +
                        "\n" + "  Device: " + Build.BRAND + " - " + Build.MODEL +
                        "\n" + "  Android API: " + Build.VERSION.SDK_INT);
                if (int1.resolveActivity(requireContext().getPackageManager()) != null) {
                    startActivity(int1);
                } else {
                    Toast.makeText(requireContext(), R.string.action_not_possible, Toast.LENGTH_SHORT).show();
                }

                break;
            }

            // Turns developer mode off, saves the store at once and closes the settings screen.
            case 65: {
                SettingsStore.putBoolean("app_dev_active", false, 0L);
                SettingsStore.save(requireContext());
                requireActivity().finish();
                break;
            }

            case 66: {
                SearchBarSettingsDialog dialog = new SearchBarSettingsDialog();
                Bundle args = new Bundle();
                args.putInt("DIALOG_ID", 66);
                dialog.setArguments(args);
                dialog.show(host, SearchBarSettingsDialog.class.getName());
                break;
            }

            // Obtains the BillingManager instance for this context and closes the settings screen;
            // the returned instance is not kept.
            case 201: {
                Context context1 = requireContext();
                BillingManager.getInstance(context1);
                requireActivity().finish();

                break;
            }

            // Shows the excluded favorites list inside the settings container; the transaction is
            // put on the back stack so back returns to this page, and the action bar title is
            // changed first.
            case 67: {
                ActionBar bar = ((AppCompatActivity)requireActivity()).getSupportActionBar();
                if(bar != null) bar.setTitle(getString(R.string.settings_favorites_excluded));

                FragmentManager manager = getParentFragmentManager();
                FragmentTransaction transaction = manager.beginTransaction();
                transaction.replace(R.id.settings_list, new HiddenAppsFragment(0), "FAVORITES_EXCLUDED");
                transaction.addToBackStack(null);
                transaction.commit();
                break;
            }
        }
    }

    /**
     * Tells every entry that depends on the given item to re-evaluate, then optionally rebuilds
     * the permission banner. Each call scans all entries, so the creation loop that calls it once
     * per entry makes n times n dependsOn checks, for example 14 entries give 196.
     */
    public final void refreshItem(BaseSettingEntry item, boolean validate) {
        for(BaseSettingEntry entry : items) {
            if(entry.dependsOn(item)) entry.onDependencyChanged(item);
        }

        if (validate) updateInvalidPermissions();
    }

    /*
    BillingListener
     */

    @Override
    public final void onStatusChanged(int state) {
        FragmentActivity activity = this.requireActivity();
        enhanced = BillingManager.getInstance(activity).isEnhanced();

        for (BaseSettingEntry item : items) {
            refreshItem(item, false);
            item.setEnhanced(enhanced);
        }
    }

    /**
     * A failed check shows the banner even if invalidPermissions is empty and keeps the exception
     * for onClick to resolve; success falls back to the usual rule of showing the banner only
     * while the list has entries.
     */
    @Override
    public final void onPermissionResult(ResolvableApiException state, boolean result) {
        if (!result) {
            layoutInvalidPermissions.setVisibility(View.VISIBLE);
            permissionResult = state;
        } else {
            layoutInvalidPermissions.setVisibility(invalidPermissions.isEmpty() ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Forwards the move to each entry that itself implements OnItemMoveListener; other entries
     * ignore it.
     */
    @Override
    public final void onItemMoved(int direction, int lastPage, boolean forward) {
        BaseSettingEntry[] items = this.items;

        for (BaseSettingEntry item : items) {
            if (item instanceof OnItemMoveListener) {
                ((OnItemMoveListener)item).onItemMoved(direction, lastPage, forward);
            }
        }
    }

    /*
    Window insets
     */

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
        windowInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars());

        int bottom = layoutInvalidPermissions.getVisibility() == View.VISIBLE ? 0 : windowInsets.bottom;
        scrollView.setPadding(scrollView.getPaddingLeft(), scrollView.getPaddingTop(), scrollView.getPaddingRight(), bottom);
        // Turning off clip-to-padding lets the list scroll under the bottom padding instead of
        // stopping above it.
        scrollView.setClipToPadding(false);

        ((RelativeLayout.LayoutParams)layoutInvalidPermissions.getLayoutParams()).height += windowInsets.bottom;
        layoutInvalidPermissions.setPadding(layoutInvalidPermissions.getPaddingLeft(), layoutInvalidPermissions.getPaddingTop(), layoutInvalidPermissions.getPaddingRight(), windowInsets.bottom);

        return WindowInsetsCompat.CONSUMED;
    }

    /*
    Interface implementations
     */

    @Override
    public final void onConfirm(int confirmResult) {
        if (confirmResult == 8) {
            SettingsStore.setPendingAction(4, true);
        } else if (confirmResult == 12) {
            // The confirmed search clear is recorded only as a change mark in SettingsStore.
            SettingsStore.markChanged(8388608L);
        } else if (confirmResult == 48) {
            Context ctx = this.getContext();
            SettingsStore.resetEnhancedData(ctx);
            // The pending action and the save run in the callback given to resetAll, after the
            // component reset, so the saved state includes its result.
            AppComponents.resetAll(ctx, () -> { SettingsStore.setPendingAction(1, true); SettingsStore.save(ctx); });

            // Theme defaults are applied before overrides are cleared; needsRefresh is then set so
            // applyTheme also restyles the activity.
            ThemeManager tm = ThemeManager.getInstance(this.requireContext());
            tm.applyDefaults(this.requireContext());
            tm.clearOverrides(this.requireContext());

            needsRefresh = true;
            applyTheme();
            Toast.makeText(getContext(), R.string.save_restore_create_backup_reset, Toast.LENGTH_SHORT).show();
        } else if (confirmResult == 63) {
            // Disabling secure mode removes the stored password together with the flag and saves
            // immediately before the entry title is switched to the enable text.
            SettingsStore.putString("app_parental_control_password", null, 0L);
            SettingsStore.putBoolean("app_parental_control", false, 0L);
            SettingsStore.save(requireContext());

            Toast.makeText(getContext(), R.string.secure_mode_disabled, Toast.LENGTH_SHORT).show();

            BaseSettingEntry[] items = this.items;

            for (BaseSettingEntry item : items) {
                // Entries are matched by key and type; titleView may be null when the entry has no
                // view yet, so only the stored title changes then.
                if(item.key.equals("app_parental_control") && item instanceof DialogSettingItem) {
                    DialogSettingItem action = ((DialogSettingItem)item);
                    action.title = getString(R.string.secure_mode_enable);
                    if(action.titleView != null) action.titleView.setText(action.title);
                }
            }
        } else if(confirmResult == 62) {
            // Enabling secure mode only saves the store here and switches the matching entry's
            // title to the disable text.
            SettingsStore.save(requireContext());

            BaseSettingEntry[] items = this.items;

            for (BaseSettingEntry item : items) {
                if(item.key.equals("app_parental_control") && item instanceof DialogSettingItem) {
                    DialogSettingItem action = ((DialogSettingItem)item);
                    action.title = getString(R.string.secure_mode_disable);
                    if(action.titleView != null) action.titleView.setText(action.title);
                }
            }
        } else {
            BaseSettingEntry[] items = this.items;

            for (BaseSettingEntry item : items) {
                if (item instanceof ConfirmListener) ((ConfirmListener) item).onConfirm(confirmResult);
            }
        }
    }

    @Override
    public final void onDialogResult(int dialogId, Object state) {
        // Expects a String array of theme name, package and a wallpaper flag text; parseBoolean
        // gives true only for "true" in any letter case. The confirmation dialog answers as id 20,
        // which the last branch maps back to 19.
        if (dialogId == 19) {
            if (state instanceof String[]) {
                String[] result = (String[])state;
                String theme = result[0];
                String packageName = result[1];
                boolean includeWallpaper = Boolean.parseBoolean(result[2]);

                Context ctx = requireContext();
                boolean enhanced = BillingManager.getInstance(ctx).isEnhanced();

                if (isAdded()) {
                    ConfirmThemeDialog dialog = new ConfirmThemeDialog();

                    Bundle args = new Bundle();
                    args.putInt("DIALOG_ID", 20);
                    args.putString("THEME_NAME", theme);
                    args.putString("THEME_PACKAGE", packageName);
                    args.putBoolean("THEME_ENHANCED", enhanced);
                    args.putBoolean("THEME_WALLPAPER", includeWallpaper);

                    dialog.setArguments(args);

                    dialog.show(getParentFragmentManager(), ConfirmThemeDialog.class.getName());
                }
            }
        } else if (dialogId == 49) {
            // A resolution that returns RESULT_OK drops the stored exception, so the next fix
            // button press requests runtime permissions instead; the banner is rebuilt in either
            // case.
            if (state instanceof Integer) {
                if ((int) state == Activity.RESULT_OK) {
                    permissionResult = null;
                }
            }

            updateInvalidPermissions();
        } else if (dialogId == 83) {
            if (state instanceof Integer) {
                int selection = (int) state;

                Bundle args = new Bundle();

                if (selection == 0) {
                    StringBuilder log = new StringBuilder();
                    LinkedList<String> entries = LauncherAppsCallback.LOG;
                    // The log is locked while it is copied, so writers that lock the same list
                    // cannot change it during the iteration.
                    synchronized (entries) {
                        for (String line : entries) {
                            log.append(line);
                            log.append("\n");
                        }
                    }
                    StringBuilder builder = new StringBuilder();
                    builder.append(log.toString()).append("\nVersion: ").append(SettingsStore.getLong("app_version", 0L)).append("\n");
                    args.putString("MESSAGE", builder.toString());
                    args.putString("TITLE", "App Update Info");
                } else if (selection == 1) {
                    StringBuilder builder = new StringBuilder(BillingManager.loadLog);
                    builder.append("\nVersion: ").append(SettingsStore.getLong("app_version", 0L)).append("\n");
                    args.putString("MESSAGE", builder.toString());
                    args.putString("TITLE", "Purchase Debug Info");
                } else if (selection == 2) {
                    StringBuilder builder = new StringBuilder();
                    builder.append("\nVersion: ").append(SettingsStore.getLong("app_version", 0L)).append("\n<p>&nbsp;</p>");
                    args.putString("MESSAGE", builder.toString());
                    args.putString("TITLE", "Desktop Item Debug Info");
                } else if (selection == 3) {
                    args.putString("MESSAGE", "\nVersion: " + SettingsStore.getLong("app_version", 0L) + "\n<p>&nbsp;</p>");
                } else if (selection == 4) {
                    StringBuilder builder = new StringBuilder(String.join("\n", ShortcutHelper.logMessages));
                    builder.append("\n\nVersion: ").append(SettingsStore.getLong("app_version", 0L)).append("\n<p>&nbsp;</p>");

                    args.putString("MESSAGE", builder.toString());
                } else if (selection == 5) {
                    StringBuilder builder = new StringBuilder(SearchOrderHolder.dumpLog());
                    builder.append("\n\nVersion: ").append(SettingsStore.getLong("app_version", 0L)).append("\n<p>&nbsp;</p>");

                    args.putString("MESSAGE", builder.toString());
                } else if (selection == 6) {
                    StringBuilder builder = new StringBuilder();
                    builder.append("\n\nVersion: ").append(SettingsStore.getLong("app_version", 0L)).append("\n<p>&nbsp;</p>");

                    args.putString("MESSAGE", builder.toString());
                } else if (selection == 7) {
                    StringBuilder builder = new StringBuilder(LaunchHelper.dump());
                    builder.append("\n\nVersion: ").append(SettingsStore.getLong("app_version", 0L)).append("\n<p>&nbsp;</p>");

                    args.putString("MESSAGE", builder.toString());
                } else if (FeatureFlags.privateProfileEnabled) {
                    StringBuilder builder = new StringBuilder(String.join("\n", PrivateProfileReceiver.logs));
                    builder.append("\n\nVersion: ").append(SettingsStore.getLong("app_version", 0L)).append("\n<p>&nbsp;</p>");

                    args.putString("MESSAGE", builder.toString());
                    args.putString("TITLE", "Private Profile Debug Info");
                }

                // Shown with showNow so the dialog transaction commits synchronously.
                MessageDialogFragment2 dialog = new MessageDialogFragment2();
                dialog.setArguments(args);

                FragmentManager host = getParentFragmentManager();
                dialog.showNow(host, MessageDialogFragment2.class.getName());
            }
        } else {
            // the theme copy dialog reports back like the theme selection
            if (dialogId == 20) {
                dialogId = 19;
            }

            // Every entry is checked; entries whose dialogId does not match the incoming id are
            // skipped with continue, so several entries sharing one id would all react.
            for (BaseSettingEntry item : items) {
                if (item instanceof GestureSettingEntry) {
                    GestureSettingEntry gesture = (GestureSettingEntry) item;

                    FragmentManager fragmentHost = this.getParentFragmentManager();
                    Context context = getContext();

                    int[] targets = gesture.targetValues;
                    String targetKey = gesture.targetKey;
                    long flag = gesture.changeFlags;
                    String key = gesture.key;

                    if (dialogId != gesture.dialogId) continue;

                    // An Integer is an index into the gesture's option list; targets maps that
                    // index to the stored gesture value.
                    if (state instanceof Integer) {
                        int selectedIndex = (int) state;
                        int selectedValue = targets[selectedIndex];

                        // Any earlier pending choice is committed before a new selection is
                        // handled.
                        gesture.commitPending();

                        // values 10 to 13 need a target that is picked in a follow-up dialog
                        if (selectedValue >= 10 && selectedValue <= 13) {
                            // The index is held in pendingIndex and the stored value is left alone
                            // until the follow-up dialog returns a target; the non-Integer branch
                            // below then stores targets[pendingIndex].
                            gesture.pendingIndex = selectedIndex;

                            // The target type passed on is offset from the gesture value: 10 gives
                            // type 1 and 13 gives type 4. This matches the type numbers later
                            // passed to describeTarget for app, shortcut, contact and setting
                            // targets.
                            int nextType = selectedValue - 9;
                            AppListFragment targetDialog = new AppListFragment();
                            Bundle args = new Bundle();
                            args.putInt("DIALOG_ID", dialogId);
                            args.putInt("TARGET_TYPE", nextType);
                            targetDialog.setArguments(args);
                            targetDialog.show(fragmentHost, AppListFragment.class.getName());
                        } else {
                            // Value and label are only written when the entry has an option view;
                            // selectedIndex is updated either way.
                            if (gesture.optionView != null) {
                                gesture.valueView.setText(gesture.options[selectedIndex]);
                                SettingsStore.putInt(key, selectedValue, flag);
                            }

                            gesture.selectedIndex = selectedIndex;
                        }
                    } else {
                        // A non-Integer result is the target chosen in the follow-up dialog; its
                        // type decides how the target key is written.
                        String targetValue;
                        boolean update;
                        AppComponents components = AppComponents.getOrCreate(gesture.optionView.getContext());
                        GestureController selectionStore = components.dataStore;

                        // Apps store their own key, contacts "C:" followed by the contact URI,
                        // settings "X:" followed by the setting key; each is also assigned as the
                        // gesture target in the data store.
                        if (state instanceof AppEntry) {
                            AppEntry option = (AppEntry) state;
                            SettingsStore.putString(targetKey, option.getKey(), flag);
                            selectionStore.assignGestureTarget(state, key);
                            targetValue = GestureSettingEntry.describeTarget(1, context, option.getLabel());
                            update = true;
                        } else if (state instanceof ContactEntry) {
                            ContactEntry colorOption = (ContactEntry) state;
                            SettingsStore.putString(targetKey, "C:" + colorOption.contactUri.toString(), flag);
                            selectionStore.assignGestureTarget(state, key);
                            targetValue = GestureSettingEntry.describeTarget(3, context, colorOption.displayName);
                            update = true;
                        } else if (state instanceof SettingsSearchEntry) {
                            SettingsSearchEntry externalOption = (SettingsSearchEntry) state;
                            SettingsStore.putString(targetKey, "X:".concat(externalOption.key), flag);
                            selectionStore.assignGestureTarget(state, key);
                            targetValue = GestureSettingEntry.describeTarget(4, context, externalOption.label);
                            update = true;
                        } else if (state instanceof ShortcutEntry) {
                            ShortcutEntry entry = (ShortcutEntry) state;
                            selectionStore.assignGestureTarget(entry, key);
                            entry.bind(gesture);
                            ShortcutManager registry = components.shortcutRegistry;
                            Context anchorContext = gesture.optionView.getContext();
                            registry.entries.add(entry);
                            ShortcutEntry.register(entry, anchorContext);
                            targetValue = GestureSettingEntry.describeTarget(2, context, entry.getLabel());
                            update = true;
                        } else {
                            targetValue = "";
                            update = false;
                        }

                        if (update) {
                            if (gesture.optionView != null) {
                                gesture.valueView.setText(targetValue);
                                // Example: the user picked index 5 whose value is 10, the app list
                                // returned an app, so the target key holds the app key, the
                                // gesture key stores 10 and selectedIndex becomes 5.
                                int pendingValue = targets[gesture.pendingIndex];
                                SettingsStore.putInt(key, pendingValue, flag);
                            }

                            gesture.selectedIndex = gesture.pendingIndex;
                        }

                    }

                    // Runs for every gesture whose id matched, whether or not a value was stored.
                    gesture.finishUpdate();
                } else if (item instanceof WidgetListItem) {
                    WidgetListItem entry = (WidgetListItem) item;

                    FragmentManager fragmentHost = this.getParentFragmentManager();

                    long flag = entry.changeFlags;
                    String key = entry.key;

                    if (dialogId != entry.dialogId) continue;

                    if (state instanceof Integer) {
                        int selectedIndex = (int) state;

                        // Indexes 0 and 1 set fixed values. Any higher index opens a target dialog
                        // and keeps the old value until an app comes back.
                        if (selectedIndex == 0) {
                            // shortcutSpec is written for indexes 0 and 1 only; for higher indexes
                            // the picker opens and the current spec is stored again below until an
                            // app comes back.
                            entry.shortcutSpec = "none";
                            entry.selectedIndex = selectedIndex;
                        } else if (selectedIndex == 1) {
                            entry.shortcutSpec = "default";
                            entry.selectedIndex = selectedIndex;
                        } else {
                            AppListFragment targetDialog = new AppListFragment();
                            Bundle args = new Bundle();
                            args.putInt("DIALOG_ID", dialogId);
                            args.putInt("TARGET_TYPE", 1);
                            targetDialog.setArguments(args);
                            targetDialog.show(fragmentHost, AppListFragment.class.getName());
                        }

                        if (entry.optionView != null) {
                            // The label shown is the option text for the chosen index, even while
                            // the app picker is still open.
                            entry.valueView.setText(entry.options[selectedIndex]);
                            SettingsStore.putString(key, entry.shortcutSpec, flag);
                        }

                        entry.notifyChanged();
                    } else if (state instanceof AppEntry) {
                        AppEntry option = (AppEntry) state;
                        entry.shortcutSpec = option.getKey();
                        SettingsStore.putString(key, entry.shortcutSpec, flag);
                        entry.selectedIndex = 2;
                        entry.valueView.setText(option.getLabel());
                        entry.notifyChanged();
                    }
                } else if (item instanceof SearchProviderSettingEntry) {
                    SearchProviderSettingEntry entry = (SearchProviderSettingEntry) item;

                    FragmentManager fragmentHost = this.getParentFragmentManager();
                    Context context = requireContext();

                    if (dialogId != entry.dialogId) continue;

                    // Indexes below 12 are handled by the entry itself; 12 and above open the
                    // custom engine editor filled from the stored "name newline url" string.
                    if (state instanceof Integer) {
                        if (((Number) state).intValue() < 12) {
                            entry.onDialogResult(dialogId, state);
                        } else {
                            String found = SettingsStore.getString("search_provider_custom", "\n");
                            List<String> split = StringUtils.split(found, new String[] {"\n"});

                            SearchEngineDialog dialog = new SearchEngineDialog();
                            Bundle args = new Bundle();
                            args.putInt("DIALOG_ID", dialogId);
                            args.putString("ENGINE_NAME", split.get(0));
                            args.putString("ENGINE_URL", split.get(1));

                            dialog.setArguments(args);

                            dialog.show(fragmentHost, SearchEngineDialog.class.getName());
                        }
                    } else if (state instanceof Object[]) {
                        entry.onDialogResult(dialogId, 12);

                        Object[] result = (Object[]) state;
                        String name = (String) result[0];
                        // Newlines are stripped from both parts because a newline joins them in
                        // storage: name "My Search" and url "q" are stored as "My Search", a
                        // newline, then "q".
                        name = StringUtils.replace(name, "\n", "");
                        String url = (String) result[1];
                        url = StringUtils.replace(url, "\n", "");

                        String engine = name + "\n" + url;
                        SettingsStore.putString("search_provider_custom", engine, 4194304L);
                        entry.apply(context);
                    }
                } else if (item instanceof DialogSelectionListener) {
                    ((DialogSelectionListener) item).onDialogResult(dialogId, state);
                }

            }

            // 19 also covers results that arrived as 20; 23 and 24 trigger the same restyle.
            if (dialogId == 19 || dialogId == 23 || dialogId == 24) {
                this.needsRefresh = true;
                applyTheme();
            }
        }
    }

    /**
     * Handles the banner button. A stored resolvable exception takes priority; otherwise each
     * listed permission is recorded and the ungranted runtime permissions are requested in one
     * batch.
     */
    @Override
    public final void onClick(View view) {
        if(view == fixPermissionsButton) {
            ResolvableApiException permissionState = this.permissionResult;
            if(permissionState != null) {
                try {
                    Activity activity = requireActivity();

                    PendingIntent pendingIntent = permissionState.getResolution();

                    // The resolution starts with request code 49, the same number onDialogResult
                    // treats as the end of this fix; the last three arguments clear all intent
                    // flags.
                    if((pendingIntent != null ? 1 : 0) != 0) {
                        activity.startIntentSenderForResult(pendingIntent.getIntentSender(), 49, null, 0, 0, 0);
                    }
                } catch (IntentSender.SendIntentException e) {
                    Toast.makeText(getContext(), "Problem is not solvable! Sorry", Toast.LENGTH_SHORT).show();
                }
            } else {
                ArrayList<String> invalidPermissions = this.invalidPermissions;

                if (!invalidPermissions.isEmpty()) {
                    int size = invalidPermissions.size();
                    int[] perms = new int[size];

                    for (int i = 0; i < invalidPermissions.size(); i++) {
                        // The notification listener cannot be requested at runtime, so it opens
                        // the listener settings and returns at once; entries before it in the list
                        // were already recorded but are not requested on this press.
                        if (invalidPermissions.get(i).equals("PERMISSION_NOTIFICATIONS_STRING")) {
                            SettingsStore.addToStringSet("fixedPermissions", invalidPermissions.get(i), 0L);
                            SettingsStore.setPendingAction(2, true);
                            SecurityUtils.openNotificationListenerSettings(requireActivity());

                            return;
                        }

                        // Maps names to SecurityUtils permission codes; unknown names become -1.
                        // With READ_CONTACTS and RECORD_AUDIO listed, perms holds 2 and 4.
                        perms[i] = switch (invalidPermissions.get(i)) {
                            case "PERMISSION_NOTIFICATIONS_STRING" -> 1;
                            case "android.permission.READ_EXTERNAL_STORAGE" -> 3;
                            case "android.permission.ACCESS_COARSE_LOCATION" -> 7;
                            case "android.permission.RECORD_AUDIO" -> 4;
                            case "android.permission.READ_CONTACTS" -> 2;
                            default -> -1;
                        };

                        // Every handled name is added to fixedPermissions and pending action 2 is
                        // set, whether or not it is requested below.
                        SettingsStore.addToStringSet("fixedPermissions", invalidPermissions.get(i), 0L);
                        SettingsStore.setPendingAction(2, true);
                    }

                    ArrayList<String> permissionsToRequest = new ArrayList<>();
                    FragmentActivity activity = requireActivity();
                    // Only codes not yet granted and with a non-empty request name are requested;
                    // if contacts is already granted in the example above, only audio is asked
                    // for.
                    for (int i = 0; i < size; i++) {
                        int perm = perms[i];
                        if (!SecurityUtils.isPermissionGranted(activity, perm)) {
                            String name = SecurityUtils.getPermissionForRequest(perm);
                            if (!name.isEmpty()) permissionsToRequest.add(name);
                        }
                    }

                    // The launcher's callback rebuilds the banner once the user has answered; when
                    // nothing needs requesting, no request is launched.
                    if (!permissionsToRequest.isEmpty()) {
                        permissionLauncher.launch(
                                (String[]) permissionsToRequest.toArray(
                                        new String[0]
                                )
                        );
                    }
                } else {
                    // An empty list with no stored exception gives the user only a toast.
                    Toast.makeText(getContext(), "Problem is not solvable! Sorry", Toast.LENGTH_SHORT).show();
                }
            }

        }
    }
}
