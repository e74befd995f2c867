/*
 * Hosts the settings screens. A list fragment reports a numeric setting id, and onSettingSelected
 * then does one of four things: puts a detail fragment on the back stack, shows a dialog, opens a
 * system screen, or counts taps toward developer mode. Detail fragments register through the
 * public listener fields, and color, confirm, selection and billing callbacks arrive here and are
 * forwarded to whichever listener is set. clearCallbacks drops those listeners whenever the page
 * changes. Results of started activities are routed by request code in onActivityResult. Settings
 * come from SettingsStore, which is loaded on create when needed and saved on stop.
 */
package org.n277.lynxlauncher;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherApps;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ShortcutInfo;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;
import androidx.preference.PreferenceManager;

import unnamed.AppComponents;
import unnamed.ShortcutManager;
import unnamed.WidgetUtils;

import unnamed.DesktopStore;

import unnamed.MessageDialogFragment;
import unnamed.PolicyDialog;
import unnamed.TranslationsDialog;

import unnamed.ShortcutHelper;

import unnamed.ShortcutEntry;

import unnamed.HiddenAppsFragment;
import unnamed.SettingsListFragment;
import unnamed.SettingsFragment;
import unnamed.SettingsStore;

import unnamed.AppExecutors;
import unnamed.BackupRestore;
import unnamed.BackupRestoreTask;
import unnamed.DisplayUtils;
import unnamed.FeatureFlags;
import unnamed.BillingManager;

import unnamed.BuyProDialogFragment;
import unnamed.ColorPickerDialogFragment;
import unnamed.LicensesDialog;
import unnamed.ConfirmDialogFragment;
import unnamed.PermissionsDialogFragment;
import unnamed.SelectionResultListener;
import unnamed.ConfirmListener;
import unnamed.DialogSelectionListener;
import unnamed.OnItemMoveListener;

import unnamed.ThemeColorKey;
import unnamed.ThemeDrawableKey;
import unnamed.ThemeManager;
import unnamed.ThemeProvider;
import unnamed.UiFeature;

import java.util.List;
import java.util.Map;

/**
 * Implements every dialog and billing callback interface, so those components call back into the
 * activity rather than into the short-lived detail fragments.
 */
public class SettingsActivity extends AppCompatActivity implements SettingsListFragment.SettingsSelectionListener, ColorPickerDialogFragment.ColorSelectListener, ConfirmDialogFragment.MessageListener, SelectionResultListener, PermissionsDialogFragment.PermissionsListener, BillingManager.StatusListener, BillingManager.PurchaseStateListener, DialogInterface.OnDismissListener {

    /**
     * Backup rows whose widgets still need binding. Column 0 is the type, 1 the screen, 2 the
     * widget id, 3 to 7 the widget description (4 a flattened provider, 5 options), 8 a
     * colon-separated rect and 10 the flags.
     */
    private List<String[]> restoreRows = null;
    private SettingsListFragment mainFragment;
    /**
     * Listener fields are set by the current detail fragment and nulled by clearCallbacks when it
     * is replaced or popped, so a closed page is no longer called.
     */
    public OnItemMoveListener colorListener;
    public ConfirmListener messageListener;
    public DialogSelectionListener selectionListener;
    public BillingManager.StatusListener statusListener;
    private BillingManager purchaseManager;
    /**
     * Set when a purchase confirmation arrives while mainFragment is null; onCreate then refreshes
     * the list icons and resets the flag.
     */
    private boolean pendingReload = false;
    /**
     * Option of the last selection that launched an app activity, or -1; the shortcut result
     * (request 2511) is reported back under this option.
     */
    private int pendingOption = -1;
    /**
     * lastTapTime and devTapCount drive the developer-mode tap sequence on setting 12;
     * devModeEnabled mirrors the stored "app_dev_active" flag.
     */
    private long lastTapTime;
    private boolean devModeEnabled;
    private int devTapCount;

    /**
     * Backup file picked for restore, held until the user confirms option 47 and then cleared.
     */
    private Uri pendingUri;

    /**
     * The single dialog opened from this activity that is being tracked, so opening a new one can
     * dismiss the old; onDismiss clears it.
     */
    private DialogFragment currentDialog;
    /**
     * Dialog requested while the activity was not resumed; onPostResume shows it and clears the
     * field.
     */
    private DialogFragment pendingDialog;

