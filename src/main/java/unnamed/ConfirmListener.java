/*
 * Callback for a dialog confirmation, passed the dialog's confirm id.
 */
package unnamed;

/**
 * Told the id of the button the user confirmed a dialog with.
 */
public interface ConfirmListener {

    void onConfirm(int id);
}
