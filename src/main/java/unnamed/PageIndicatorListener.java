/*
 * Callbacks that report a paged screen's old and new page lists and its new page count.
 */
package unnamed;

import java.util.ArrayList;

/**
 * Receives page list changes of a paged screen, so a page indicator can follow them.
 */
public interface PageIndicatorListener {
    void onPagesChanged(ArrayList oldPages, ArrayList newPages);

    void onPageCountChanged(int numPages);
}
