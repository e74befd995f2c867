/*
 * Scroll listener for a DropDownPopup's list. When a touch scroll begins (state 1), it cancels any
 * posted PopupHideTask and runs it at once. It does nothing when the popup's input method mode is
 * 2 (INPUT_METHOD_NOT_NEEDED) or the popup has no content view.
 */
package unnamed;

import android.widget.AbsListView;
import android.widget.PopupWindow;

public final class PopupScrollListener implements AbsListView.OnScrollListener {

    public final DropDownPopup owner;

    public PopupScrollListener(DropDownPopup popup) {

        this.owner = popup;
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        DropDownPopup dropDown = owner;
        PopupHideTask hideTask = dropDown.hideTask;
        PopupWindow window = dropDown.popup;
        if (scrollState == 1) {
            if (window.getInputMethodMode() == 2) {
            } else if (window.getContentView() == null) {
            } else {
                // Removing the posted copy first keeps the handler from running the task a second
                // time later.
                dropDown.handler.removeCallbacks(hideTask);
                hideTask.run();
            }
        }
    }
}
