/*
 * Handles the dialog result that picks a screen in a ScreenLayoutView. It moves the matching item
 * to the stored offsets, makes it fully visible, and refreshes the layout.
 */
package unnamed;

import java.util.ArrayList;

import org.n277.lynxlauncher.screens.manager.ScreenLayoutView;

public final class ScreenLayoutUpdater implements DialogSelectionListener {

    public final ScreenLayoutView layout;
    /**
     * A raw list indexed by the selected dialog position. Each element must be a Number, which
     * becomes the argument to screenForType.
     */
    public final ArrayList positions;
    /**
     * Only the first two entries are read, as the two arguments to moveTo.
     */
    public final int[] offsets;

    public ScreenLayoutUpdater(ScreenLayoutView layout,
                               ArrayList positions,
                               int[] offsets) {

        this.layout = layout;
        this.positions = positions;
        this.offsets = offsets;
    }

    @Override
    public final void onDialogResult(int callbackId, Object message) {
        // Only callback id 4419 with an Integer payload is handled; any other result is ignored.
        if (callbackId == 4419 && message instanceof Integer) {

            int selectedPosition = ((Number) message).intValue();
            Object newPositionObj = positions.get(selectedPosition);

            int newPosition = ((Number) newPositionObj).intValue();
            ScreenLayoutView view = layout;
            DragItemInfo item = view.screenForType(newPosition);

            if (item != null) {
                item.moveTo(offsets[0], offsets[1]);
                item.show();
                item.setAlpha(1.0f);

                // Updates the apply button and the free targets, then lays the layout out again.
                view.updateApplyButton();
                view.updateTargets(true);
                view.requestLayout();
            }
        }
    }
}
