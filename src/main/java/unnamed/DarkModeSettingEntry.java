/*
 * Settings row that shows and edits the launcher's dark-mode choice. createView inflates the row
 * once and caches it; a click on the value area opens a single-choice dialog (id 23), and a click
 * on the button opens a DarkModeDialog for per-area modes. Each dialog reports back through
 * onDialogResult, keyed by dialog id. That method saves the modes with SettingsStore, refreshes
 * the shown label and calls ThemeManager.setDarkMode with a bitmask of the affected areas (1 main,
 * 2 dock, 4 search bar, 8 folder, 16 menu). validate makes this entry the night-schedule handler's
 * listener, and onPermissionResult passes the answer on once and toggles the permission hint.
 * createView must run before the theme, result and enable methods, because they use the cached
 * views.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.google.android.gms.common.api.ResolvableApiException;

import org.n277.lynxlauncher.R;

public final class DarkModeSettingEntry extends BaseSettingEntry implements
        DialogSelectionListener, SettingChangeListener {

    /**
     * Fragment manager on which every dialog opened by this entry is shown.
     */
    public final FragmentManager fragmentHost;
    /**
     * Listener saved by validate; onPermissionResult hands it exactly one result and then clears
     * it.
     */
    public SettingChangeListener resultListener;

    /**
     * Stays null until createView runs, and also serves as the marker that the views already
     * exist.
     */
    public ViewGroup rootView = null;
    public TextView valueView;
    public View layoutView;

    public View permissionView;

    /**
     * Per-area dialog most recently opened from the button; results 3333–3336 are ignored while
     * this is null.
     */
    public DarkModeDialog darkModeDialog;

    public Button button;

    /**
     * Main dark mode whose label valueView shows; changed by results 23 and 24.
     */
    public DarkModeOption darkMode;

    public DarkModeSettingEntry(DarkModeOption option, FragmentManager fragmentHost,
                                FeatureProvider settingsDialogFactory, SettingsHost host) {
        // The same long constant is passed again whenever dark_mode_main is written in
        // onDialogResult.
        super(true, "", settingsDialogFactory, 142429739289107L, host);
        this.darkMode = option;
        this.fragmentHost = fragmentHost;
    }

    /**
     * Picks the label by ordinal: 0 never, 1 always, 2 system, 3 night, 4 main, 5 not supported;
     * any other ordinal throws IncompatibleClassChangeError.
     */
    public static String getModeLabel(Context context, DarkModeOption mode) {
        final Resources r = context.getResources();
        switch (mode.ordinal()) {
            case 0:
                return r.getString(R.string.settings_appearance_dark_mode_never);
            case 1:
                return r.getString(R.string.settings_appearance_dark_mode_always);
            case 2:
                return r.getString(R.string.settings_appearance_dark_mode_system);
            case 3:
                return r.getString(R.string.settings_appearance_dark_mode_night);
            case 4:
                return r.getString(R.string.settings_appearance_dark_mode_main);
            case 5:
                return r.getString(R.string.settings_appearance_not_supported);
        }

        throw new IncompatibleClassChangeError();
    }

    @Override
    public final void applyTheme(ThemeManager manager) {
        // Styles the row, button, enhanced view and separator from the current theme; rootView
        // must already be inflated.
        manager.styleSettingValueItem(layoutView, valueView);
        ThemeManager.applyBackground(button,
                ThemeDrawableKey.CONTROL_BUTTON_SETTINGS, false, false);
        button.setTextColor(manager.getThemeColor(ThemeColorKey.SETTINGS_TEXT_SETTING_COLOR));

        ThemeManager.applyBackground(enhancedView,
                ThemeDrawableKey.SETTINGS_CLICKABLE_ITEM_BACKGROUND, false, true);

        View separatorView = rootView.findViewById(R.id.setting_separator);
        separatorView.setBackgroundColor(manager.getThemeColor(ThemeColorKey.SETTINGS_DIVIDER));
    }

    @Override
    public final String validate(Context context, SettingChangeListener listener) {
        // Saved here so the permission answer triggered below can be sent back to the caller.
        this.resultListener = listener;

        // When the theme manager has a night schedule, this entry becomes its listener and
        // location updates are requested before the base check runs; the base result is returned
        // unchanged.
        final ThemePackageHandler handler = (ThemePackageHandler) ThemeManager.getInstance(context).nightSchedule;
        if (handler != null) {
            handler.listener = this;
            handler.requestLocationUpdates(context);
        }
        return super.validate(context, listener);
    }

    @Override
    public final void onPermissionResult(ResolvableApiException state, boolean granted) {
        if (resultListener != null) {
            // The field is cleared before the call, so the nested call made when validate was
            // passed this entry itself (result 49) does not forward a second time.
            final SettingChangeListener listener = resultListener;
            resultListener = null;
            listener.onPermissionResult(state, granted);
        }

        // The base check is repeated with no listener. The hint is hidden only if permission was
        // granted and the check returned null; for example, granted with a non-null message still
        // shows the hint.
        final String result = super.validate(rootView.getContext(), null);
        granted = granted & result == null;
        setPermissionHidden(granted);
    }

    @Override
    public final View createView(LayoutInflater inflater, ViewGroup container) {
        // Inflates only once; later calls return the cached row whatever container they pass.
        if (rootView == null) {
            rootView = (ViewGroup) inflater.inflate(R.layout.setting_entry_dark_mode,
                    container, false);
            rootView.setOnClickListener(this);

            permissionView = rootView.findViewById(R.id.setting_permission);

            valueView = rootView.findViewById(R.id.setting_value);
            valueView.setText(getModeLabel(container.getContext(), darkMode));

            layoutView = rootView.findViewById(R.id.setting_layout);
            layoutView.setOnClickListener(this);
            button = rootView.findViewById(R.id.setting_button);
            button.setOnClickListener(this);

            // The enhanced view is shown and made clickable only when the entry was built with the
            // enhanced option.
            if (hasEnhancedOption) {
                enhancedView = rootView.findViewById(R.id.enhanced_view);
                enhancedView.setVisibility(View.VISIBLE);
                enhancedView.setOnClickListener(this);
            }

            final ThemeManager themeManager = ThemeManager.getInstance(container.getContext());
            // Theming runs last because applyTheme touches every view found above.
            applyTheme(themeManager);
        }

        return rootView;
    }

    @Override
    public final void onDialogResult(int id, Object value) {
        // MAIN is the value written to the area keys whenever the main mode itself changes.
        final DarkModeOption defaultOption = DarkModeOption.MAIN;
        // Result of the choice dialog opened from the value area; value is the index of the picked
        // item.
        if (id == 23) {
            DarkModeOption result = SettingsStore
                    .codeToThemeMode((int) value);

            // With the enhanced option on, nothing is saved yet: the choice goes to a
            // DarkModeDialog2, whose answer comes back as id 24.
            if (hasEnhancedOption && enhancedEnabled) {
                final DarkModeDialog2 d = new DarkModeDialog2();
                final Bundle args = new Bundle();
                args.putInt("DIALOG_ID", 24);
                args.putInt("DARK_MODE", result.ordinal());
                args.putString("THEME_PACKAGE", null);
                d.setArguments(args);
                final String field = DarkModeDialog2.class.getName();
                d.show(this.fragmentHost, field);

                return;
            }

            // Without system dark mode the list has no "system" entry, so codes above 1 move up
            // by one.
            if (!FeatureFlags.systemDarkModeSupported && (int) value > 1) {
                // Without system support the list reads never, always, night, so picking the third
                // item (value 2) reads code 3.
                result = SettingsStore.codeToThemeMode((int) value + 1);
            }

            darkMode = result;

            // The main mode gets the choice, and the four area modes are all reset to MAIN.
            SettingsStore.putThemeMode("dark_mode_main",
                    result, 142429739289107L);
            SettingsStore.putThemeMode("dark_mode_dock",
                    defaultOption, 34359738368L);
            SettingsStore.putThemeMode("dark_mode_search_bar",
                    defaultOption, 33554432L);
            SettingsStore.putThemeMode("dark_mode_folder",
                    defaultOption, 512L);
            SettingsStore.putThemeMode("dark_mode_menu",
                    defaultOption, 0L);
            valueView.setText(getModeLabel(rootView.getContext(), darkMode));

            // Mask 127 sets the low seven bits, which include every area bit from 1 to 16 used
            // here.
            ThemeManager.getInstance(rootView.getContext()).setDarkMode(rootView.getContext(), result, 127);
        } else if (id == 24) {
            final Context context = rootView.getContext();
            if (context != null) {
                // result format: "<dark mode code>:<target flags>"
                final String s = (String) value;
                final String[] strings = s.split(":");
                int dark = Integer.parseInt(strings[0]);
                int mode = Integer.parseInt(strings[1]);

                // Same index shift as for result 23 when the list has no system item.
                if (!FeatureFlags.systemDarkModeSupported && dark > 1) {
                    dark += 1;
                }
                final DarkModeOption result = SettingsStore
                        .codeToThemeMode(dark);

                // If bit 1 is set, the main mode takes the choice and every other selected area is
                // reset to MAIN; otherwise the selected areas take the choice. Example: "2:6" with
                // system support sets dock and search bar to code 2 and leaves main alone.
                boolean main = false;
                if ((mode & 1) > 0) {
                    SettingsStore.putThemeMode("dark_mode_main", result,
                            142429739289107L);
                    darkMode = result;
                    main = true;
                    valueView.setText(getModeLabel(rootView.getContext(), darkMode));
                }
                if ((mode & 2) > 0) {
                    SettingsStore.putThemeMode("dark_mode_dock",
                            main ? defaultOption : result,
                            34359738368L);
                }
                if ((mode & 4) > 0) {
                    SettingsStore.putThemeMode("dark_mode_search_bar",
                            main ? defaultOption : result,
                            33554432L);
                }
                if ((mode & 8) > 0) {
                    SettingsStore.putThemeMode("dark_mode_folder",
                            main ? defaultOption : result,
                            512L);
                }
                if ((mode & 16) > 0) {
                    SettingsStore.putThemeMode("dark_mode_menu",
                            main ? defaultOption : result,
                            0L);
                }
                // The raw mask is passed, so only the selected areas are updated.
                ThemeManager.getInstance(rootView.getContext()).setDarkMode(rootView.getContext(), result, mode);
                notifyChanged();
            }
        } else if (id == 49) {
            // Validates again with this entry as listener, so the permission answer returns to
            // onPermissionResult here.
            validate(rootView.getContext(), this);
        } else if (id == 3333 ||
                id == 3334 ||
                id == 3335 ||
                id == 3336) {
            // Results 3333 to 3336 come from the per-area dialog for dock, search bar, folder and
            // menu.
            final DarkModeDialog dialog = darkModeDialog;
            if (dialog == null) {
                return;
            }

            final int code = (int) value;
            // Here the shift depends on systemDarkModePartsSupported rather than
            // systemDarkModeSupported.
            final DarkModeOption result = SettingsStore.codeToThemeMode(
                    FeatureFlags.systemDarkModePartsSupported || code <= 1 ? code : code + 1);

            final Context context = dialog.getContext();
            if (context != null) {
                // Area bit handed to setDarkMode; it matches the bits used by result 24.
                int flag = 0;
                if (id == 3333) {
                    flag = 2;
                    SettingsStore.putThemeMode("dark_mode_dock", result,
                            34359738368L);
                    dialog.dockMode = result;
                    dialog.dockValueText.setText(getModeLabel(dialog.getContext(), dialog.dockMode));
                } else if (id == 3334) {
                    flag = 4;
                    SettingsStore.putThemeMode("dark_mode_search_bar", result,
                            33554432L);
                    dialog.searchBarMode = result;
                    dialog.searchBarValueText.setText(getModeLabel(dialog.getContext(), dialog.searchBarMode));
                } else if (id == 3335) {
                    flag = 8;
                    SettingsStore.putThemeMode("dark_mode_folder", result,
                            512L);
                    dialog.folderMode = result;
                    dialog.folderValueText.setText(getModeLabel(dialog.getContext(), dialog.folderMode));
                } else if (id == 3336) {
                    flag = 16;
                    SettingsStore.putThemeMode("dark_mode_menu", result,
                            0L);
                    dialog.menusMode = result;
                    dialog.menusValueText.setText(getModeLabel(dialog.getContext(), dialog.menusMode));
                }

                ThemeManager.getInstance(dialog.getContext()).setDarkMode(dialog.getContext(), result, flag);

                // Only a menu change recolours the open dialog itself, by reapplying its colours
                // to its main view and apply button.
                if (id == 3336) {
                    final Dialog dialog1 = dialog.getDialog();
                    if (dialog1 != null) {
                        final View view = dialog1.findViewById(R.id.dialog_main);
                        if (view != null) {
                            final Button button = view.findViewById(R.id.button_apply);
                            dialog.applyDialogColors(dialog1, view, button);
                        }
                    }

                }
            }
        }
    }

    @Override
    public final void setEnabled(boolean enabled) {
        // When disabled, the row is drawn at half opacity and the button and value area stop
        // taking clicks.
        if (enabled) {
            button.setEnabled(true);
            layoutView.setEnabled(true);
            rootView.setAlpha(1f);
        } else {
            button.setEnabled(false);
            layoutView.setEnabled(false);
            rootView.setAlpha(0.5F);
        }
    }

    @Override
    public final void setPermissionHidden(boolean hidden) {
        if (hidden) {
            permissionView.setVisibility(View.GONE);
        } else {
            permissionView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onClick(View view) {
        // The base handler runs for every click; dialogs open only when a host is set.
        super.onClick(view);
        final SettingsFragment settingsFragment = host;
        if (settingsFragment != null) {
            if (button == view) {
                // A new dialog is made on each click and kept so that results 3333–3336 can update
                // its value texts.
                darkModeDialog = new DarkModeDialog();
                darkModeDialog.host = this;
                darkModeDialog.show(fragmentHost, DarkModeDialog.class.getName());
                return;
            }

            if (layoutView == view) {
                final Context context = view.getContext();

                final DarkModeChoiceDialog darkModeChoiceDialog = new DarkModeChoiceDialog();
                final Bundle args = new Bundle();
                args.putInt("DIALOG_ID", 23);


                // The night item gets an "E:" prefix whenever the enhanced option is off.
                String s = enhancedEnabled ? "" : "E:";
                args.putString("TITLE",
                        context.getString(R.string.settings_appearance_dark_mode));

                DarkModeOption option = darkMode;

                if (FeatureFlags.systemDarkModeSupported) {
                    // With system support the four items follow ordinal order, so the ordinal is
                    // the selected index.
                    args.putInt("SELECTED_ITEM", option.ordinal());
                    args.putStringArray("OPTIONS",
                            new String[]{
                                    context.getString(R.string.settings_appearance_dark_mode_never),
                                    context.getString(R.string.settings_appearance_dark_mode_always),
                                    context.getString(R.string.settings_appearance_dark_mode_system),
                                    s + context.getString(R.string.settings_appearance_dark_mode_night),
                            });
                } else {
                    // The three-item list has night at index 2, which is the ordinal of SYSTEM, so
                    // NIGHT (ordinal 3) is selected as that item.
                    option = option == DarkModeOption.NIGHT ?
                            DarkModeOption.SYSTEM : option;

                    args.putInt("SELECTED_ITEM", option.ordinal());
                    args.putStringArray("OPTIONS",
                            new String[]{
                                    context.getString(R.string.settings_appearance_dark_mode_never),
                                    context.getString(R.string.settings_appearance_dark_mode_always),
                                    s + context.getString(R.string.settings_appearance_dark_mode_night),
                            });
                }

                darkModeChoiceDialog.setArguments(args);

                darkModeChoiceDialog.show(
                        fragmentHost,
                        DarkModeChoiceDialog.class.getName());
            }
        }
    }
}
