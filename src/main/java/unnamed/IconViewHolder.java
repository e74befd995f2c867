/*
 * Shows one icon preview in a settings list and reports clicks on it. The constructor registers
 * the holder as the preview's click listener and applies the theme's grid-item background. A click
 * passes itemKey to the adapter's callback, which must be an
 * IconSelectionFragment.OnIconSelectedListener.
 */
package unnamed;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.n277.lynxlauncher.R;
import org.n277.lynxlauncher.visual.views.IconPreview;

public final class IconViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public final IconPreview iconPreview;
    public String itemKey;
    public static final int ITEM_VIEW_TYPE = 0;

    public final SettingsListAdapter adapter;

    public IconViewHolder(SettingsListAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
        this.iconPreview = (IconPreview) view.findViewById(R.id.settings_item_icon);
        this.iconPreview.setOnClickListener(this);
        ThemeManager.applyBackground(iconPreview, ThemeDrawableKey.MAIN_GRID_ITEM_BACKGROUND, true, false);
    }

    /**
     * itemKey is read when the click happens, so it is null unless set after construction; a
     * callback of any other type throws ClassCastException.
     */
    @Override
    public final void onClick(View view) {
        ((IconSelectionFragment.OnIconSelectedListener) this.adapter.callback).onIconSelected(this.itemKey);
    }
}
