/*
 * Row holder in an icon picker list. A tap sends the row's title, summary and icon to the owning
 * adapter's IconPickerDialog listener when one is set. The constructor themes the row background
 * and attaches the adapter's shared touch listener.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.n277.lynxlauncher.R;
import org.n277.lynxlauncher.visual.views.IconPreview;

public final class IconItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public final IconPreview iconPreview;
    public String title;
    public String summary;
    public Drawable icon;
    public final SettingsAdapter2 owner;

    public IconItemViewHolder(SettingsAdapter2 owner, View itemView) {
        super(itemView);
        this.title = "";
        this.summary = "";
        this.owner = owner;
        itemView.setOnClickListener(this);
        View iconView = itemView.findViewById(R.id.settings_item_icon);

        // The layout must supply an IconPreview under this id, or the cast fails.
        this.iconPreview = (IconPreview)iconView;
        ThemeManager.applyBackground(itemView, ThemeDrawableKey.DIALOG_SELECTABLE_ICON, false, false);
        itemView.setOnTouchListener(owner.touchListener);
    }

    @Override
    public void onClick(View v) {
        IconPickerDialog dialog = owner.listener;
        if (dialog != null) {
            dialog.onItemAdded(title, summary, icon);
        }

    }
}
