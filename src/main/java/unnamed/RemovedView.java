/*
 * Holds only the reference to the removed view and adds no behaviour of its own.
 */
package unnamed;

import android.view.View;

/**
 * A view taken off a desktop page that is still drawn while its removal animation runs.
 */
public final class RemovedView {

    public final View view;

    public RemovedView(View view) {
        this.view = view;
    }
}
