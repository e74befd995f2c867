/*
 * A settings row for one color value. createView inflates and caches the row once, showing the
 * title, a preview dot and the color as eight hex digits. A click opens a color picker dialog
 * seeded with the default color, the current color and this entry's settingId. A picked color
 * comes back through onItemMoved, which updates the dot and text, stores the value under the
 * entry's key and notifies listeners. createView must therefore have run before onItemMoved or
 * setEnabled is called.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import org.n277.lynxlauncher.R;
import org.n277.lynxlauncher.settings.views.ColorPreviewDot;

public final class ColorSettingEntry extends BaseSettingEntry implements OnItemMoveListener {
    public final int defaultColor;
    public final FragmentManager fragmentManager;
    /**
     * Sent to the picker as SETTING_ID and matched against the index in onItemMoved, so several
     * color rows can share one callback and each reacts only to its own.
     */
    public final int settingId;
    public final String title;
    public int currentColor;
    public ColorPreviewDot colorDot;
    public View permissionView;
    public View rootView;
    public TextView valueText;

    public ColorSettingEntry(boolean visible, String title, int defaultColor, FragmentManager fragmentManager, String key, int currentColor, int settingId, long id, Filter filter) {
        super(visible, key, null, id, filter);
        this.defaultColor = defaultColor;
        this.settingId = settingId;
        this.title = title;
        this.fragmentManager = fragmentManager;
        this.currentColor = currentColor;
    }

    @Override
    public final void applyTheme(ThemeManager theme) {
        // Re-applies the value-item styling to the cached row and its value text when the theme
        // changes.
        theme.styleSettingValueItem(rootView, valueText);
    }

    @Override
    public final void onItemMoved(int index, int newColor, boolean fromUser) {
        // Callbacks for other color entries are ignored; the fromUser flag plays no part.
        if (index == settingId) {
            currentColor = newColor;
            colorDot.setColor(newColor);
            // %08X prints the int as unsigned hex padded to eight digits, so 0xFF336699, a
            // negative int, shows as "# FF336699".
            valueText.setText(String.format("# %1$08X", currentColor));
            // The color is stored under the entry's key with its change flags, and only then are
            // listeners notified.
            SettingsStore.putInt(key, currentColor, changeFlags);
            notifyChanged();
        }
    }

    @Override
    public final View createView(LayoutInflater inflater, ViewGroup parent) {
        // The row is built once; later calls reuse the cached views, so the text and dot that
        // onItemMoved updates are the ones on screen.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.setting_entry_color, parent, false);
            // The row itself is the click target that onClick checks for.
            rootView.setOnClickListener(this);
            ((TextView) rootView.findViewById(R.id.settings_title)).setText(title);
            permissionView = rootView.findViewById(R.id.setting_permission);
            valueText = (TextView) rootView.findViewById(R.id.setting_value);
            valueText.setText(String.format("# %1$08X", currentColor));
            colorDot = (ColorPreviewDot) rootView.findViewById(R.id.setting_color_dot);
            colorDot.setColor(currentColor);
            ThemeManager.getInstance(parent.getContext()).styleSettingValueItem(rootView, valueText);
        }
        return wrapView(parent, rootView, inflater);
    }

    @Override
    public final void setEnabled(boolean enabled) {
        if (enabled) {
            rootView.setEnabled(true);
            rootView.setAlpha(1.0F);
        } else {
            rootView.setEnabled(false);
            // A disabled row stays visible at half opacity and stops taking clicks.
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
        // Base handling runs for every click first; the picker opens only for clicks on the row
        // itself.
        super.onClick(view);
        if (view == rootView) {
            ColorPickerDialogFragment dialog = new ColorPickerDialogFragment();
            Bundle args = new Bundle();
            args.putInt("DEFAULT", defaultColor);
            args.putInt("COLOR", currentColor);
            args.putInt("SETTING_ID", settingId);
            // Custom colors and alpha editing are always turned on for this entry's picker.
            args.putBoolean("CUSTOM_COLOR", true);
            args.putBoolean("SHOW_ALPHA", true);
            dialog.setArguments(args);
            // The picker's class name serves as the fragment tag.
            String tag = ColorPickerDialogFragment.class.getName();
            dialog.show(fragmentManager, tag);
        }
    }
}
