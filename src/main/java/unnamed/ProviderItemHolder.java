/*
 * Binds one app's row in the widget picker and turns a tap on it into a change of the adapter's
 * expandedGroup, after which the whole list is bound again so the adapter can show or hide that
 * app's entries.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.n277.lynxlauncher.R;

/**
 * Row of one app in the widget picker. A tap opens the app's widgets and shortcuts below the row,
 * or closes them again.
 */
public final class ProviderItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public final WidgetSelectionAdapter adapter;
    public final ImageView iconView;
    public final TextView labelView;
    public final TextView countView;
    /** Index of the group in adapter.items. */
    public int position;

    public ProviderItemHolder(WidgetSelectionAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        this.iconView = itemView.findViewById(R.id.image_icon);
        this.labelView = itemView.findViewById(R.id.text_label);
        this.countView = itemView.findViewById(R.id.text_count);
        itemView.setOnClickListener(this);
        adapter.applyTextColors(itemView, labelView, countView, null);
    }

    @Override
    public void onClick(View view) {
        // A tap on the open group closes it (-1 means none is open) and any other tap opens this
        // one, so at most one group is open: with 3 open, tapping 3 gives -1 and tapping 5 gives
        // 5.
        adapter.expandedGroup = adapter.expandedGroup == position ? -1 : position;
        // Every row is bound again, since opening or closing a group changes the rows below it.
        adapter.notifyDataSetChanged();
    }
}
