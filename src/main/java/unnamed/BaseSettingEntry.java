/*
 * Describes one settings row: its key, the flags it marks when written, an optional permission
 * requirement and an optional filter tying its enabled state to another row. The page calls
 * createView and applyTheme, validate for the permission warning, and dependsOn with
 * onDependencyChanged to update rows after notifyChanged reports a change.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * One row of a settings page. The row stores its value under key and marks changeFlags when it
 * writes it; it is enabled while its filter holds for the row the filter watches, and shows a
 * warning while the permission of requirement is missing.
 */
public abstract class BaseSettingEntry implements View.OnClickListener {
    public final boolean hasEnhancedOption;
    public final String key;
    public final FeatureProvider requirement;
    public final long changeFlags;
    public final Filter filter;

    // the page that shows this row; set by the page before createView
    public SettingsFragment host;
    public boolean enhancedEnabled;
    public View enhancedView;

    public BaseSettingEntry(boolean hasEnhancedOption, String key, FeatureProvider requirement, long changeFlags, Filter filter) {
        this.hasEnhancedOption = hasEnhancedOption;
        this.key = key;
        this.requirement = requirement;
        this.changeFlags = changeFlags;
        this.filter = filter;
    }

    public abstract View createView(LayoutInflater inflater, ViewGroup parent);

    public abstract void applyTheme(ThemeManager themeManager);

    public abstract void setEnabled(boolean enabled);

    public abstract void setPermissionHidden(boolean hidden);

    /**
     * Shows or hides the permission warning and returns the id of the missing permission, or null
     * when the row needs none or has it.
     */
    public String validate(Context context, SettingChangeListener listener) {
        // Rows without a requirement never show the warning and never report a missing permission.
        if (requirement == null) {
            return null;
        }
        boolean available = requirement.isAvailable(context);
        // The warning is hidden exactly when the permission is available, so each validate call
        // also resets it.
        setPermissionHidden(available);
        return available ? null : requirement.getId();
    }

    /**
     * True when this row's state follows the given row.
     */
    public boolean dependsOn(BaseSettingEntry entry) {
        // A row without a filter depends on nothing.
        return filter != null && filter.matchesKey(entry.key);
    }

    public void onDependencyChanged(BaseSettingEntry entry) {
        // filter is read without a null check; dependsOn is true only with a filter, so this is
        // meant for rows it matched.
        setEnabled(filter.matches(entry));
    }

    /**
     * Lets the rows that follow this one update after its value was stored.
     */
    public void notifyChanged() {
        // Before the page sets host the change is only stored, and no dependent row is refreshed.
        if (host != null) {
            host.refreshItem(this, true);
        }
    }

    public void setEnhanced(boolean enhanced) {
        enhancedEnabled = enhanced;
    }

    /**
     * Returns the view the page adds for this row.
     */
    public View wrapView(ViewGroup parent, View view, LayoutInflater inflater) {
        // Returns the row view unwrapped; subclasses may add a frame around it.
        return view;
    }

    @Override
    public void onClick(View view) {
    }
}
