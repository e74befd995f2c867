/*
 * Provides the helpers a launcher uses for app widgets and for its settings search, with each
 * instance taking a role set by its type field. The context constructor makes a type-1 instance
 * that keeps the settings shortcuts this device can actually open. Other instances hold an
 * AppWidgetManager in primary and a WidgetHostHelper in secondary, and use them to bind,
 * configure, create views for, save and delete widgets. bindWidget allocates the widget id that
 * createWidgetView, startConfigureActivity and deleteWidget later use. Static helpers turn a grid
 * span into a dp size and push that size into a host view as widget options.
 */
package unnamed;

import androidx.collection.ArrayMap;

import android.app.Activity;
import android.app.ActivityOptions;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Parcel;
import android.os.UserHandle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.SizeF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.WeakHashMap;

import org.n277.lynxlauncher.R;

/**
 * One class whose instances are told apart by type; primary and secondary are untyped, and each
 * method casts them to what its role expects.
 */
public final class WidgetUtils
{
    /**
     * Fixed at construction; the context constructor always sets 1, while the other constructors
     * take it from the caller.
     */
    public final int type;
    /**
     * For type 1 this is a LinkedList of SettingsSearchEntry; getAppWidgetManager casts it to
     * AppWidgetManager, so calling that on an instance of another role throws ClassCastException.
     */
    public Object primary;
    /**
     * For type 1 this is the lower-cased settings label; the widget methods cast it to
     * WidgetHostHelper.
     */
    public Object secondary;

    /**
     * Static, so one value is shared by every instance.
     */
    public static String defaultSearchText = "";

    /** The provider (flattened component) of the widget the user touched last on the desktop. */
    public static String lastTouchedWidget;

    /** The widget whose configuration activity was started last (type 6). */
    public WidgetEntry configuringWidget;






    public WidgetUtils(Object a, int type, Object b)
    {
        this.type = type;
        this.primary = a;
        this.secondary = b;
    }

    /**
     * Takes its two objects in the opposite order to the first constructor: a ends up in secondary
     * and b in primary.
     */
    public WidgetUtils(Object a, Object b, int type, boolean d)
    {
        this.type = type;
        this.secondary = a;
        this.primary = b;
    }

