/*
 * Routes clicks on the color picker dialog's buttons to the fragment, using the mode fixed at
 * construction.
 */
package unnamed;

import android.view.View;

/**
 * Buttons of ColorPickerDialogFragment: mode 0 reverts to the default color and keeps the dialog
 * open, 1 cancels, 2 reports the color; 1 and 2 close the dialog.
 */
public final class DialogButtonListener implements View.OnClickListener {
    public final int mode;
    public final ColorPickerDialogFragment dialog;

    public DialogButtonListener(ColorPickerDialogFragment dialog, int mode) {
        this.mode = mode;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        // Any mode other than 0 and 1 falls to the default branch and reports the color.
        // applyColor runs before dismiss, so the color is handed on before the dialog closes.
        switch (this.mode) {
            case 0:
                this.dialog.revertColor();
                break;
            case 1:
                this.dialog.dismiss();
                break;
            default:
                this.dialog.applyColor();
                this.dialog.dismiss();
                break;
        }
    }
}
