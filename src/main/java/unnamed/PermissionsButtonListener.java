/*
 * Handles a button of PermissionsDialogFragment. Mode 0 only closes the dialog, and any other mode
 * first calls onConfirmed on the dialog's settingsActivity.
 */
package unnamed;

import android.view.View;

/**
 * Buttons of PermissionsDialogFragment: mode 0 cancels; any other mode tells the host to open the
 * permission settings. Both close the dialog.
 */
public final class PermissionsButtonListener implements View.OnClickListener {
    public final int mode;
    public final PermissionsDialogFragment dialog;

    public PermissionsButtonListener(PermissionsDialogFragment dialog, int mode) {
        this.mode = mode;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        if (this.mode != 0) {
            // settingsActivity must be set for a non-zero mode, or this throws
            // NullPointerException.
            this.dialog.settingsActivity.onConfirmed();
        }
        this.dialog.dismiss();
    }
}