    public WidgetUtils(Context context)
    {
        this.type = 1;
        this.primary = new LinkedList<>();
        Resources r = context.getResources();
        // toLowerCase() without an argument uses the default locale, so the stored label follows
        // the device language.
        this.secondary = r.getString(R.string.settings).toLowerCase();
        // Candidate entries in display order; the loop at the end keeps only those whose action
        // resolves on this device, and it keeps their order.
        ArrayList<SettingsSearchEntry> settings = new ArrayList<>();
        settings.add(new SettingsSearchEntry(
                Intent.ACTION_POWER_USAGE_SUMMARY,
                r.getString(R.string.search_settings_battery),
                SettingsCategory.BATTERY));
        settings.add(new SettingsSearchEntry(
                Settings.ACTION_LOCALE_SETTINGS,
                r.getString(R.string.search_settings_language),
                SettingsCategory.LANGUAGE));
        settings.add(new SettingsSearchEntry(
                Settings.ACTION_BLUETOOTH_SETTINGS,
                r.getString(R.string.search_settings_bluetooth),
                SettingsCategory.BLUETOOTH));
        settings.add(new SettingsSearchEntry(
                Settings.ACTION_NFC_SETTINGS,
                r.getString(R.string.search_settings_nfc),
                SettingsCategory.NFC));
        settings.add(new SettingsSearchEntry(
                Settings.ACTION_APPLICATION_SETTINGS,
                r.getString(R.string.search_settings_applications),
                SettingsCategory.ALL_APPS));
        settings.add(new SettingsSearchEntry(
                Settings.ACTION_DISPLAY_SETTINGS,
                r.getString(R.string.search_settings_display),
                SettingsCategory.DISPLAY));
        settings.add(new SettingsSearchEntry(
                Settings.ACTION_DATE_SETTINGS,
                r.getString(R.string.search_settings_date_and_time),
                SettingsCategory.TIME));
        settings.add(new SettingsSearchEntry(
                Settings.ACTION_SECURITY_SETTINGS,
                r.getString(R.string.search_settings_security),
                SettingsCategory.SECURITY));
        settings.add(new SettingsSearchEntry(
                Settings.ACTION_WIFI_SETTINGS,
                r.getString(R.string.search_settings_wifi),
                SettingsCategory.WIFI));
        settings.add(new SettingsSearchEntry(
                Settings.ACTION_WIRELESS_SETTINGS,
                r.getString(R.string.search_settings_network),
                SettingsCategory.NETWORK));
        settings.add(new SettingsSearchEntry(
                Settings.ACTION_SOUND_SETTINGS,
                r.getString(R.string.search_settings_sound),
                SettingsCategory.SOUND));
        settings.add(new SettingsSearchEntry(
                Settings.ACTION_INPUT_METHOD_SETTINGS,
                r.getString(R.string.search_settings_keyboard),
                SettingsCategory.KEYBOARD));
        settings.add(new SettingsSearchEntry(
                Settings.ACTION_INTERNAL_STORAGE_SETTINGS,
                r.getString(R.string.search_settings_storage),
                SettingsCategory.STORAGE));
        settings.add(new SettingsSearchEntry(
                Settings.ACTION_NETWORK_OPERATOR_SETTINGS,
                r.getString(R.string.search_settings_mobile_networks),
                SettingsCategory.MOBILE_NETWORK));
        settings.add(new SettingsSearchEntry(
                Settings.ACTION_SYNC_SETTINGS,
                r.getString(R.string.search_settings_accounts),
                SettingsCategory.ACCOUNT));
        settings.add(new SettingsSearchEntry(
                Settings.ACTION_ACCESSIBILITY_SETTINGS,
                r.getString(R.string.search_settings_accessibility),
                SettingsCategory.ACCESSIBILITY));
        settings.add(new SettingsSearchEntry(
                Settings.ACTION_PRIVACY_SETTINGS,
                r.getString(R.string.search_settings_privacy),
                SettingsCategory.BACKUP));
        settings.add(new SettingsSearchEntry(
                Settings.ACTION_DEVICE_INFO_SETTINGS,
                r.getString(R.string.settings_category_information),
                SettingsCategory.INFO));
        // Uses a raw action string and a fixed label, not a string resource, so this entry's label
        // is not translated.
        settings.add(new SettingsSearchEntry(
                "android.search.action.SEARCH_SETTINGS",
                "Google",
                SettingsCategory.GOOGLE));
        settings.add(new SettingsSearchEntry(
                Settings.ACTION_DREAM_SETTINGS,
                r.getString(R.string.search_settings_screensaver),
                SettingsCategory.SCREENSAVER));
        settings.add(new SettingsSearchEntry(
                Settings.ACTION_NFC_PAYMENT_SETTINGS,
                r.getString(R.string.search_settings_nfc_payment),
                SettingsCategory.PAYMENT));
        settings.add(new SettingsSearchEntry(
                Settings.ACTION_PRINT_SETTINGS,
                r.getString(R.string.search_settings_print),
                SettingsCategory.PRINT));
        settings.add(new SettingsSearchEntry(
                Settings.ACTION_USER_DICTIONARY_SETTINGS,
                r.getString(R.string.search_settings_dictionary),
                SettingsCategory.DICTIONARY));
        settings.add(new SettingsSearchEntry(
                Settings.ACTION_HOME_SETTINGS,
                r.getString(R.string.search_settings_home_app),
                SettingsCategory.HOME_2));
        settings.add(new SettingsSearchEntry(
                Settings.ACTION_USAGE_ACCESS_SETTINGS,
                r.getString(R.string.search_settings_usage_access),
                SettingsCategory.DATA));
        settings.add(new SettingsSearchEntry(
                Settings.ACTION_VOICE_INPUT_SETTINGS,
                r.getString(R.string.search_settings_assist_and_voice_input),
                SettingsCategory.VOICE));

        // Reuses the privacy action with a different label and category, so two entries can open
        // the same screen.
        settings.add(new SettingsSearchEntry(
                Settings.ACTION_PRIVACY_SETTINGS,
                r.getString(R.string.search_settings_privacy_mode),
                SettingsCategory.NIGHT_LIGHT));

        // Optional entries are added only when their FeatureFlags switch is on;
        // isKnownSettingsAction checks the same switches, so the two stay in step.
        if (FeatureFlags.hasBatterySaverSettings) {
            settings.add(new SettingsSearchEntry(
                    Settings.ACTION_BATTERY_SAVER_SETTINGS,
                    r.getString(R.string.search_settings_battery_saver),
                    SettingsCategory.BATTERY_SAVER));
        }
        if (FeatureFlags.hasWriteSettings) {
            settings.add(new SettingsSearchEntry(
                    Settings.ACTION_MANAGE_WRITE_SETTINGS,
                    r.getString(R.string.search_settings_write_settings),
                    SettingsCategory.WRITE));
        }
        if (FeatureFlags.hasDefaultAppsSettings) {
            settings.add(new SettingsSearchEntry(
                    Settings.ACTION_MANAGE_DEFAULT_APPS_SETTINGS,
                    r.getString(R.string.search_settings_app_default),
                    SettingsCategory.DEFAULT));
            settings.add(new SettingsSearchEntry(
                    Settings.ACTION_VPN_SETTINGS,
                    r.getString(R.string.search_settings_vpn),
                    SettingsCategory.VPN));
        }
        // Both actions here are written as literal strings instead of Settings constants.
        if (FeatureFlags.hasNightDisplaySettings) {
            settings.add(new SettingsSearchEntry(
                    "android.settings.NIGHT_DISPLAY_SETTINGS",
                    r.getString(R.string.search_settings_night_display),
                    SettingsCategory.NIGHT_LIGHT));
            settings.add(new SettingsSearchEntry(
                    "android.settings.ZEN_MODE_PRIORITY_SETTINGS",
                    r.getString(R.string.search_settings_zen_mode),
                    SettingsCategory.DISTURB));
        }
        // Each candidate is kept only when at least one default-category activity matches its
        // action and resolveActivity also returns a component.
        PackageManager pm = context.getPackageManager();
        for (SettingsSearchEntry contact : settings) {
            // The intent carries no data URI, so matching depends on the action alone.
            Intent i = new Intent(contact.action, null);
            List<ResolveInfo> list = pm.queryIntentActivities(
                    i, PackageManager.MATCH_DEFAULT_ONLY);
            if (!list.isEmpty()) {
                ComponentName info = i.resolveActivity(pm);
                if (info != null) {
                    ((LinkedList)primary).add(contact);
                }
            }
        }
    }


