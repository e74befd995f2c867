/*
 * Handles clicks on the two buttons of ConfirmApplyThemeDialog. The confirming button calls the
 * dialog's listener before dismissing, so the listener runs while the dialog is still shown.
 */
package unnamed;

import android.view.View;

/**
 * Buttons of ConfirmApplyThemeDialog: mode 0 cancels, any other mode reports confirmId to the
 * dialog's listener. Both close the dialog.
 */
public final class ConfirmButtonListener implements View.OnClickListener {
    public final int mode;
    public final ConfirmApplyThemeDialog dialog;

    public ConfirmButtonListener(ConfirmApplyThemeDialog dialog, int mode) {
        this.mode = mode;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        if (this.mode != 0) {
            this.dialog.listener.onConfirm(this.dialog.confirmId);
        }
        this.dialog.dismiss();
    }
}
