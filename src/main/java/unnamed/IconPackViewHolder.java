/*
 * Shows one icon pack as a themed, clickable row. A tap passes the row's summary, which holds the
 * pack's package, to the owner's IconPickerDialog through onQueryChanged.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.n277.lynxlauncher.R;

/**
 * Icon pack row of the icon picker. A click hands the pack's package to the owner's
 * IconPickerDialog, which then lets the user choose from that pack.
 */
public final class IconPackViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public final TextView textView;
    /**
     * Empty until the row is bound, so a tap before binding sends an empty text.
     */
    public String summary = "";
    public final SettingsAdapter2 owner;

    public IconPackViewHolder(SettingsAdapter2 owner, View itemView) {
        super(itemView);
        this.owner = owner;
        this.textView = itemView.findViewById(R.id.settings_title);
        itemView.setOnClickListener(this);
        ThemeManager.applyBackground(itemView, ThemeDrawableKey.DIALOG_SELECTABLE_ITEM, false, false);
        // The owner's touch listener is shared by all rows.
        itemView.setOnTouchListener(owner.touchListener);
        this.textView.setTextColor(ThemeManager.getInstance(itemView.getContext())
                .getTextColor(ThemeColorKey.DIALOG_TEXT_PRIMARY_COLOR));
    }

    @Override
    public void onClick(View v) {
        IconPickerDialog dialog = owner.listener;
        // Clicks are ignored while the owner has no dialog.
        if (dialog != null) {
            dialog.onQueryChanged(summary);
        }
    }
}
