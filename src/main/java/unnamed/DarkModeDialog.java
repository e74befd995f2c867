/*
 * Shows a dialog with four rows (dock, search bar, folder, menus), each showing the dark-mode
 * option stored for that area, and opens a DarkModeChoiceDialog for the row that is tapped.
 * onCreateDialog reads the modes from SettingsStore, wires the rows and then calls
 * applyDialogColors, which needs the row views already assigned. onClick serves both the four rows
 * and the OK button, and compares the clicked view by identity to pick the mode and request id it
 * passes on. On dismissal the host's darkModeDialog reference is cleared if it still points to
 * this instance.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.n277.lynxlauncher.R;

public class DarkModeDialog extends BaseDialogFragment implements View.OnClickListener {
    /**
     * Request ids sent to the choice dialog under DIALOG_ID so its result can be matched to a row;
     * DIALOG_NONE marks a click from no row, which onClick treats as a request to close.
     */
    private static final int DIALOG_DOCK_ID = 3333, DIALOG_SEARCH_BAR_ID = 3334,
            DIALOG_FOLDER_ID = 3335, DIALOG_MENUS_ID = 3336, DIALOG_NONE = -1;

    /**
     * Filled in onCreateDialog; onClick reads them to preselect an entry in the choice dialog.
     */
    public DarkModeOption dockMode, searchBarMode, folderMode, menusMode;
    /**
     * Owner that holds a reference to the open dialog in darkModeDialog; onDismiss clears it.
     */
    public DarkModeSettingEntry host;

    /**
     * Row containers compared by identity in onClick; they stay null when getContext() was null
     * during onCreateDialog.
     */
    public View dockLayout, searchBarLayout, folderLayout, menusLayout;
    public TextView dockValueText, searchBarValueText, folderValueText,
            menusValueText;

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        LayoutInflater inflater = LayoutInflater.from(requireContext());
        @SuppressLint("InflateParams") View view =
                inflater.inflate(R.layout.dialog_dark_modes, null);

        // Until SettingsStore has loaded, every area falls back to MAIN instead of reading a
        // stored value.
        boolean loaded = SettingsStore.isLoaded();
        DarkModeOption defMode = DarkModeOption.MAIN;
        dockMode = loaded ? SettingsStore.getThemeMode("dark_mode_dock", defMode)
                : defMode;
        searchBarMode = loaded ? SettingsStore.getThemeMode("dark_mode_search_bar", defMode)
                : defMode;
        folderMode = loaded ? SettingsStore.getThemeMode("dark_mode_folder", defMode) : defMode;
        menusMode = loaded ? SettingsStore.getThemeMode("dark_mode_menu", defMode) : defMode;

        // The rows are wired only when getContext() is non-null, because their labels are built
        // from it.
        if (getContext() != null) {
            dockLayout = view.findViewById(R.id.layout_dark_dock);
            dockLayout.setOnClickListener(this);
            dockValueText = dockLayout.findViewById(R.id.text_value_dark_dock);
            dockValueText.setText(DarkModeSettingEntry.getModeLabel(getContext(), dockMode));
            searchBarLayout = view.findViewById(R.id.layout_dark_search_bar);
            searchBarLayout.setOnClickListener(this);
            searchBarValueText = searchBarLayout.findViewById(R.id.text_value_dark_search_bar);
            searchBarValueText.setText(DarkModeSettingEntry.getModeLabel(getContext(), searchBarMode));
            folderLayout = view.findViewById(R.id.layout_dark_folder);
            folderLayout.setOnClickListener(this);
            folderValueText = folderLayout.findViewById(R.id.text_value_dark_folder);
            folderValueText.setText(DarkModeSettingEntry.getModeLabel(getContext(), folderMode));
            menusLayout = view.findViewById(R.id.layout_dark_menus);
            menusLayout.setOnClickListener(this);
            menusValueText = menusLayout.findViewById(R.id.text_value_dark_menus);
            menusValueText.setText(DarkModeSettingEntry.getModeLabel(getContext(), menusMode));
        }

        // The OK button shares onClick with the rows; since it matches none of them, pressing it
        // only dismisses, and with the cancel button hidden it is the dialog's only button.
        Button apply = view.findViewById(R.id.button_apply);
        apply.setText(android.R.string.ok);
        apply.setOnClickListener(this);
        Button cancelButton = view.findViewById(R.id.button_cancel);
        cancelButton.setVisibility(View.GONE);
        builder.setView(view);
        Dialog result = builder.create();
        // Colors are applied after create() because applyDialogColors themes the built Dialog as
        // well as the inflated view.
        applyDialogColors(result, view, apply);
        return result;
    }

    /**
     * This reads the row views assigned in onCreateDialog, so it must run after they are set. Row titles take
     * the primary text color and current values the secondary one.
     */
    public final void applyDialogColors(Dialog dialog, View view, Button apply) {
        // Each row container gets the theme's DIALOG_SELECTABLE_ITEM background, and the dark-mode
        // heading string is passed to applyDialogTheme as the title.
        Context context = requireContext();
        ThemeManager tm = ThemeManager.getInstance(context);
        applyDialogTheme(tm, dialog, view, apply, null,
                R.string.settings_appearance_dark_mode);
        ThemeManager.applyBackground(dockLayout,
                ThemeDrawableKey.DIALOG_SELECTABLE_ITEM, false, false);
        ThemeManager.applyBackground(searchBarLayout,
                ThemeDrawableKey.DIALOG_SELECTABLE_ITEM, false, false);
        ThemeManager.applyBackground(folderLayout,
                ThemeDrawableKey.DIALOG_SELECTABLE_ITEM, false, false);
        ThemeManager.applyBackground(menusLayout,
                ThemeDrawableKey.DIALOG_SELECTABLE_ITEM, false, false);

        ((TextView) dockLayout.findViewById(R.id.text_dark_dock)).setTextColor(
                tm.getTextColor(ThemeColorKey.DIALOG_TEXT_PRIMARY_COLOR));
        ((TextView) searchBarLayout.findViewById(R.id.text_dark_search_bar)).setTextColor(
                tm.getTextColor(ThemeColorKey.DIALOG_TEXT_PRIMARY_COLOR));
        ((TextView) folderLayout.findViewById(R.id.text_dark_folder)).setTextColor(
                tm.getTextColor(ThemeColorKey.DIALOG_TEXT_PRIMARY_COLOR));
        ((TextView) menusLayout.findViewById(R.id.text_dark_menus)).setTextColor(
                tm.getTextColor(ThemeColorKey.DIALOG_TEXT_PRIMARY_COLOR));

        dockValueText.setTextColor(tm.getTextColor(ThemeColorKey.DIALOG_TEXT_SECONDARY_COLOR));
        searchBarValueText.setTextColor(tm.getTextColor(
                ThemeColorKey.DIALOG_TEXT_SECONDARY_COLOR));
        folderValueText.setTextColor(
                tm.getTextColor(ThemeColorKey.DIALOG_TEXT_SECONDARY_COLOR));
        menusValueText.setTextColor(
                tm.getTextColor(ThemeColorKey.DIALOG_TEXT_SECONDARY_COLOR));
    }

    @Override
    public final void onClick(View v) {
        // option stays NOT_SUPPORTED and dialogId stays DIALOG_NONE unless v is one of the four
        // rows.
        DarkModeOption option = DarkModeOption.NOT_SUPPORTED;
        int dialogId = DIALOG_NONE;
        if (v == dockLayout) {
            option = dockMode;
            dialogId = DIALOG_DOCK_ID;
        } else if (v == searchBarLayout) {
            option = searchBarMode;
            dialogId = DIALOG_SEARCH_BAR_ID;
        } else if (v == folderLayout) {
            option = folderMode;
            dialogId = DIALOG_FOLDER_ID;
        } else if (v == menusLayout) {
            option = menusMode;
            dialogId = DIALOG_MENUS_ID;
        }

        // Any other view, which here can only be the OK button, closes this dialog.
        if (dialogId == DIALOG_NONE) {
            dismiss();
            return;
        }

        // Showing a child dialog needs an attached fragment and its parent FragmentManager, so a
        // click while detached is ignored.
        if (!isAdded()) {
            return;
        }

        DarkModeChoiceDialog dialog = new DarkModeChoiceDialog();
        Bundle args = new Bundle();
        args.putInt("DIALOG_ID", dialogId);
        args.putString("TITLE",
                getString(R.string.settings_appearance_dark_mode));

        // From API 29 the list has five entries including the system option, and the preselected
        // index is the option's ordinal unchanged.
        if (Build.VERSION.SDK_INT >= 29) {
            int selectedItem = option.ordinal();
            args.putInt("SELECTED_ITEM", selectedItem);

            String[] options = new String[5];
            options[0] = getString(R.string.settings_appearance_dark_mode_never);
            options[1] = getString(R.string.settings_appearance_dark_mode_always);
            options[2] = getString(R.string.settings_appearance_dark_mode_system);
            options[3] = getString(R.string.settings_appearance_dark_mode_night);
            options[4] = getString(R.string.settings_appearance_dark_mode_main);
            args.putStringArray("OPTIONS", options);
        } else {
            // the list has one option less here, so later entries move up by one
            int selectedItem = option.ordinal();
            // Example: ordinal 4 becomes index 3, the last of the four strings; ordinals 0 to 2
            // keep their index.
            if (option.ordinal() >= 3) {
                selectedItem--;
            }
            args.putInt("SELECTED_ITEM", selectedItem);

            String[] options = new String[4];
            options[0] = getString(R.string.settings_appearance_dark_mode_never);
            options[1] = getString(R.string.settings_appearance_dark_mode_always);
            options[2] = getString(R.string.settings_appearance_dark_mode_night);
            options[3] = getString(R.string.settings_appearance_dark_mode_main);
            args.putStringArray("OPTIONS", options);
        }
        dialog.setArguments(args);
        // Shown on the parent FragmentManager with the class name as its tag.
        dialog.show(getParentFragmentManager(), DarkModeChoiceDialog.class.getName());
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The identity check keeps a newer dialog the host already holds from being cleared when
        // an older one finishes dismissing.
        if (host != null && this == host.darkModeDialog) {
            host.darkModeDialog = null;
        }
    }
}
