/*
 * Keeps a DropDownPopup in step with its adapter's data: a change refreshes the popup only while
 * its window is showing, and invalidation dismisses it.
 */
package unnamed;

import android.database.DataSetObserver;

public final class PopupDataObserver extends DataSetObserver {
    public final DropDownPopup popup;

    public PopupDataObserver(DropDownPopup popup) {
        this.popup = popup;
    }

    @Override
    public void onChanged() {
        DropDownPopup mPopup = this.popup;
        // A popup that is not showing is not refreshed here.
        if (mPopup.popupWindow.isShowing()) {
            mPopup.refresh();
        }
    }

    @Override
    public void onInvalidated() {
        this.popup.dismiss();
    }
}
