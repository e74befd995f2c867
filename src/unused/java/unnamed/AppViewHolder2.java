/*
 * Holds a search row's name and icon views, styles the row through the search adapter once when
 * created, and on a click asks the home activity to open the bound item and then passes it the
 * item's key.
 */
package unnamed;

import androidx.recyclerview.widget.RecyclerView;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.n277.lynxlauncher.HomeActivity;
import org.n277.lynxlauncher.R;

public final class AppViewHolder2 extends RecyclerView.ViewHolder implements View.OnClickListener {
    public final TextView nameView;
    public final ImageView iconView;
    
    public final SearchAdapter adapter;
    public ContactInfo item;

    public AppViewHolder2(SearchAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
        this.nameView = view.findViewById(R.id.txt_name);
        this.iconView = view.findViewById(R.id.icon);
        // The holder is its own listener, so a click acts on whatever item was last assigned here.
        view.setOnClickListener(this);
        // Applied only at creation, so a recycled row keeps this styling for every item it later
        // shows.
        adapter.applyItemStyle(view, iconView, nameView);
    }

    @Override
    public final void onClick(View v) {
        // The adapter callbacks must be a HomeActivity, and item must be bound before a click
        // arrives.
        ActivityCallbacks callbacks = adapter.callbacks;
        ((HomeActivity) callbacks).openItem(6, item);
        ((HomeActivity) callbacks).onItemOpened(item.key);
    }
}
