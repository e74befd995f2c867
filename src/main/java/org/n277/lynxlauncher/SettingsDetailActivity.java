/*
 * Hosts a single settings fragment under a toolbar and paints the toolbar, the content background
 * and both system bars from the theme manager's colors and drawables. onCreate loads the settings
 * store if needed, applies the stored screen orientation, reuses or adds the fragment, then calls
 * applyThemeColors, which ends in applySystemBarColors. Dialog results, color changes and picker
 * changes that reach the activity are handed to whichever listener was last set through the
 * setters. The store is saved on each stop, and the theme manager gets this activity on resume and
 * is released on destroy.
 */
package org.n277.lynxlauncher;

import unnamed.RefreshSystemBarsTask;

import androidx.preference.PreferenceManager;

import unnamed.DisplayUtils;
import unnamed.AppExecutors;

import unnamed.ThemeColorKey;
import unnamed.ThemeDrawableKey;
import unnamed.ThemeManager;
import unnamed.ThemeProvider;
import unnamed.UiFeature;

import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;

import unnamed.SettingsStore;
import unnamed.SettingsFragment;

import unnamed.ColorPickerDialogFragment;
import unnamed.PickerDialog;
import unnamed.DialogResultCallback;

import unnamed.ThemeManager;

public class SettingsDetailActivity
    extends AppCompatActivity
    implements ColorPickerDialogFragment.ColorListener,
               PickerDialog.PickerListener,
               DialogResultCallback,
               DialogInterface.OnDismissListener
{
    /**
     * Fragment placed in settings_container under its class-name tag, which is how it is found
     * again after recreation.
     */
    private SettingsFragment settingsFragment;
    /**
     * Each of these three slots holds one listener; a new setter call replaces the previous one,
     * and while a slot is null the matching event is dropped.
     */
    private ColorPickerDialogFragment.ColorListener colorListener;
    private PickerDialog.PickerListener pickerListener;
    private DialogResultCallback callback;

    /**
     * Static entry point so a task can run the private bar update on a given activity, as the
     * delayed retry below does.
     */
    public static void refreshSystemBars(
        final SettingsDetailActivity activity)
    {
        activity.applySystemBarColors();
    }

    /**
     * Picks light-bar flags from the two dark-icon features, then sets both bar colors. Light
     * status icons need API M and light navigation icons need API O; below those levels the flags
     * are reset to 0. Example: both features true gives both flags on API 26 but only the status
     * flag on API 24.
     */
    private void applySystemBarColors()
    {
        // Leaves the window untouched and reschedules every 50 ms for as long as the store reports
        // not loaded.
        if (!SettingsStore.isLoaded())
        {
            // Try again shortly, once the preferences are available
            AppExecutors.runOnMainThreadDelayed(new RefreshSystemBarsTask(this), 50);
            return;
        }

        Window window = getWindow();
        ThemeManager theme = ThemeManager.getInstance(this);

        final int statusColor = theme.getThemeColor(ThemeColorKey.SETTINGS_STATUS_BAR_COLOR);
        final int navigationColor = theme.getThemeColor(ThemeColorKey.SETTINGS_NAVIGATION_BAR_COLOR);
        // Both dark-icon features are read from the first entry of the theme's provider array.
        final boolean statusIconsDark = ((ThemeProvider[]) theme.drawableFactories)[0].getBoolean(UiFeature.SETTINGS_DARK_STATUS_BAR_ICONS);
        final boolean navigationIconsDark = ((ThemeProvider[]) theme.drawableFactories)[0].getBoolean(UiFeature.SETTINGS_DARK_NAVIGATION_BAR_ICONS);

        if (navigationIconsDark && statusIconsDark)
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            {
                window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR |
                    View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            {
                window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else
            {
                // Passing 0 clears every system UI flag, not just the light-bar ones.
                window.getDecorView().setSystemUiVisibility(0);
            }
        } else if (navigationIconsDark)
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            {
                window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
            } else
            {
                window.getDecorView().setSystemUiVisibility(0);
            }
        } else if (statusIconsDark)
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            {
                window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else
            {
                window.getDecorView().setSystemUiVisibility(0);
            }
        } else {
            window.getDecorView().setSystemUiVisibility(0);
        }

        // Bar colors are set whichever flag branch ran.
        window.setStatusBarColor(statusColor);
        window.setNavigationBarColor(navigationColor);
    }

    /**
     * Must run after setContentView, because the toolbar lookup result is used without a null
     * check.
     */
    public void applyThemeColors()
    {
        ThemeManager theme = ThemeManager.getInstance(this);
        final Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setBackground(theme.getDrawable(this, ThemeDrawableKey.TOOLBAR));
        toolbar.setTitleTextColor(theme.getThemeColor(ThemeColorKey.TOOLBAR_TEXT_COLOR));

        findViewById(R.id.settings_container).setBackground(
            theme.getDrawable(this, ThemeDrawableKey.SETTINGS_BACKGROUND));

        applySystemBarColors();
    }

    public void setColorListener(
        final ColorPickerDialogFragment.ColorListener listener)
    {
        colorListener = listener;
    }

    public void setPickerListener(
        final PickerDialog.PickerListener listener)
    {
        pickerListener = listener;
    }

    public void setCallback(final DialogResultCallback myCallback)
    {
        callback = myCallback;
    }

    /**
     * Forwards to the registered callback first, then handles orientation itself. For result type
     * 18 with an Integer value on a device not limited to portrait, it uses the same mapping as
     * onCreate: 0 gives unspecified, 1 portrait, any other value landscape, so 2 gives landscape.
     */
    @Override
    public void onResult(final Object value, final int resultTypeResId)
    {
        if (null != callback)
        {
            callback.onResult(value, resultTypeResId);
        }

        if (resultTypeResId == 18 &&
            !DisplayUtils.isPortraitOnly() &&
            value instanceof Integer)
        {
            int valueInt = (Integer) value;
            if (valueInt == 0)
            {
                setRequestedOrientation(
                    ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            } else if (valueInt == 1)
            {
                setRequestedOrientation(
                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else
            {
                setRequestedOrientation(
                    ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        }
    }

    /**
     * Passed through unchanged; nothing happens when no color listener is set.
     */
    @Override
    public void onColorChanged(
        final int numValue, final int colorIntValue, final boolean isSelector)
    {
        if (null != colorListener)
        {
            colorListener.onColorChanged(
                numValue, colorIntValue, isSelector);
        }
    }

    @Override
    public void onPickerChanged(final int newValue)
    {
        if (null != pickerListener)
        {
            pickerListener.onPickerChanged(newValue);
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        // Applied before super.onCreate so the style is in place when views inflate; with force
        // false, attributes already set in the theme keep their values.
        getTheme().applyStyle(R.style.AppTheme, false);

        super.onCreate(savedInstanceState);

        // Loads from the default shared preferences only once, so the orientation read and the bar
        // colors below see stored values.
        if (!SettingsStore.isLoaded())
        {
            SettingsStore.load(PreferenceManager.getDefaultSharedPreferences(this).getAll());
        }

        // Portrait-only devices ignore the stored orientation.
        if (DisplayUtils.isPortraitOnly())
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else
        {
            // A missing key falls back to 0, which maps to an unspecified orientation.
            int orientation = SettingsStore.getInt("screen_orientation", 0);
            if (orientation == 0)
            {
                setRequestedOrientation(
                    ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            } else if (orientation == 1)
            {
                setRequestedOrientation(
                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else
            {
                setRequestedOrientation(
                    ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        }

        setContentView(R.layout.activity_settings_detail);
        applySystemBarColors();

        String title = getResources().getString(R.string.settings_screen_behaviour);

        // On recreation the fragment manager restores the fragment itself, so looking it up by tag
        // keeps a second copy from being added.
        if (null != savedInstanceState)
        {
            settingsFragment = (SettingsFragment)getSupportFragmentManager()
                .findFragmentByTag(SettingsFragment.class.getName());
        }

        if (null == settingsFragment)
        {
            final Bundle args = new Bundle();
            // The fragment gets 17 under the "settings" key.
            args.putInt("settings", 17);

            settingsFragment = new SettingsFragment();
            settingsFragment.setArguments(args);

            FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
            transaction.add(
                R.id.settings_container,
                settingsFragment,
                SettingsFragment.class.getName());
            transaction.commit();
        }

        final Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(title);
        setSupportActionBar(toolbar);

        applyThemeColors();
    }

    @Override
    public void onDestroy()
    {
        // Released before super.onDestroy, pairing with the registration done in onResume.
        ThemeManager.getInstance(this).release();
        super.onDestroy();
    }

    /**
     * dialogFragment is cleared only when the dismissed dialog is its own; pendingDialog is shown
     * at the next onPostResume.
     */
    private DialogFragment dialogFragment;
    private DialogFragment pendingDialog;

    @Override
    public void onDismiss(DialogInterface dialog)
    {
        if (null != dialogFragment &&
            dialog == dialogFragment.getDialog())
        {
            dialogFragment = null;
        }
    }

    @Override
    protected void onPostResume()
    {
        super.onPostResume();

        // Showing here, after fragment state is restored on resume, rather than earlier; the slot
        // is cleared so each pending dialog is shown once.
        if (null != pendingDialog)
        {
            DialogFragment fragment = pendingDialog;
            fragment.show(
                getSupportFragmentManager(), fragment.getClass().getName());
            pendingDialog = null;
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Runs on every resume, so the theme manager's current activity is this one whenever it is
        // in front.
        ThemeManager.getInstance(this).setCurrentActivity(this);
    }

    @Override
    public void onStop()
    {
        super.onStop();
        // Saves on every stop, so settings changed on this screen persist even if the process is
        // killed while in the background.
        SettingsStore.save(this);
    }
}
