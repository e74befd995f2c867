/*
 * Settings row that opens a single-choice dialog. createView inflates and styles the row once and
 * registers this entry as its click listener. showDialog passes the id, current selection, title
 * and options to a DarkModeChoiceDialog, and the result comes back through onDialogResult.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import org.n277.lynxlauncher.R;

public final class OptionSettingEntry extends DialogSettingEntry
{
    public OptionSettingEntry(boolean enabled, String title, String[] options, FragmentManager dialogParent,
                              String keyResult, int dialogId, SettingsHost callback, int selectedItem,
                              boolean hasNoIcon, long id, Filter indexInParent)
    {
        super(enabled, title, options, dialogParent, keyResult, dialogId, callback, selectedItem,
              hasNoIcon, id, indexInParent);
    }

    @Override
    public final View createView(LayoutInflater inflater, ViewGroup parent)
    {
        // The inflated row is cached in optionView, so later calls only rewrap it, and applyTheme
        // restyles that same view.
        if (optionView == null)
        {
            optionView = inflater.inflate(R.layout.setting_entry_dialog_setting, parent, false);
            optionView.setOnClickListener(this);

            ((TextView) optionView.findViewById(R.id.settings_title)).setText(title);

            final ThemeManager themeManager =
                    ThemeManager.getInstance(parent.getContext());
            themeManager.styleSettingsItem(optionView);
        }

        return wrapView(parent, optionView, inflater);
    }

    @Override
    public final void onDialogResult(int requestCode, Object result)
    {
        // Results for other dialog ids, or of other types, are ignored; the Integer itself is not
        // read here, and only a change is announced.
        if (requestCode == dialogId && result instanceof Integer)
        {
            notifyChanged();
        }
    }

    @Override
    public final void showDialog()
    {
        final Bundle args = new Bundle();
        args.putInt("DIALOG_ID", dialogId);
        args.putInt("SELECTED_ITEM", selectedIndex);
        args.putString("TITLE", title);
        args.putStringArray("OPTIONS", options);
        args.putInt("TYPE", 2);

        final DarkModeChoiceDialog dialog = new DarkModeChoiceDialog();
        dialog.setArguments(args);
        // The dialog is shown with its class name as the fragment tag.
        dialog.show(dialogHost, DarkModeChoiceDialog.class.getName());
    }

    @Override
    public final void applyTheme(ThemeManager themeManager)
    {
        themeManager.styleSettingsItem(optionView);
    }

    @Override
    public final void refresh(boolean fullUpdate)
    {
        // nothing to update
    }
}
