/*
 * A DialogFragment that forwards cancellation to an optional listener and builds its dialog
 * lazily. It prefers a preset dialog, then a cached AlertDialog, and only otherwise creates an
 * empty AlertDialog from the hosting activity.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

public class CancellableDialogFragment extends DialogFragment {
    public DialogInterface.OnCancelListener cancelListener;

    public CancellableDialogFragment() {}

    @Override // android.app.DialogFragment, android.content.DialogInterface.OnCancelListener
    public final void onCancel(DialogInterface dialog) {
        DialogInterface.OnCancelListener onCancelListener = this.cancelListener;
        // Without a listener, cancellation is ignored here.
        if (onCancelListener != null) {
            onCancelListener.onCancel(dialog);
        }
    }

    public AlertDialog alertDialog;
    public Dialog dialog;

    @Override 
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog result;
        result = this.dialog;
        // showsDialog is turned off only when there is no preset dialog, before falling back to
        // the alert dialog.
        if (result == null) {
            setShowsDialog(false);
            result = this.alertDialog;
            if (result == null) {
                Activity activity = getActivity();
                ListUtils.checkNotNull(activity);
                AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
                result = alertDialog;
                // Caching the built dialog means later calls return this same instance.
                this.alertDialog = alertDialog;
            }
        }
        return result;
    }

    public CancellableDialogFragment(int i) {}
}
