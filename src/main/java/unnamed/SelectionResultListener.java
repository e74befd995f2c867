/*
 * Adapts the dialog callback to activities by swapping its two arguments and forwarding them to
 * onSelectionMade.
 */
package unnamed;

/**
 * The activities' form of DialogSelectionListener: the picked value first, then the dialog id.
 */
public interface SelectionResultListener extends DialogSelectionListener {

    void onSelectionMade(Object value, int dialogId);

    @Override
    default void onDialogResult(int dialogId, Object value) {
        onSelectionMade(value, dialogId);
    }
}
