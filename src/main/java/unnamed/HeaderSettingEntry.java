/*
 * A non-interactive section header for a settings list. createView inflates the header layout
 * once, sets the title text, styles it through ThemeManager and caches the view. Later calls
 * return that cached view, and applyTheme restyles it.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.n277.lynxlauncher.R;

public final class HeaderSettingEntry extends BaseSettingEntry {
    public View headerView = null;
    public final String title;

    public HeaderSettingEntry(String title) {
        super(false, "", null, 0L, null);
        this.title = title;
    }

    @Override
    public final void applyTheme(ThemeManager themeManager) {
        themeManager.styleCategoryHeader(this.headerView);
    }

    @Override
    public final View createView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        // Only the first call inflates. Every later call returns the same view, even when given a
        // different viewGroup.
        if (this.headerView == null) {
            View inflate = layoutInflater.inflate(R.layout.setting_entry_header, viewGroup, false);
            this.headerView = inflate;
            // The click listener is this entry, whose onClick does nothing.
            inflate.setOnClickListener(this);
            ((TextView) this.headerView.findViewById(R.id.header_text)).setText(this.title);
            ThemeManager.getInstance(viewGroup.getContext()).styleCategoryHeader(this.headerView);
        }
        return this.headerView;
    }

    @Override
    public final void onClick(View view) {
    }

    /**
     * Headers ignore enable and permission-hidden changes, so these overrides are empty.
     */
    @Override
    public final void setEnabled(boolean enabled) {
    }

    @Override
    public final void setPermissionHidden(boolean hidden) {
    }
}
