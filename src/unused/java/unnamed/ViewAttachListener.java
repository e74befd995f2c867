/*
 * Receives a View in two callbacks, one for attach, one for detach.
 */
package unnamed;

import android.view.View;

public interface ViewAttachListener {
    void onViewAttached(View view);
    void onViewDetached(View view);
}
