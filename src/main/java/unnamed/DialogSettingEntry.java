/*
 * A settings row that opens a single-choice dialog when its option view is tapped, and remembers
 * the chosen index. showDialog packs the title, options, current index and dialogId into the
 * dialog's arguments. The result comes back through onDialogResult, which subclasses implement
 * together with refresh to show the new choice. optionView must be non-null before theming,
 * enabling or clicks reach this class.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;

/**
 * Settings row that picks one of several options in a choice dialog. The dialog reports the picked
 * index back under dialogId.
 */
public abstract class DialogSettingEntry extends BaseSettingEntry implements DialogSelectionListener {
    public final String title;
    public final String[] options;
    public final FragmentManager dialogHost;
    public final SettingsHost writer;
    public final int dialogId;
    public final boolean showIcons;
    /**
     * Index into options of the current choice; the dialog also opens on this item.
     */
    public int selectedIndex;
    public View optionView;

    public DialogSettingEntry(boolean hasEnhancedOption, String title, String[] options, FragmentManager dialogHost,
                              String key, int selectedIndex, SettingsHost writer, int dialogId, boolean showIcons,
                              long changeFlags, Filter filter) {
        super(hasEnhancedOption, key, null, changeFlags, filter);
        this.title = title;
        this.options = options;
        this.dialogHost = dialogHost;
        this.selectedIndex = selectedIndex;
        this.writer = writer;
        this.dialogId = dialogId;
        this.showIcons = showIcons;
    }

    /**
     * Opens the choice dialog on the current option.
     */
    public void showDialog() {
        Bundle args = new Bundle();
        // dialogId travels with the dialog so its result can be matched to this row.
        args.putInt("DIALOG_ID", dialogId);
        args.putInt("SELECTED_ITEM", selectedIndex);
        args.putString("TITLE", title);
        args.putStringArray("OPTIONS", options);

        DarkModeChoiceDialog dialog = new DarkModeChoiceDialog();
        dialog.setArguments(args);
        // The dialog's class name serves as the fragment tag.
        dialog.show(dialogHost, DarkModeChoiceDialog.class.getName());
    }

    /**
     * Shows the current option in the row.
     */
    public abstract void refresh(boolean fullUpdate);

    @Override
    public void applyTheme(ThemeManager themeManager) {
        themeManager.styleSettingsItem(optionView);
    }

    @Override
    public void setEnabled(boolean enabled) {
        optionView.setEnabled(enabled);
        // A disabled row stays visible at half opacity.
        optionView.setAlpha(enabled ? 1.0F : 0.5F);
    }

    @Override
    public void setPermissionHidden(boolean hidden) {
    }

    @Override
    public void onClick(View view) {
        // The base handling runs first. The dialog opens only for taps on the option view itself.
        super.onClick(view);
        if (view == optionView) {
            showDialog();
        }
    }
}
