/*
 * Handles clicks on the buttons of the theme dialogs, deciding from the mode and the dialog's
 * class what to report before closing.
 */
package unnamed;

import android.view.View;

/**
 * Buttons of the theme choice dialogs (DockThemeDialog, ThemePickerDialog): mode 0 cancels; any
 * other mode reports the chosen theme as {name, package} under the dialog's id. Both close the
 * dialog.
 */
public final class DialogButtonClickListener implements View.OnClickListener {
    public final int mode;
    public final BaseDialogFragment dialog;

    public DialogButtonClickListener(BaseDialogFragment dialog, int mode) {
        this.mode = mode;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        if (this.mode != 0) {
            // Only these two dialog classes report anything; any other dialog with a non-zero mode
            // is just dismissed, and the picker skips the report when it has no listener.
            if (this.dialog instanceof DockThemeDialog) {
                DockThemeDialog dock = (DockThemeDialog) this.dialog;
                dock.listener.onDialogResult(dock.dialogId, dock.selection);
            } else if (this.dialog instanceof ThemePickerDialog) {
                ThemePickerDialog picker = (ThemePickerDialog) this.dialog;
                if (picker.selectionListener != null) {
                    picker.selectionListener.onDialogResult(picker.dialogId, picker.selectedItem);
                }
            }
        }
        // Dismissal comes after the report, so listeners run while the dialog is still attached.
        this.dialog.dismiss();
    }
}
