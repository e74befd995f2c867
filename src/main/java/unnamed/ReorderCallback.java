/*
 * An ItemTouchHelper callback that lets the user drag favorite contacts into a new order. onMove
 * turns the two adapter positions into contact-list indices, swaps the contacts in the adapter's
 * SearchStore and notifies the adapter of the move. It then marks the store dirty and reloads the
 * workspace. Movement flags are one fixed value whatever the mode, and swipes do nothing.
 */
package unnamed;

import android.content.Context;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;

/**
 * Drag reordering of the favorite contacts (mode 0). Mode 1 belonged to a theme dialog's item
 * order list that this version lacks.
 */
public final class ReorderCallback extends ItemTouchHelper.Callback {
    public final int mode;
    public final RecyclerView.Adapter owner;

    public ReorderCallback(FavoritesAdapter favoritesAdapter) {
        this.mode = 0;
        this.owner = favoritesAdapter;
    }

    @Override
    public final int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolderBase) {
        int mode = this.mode;
        return 196611;
    }

    @Override
    public final void onSwiped(RecyclerView.ViewHolder viewHolderBase, int direction) {
        int mode = this.mode;
    }

    @Override
    public final boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolderBase, RecyclerView.ViewHolder viewHolderBase2) {
        int mode = this.mode;
        RecyclerView.Adapter notifier = this.owner;
        switch (mode) {
            case 0:
                FavoritesAdapter favoritesAdapter = (FavoritesAdapter) notifier;
                Context context = recyclerView.getContext();
                int c = viewHolderBase.getAdapterPosition();
                int c2 = viewHolderBase2.getAdapterPosition();
                SearchStore searchStore = favoritesAdapter.favoritesModel;
                // Header offset is the item count, with an empty list counted as 1.
                int size = favoritesAdapter.items.size() == 0 ? 1 : favoritesAdapter.items.size();
                // For example, with 3 items, adapter position 6 maps to contact index 6 - 3 - 1 =
                // 2. Any position of 4 or less clamps to index 0.
                int i = c - size - 1;
                int i2 = c2 - size - 1;
                if (i < 0) {
                    i = 0;
                }
                if (i2 < 0) {
                    i2 = 0;
                }
                // When both ends clamp to the same index nothing is swapped, yet true is still
                // returned.
                if (i2 != i) {
                    Collections.swap(searchStore.contacts, i, i2);
                    favoritesAdapter.notifyItemMoved(c, c2);
                    // The flag is set and the workspace reloaded on every swap, which means once
                    // per step of a drag.
                    searchStore.dirty = true;
                    AppComponents.reloadWorkspace(searchStore, context, searchStore.isWorkProfile);
                }
                return true;
            // Any mode other than 0 refuses the move.
            default:
                // Mode 1 reordered the item list of a theme dialog that this version does not have.
                return false;
        }
    }
}