    /**
     * Same result as computeWidgetSize; the argument list is identical.
     */
    public static SizeF getWidgetSize(Context context, int width, int height, PointF span, int pageSize, Rect padding) {
        return computeWidgetSize(context, width, height, span, pageSize, padding);
    }

    /**
     * Divides the page into pageSize cells, takes span cells, removes padding and converts pixels
     * to dp. Example: width 1080, pageSize 4, span.x 2, left+right padding 16 gives 2*1080/4-16 =
     * 524 px; at density 2.625 that is about 199.6 dp.
     */
    public static SizeF computeWidgetSize(Context context, int width, int height, PointF span, int pageSize, Rect padding) {
        Resources res = context.getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        // Multiplying by 1/density turns pixels into dp; the two values above are still in pixels
        // despite their names.
        float dp = 1/dm.density;
        float dpWidth = span.x * ((float)width) / pageSize - padding.left - padding.right;
        float dpHeight = span.y * ((float)height) / pageSize - padding.top - padding.bottom;
        float widthDp = (dpWidth * dp);
        float heightDp = (dpHeight * dp);
        return new SizeF(widthDp, heightDp);
    }

    /**
     * Returns true if the action belongs to the fixed set, or to a flagged set whose FeatureFlags
     * switch is on. Any other action, null included, gives false.
     */
    public static boolean isKnownSettingsAction(String action)
    {
        boolean known = "android.intent.action.POWER_USAGE_SUMMARY".equals(action)
            || "android.settings.BLUETOOTH_SETTINGS".equals(action)
            || "android.settings.NFC_SETTINGS".equals(action)
            || "android.settings.APPLICATION_SETTINGS".equals(action)
            || "android.settings.DISPLAY_SETTINGS".equals(action)
            || "android.settings.DATE_SETTINGS".equals(action)
            || "android.settings.SECURITY_SETTINGS".equals(action)
            || "android.settings.WIFI_SETTINGS".equals(action)
            || "android.settings.WIRELESS_SETTINGS".equals(action)
            || "android.settings.SOUND_SETTINGS".equals(action)
            || "android.settings.INPUT_METHOD_SETTINGS".equals(action)
            || "android.settings.INTERNAL_STORAGE_SETTINGS".equals(action)
            || "android.settings.NETWORK_OPERATOR_SETTINGS".equals(action)
            || "android.settings.SYNC_SETTINGS".equals(action)
            || "android.settings.ACCESSIBILITY_SETTINGS".equals(action)
            || "android.settings.PRIVACY_SETTINGS".equals(action)
            || "android.settings.DEVICE_INFO_SETTINGS".equals(action)
            || "android.search.action.SEARCH_SETTINGS".equals(action)
            || "android.settings.DREAM_SETTINGS".equals(action)
            || "android.settings.NFC_PAYMENT_SETTINGS".equals(action)
            || "android.settings.ACTION_PRINT_SETTINGS".equals(action)
            || "android.settings.USER_DICTIONARY_SETTINGS".equals(action)
            || "android.settings.HOME_SETTINGS".equals(action)
            || "android.settings.USAGE_ACCESS_SETTINGS".equals(action)
            || "android.settings.VOICE_INPUT_SETTINGS".equals(action);
        // The fixed set settles most calls, and the flagged checks run only when it fails.
        if (known) {
            return true;
        }
        if (FeatureFlags.hasBatterySaverSettings) {
            // Each enabled group ORs into known, so a match in any one group is enough.
            known |= "android.settings.BATTERY_SAVER_SETTINGS".equals(action);
        }
        if (FeatureFlags.hasWriteSettings) {
            known |= "android.settings.action.MANAGE_WRITE_SETTINGS".equals(action);
        }
        if (FeatureFlags.hasDefaultAppsSettings) {
            // The non-short-circuit | evaluates both equals calls; for booleans the result is the
            // same as ||.
            known |= "android.settings.MANAGE_DEFAULT_APPS_SETTINGS".equals(action)
                | "android.settings.VPN_SETTINGS".equals(action);
        }
        if (FeatureFlags.hasNightDisplaySettings) {
            known |= "android.settings.NIGHT_DISPLAY_SETTINGS".equals(action)
                | "android.settings.ZEN_MODE_PRIORITY_SETTINGS".equals(action);
        }
        return known;
    }

