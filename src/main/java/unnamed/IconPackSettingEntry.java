/*
 * Settings row that shows the chosen icon pack's name and stores its package. A tap asks the host
 * to open dialog 25, passing the current pack. The chosen {package, label} comes back through
 * onDialogResult, which stores the package, refreshes the text and notifies the rows that follow.
 * The view is built once and reused, and getSummary, setEnabled and applyTheme all need it.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import org.n277.lynxlauncher.R;

/**
 * Settings row for the icon pack. The stored value is the pack's package name, empty for the
 * system icons; a tap asks the page to open the icon pack dialog (25).
 */
public final class IconPackSettingEntry extends BaseSettingEntry implements DialogSelectionListener {
    /**
     * The id the host opens and the result carries back; onDialogResult ignores other ids.
     */
    public static final int DIALOG_ID = 25;

    public final String title;
    public final FragmentManager dialogHost;
    public String iconPack;
    public View rootView;
    public TextView valueView;

    public IconPackSettingEntry(String title, String iconPack, FragmentManager dialogHost) {
        super(false, "icon_pack", null, 96L, null);
        this.title = title;
        this.iconPack = iconPack;
        this.dialogHost = dialogHost;
    }

    /**
     * The name of the chosen pack, or the system text.
     */
    public String getSummary() {
        // Needs rootView, so it is only called after createView. An empty value, or a package that
        // getIconPack does not find, shows the system text.
        IconPack pack = iconPack.isEmpty() ? null : ShortcutHelper.getInstance(rootView.getContext()).getIconPack(iconPack);
        if (pack == null) {
            return rootView.getContext().getString(R.string.settings_appearance_icon_theme_system);
        }
        // The pack's tag is what the row shows as its name.
        return pack.tag;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        // inflated once; later calls return the same row
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.setting_entry_value, parent, false);
            rootView.setOnClickListener(this);
            ((TextView) rootView.findViewById(R.id.settings_title)).setText(title);
            valueView = rootView.findViewById(R.id.setting_value);
            valueView.setText(getSummary());
            // The theme is applied once, when the row is first built.
            applyTheme(ThemeManager.getInstance(parent.getContext()));
        }
        // The row is wrapped again on every call, even when it is reused.
        return wrapView(parent, rootView, inflater);
    }

    @Override
    public void applyTheme(ThemeManager themeManager) {
        themeManager.styleSettingValueItem(rootView, valueView);
    }

    @Override
    public void setEnabled(boolean enabled) {
        rootView.setEnabled(enabled);
        // A disabled row stays visible but at half opacity.
        rootView.setAlpha(enabled ? 1.0F : 0.5F);
    }

    @Override
    public void setPermissionHidden(boolean hidden) {
    }

    @Override
    public void onDialogResult(int id, Object value) {
        // The dialog hands over the chosen pack as {package, label}.
        if (id == DIALOG_ID && value instanceof String[]) {
            // Only the package is kept; the label is not used.
            iconPack = ((String[]) value)[0];
            // Stored first, then the text is refreshed, and the following rows are notified last,
            // so they read the new value.
            SettingsStore.putString(key, iconPack, changeFlags);
            valueView.setText(getSummary());
            notifyChanged();
        }
    }

    @Override
    public void onClick(View view) {
        // The base click handling runs first.
        super.onClick(view);
        // Without a host, the tap does nothing more.
        if (view == rootView && host != null) {
            host.showDialog(DIALOG_ID, iconPack);
        }
    }
}
