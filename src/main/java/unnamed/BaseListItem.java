/*
 * Shows an index setting as a row that names the chosen option; the shared dialog machinery of
 * DialogSettingEntry opens the choice, and onDialogResult stores the picked index and lets
 * dependent rows update. The row view is built once by createView and then only refreshed.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import org.n277.lynxlauncher.R;

/**
 * Settings row for an int setting chosen from a list; the stored value is the index of the option
 * and the row shows the option's name.
 */
public class BaseListItem extends DialogSettingEntry {
    public TextView valueView;

    /**
     * All arguments go unchanged to DialogSettingEntry, which keeps the options, the current
     * index, the key and the dialog id used here.
     */
    public BaseListItem(boolean hasEnhancedOption, String title, String[] options, FragmentManager dialogHost,
                        String key, int selectedIndex, SettingsHost writer, int dialogId, boolean showIcons,
                        long changeFlags, Filter filter) {
        super(hasEnhancedOption, title, options, dialogHost, key, selectedIndex, writer, dialogId, showIcons,
                changeFlags, filter);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        // inflated once; later calls return the same row
        if (optionView == null) {
            optionView = inflater.inflate(R.layout.setting_entry_value, parent, false);
            optionView.setOnClickListener(this);
            ((TextView) optionView.findViewById(R.id.settings_title)).setText(title);
            valueView = optionView.findViewById(R.id.setting_value);
            // The value text is filled before theming so the first draw already shows the chosen
            // option.
            refresh(true);
            applyTheme(ThemeManager.getInstance(parent.getContext()));
        }
        // The row may be wrapped by the base class before the page adds it.
        return wrapView(parent, optionView, inflater);
    }

    @Override
    public void applyTheme(ThemeManager themeManager) {
        themeManager.styleSettingValueItem(optionView, valueView);
    }

    @Override
    public void refresh(boolean fullUpdate) {
        // An index outside the options, such as -1 or a value stored for a longer list, leaves the
        // text as it was instead of throwing.
        if (selectedIndex >= 0 && selectedIndex < options.length) {
            valueView.setText(options[selectedIndex]);
        }
    }

    @Override
    public void onDialogResult(int dialogId, Object value) {
        // results of other rows' dialogs are ignored
        if (dialogId == this.dialogId && value instanceof Integer) {
            // The value is stored before notifyChanged, so rows that follow this one see the new
            // index when the page refreshes them.
            selectedIndex = (Integer) value;
            refresh(false);
            SettingsStore.putInt(key, selectedIndex, changeFlags);
            notifyChanged();
        }
    }
}
