/*
 * Supplies a dialog for the fragment and forwards cancellation to an optional listener.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

public class CancelableDialogFragment extends BaseDialogFragment {

    public AlertDialog alertDialog;
    public Dialog dialog;
    public DialogInterface.OnCancelListener cancelListener;


    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        // A preset dialog takes precedence; otherwise an empty AlertDialog is built once and
        // reused on later calls, with showsDialog cleared first.
        if (dialog != null)
            return dialog;
        showsDialog = false;
        if (alertDialog == null) {
            Context context = getContext();
            ListUtils.checkNotNull(context);
            alertDialog = new AlertDialog.Builder(context).create();
        }
        return alertDialog;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        // With no listener set, cancellation is ignored.
        if (cancelListener != null) {
            cancelListener.onCancel(dialog);
        }
    }

}
