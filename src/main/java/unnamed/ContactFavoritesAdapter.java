/*
 * Adapter that shows contacts as rows with a name, a photo and a check box, using one view type
 * for every position. Each item is a SelectableItem wrapping a ContactEntry. Binding writes the
 * entry's name and selected flag into a FavoriteContactHolder. It uses the entry's cached photo
 * when there is one, and otherwise starts a BitmapLoadTask that fills the row's ImageView.
 */
package unnamed;

import androidx.recyclerview.widget.RecyclerView;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.HashSet;
import java.util.LinkedList;

import org.n277.lynxlauncher.R;

public final class ContactFavoritesAdapter extends RecyclerView.Adapter {
    /**
     * Holds SelectableItem objects in display order; getItemCount and onBindViewHolder both read
     * it by position.
     */
    public final LinkedList items = new LinkedList();
    public final HashSet selectedItems = new HashSet();
    public final HashSet changedItems = new HashSet();
    public final TouchRippleListener selectionHelper = new TouchRippleListener(1);

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder resultsAdapter, int position) {
        // Holders of any other type are left unbound.
        if (resultsAdapter instanceof FavoriteContactHolder) {
            final View itemView = resultsAdapter.itemView;
            final FavoriteContactHolder holder = (FavoriteContactHolder) resultsAdapter;
            final ImageView photo = holder.photo;
            Object object = items.get(position);
            // A null slot leaves the recycled row showing whatever it last displayed.
            if (object != null) {
                SelectableItem e = (SelectableItem) object;
                ContactEntry entry = e.entry;
                holder.nameView.setText(entry.displayName);

                // With no cached photo, a background task loads it into this row's ImageView.
                if (entry.getPhoto() == null) {
                    BitmapLoadTask job = new BitmapLoadTask(entry, itemView.getContext().getContentResolver(), photo);
                    job.execute();
                } else {
                    Bitmap bmp = entry.getPhoto();
                    Drawable dr = new BitmapDrawable(itemView.getContext().getResources(), bmp);
                    photo.setImageDrawable(dr);
                }
                holder.checkBox.setChecked(e.selected);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View responseView = LayoutInflater.from(parent.getContext()).inflate(R.layout.entry_favorites_dialog_contact, parent, false);
        FavoriteContactHolder viewHolder = new FavoriteContactHolder(this, responseView);
        return viewHolder;
    }
}
