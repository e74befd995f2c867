/*
 * A view holder that only passes its view to ViewHolderBase.
 */
package unnamed;

import android.view.View;

public final class StubViewHolder extends ViewHolderBase {
    public static final int DEFAULT_TYPE = 0;

    public StubViewHolder(View view) {
        super(view);
    }
}
