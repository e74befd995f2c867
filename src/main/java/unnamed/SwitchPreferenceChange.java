/*
 * A settings row tied to one boolean setting. createView inflates and wires the row once. The
 * switch's listener writes each change to SettingsStore under key with the row's changeFlags, then
 * notifies the page. A tap anywhere on the row toggles the switch, so it takes the same path.
 * setEnabled and setPermissionHidden use the inflated views, so createView must have run first.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import org.n277.lynxlauncher.R;

/**
 * Settings row with a switch for one boolean setting. A tap on the row flips the switch, and every
 * change is stored at once under key.
 */
public class SwitchPreferenceChange extends BaseSettingEntry implements CompoundButton.OnCheckedChangeListener {
    public final String title;
    public final String description;
    /**
     * The shown state of the switch, kept in step on every change.
     */
    public boolean checked;
    public View rootView;
    public CompoundButton toggle;
    public View permissionView;

    /**
     * For rows with an enhanced option and a FeatureProvider requirement; rows built this way have
     * no description line.
     */
    public SwitchPreferenceChange(boolean hasEnhancedOption, String title, String key, boolean checked, long changeFlags,
                                  FeatureProvider requirement, Filter filter) {
        super(hasEnhancedOption, key, requirement, changeFlags, filter);
        this.title = title;
        this.description = null;
        this.checked = checked;
    }

    /**
     * Row with a second line that explains the setting.
     */
    public SwitchPreferenceChange(String title, String description, String key, boolean checked, long changeFlags,
                                  Filter filter) {
        // Rows built this way have no enhanced option and no requirement.
        super(false, key, null, changeFlags, filter);
        this.title = title;
        this.description = description;
        this.checked = checked;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        // inflated once; later calls return the same row
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.setting_entry_switch, parent, false);
            rootView.setOnClickListener(this);
            ((TextView) rootView.findViewById(R.id.settings_title)).setText(title);
            TextView descriptionView = rootView.findViewById(R.id.setting_value);
            if (description != null) {
                descriptionView.setText(description);
                descriptionView.setVisibility(View.VISIBLE);
            } else {
                descriptionView.setVisibility(View.GONE);
            }
            permissionView = rootView.findViewById(R.id.setting_permission);
            toggle = rootView.findViewById(R.id.setting_switch);
            // Set before the listener is attached, so showing the initial state neither stores a
            // value nor notifies.
            toggle.setChecked(checked);
            toggle.setOnCheckedChangeListener(this);
            // The ThemeManager is looked up from the parent's context on first inflation only.
            applyTheme(ThemeManager.getInstance(parent.getContext()));
        }
        // wrapView runs on every call, even when the row is reused.
        return wrapView(parent, rootView, inflater);
    }

    @Override
    public void applyTheme(ThemeManager themeManager) {
        themeManager.styleSettingsItem(rootView);
    }

    @Override
    public void setEnabled(boolean enabled) {
        rootView.setEnabled(enabled);
        toggle.setEnabled(enabled);
        // A disabled row is drawn at half opacity.
        rootView.setAlpha(enabled ? 1.0F : 0.5F);
    }

    @Override
    public void setPermissionHidden(boolean hidden) {
        permissionView.setVisibility(hidden ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        checked = isChecked;
        // the dock row shows "dock shown", its setting holds "dock hidden"
        SettingsStore.putBoolean(key, "dock_hide".equals(key) ? !isChecked : isChecked, changeFlags);
        notifyChanged();
    }

    @Override
    public void onClick(View view) {
        // The base handling runs first; then a tap on the row body flips the switch, which calls
        // onCheckedChanged.
        super.onClick(view);
        if (view == rootView) {
            toggle.toggle();
        }
    }
}
