/*
 * Contract for an item whose view can be moved to x, y and report its position.
 */
package unnamed;

import android.view.View;

public interface PositionHolder {
    void moveTo(int x, int y);

    int[] getPosition();

    View getView();
}
