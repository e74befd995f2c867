package unnamed;

import androidx.recyclerview.widget.RecyclerView;

import android.view.View;

/**
 * Holder that adds nothing beyond what RecyclerView.ViewHolder binds.
 */
public final class ItemViewHolder extends RecyclerView.ViewHolder {
    public ItemViewHolder(final View itemView) {
        super(itemView);
    }
}