    /**
     * Returns true once the system bind screen has started, not when binding is granted; the
     * outcome comes back to the activity's onActivityResult with request code 2046.
     */
    public static boolean requestBindAppWidget(Activity context, int appWidgetId,
            ComponentName provider, UserHandle profile, Bundle options)
    {
        Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_BIND);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_PROVIDER, provider);
        // The profile extra is added only when a profile is given.
        if (profile != null) {
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_PROVIDER_PROFILE, profile);
        }
        // Options are put even when null.
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_OPTIONS, options);
        try {
            context.startActivityForResult(intent, 2046);
            return true;
        } catch (ActivityNotFoundException e) {
            // No activity handles the bind action; the user sees a toast and the caller gets
            // false.
            Toast.makeText(context, R.string.search_unknown_error, Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    /**
     * Sends the widget its allowed size range, in dp, as standard AppWidgetManager option keys.
     */
    public static void updateWidgetSize(AppWidgetHostView widget, float minWidthDp, float minHeightDp,
            float maxWidthDp, float maxHeightDp)
    {
        // Minimums are rounded down and maximums up, so the integer range always covers the float
        // range: 199.6 becomes 199 and 250.2 becomes 251.
        int minWidth = (int)Math.floor(minWidthDp);
        int minHeight = (int)Math.floor(minHeightDp);
        int maxWidth = (int)Math.ceil(maxWidthDp);
        int maxHeight = (int)Math.ceil(maxHeightDp);
        Bundle b = new Bundle();
        b.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, minWidth);
        b.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, minHeight);
        b.putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH, maxWidth);
        b.putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT, maxHeight);
        // With the size-list flag, the unrounded min and max sizes also go to the host view as a
        // two-element list, and the same list is stored under OPTION_APPWIDGET_SIZES.
        if (FeatureFlags.hasWidgetSizeList) {
            ArrayList<SizeF> sizes = new ArrayList<>();
            sizes.add(new SizeF(minWidthDp, minHeightDp));
            sizes.add(new SizeF(maxWidthDp, maxHeightDp));
            b.putParcelableArrayList(AppWidgetManager.OPTION_APPWIDGET_SIZES, sizes);
            widget.updateAppWidgetSize(b, sizes);
        } else {
            // Without the flag, only the four rounded integers are sent.
            widget.updateAppWidgetSize(b, minWidth, minHeight, maxWidth, maxHeight);
        }
    }
















    /**
     * Starts the provider's configuration screen with request code 2047 and marks the entry as
     * being configured.
     */
    public void startConfigureActivity(Activity context, WidgetEntry ww)
    {
        try {
            Bundle opts = null;
            // Without the flag, opts stays null and the launch uses default options.
            if (FeatureFlags.useActivityOptions) {
                ActivityOptions act = ActivityOptions.makeBasic();
                // Lets the configuration pending intent start its activity from the background.
                opts = act.setPendingIntentBackgroundActivityStartMode(ActivityOptions.MODE_BACKGROUND_ACTIVITY_START_ALLOWED).toBundle();
            }
            ((WidgetHostHelper)this.secondary).startAppWidgetConfigureActivityForResult(
                    context, ww.appWidgetId, 0, 2047, opts);
            // These two lines run only if the launch did not throw, so a failed launch leaves
            // neither the entry's flag nor configuringWidget changed.
            ww.configuring = true;
            configuringWidget = ww;
        }
        catch (Exception e)
        {
            // Every exception, not only ActivityNotFoundException, ends here with the same toast.
            Toast.makeText(context, R.string.activity_not_found, Toast.LENGTH_SHORT).show();
        }

    }

    /** The home widget grid hears of app changes from now on (apps that go leave it). */
    public void addGrid(DesktopLayout grid)
    {
        AppComponents.getInstance().appFilter.addObserver(grid);
    }

    /** Releases the widget ids the host holds that no Widgets row uses any more. */
    public void load(Context context, SQLiteDatabase db)
    {
        // Gathers every WidgetID stored in the Widgets table; an empty table leaves the set empty.
        HashSet<Integer> used = new HashSet<>();
        Cursor cursor = db.query("Widgets", new String[] { "WidgetID" }, null, null, null, null, null);
        while (cursor.moveToNext()) {
            used.add(cursor.getInt(0));
        }
        cursor.close();
        // Each host id missing from the set is deleted. An id whose row addWidget has not yet
        // written in the background also counts as unused, so this is meant to run before new
        // widgets are added.
        for (int id : getHost().getAppWidgetIds()) {
            if (!used.contains(id)) {
                getHost().deleteAppWidgetId(id);
            }
        }
    }

    /** The widget host (type 6). */
    public WidgetHostHelper getHost()
    {
        return (WidgetHostHelper) this.secondary;
    }

    /** The app widget manager (type 6). */
    public AppWidgetManager getAppWidgetManager()
    {
        return (AppWidgetManager) this.primary;
    }

    /** A new, not yet bound entry for the provider (its id is allocated by bindWidget). */
    public WidgetEntry createWidget(Context context, AppWidgetProviderInfo info)
    {
        return new WidgetEntry(info, context);
    }

    /**
     * Allocates the widget's id when it has none and binds it to its provider. False when the
     * user has to allow the binding first (requestBindAppWidget).
     */
    public boolean bindWidget(WidgetEntry ww, Bundle options)
    {
        // -1 means no id has been allocated yet. An entry that already has an id, for example on a
        // retry after requestBindAppWidget, keeps it and does not leak a second one.
        if (ww.appWidgetId == -1) {
            ww.appWidgetId = getHost().allocateAppWidgetId();
        }
        // Binds with the provider's profile; the result is the manager's own allowed or not
        // allowed answer.
        return getAppWidgetManager().bindAppWidgetIdIfAllowed(ww.appWidgetId,
                ww.providerInfo.getProfile(), ww.providerInfo.provider, options);
    }

    /** Writes the widget's row (id, sizes, configured) in the background. */
    public void addWidget(Context context, WidgetEntry ww)
    {
        // Mode 0 of the background task; the caller does not wait for the write to finish.
        AppComponents.runTask(context, new WidgetDbMigration(ww, 0));
    }

    /** Writes the widget's changed sizes in the background. */
    public void updateWidget(Context context, WidgetEntry ww)
    {
        // Mode 2, the same mode createWidgetView uses after it sets sizes.
        AppComponents.runTask(context, new WidgetDbMigration(ww, 2));
    }

    /**
     * Releases the host's id and removes the stored row, each only when the entry has one.
     */
    public void deleteWidget(Context context, WidgetEntry ww)
    {
        // -1 means the entry never got a widget id, so there is nothing to release.
        if (ww.appWidgetId != -1) {
            ((WidgetHostHelper)this.secondary).deleteAppWidgetId(ww.appWidgetId);
        }
        // -1 means no table row was ever assigned, so no background task is needed.
        if (ww.id != -1) {
            AppComponents.runTask(context, new WidgetDbMigration(ww, 1));
        }
    }

    /**
     * Same result as createWidgetView with the same arguments.
     */
    public AppWidgetHostView createView(Context context, int id, WidgetEntry ww, SizeF minSize, SizeF maxSize)
    {
        return createWidgetView(context, id, ww, minSize, maxSize);
    }

    /**
     * Returns a host view for a bound provider, a plain WidgetEntryView when the entry has no
     * provider info, or null if creation throws.
     */
    public AppWidgetHostView createWidgetView(Context context, int id, WidgetEntry ww,
                                               SizeF minSize, SizeF maxSize)
    {
        try
        {
            // Without provider info there is nothing to inflate, so a placeholder view stands in.
            if (ww.providerInfo != null) {
                AppWidgetHostView result = ((WidgetHostHelper)this.secondary).createView(context, id, ww.providerInfo);
                // Sizes are applied only when both bounds are given; otherwise the view keeps
                // whatever options it already has.
                if (minSize != null && maxSize != null) {
                    // Stored as minWidth, minHeight, maxWidth, maxHeight, the order
                    // updateWidgetSize takes them in.
                    ww.sizes = new float[]{minSize.getWidth(), minSize.getHeight(), maxSize.getWidth(), maxSize.getHeight()};
                    WidgetUtils.updateWidgetSize(result, minSize.getWidth(), minSize.getHeight(),
                            maxSize.getWidth(), maxSize.getHeight());
                    // Saves the new sizes through the same mode-2 task as updateWidget.
                    AppComponents.runTask(context, new WidgetDbMigration(ww, 2));
                }
                return result;
            } else {
                return new WidgetEntryView(context);
            }
        }
        catch (Exception e)
        {
            // a widget that cannot be created yields no view
        }

        // Reached only through the catch, so callers must handle a null view.
        return null;
    }













}
