/*
 * Supplies a page count, a View per page index, and a reset.
 */
package unnamed;

import android.view.View;

public interface PageProvider {
    int getPageCount();
    View getPageView(int i);
    void reset();
}
