/*
 * A settings entry that shows one titled row and, when tapped, asks its host to open the dialog
 * identified by actionId. The row is inflated once in createView and reused. setEnabled,
 * setPermissionHidden and applyTheme all use rootView or titleView, so createView must run before
 * any of them.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.n277.lynxlauncher.R;

public final class DialogSettingItem extends BaseSettingEntry {

    public final int actionId;
    public View rootView = null;
    public TextView titleView;
    public String title;

    public DialogSettingItem(String title, String key, int actionId, long initPriority,
                            FeatureProvider dialogFactory, Filter filter) {
        super(false, key, dialogFactory, initPriority, filter);

        this.actionId = actionId;
        this.title = title;
    }

    @Override
    public final void setEnabled(boolean enabled) {
        if (enabled) {
            this.rootView.setEnabled(true);
            this.rootView.setAlpha(1.0f);
        }
        else {
            this.rootView.setEnabled(false);
            // A disabled row stays visible but dimmed to half opacity and stops taking clicks.
            this.rootView.setAlpha(0.5f);
        }
    }

    @Override
    public final void setPermissionHidden(boolean hidden) {
        // False puts the warning drawable at the start edge of the title, and true clears all four
        // compound drawables.
        if (!hidden)
            this.titleView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_warning, 0, 0, 0);
        else
            this.titleView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
    }

    @Override
    public final View createView(LayoutInflater inflater, ViewGroup container) {
        // Inflation happens once. Later calls return the same view even when given a different
        // container.
        if (this.rootView == null) {
            rootView = inflater.inflate(R.layout.setting_entry_dialog_setting, container, false);
            rootView.setOnClickListener(this);
            titleView = rootView.findViewById(R.id.settings_title);
            titleView.setText(title);

            ThemeManager themeManager = ThemeManager.getInstance(container.getContext());
            themeManager.styleSettingsItem(rootView);
        }

        return this.rootView;
    }

    @Override
    public final void applyTheme(ThemeManager t) {
        t.styleSettingsItem(this.rootView);
    }

    @Override
    public final void onClick(View v) {
        // The base handling runs first, and the dialog opens only for the row itself and only when
        // a host is attached.
        super.onClick(v);

        if (v == this.rootView) {
            if (this.host != null)
                this.host.showDialog(this.actionId, null);
        }
    }

}
