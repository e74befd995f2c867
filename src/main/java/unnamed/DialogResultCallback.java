/*
 * Adapts the dialog callback to a signature that takes the value first, for the settings detail
 * screen.
 */
package unnamed;

/**
 * The settings detail screen's form of DialogSelectionListener: the picked value first, then the
 * id of the result.
 */
public interface DialogResultCallback extends DialogSelectionListener {

    void onResult(Object value, int resultId);

    @Override
    default void onDialogResult(int dialogId, Object value) {
        onResult(value, dialogId);
    }
}
