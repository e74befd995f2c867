package unnamed;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;

/**
 * Drag reordering for two owners: mode 0 is the favorites list, mode 1 a list ordered by
 * itemOrder.
 */
public final class ReorderCallback extends ItemTouchCallback {
    public final int mode;
    public final Notifier owner;

    public ReorderCallback(FavoritesAdapter favoritesAdapter) {
        this.mode = 0;
        this.owner = favoritesAdapter;
    }

    public ReorderCallback(SwapOwner swapOwner) {
        this.mode = 1;
        this.owner = swapOwner;
    }

    @Override
    public final int getMovementFlags(RecyclerView recyclerView, ViewHolderBase viewHolderBase) {
        int mode = this.mode;
        // Both modes get the same flags.
        return 196611;
    }

    @Override
    public final void onItemSwiped(ViewHolderBase viewHolderBase) {
        int mode = this.mode;
    }

    @Override
    public final void onItemMoved(RecyclerView recyclerView, ViewHolderBase viewHolderBase, ViewHolderBase viewHolderBase2) {
        int mode = this.mode;
        Notifier notifier = this.owner;
        switch (mode) {
            case 0:
                FavoritesAdapter favoritesAdapter = (FavoritesAdapter) notifier;
                Context context = recyclerView.getContext();
                int c = viewHolderBase.getAdapterPosition();
                int c2 = viewHolderBase2.getAdapterPosition();
                SearchStore searchStore = favoritesAdapter.favoritesModel;
                // Favorites follow size + 1 leading rows, with size at least 1. For example, with
                // 3 items, positions 5 and 6 map to entries 1 and 2. Positions inside the leading
                // rows clamp to 0.
                int size = favoritesAdapter.items.size() == 0 ? 1 : favoritesAdapter.items.size();
                int i = c - size - 1;
                int i2 = c2 - size - 1;
                if (i < 0) {
                    i = 0;
                }
                if (i2 < 0) {
                    i2 = 0;
                }
                if (i2 != i) {
                    Collections.swap(searchStore.entries, i, i2);
                    favoritesAdapter.observable.notifyItemMoved(c, c2);
                    searchStore.changed = true;
                    // The store is saved after every single swap.
                    FavoritesStorage.save(searchStore, context, searchStore.storeId);
                }
                return;
            default:
                SwapOwner swapOwner = (SwapOwner) notifier;
                int c3 = viewHolderBase.getAdapterPosition();
                int c4 = viewHolderBase2.getAdapterPosition();
                if (c3 != c4) {
                    // Adapter positions index itemOrder directly, so both must be in range.
                    int[] iArr = ((ThemeDialogFragment) swapOwner.fragment).itemOrder;
                    int i7 = iArr[c3];
                    iArr[c3] = iArr[c4];
                    iArr[c4] = i7;
                    swapOwner.observable.notifyItemMoved(c3, c4);
                }
                return;
        }
    }
}