    private void clearCallbacks() {
        colorListener = null;
        messageListener = null;
        selectionListener = null;
        statusListener = null;
    }

    @Override
    @SuppressLint("SourceLockedOrientationActivity")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!SettingsStore.isLoaded()) {
            SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
            Map<String, ?> prefsMap = sharedPrefs.getAll();
            SettingsStore.load(prefsMap);
        }

        // Phones are always portrait. Otherwise the stored value maps 0 to unspecified and 1 to
        // portrait, and any other value, such as 2 or -1, gives landscape.
        if (DisplayUtils.isPhone()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            int orientation = SettingsStore.getInt("screen_orientation", 0);
            if (orientation == 0) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            } else if (orientation == 1) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        }

        setContentView(R.layout.activity_settings);
        applySystemBars();

        // After recreation the fragment manager has already restored the list fragment, so it is
        // found by tag rather than added a second time.
        if (savedInstanceState != null) {
            mainFragment = (SettingsListFragment) getSupportFragmentManager().findFragmentByTag(SettingsListFragment.class.getName());
        }

        if (mainFragment == null) {
            mainFragment = new SettingsListFragment();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.settings_list, mainFragment, SettingsListFragment.class.getName());
            transaction.commit();
        }

        devModeEnabled = SettingsStore.getBoolean("app_dev_active", false);
        // The billing manager is shared through getInstance, so onDestroy must remove this
        // activity from its listeners.
        purchaseManager = BillingManager.getInstance(this);
        purchaseManager.addStatusListener(this);

        if (pendingReload) {
            mainFragment.refreshAdapterIcons();
            pendingReload = false;
        }

        Toolbar myToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);

        applyThemeColors();
    }

    public Activity getActivity() {
        return this;
    }

    /**
     * Sets bar colors and icon contrast from the first theme provider's flags.
     * setSystemUiVisibility replaces all flags at once, so both light flags have to be combined in
     * a single call.
     */
    private void applySystemBars() {
        // Settings may not be loaded yet; retry shortly
        if (!SettingsStore.isLoaded()) {
            AppExecutors.runOnMainThreadDelayed(this::applySystemBars, 50L);
            return;
        }

        Window window = getWindow();
        final ThemeManager themeManager = ThemeManager.getInstance(this);
        int statusBarColor = themeManager.getThemeColor(ThemeColorKey.SETTINGS_STATUS_BAR_COLOR);
        int navBarColor = themeManager.getThemeColor(ThemeColorKey.SETTINGS_NAVIGATION_BAR_COLOR);
        final boolean lightStatusBar = ((ThemeProvider[]) themeManager.drawableFactories)[0].getBoolean(UiFeature.SETTINGS_DARK_STATUS_BAR_ICONS);
        final boolean lightNavBar = ((ThemeProvider[]) themeManager.drawableFactories)[0].getBoolean(UiFeature.SETTINGS_DARK_NAVIGATION_BAR_ICONS);

        if (lightNavBar && lightStatusBar) {
            // Light navigation icons need API 26 and light status icons need API 23. On 23 to 25,
            // only the status bar gets dark icons; older versions get plain visible bars.
            if (Build.VERSION.SDK_INT >= 26) {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR| View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
            } else if (Build.VERSION.SDK_INT >= 23) {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            }
        } else if (lightNavBar) {
            if (Build.VERSION.SDK_INT >= 26) {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
            } else {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            }
        } else if (lightStatusBar) {
            if (Build.VERSION.SDK_INT >= 23) {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            }
        } else {
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }

        window.setStatusBarColor(statusBarColor);
        window.setNavigationBarColor(navBarColor);
    }

    @Override
    public void onBackPressed() {
        // super pops the back stack first, so the visibility check sees the page that is shown
        // after the pop.
        super.onBackPressed();

        if (mainFragment != null) {
            if (mainFragment.isVisible()) {
                if (getSupportActionBar() != null) {
                    getSupportActionBar().setTitle(getResources().getString(R.string.settings));
                }

                // Back on the list, so the listeners of the page just closed are dropped.
                clearCallbacks();
            } else {
                if (getSupportActionBar() != null) {
                    getSupportActionBar().setTitle(getResources().getString(R.string.settings_favorites));
                }
            }
        }
    }

    @Override
    public void onSettingSelected(int setting) {
        Fragment fragment = null;
        String backStackTag = "";
        String title = "";

        if (setting == 11) {
            // Any tracked dialog still showing is closed first, so at most one of these dialogs is
            // on screen.
            if (currentDialog != null && currentDialog.getDialog() != null && currentDialog.getDialog().isShowing()) {
                currentDialog.dismiss();
            }

            Bundle args = new Bundle();
            args.putInt("AGREEMENT_TYPE", 1);

            currentDialog = new PolicyDialog();
            currentDialog.setArguments(args);
            currentDialog.show(getSupportFragmentManager(), PolicyDialog.class.getName());
        } else if (setting == 13) {
            if (currentDialog != null && currentDialog.getDialog() != null && currentDialog.getDialog().isShowing()) {
                currentDialog.dismiss();
            }

            DialogFragment licensesDialog = new LicensesDialog();
            licensesDialog.show(getSupportFragmentManager(), LicensesDialog.class.getName());
            currentDialog = licensesDialog;
        } else if (setting == 23) {
            if (currentDialog != null && currentDialog.getDialog() != null && currentDialog.getDialog().isShowing()) {
                currentDialog.dismiss();
            }

            currentDialog = new TranslationsDialog();
            currentDialog.show(getSupportFragmentManager(), TranslationsDialog.class.getName());
        } else if (setting == 10) {
            fragment = new HiddenAppsFragment();
            backStackTag = HiddenAppsFragment.class.getName();
            title = getResources().getString(R.string.settings_search_search_apps_hidden);
        } else if (setting == 18) {
            // With no billing manager, state stays 0 and skuAvailable stays false, so nothing is
            // shown.
            int state = 0;
            boolean skuAvailable = false;

            if (purchaseManager != null) {
                state = purchaseManager.getState();
            }

            if (purchaseManager != null && purchaseManager.hasSkuDetails()) {
                skuAvailable = true;
            }

            // State 0 shows the buy dialog only when product details exist. Its confirm id 51 and
            // contact id 50 are the options handled in onOptionSelected. States 2 and 4 re-query
            // and listen for the outcome; other states do nothing.
            if (state == 0) {
                if (skuAvailable) {
                    BuyProDialogFragment dialog = new BuyProDialogFragment();
                    Bundle args = new Bundle();
                    args.putInt("CONFIRM_ID", 51);
                    args.putInt("CONTACT_ID", 50);
                    args.putString("PRICE", purchaseManager.getPrice());
                    dialog.setArguments(args);
                    dialog.show(getSupportFragmentManager(), BuyProDialogFragment.class.toString());
                }
            } else if (state == 2 || state == 4) {
                purchaseManager.addStateListener(this);
                purchaseManager.refreshOnResume(this);
            }
        } else if (setting == 15) {
            // Starting the view intent throws when no app can handle it, and a toast is shown
            // instead.
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=org.n277.lynxlauncher")));
            } catch (Exception e) {
                Toast.makeText(this, R.string.rate_no_app, Toast.LENGTH_SHORT).show();
            }
        } else if (setting == 19) {
            try {
                // Some devices have no home settings screen, and startActivity then throws, which
                // leads to the fallback below.
                startActivity(new Intent(Settings.ACTION_HOME_SETTINGS, null));
            } catch (Exception e) {
                // Briefly enable a second home activity so the system shows the launcher chooser
                PackageManager packageManager = getPackageManager();
                ComponentName componentName = new ComponentName(this, ResetLauncherActivity.class.getName());

                packageManager.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);

                Intent selector = new Intent(Intent.ACTION_MAIN);
                selector.addCategory(Intent.CATEGORY_HOME);
                selector.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(selector);

                // Restored to the default state right after the chooser is started, so the extra
                // home activity is not left enabled.
                packageManager.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, PackageManager.DONT_KILL_APP);
            }
        } else if (setting != 12) {
            // Every remaining id opens a SettingsFragment that reads the id from the "settings"
            // argument; an id missing from the switch keeps an empty title.
            Bundle args = new Bundle();
            args.putInt("settings", setting);

            fragment = new SettingsFragment();
            fragment.setArguments(args);
            backStackTag = SettingsFragment.class.getName();

            switch (setting) {
                case 1:
                    title = getResources().getString(R.string.settings_home);
                    break;
                case 16:
                    title = getResources().getString(R.string.settings_favorites);
                    break;
                case 2:
                    title = getResources().getString(R.string.settings_app_list);
                    break;
                case 7:
                    title = getResources().getString(R.string.settings_appearance);
                    break;
                case 17:
                    title = getResources().getString(R.string.settings_screen_general);
                    break;
                case 8:
                    title = getResources().getString(R.string.desktop);
                    break;
                case 22:
                    title = getResources().getString(R.string.settings_home_dock);
                    break;
                case 6:
                    title = getResources().getString(R.string.settings_folder);
                    break;
                case 4:
                    title = getResources().getString(R.string.search_default);
                    break;
                case 9:
                    title = getResources().getString(R.string.settings_gestures);
                    break;
                case 5:
                    title = getResources().getString(R.string.settings_notifications);
                    break;
                case 14:
                    title = getResources().getString(R.string.settings_save_and_restore);
                    break;
                case 20:
                    title = getResources().getString(R.string.profile_work_setting);
                    break;
                case 21:
                    title = getResources().getString(R.string.dev_settings);
                    break;
            }
        } else {
            // Repeated quick taps on the version entry unlock the developer settings
            if (devModeEnabled) {
                if (devToast != null) {
                    devToast.cancel();
                }

                devToast = Toast.makeText(this, R.string.show_dev_already, Toast.LENGTH_SHORT);
                devToast.show();
            } else if (System.currentTimeMillis() - lastTapTime < 1000 || devTapCount == 0) {
                devTapCount++;
                lastTapTime = System.currentTimeMillis();

                // Example: taps 3, 4 and 5 show 3, 2 and 1 remaining (6 - devTapCount), and tap 6
                // stores the flag and rebuilds the list so developer settings appear.
                if (devTapCount > 5) {
                    devModeEnabled = true;
                    SettingsStore.putBoolean("app_dev_active", true, 0L);
                    SettingsStore.save(this);

                    if (mainFragment != null) {
                        mainFragment.refreshAdapter();
                    }

                    // Cancelling the previous toast keeps rapid taps from queuing messages.
                    if (devToast != null) {
                        devToast.cancel();
                    }

                    devToast = Toast.makeText(this, R.string.show_dev_on, Toast.LENGTH_SHORT);
                    devToast.show();
                } else if (devTapCount > 2) {
                    if (devToast != null) {
                        devToast.cancel();
                    }

                    Resources resources = getResources();
                    int resId = R.plurals.show_dev_countdown;
                    int count = 6 - devTapCount;
                    devToast = Toast.makeText(this, resources.getQuantityString(resId, count, count), Toast.LENGTH_SHORT);
                    devToast.show();
                }
            } else {
                devTapCount = 0;
            }
        }

        // The callbacks are cleared before the swap, so results from the old page are not sent to
        // a listener it left behind; addToBackStack lets back return to the list.
        if (fragment != null) {
            clearCallbacks();
            if (getSupportActionBar() != null) {
                getSupportActionBar().setTitle(title);
            }

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

            transaction.replace(R.id.settings_list, fragment, backStackTag);
            transaction.addToBackStack(null);

            transaction.commit();
        }
    }

    @Override
    public void onSelectionMade(Object selection, int option) {
        if (selectionListener != null) {
            selectionListener.onDialogResult(option, selection);
        }

        if (selection instanceof LauncherActivityInfo) {
            LauncherApps launcherApps = AppComponents.getOrCreate(this).launcherApps;
            LauncherActivityInfo launcherActivityInfo = (LauncherActivityInfo) selection;
            ShortcutManager.startAppActivity(this, launcherApps, launcherActivityInfo);
            pendingOption = option;
        }

        // Option 18 applies the picked orientation at once on non-phones, using the same 0/1/other
        // mapping as onCreate.
        if (option == 18 && !DisplayUtils.isPhone()) {
            if (selection instanceof Integer) {
                int value = (Integer) selection;

                if (value == 0) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                } else if (value == 1) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            }
        }
    }

    @Override
    public void onOptionSelected(int option) {
        if (option == 51) {
            if (purchaseManager != null) {
                purchaseManager.addStateListener(this);
                purchaseManager.onActivityResumed(this);
            }

            // Without the list fragment the icon refresh is deferred through pendingReload to the
            // next onCreate.
            if (mainFragment != null) {
                mainFragment.refreshAdapterIcons();
            } else {
                pendingReload = true;
            }
        } else if (option == 50) {
            try {
                Intent mailIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("mailto:help@mail.example"));
                startActivity(mailIntent);
            } catch (Exception e) {
                e.printStackTrace();
                Toast toast = Toast.makeText(this, "Cannot send mail!", Toast.LENGTH_SHORT);
                toast.show();
            }
        } else if (option == 47) {
            // The uri is cleared once the task starts, so a repeated confirm does not restore
            // twice.
            if (pendingUri != null) {
                BackupRestoreTask restoreBackupTask = new BackupRestoreTask(this, pendingUri);
                restoreBackupTask.execute();
                pendingUri = null;
            }
        } else {
            if (messageListener != null) {
                messageListener.onConfirm(option);
            }
        }
    }

    private Toast devToast = null;

    @Override
    public void onConfirmed() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }

    @Override
    public void onPurchaseStateChanged(int state) {
        BillingManager.getInstance(this).removeStateListener(this);

        if (mainFragment != null) {
            mainFragment.refreshAdapterIcons();
        }

        if (state == 0) {
            Toast.makeText(getApplicationContext(), R.string.pro_error, Toast.LENGTH_SHORT).show();
        } else if (state == 1) {
            Toast.makeText(getApplicationContext(), R.string.pro_error_network, Toast.LENGTH_SHORT).show();
        } else if (state == 2) {
            Toast.makeText(getApplicationContext(), R.string.pro_error_server, Toast.LENGTH_SHORT).show();
        } else if (state == 3) {
            Toast.makeText(getApplicationContext(), R.string.pro_version_purchased_thanks, Toast.LENGTH_SHORT).show();
        } else if (state == 4) {
            Toast.makeText(getApplicationContext(), R.string.pro_error_pending, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Applies theme drawables and colors to the toolbar and list container, then reapplies bar
     * colors; refreshAll calls it after theme changes.
     */
    public void applyThemeColors() {
        ThemeManager themeManager = ThemeManager.getInstance(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setBackground(themeManager.getDrawable(this, ThemeDrawableKey.TOOLBAR));
        toolbar.setTitleTextColor(themeManager.getThemeColor(ThemeColorKey.TOOLBAR_TEXT_COLOR));
        findViewById(R.id.settings_list).setBackground(themeManager.getDrawable(this, ThemeDrawableKey.SETTINGS_BACKGROUND));

        applySystemBars();
    }

    @Override
    public void onColorPicked(int selection, int option, boolean jump) {
        if (colorListener != null) {
            colorListener.onItemMoved(selection, option, jump);
        }
    }

    public void setColorListener(OnItemMoveListener colorListener) {
        this.colorListener = colorListener;
    }

    public void setMessageListener(ConfirmListener messageListener) {
        this.messageListener = messageListener;
    }

    public void setSelectionListener(DialogSelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    public void setStatusListener(BillingManager.StatusListener statusListener) {
        this.statusListener = statusListener;
    }

    /**
     * Runs inside the database task. On RESULT_OK, each row is bound again, and the entry is saved
     * only when bindWidget returns a value starting with "W:" and the rect parses; otherwise the
     * row's widget id is freed. On any other result, every row's id is freed.
     */
    private void restoreWidgets(int resultCode, SQLiteDatabase db) {
        AppWidgetHost appWidgetHost = AppComponents.getOrCreate(this).widgetStore.getHost();
        AppWidgetManager appWidgetManager = AppComponents.getOrCreate(this).widgetStore.getAppWidgetManager();

        if (resultCode == RESULT_OK) {
            for (String[] row: restoreRows) {
                int type = Integer.parseInt(row[0]);
                int screen = Integer.parseInt(row[1]);
                int id = Integer.parseInt(row[2]);
                int flags = Integer.parseInt(row[10]);

                String rectOptions = row[8];
                Rect rect = BackupRestore.parseRect(rectOptions.split(":"));

                // Columns 3 to 7 describe the widget to bind
                String[] widgetOptions = new String[]{row[3], row[4], row[5], row[6], row[7]};

                String value = BackupRestore.bindWidget(db, appWidgetManager, appWidgetHost, widgetOptions);

                // A null or non-widget value, or a bad rect, would leave an unplaced widget id
                // allocated, so the id is deleted instead.
                if (value != null && value.startsWith("W:") && rect != null) {
                    DesktopStore.saveEntry(db, type, screen, value, rect, flags);
                } else {
                    appWidgetHost.deleteAppWidgetId(id);
                }
            }
        } else {
            for (String[] row: restoreRows) {
                int id = Integer.parseInt(row[2]);
                appWidgetHost.deleteAppWidgetId(id);
            }
        }
    }

    /**
     * resultCode is a bit set. Bit 1 means restored and reloads theme settings, and bit 8 adds a
     * warning. Example: 9 shows the warning, 1 shows success, exactly 2 reports an invalid backup,
     * and anything else reports an unknown error.
     */
    public void showBackupResult(int resultCode) {
        if ((resultCode & 1) != 0) {
            ThemeManager themeManager = ThemeManager.getInstance(this);
            themeManager.reloadSettings(this);

            if ((resultCode & 8) != 0) {
                Toast.makeText(this, getString(R.string.save_restore_create_backup_restore_warning), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, getString(R.string.save_restore_create_backup_restore_success), Toast.LENGTH_SHORT).show();
            }
        } else if (resultCode == 2) {
            Toast.makeText(this, R.string.save_restore_create_backup_invalid_backup, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, R.string.save_restore_create_backup_error_unknown, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2046) {
            // The rows are cleared inside the database task once restoreWidgets has used them,
            // so a later repeated result does nothing.
            if (restoreRows != null && restoreRows.size() > 0) {
                // The size check makes an empty or missing row list skip the database task
                // entirely.
                AppComponents.runTask(this, db -> {
                    restoreWidgets(resultCode, db);
                    restoreRows.clear();
                });
            }
        } else if (requestCode == 49) {
            if (selectionListener != null) {
                selectionListener.onDialogResult(requestCode, resultCode);
            }
        } else if (requestCode == 46) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    Uri uri = data.getData();

                    if (uri != null && uri.getPath() != null) {
                        // getActivity is used because the lambda-free task needs an Activity
                        // reference, and this method returns the activity itself.
                        BackupRestore.CreateBackupTask createBackupTask = new BackupRestore.CreateBackupTask(getActivity(), uri);
                        createBackupTask.execute();
                    }
                }
            }
        } else if (requestCode == 47) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    Uri uri = data.getData();
                    if (uri != null && uri.getPath() != null) {
                        if (currentDialog != null && currentDialog.getDialog() != null && currentDialog.getDialog().isShowing()) {
                            currentDialog.dismiss();
                        }

                        // The confirm id 47 routes the user's answer to onOptionSelected, which
                        // starts the restore from pendingUri.
                        currentDialog = new ConfirmDialogFragment();

                        Bundle args = new Bundle();
                        args.putString("TITLE", getString(R.string.save_restore_create_backup_restore_question));
                        args.putBoolean("YES_NO", true);
                        args.putInt("CONFIRM_ID", 47);
                        currentDialog.setArguments(args);

                        currentDialog.show(getSupportFragmentManager(), ConfirmDialogFragment.class.getName());
                        pendingUri = uri;
                    } else {
                        Toast.makeText(this, R.string.save_restore_create_backup_error_unknown, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        } else if (requestCode == 126) {
            // Only a SettingsFragment added under its class tag is refreshed; on any other page
            // nothing happens.
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(SettingsFragment.class.getName());

            if (fragment instanceof SettingsFragment) {
                SettingsFragment settingsFragment = (SettingsFragment) fragment;
                settingsFragment.updateInvalidPermissions();
            }
        } else if (requestCode == 2511 && FeatureFlags.pinShortcutsEnabled) {
            if (resultCode == RESULT_OK && data != null) {
                // A pin item request carries shortcut info directly; without one, the result is
                // read as a legacy shortcut with name, intent and icon extras.
                Parcelable request = data.getParcelableExtra(LauncherApps.EXTRA_PIN_ITEM_REQUEST);
                if (request instanceof LauncherApps.PinItemRequest) {
                    LauncherApps.PinItemRequest pinRequest = (LauncherApps.PinItemRequest) request;
                    ShortcutInfo shortcutInfo = pinRequest.getShortcutInfo();

                    if (shortcutInfo != null) {
                        ShortcutEntry shortcutItem = new ShortcutEntry(shortcutInfo, AppComponents.getOrCreate(this).userManager.getSerialNumberForUser(shortcutInfo.getUserHandle()));
                        onSelectionMade(shortcutItem, pendingOption);
                        pendingOption = -1;

                        // accept can throw SecurityException, which is ignored because the entry
                        // has already been passed on.
                        try {
                            pinRequest.accept();
                        } catch (SecurityException ignored) {}
                    }
                } else {
                    String name = data.getStringExtra(Intent.EXTRA_SHORTCUT_NAME);
                    Parcelable intent = data.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);

                    Bitmap icon = ShortcutManager.loadShortcutIcon(this, data);
                    Bitmap decoratedIcon = ShortcutHelper.addShortcutBadge(this, icon);

                    // All three parts must be present. The first activity resolved for the intent
                    // supplies the package stored as shortcutId, and with no match, flag 2 is
                    // added instead.
                    if (name != null && decoratedIcon != null && intent instanceof Intent) {
                        ShortcutEntry shortcutItem = new ShortcutEntry(name, (Intent) intent, decoratedIcon);
                        List<ResolveInfo> resolveInfos = getPackageManager().queryIntentActivities((Intent) intent, 0);

                        if (resolveInfos.size() > 0) {
                            shortcutItem.shortcutId = resolveInfos.get(0).activityInfo.packageName;
                        } else {
                            shortcutItem.addFlag(2);
                        }

                        onSelectionMade(shortcutItem, pendingOption);
                    }
                }
            }
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();

        // Shows the dialog that showDialog deferred. Showing it here, after resume, avoids a
        // fragment commit while state is saved.
        if (pendingDialog != null) {
            pendingDialog.show(getSupportFragmentManager(), pendingDialog.getClass().getName());
            pendingDialog = null;
        }
    }

    @Override
    public void onDestroy() {
        // Listeners are removed so the shared billing manager no longer calls back into this
        // destroyed activity.
        devToast = null;
        ThemeManager.getInstance(this).applyAllDrawables();
        if (purchaseManager != null) {
            purchaseManager.removeStatusListener(this);
            purchaseManager.removeStateListener(this);
        }

        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

        AppComponents.getOrCreate(this).refreshNotifications(this);
    }

    @Override
    public void onStop() {
        super.onStop();

        // Settings are written on every stop, so changes made on any page persist even if the
        // process is later killed.
        SettingsStore.save(this);
    }

    /**
     * Requires at least one row. Only the first row's widget id, provider (column 4) and options
     * (column 5) are used for the bind request; if either fails to parse, no request is made.
     */
    public void setRestoreRows(List<String[]> restoreRows) {
        this.restoreRows = restoreRows;

        String[] firstRow = restoreRows.get(0);
        int appWidgetId = Integer.parseInt(firstRow[2]);
        ComponentName provider = ComponentName.unflattenFromString(firstRow[4]);
        Bundle options = BackupRestore.parseWidgetOptions(firstRow[5]);

        if (provider != null && options != null) {
            WidgetUtils.requestBindAppWidget(this, appWidgetId, provider, null, options);
        }
    }

    public void refreshAll() {
        applyThemeColors();

        if (mainFragment != null) {
            mainFragment.refreshBackground();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (currentDialog != null && dialog == currentDialog.getDialog()) {
            currentDialog = null;
        }
    }

    /**
     * Outside RESUMED, the dialog is held in pendingDialog for onPostResume rather than shown.
     */
    private void showDialog(DialogFragment dialog) {
        if (getLifecycle().getCurrentState() == Lifecycle.State.RESUMED) {
            dialog.show(getSupportFragmentManager(), MessageDialogFragment.class.getName());
        } else {
            pendingDialog = dialog;
        }
    }

    @Override
    public void onStatusChanged(int state) {
        if (mainFragment != null) {
            mainFragment.refreshAdapterIcons();
        }

        if (statusListener != null) {
            statusListener.onStatusChanged(state);
        }

        if (state == 5) {
            if (!isFinishing() && !isDestroyed()) {
                MessageDialogFragment dialog = new MessageDialogFragment();
                Bundle args = new Bundle();
                args.putString("TITLE", getString(R.string.pro_version_name));
                args.putString("MESSAGE", getString(R.string.purchase_not_successful));
                dialog.setArguments(args);
                showDialog(dialog);
            } else {
                Toast.makeText(this, R.string.pro_error_aborted, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
