/*
 * A settings row that shows the currently chosen icon shape in a preview and opens an
 * IconShapeDialog when tapped. When a result arrives for this row's dialog id, it stores the
 * chosen shape and redraws the preview. createView inflates the row once and caches it in view and
 * shapePreview. applyTheme, setEnabled and onDialogResult use those fields without null checks, so
 * createView must run before any of them.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import org.n277.lynxlauncher.R;
import org.n277.lynxlauncher.settings.views.IconShapePreview;

public final class IconShapeSettingEntry extends BaseSettingEntry implements DialogSelectionListener {
    public final int dialogId;
    public final FragmentManager shapeHolder;
    public int selectedShape;
    public IconShapePreview shapePreview;
    public final String title;
    public View view;

    public IconShapeSettingEntry(String str, FragmentManager shapeHolder, String entryKey, int selectedShape, int i, long j) {
        super(true, entryKey, null, j, null);
        // Sent to the dialog and checked in onDialogResult, so a result from another dialog
        // sharing the listener is ignored.
        this.dialogId = i;
        this.title = str;
        this.shapeHolder = shapeHolder;
        this.selectedShape = selectedShape;
    }

    @Override
    public final void applyTheme(ThemeManager manager) {
        manager.styleSettingsItem(this.view);
        IconShapePreview iconShapePreview = this.shapePreview;
        iconShapePreview.uncheckedColor = manager.getThemeColor(ThemeColorKey.SETTINGS_ICON_COLOR);
        // Only the theme's settings icon colour reaches the preview; the checked colour is zeroed.
        // invalidate then redraws with it.
        iconShapePreview.checkedColor = 0;
        iconShapePreview.invalidate();
    }

    @Override
    public final View createView(LayoutInflater inflater, ViewGroup parent) {
        // Inflation and lookups happen only on the first call; later calls reuse the cached row
        // and just wrap it again.
        if (this.view == null) {
            View viewInflate = inflater.inflate(R.layout.setting_entry_shape, parent, false);
            this.view = viewInflate;
            viewInflate.setOnClickListener(this);
            View view = this.view;
            ((TextView) (view != null ? view.findViewById(R.id.settings_title) : null)).setText(this.title);
            View view2 = this.view;
            this.shapePreview = (IconShapePreview) (view2 != null ? view2.findViewById(R.id.setting_shape) : null);
            IconShapePreview iconShapePreview = this.shapePreview;
            iconShapePreview.setShape(ShortcutHelper.getIconMask2(this.selectedShape));
            ThemeManager themeManagerInstance = ThemeManager.getInstance(parent.getContext());
            // Runs after shapePreview is found, because applyTheme writes its colours without a
            // null check.
            applyTheme(themeManagerInstance);
        }
        return wrapView(parent, this.view, inflater);
    }

    @Override
    public final void onDialogResult(int id, Object obj) {
        if (id == this.dialogId) {
            // The result must be an Integer shape index; any other object throws
            // ClassCastException.
            this.selectedShape = ((Integer) obj).intValue();
            // The value is stored before the preview update and notifyChanged, so anything
            // reacting to the change reads the new shape.
            SettingsStore.putInt(this.key, this.selectedShape, this.changeFlags);
            this.shapePreview.setShape(ShortcutHelper.getIconMask2(this.selectedShape));
            notifyChanged();
        }
    }

    @Override
    public final void setEnabled(boolean z) {
        // Disabled rows stay visible at half opacity rather than being hidden.
        View view = this.view;
        if (z) {
            view.setEnabled(true);
            this.view.setAlpha(1.0f);
            return;
        }
        view.setEnabled(false);
        this.view.setAlpha(0.5f);
    }

    @Override
    public final void setPermissionHidden(boolean z) {
    }

    @Override
    public final void onClick(View view) {
        super.onClick(view);
        // super.onClick runs for every click, but only a click on this row opens the shape dialog.
        if (view == this.view) {
            IconShapeDialog iconShapeDialog = new IconShapeDialog();
            Bundle bundle = new Bundle();
            // The dialog gets the current shape to preselect, and the id that onDialogResult
            // matches.
            bundle.putInt("SELECTED_ITEM", this.selectedShape);
            bundle.putInt("DIALOG_ID", this.dialogId);
            iconShapeDialog.setArguments(bundle);
            String str = IconShapeDialog.class.getName();
            iconShapeDialog.show(this.shapeHolder, str);
        }
    }
}
