/*
 * Holds the views of one contact row and keeps the adapter's two change sets in step with taps.
 * The row's touch listener is the adapter's shared selectionHelper.
 */
package unnamed;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.n277.lynxlauncher.R;

/**
 * Row of the favorite contacts picker: photo, name and a check box. A tap toggles whether the
 * contact is a favorite: checked contacts are collected in selectedItems (to add), unchecked ones
 * in changedItems (to remove).
 */
public final class FavoriteContactHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public final ContactFavoritesAdapter adapter;
    public final ImageView photo;
    public final TextView nameView;
    public final CheckBox checkBox;

    public FavoriteContactHolder(ContactFavoritesAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        this.photo = itemView.findViewById(R.id.contact_icon);
        this.nameView = itemView.findViewById(R.id.txt_name);
        this.checkBox = itemView.findViewById(R.id.check_box);
        itemView.setOnClickListener(this);
        itemView.setOnTouchListener(adapter.selectionHelper);
    }

    @Override
    public void onClick(View view) {
        int position = getAdapterPosition();
        // NO_POSITION means the row is no longer bound to an adapter position, for example while
        // it is being removed, so the tap is dropped.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        SelectableItem item = (SelectableItem) adapter.items.get(position);
        item.selected = !item.selected;
        // Each toggle puts the contact into one set and takes it out of the other, so after any
        // tap the contact sits in at most one of them.
        if (item.selected) {
            adapter.selectedItems.add(item.entry);
            adapter.changedItems.remove(item.entry);
        } else {
            adapter.selectedItems.remove(item.entry);
            adapter.changedItems.add(item.entry);
        }
        checkBox.setChecked(item.selected);
    }
}
