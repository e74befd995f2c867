/*
 * Ties one shortcut row of the widget picker to its WidgetSelectionAdapter. A tap only shows a
 * toast. A long press looks up the entry through the adapter's expanded group and this holder's
 * position, measures the icon on screen, and hands both to the adapter's host to start a drag.
 * Whether adding is possible is read from adapter.grayscale at each event.
 */
package unnamed;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import org.n277.lynxlauncher.R;

/**
 * Row of a shortcut (a shortcut configuration activity) of an app in the widget picker. Like a
 * widget preview, it is added by a long press that starts a drag.
 */
public final class ShortcutItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
        View.OnLongClickListener {

    public final WidgetSelectionAdapter adapter;
    public final ImageView iconView;
    public final TextView labelView;
    /** Index of the shortcut in the expanded group's entries. */
    public int position;

    public ShortcutItemHolder(WidgetSelectionAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        this.iconView = itemView.findViewById(R.id.image_preview);
        this.labelView = itemView.findViewById(R.id.text_label);
        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);
        // Text colours are applied once, when the holder is created, not at each bind.
        adapter.applyTextColors(itemView, labelView, null, null);
    }

    @Override
    public void onClick(View view) {
        // When adapter.grayscale is true a long press can add, so a tap explains how to add; when
        // it is false the add error is shown instead.
        Toast.makeText(adapter.context, adapter.grayscale ? R.string.long_press_widget_to_add : R.string.widget_add_error,
                Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean onLongClick(View view) {
        if (!adapter.grayscale) {
            Toast.makeText(adapter.context, R.string.widget_add_error, Toast.LENGTH_SHORT).show();
        } else {
            // position must already have been set, at bind time, to an index into the expanded
            // group's entries, and the item at expandedGroup must be a WidgetGroup.
            WidgetGroup group = (WidgetGroup) adapter.items.get(adapter.expandedGroup);
            LabelledInfo info = group.entries.get(position);
            Drawable icon = iconView.getDrawable();
            int[] location = new int[2];
            iconView.getLocationOnScreen(location);
            // Screen-space bounds of the icon, so the drag starts exactly over it: a location of
            // (100, 400) with a 48×48 icon gives (100, 400, 148, 448).
            Rect bounds = new Rect(location[0], location[1], location[0] + iconView.getWidth(),
                    location[1] + iconView.getHeight());
            adapter.host.startDrag(new AppIconDrawable(icon, info.activityInfo), bounds);
        }
        // Always consumed, so no click and no toast follow a long press.
        return true;
    }
}
