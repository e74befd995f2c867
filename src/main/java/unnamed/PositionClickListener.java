/*
 * Records a clicked row in a DarkModeChoiceDialog: each instance holds one position and, on click,
 * writes it into the dialog's selectedIndex.
 */
package unnamed;

import android.view.View;

public final class PositionClickListener implements View.OnClickListener {
    public final DarkModeChoiceDialog owner;
    public final int position;

    public PositionClickListener(DarkModeChoiceDialog owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        owner.selectedIndex = position;
    }
}
