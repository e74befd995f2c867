/*
 * Callback through which dialogs hand a picked value back to their host.
 */
package unnamed;

/**
 * Receives the value a dialog's user picked, together with the id the dialog was opened with.
 */
public interface DialogSelectionListener {

    void onDialogResult(int dialogId, Object value);
}
