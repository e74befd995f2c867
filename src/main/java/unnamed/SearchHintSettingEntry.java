/*
 * Shows the current hint in a value row; a tap opens a StringInputDialogFragment with the title,
 * current hint and default, and a CharSequence result under DIALOG_ID is stored under the
 * inherited key and shown. createView must run before applyTheme or setEnabled, which use the
 * inflated views.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import org.n277.lynxlauncher.R;

/**
 * Settings row for the hint text of the search bar, edited in a text dialog that can also reset
 * it to the default hint.
 */
public final class SearchHintSettingEntry extends BaseSettingEntry implements DialogSelectionListener {
    /**
     * Sent to the dialog as SETTING_ID; onDialogResult accepts only results carrying this id.
     */
    public static final int DIALOG_ID = 58;

    public final String title;
    public final String defaultHint;
    public final FragmentManager dialogHost;
    public String hint;
    public View rootView;
    public TextView valueView;

    public SearchHintSettingEntry(String title, String hint, String defaultHint, FragmentManager dialogHost) {
        super(false, "search_hint", null, 16777216L, null);
        this.title = title;
        this.hint = hint;
        this.defaultHint = defaultHint;
        this.dialogHost = dialogHost;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        // inflated once; later calls return the same row
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.setting_entry_value, parent, false);
            rootView.setOnClickListener(this);
            ((TextView) rootView.findViewById(R.id.settings_title)).setText(title);
            valueView = rootView.findViewById(R.id.setting_value);
            valueView.setText(hint);
            applyTheme(ThemeManager.getInstance(parent.getContext()));
        }
        // The cached row is wrapped again on every call.
        return wrapView(parent, rootView, inflater);
    }

    @Override
    public void applyTheme(ThemeManager themeManager) {
        themeManager.styleSettingValueItem(rootView, valueView);
    }

    @Override
    public void setEnabled(boolean enabled) {
        rootView.setEnabled(enabled);
        rootView.setAlpha(enabled ? 1.0F : 0.5F);
    }

    @Override
    public void setPermissionHidden(boolean hidden) {
    }

    @Override
    public void onDialogResult(int id, Object value) {
        // Other ids and non-text values are ignored, leaving the stored hint and the row
        // unchanged.
        if (id == DIALOG_ID && value instanceof CharSequence) {
            hint = value.toString();
            // The setting is written, with the entry's change flags, before the row is updated.
            SettingsStore.putString(key, hint, changeFlags);
            valueView.setText(hint);
        }
    }

    @Override
    public void onClick(View view) {
        // The base entry handles the click first; the dialog opens only for this entry's own row.
        super.onClick(view);
        if (view == rootView) {
            Bundle args = new Bundle();
            args.putString("TITLE", title);
            args.putInt("SETTING_ID", DIALOG_ID);
            // SELECTED_ITEM fills the field with the current hint, and DEFAULT_STRING lets the
            // dialog reset it to the default.
            args.putString("SELECTED_ITEM", hint);
            args.putString("DEFAULT_STRING", defaultHint);
            StringInputDialogFragment dialog = new StringInputDialogFragment();
            dialog.setArguments(args);
            dialog.show(dialogHost, StringInputDialogFragment.class.getName());
        }
    }
}
