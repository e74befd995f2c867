/*
 * Binds one row with a label, a checkbox and a sort button, and lets the host dialog style them.
 * It also wires a click listener on the row and a touch listener on the sort button, both given
 * the host.
 */
package unnamed;

import androidx.recyclerview.widget.RecyclerView;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import org.n277.lynxlauncher.R;

public final class SortableRowHolder extends RecyclerView.ViewHolder {

    public final TextView label;
    public final CheckBox checkBox;

    public SortableRowHolder(ThemeDialogFragment host, View itemView) {
        super(itemView);

        View v = itemView.findViewById(R.id.text);
        // getClass() throws NullPointerException when the view is not found, so a missing view
        // fails here rather than later.
        v.getClass();
        this.label = (TextView) v;

        v = itemView.findViewById(R.id.checkbox);
        v.getClass();
        this.checkBox = (CheckBox) v;

        v = itemView.findViewById(R.id.sort_button);
        v.getClass();
        ImageButton sortButton = (ImageButton) v;

        host.applyRowViews(itemView, label, checkBox, sortButton);

        itemView.setOnClickListener(new ActionClickListener(this, 1, host));

        sortButton.setOnTouchListener(new InsetsBuilder(host, 2, this));
    }
}
