/*
 * A settings row for one part's theme. It holds the stored value as {style, package}, shows it as
 * the summary, and on a tap asks host to show dialog dialogId with those parts. When that dialog
 * reports back through onDialogResult with the same id, the parts and the summary are replaced;
 * storing and applying the theme are left to the dialog.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.n277.lynxlauncher.R;

/**
 * Settings row for the theme of one part (main, dock or search bar). The stored theme is
 * "style;package"; a tap asks the page to open the theme dialog dialogId with {style, package}.
 */
public final class ThemeListSettingEntry extends BaseSettingEntry implements DialogSelectionListener {
    public final String title;
    public final int dialogId;
    public String[] themeParts;
    public View rootView;
    public TextView valueView;

    public ThemeListSettingEntry(String title, String key, String[] themeParts, int dialogId, boolean hasEnhancedOption) {
        // No change flags and no filter, because the row itself never writes a setting.
        super(hasEnhancedOption, key, null, 0L, null);
        this.title = title;
        this.themeParts = themeParts;
        this.dialogId = dialogId;
    }

    /**
     * The style name, or the default text for the built-in default theme.
     */
    public String getSummary() {
        // Reads the context from rootView, so this works only after createView has inflated the
        // row.
        String style = themeParts[0];
        // Example: {"d_1", ""} shows the default text, while {"d_1", "some.package"} or {"Dark",
        // ""} show the style name.
        if (themeParts[1].isEmpty() && style.startsWith("d_")) {
            return rootView.getContext().getString(R.string.settings_appearance_default);
        }
        return style;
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
            applyTheme(ThemeManager.getInstance(parent.getContext()));
        }
        return wrapView(parent, rootView, inflater);
    }

    @Override
    public void applyTheme(ThemeManager themeManager) {
        themeManager.styleSettingValueItem(rootView, valueView);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Needs the row inflated; unlike the switch row, there is no inner control to disable.
        rootView.setEnabled(enabled);
        rootView.setAlpha(enabled ? 1.0F : 0.5F);
    }

    @Override
    public void setPermissionHidden(boolean hidden) {
    }

    @Override
    public void onDialogResult(int id, Object value) {
        // the dialogs hand back {style, package, ...}; the theme itself is applied by them
        if (id == dialogId && value instanceof String[]) {
            String[] result = (String[]) value;
            // Only the first two entries are kept; any flags string the dialog appends is ignored
            // here.
            themeParts = new String[] {result[0], result[1]};
            valueView.setText(getSummary());
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // With no host no dialog opens, but the base click handling has still run.
        if (view == rootView && host != null) {
            host.showDialog(dialogId, themeParts);
        }
    }
}
