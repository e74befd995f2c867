package unnamed;

import android.view.View;

import java.util.HashSet;

/**
 * Mode 0 closes the favorite contacts picker without applying anything. Other modes hand the
 * selection to the host first, then close.
 */
public final class ClickHandler implements View.OnClickListener {
    public final int mode;
    public final FavoriteContactDialog owner;

    public ClickHandler(FavoriteContactDialog fragment, int mode) {
        this.mode = mode;
        this.owner = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0: {
                BaseDialogFragment dialog = this.owner;
                dialog.dismiss();
                break;
            }
            default: {
                FavoriteContactDialog fragment = this.owner;
                ContactFavoritesAdapter adapter = fragment.adapter;
                HashSet selected = adapter.selectedItems;
                HashSet changed = adapter.changedItems;

                // Checked contacts are added, unchecked ones removed; the host stores both.
                fragment.listener.onFavoriteContactsChanged(selected, changed);

                BaseDialogFragment dialog = this.owner;
                dialog.dismiss();
            }
        }
    }
}
