package unnamed;

import android.view.View;

/**
 * Holder that adds nothing beyond what ViewHolderBase binds.
 */
public final class ItemViewHolder extends ViewHolderBase {
    public ItemViewHolder(final View itemView) {
        super(itemView);
    }
}
