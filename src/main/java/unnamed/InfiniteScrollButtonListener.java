/*
 * Handles the buttons of InfiniteScrollDialog. Each instance holds a mode and the dialog it
 * belongs to. When the mode is not 0, the dialog's three checkbox states are packed into flags and
 * sent to the dialog's selection listener under dialogId. The dialog is always dismissed at the
 * end.
 */
package unnamed;

import android.view.View;

/**
 * Buttons of InfiniteScrollDialog: mode 0 cancels; any other mode reports the checked rows as
 * flags (vertical 1, horizontal 2, desktop 4) under dialogId. Both close the dialog.
 */
public final class InfiniteScrollButtonListener implements View.OnClickListener {
    public final int mode;
    public final InfiniteScrollDialog dialog;

    public InfiniteScrollButtonListener(InfiniteScrollDialog dialog, int mode) {
        this.mode = mode;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        InfiniteScrollDialog d = this.dialog;
        // Mode 0, or a dialog without a listener, sends nothing.
        if (this.mode != 0 && d.selectionListener != null) {
            // For example, vertical and desktop checked gives 1 | 4 = 5, and all three give 7.
            int flags = 0;
            if (d.allowVerticalScroll) {
                flags |= 1;
            }
            if (d.allowHorizontalScroll) {
                flags |= 2;
            }
            if (d.allowDesktopScroll) {
                flags |= 4;
            }
            d.selectionListener.onDialogResult(d.dialogId, flags);
        }
        // Dismissed on every path, whether a result was sent or not.
        d.dismiss();
    }
}
