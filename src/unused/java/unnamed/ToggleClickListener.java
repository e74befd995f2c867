/*
 * A click listener for a row in a theme settings dialog. It flips one of two switches on
 * ToggleOwner and stores the new state as a numbered flag in ThemeDialogFragment.
 */
package unnamed;

import android.view.View;
import android.widget.CompoundButton;

public final class ToggleClickListener implements View.OnClickListener {

    public final int mode; // 0 toggles flag 1, any other value toggles flag 12
    public final ToggleOwner owner;
    public final ThemeDialogFragment settings;

    public ToggleClickListener(ToggleOwner owner, ThemeDialogFragment settings, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.settings = settings;
    }

    @Override
    public final void onClick(View v) {

        // Mode 0 also updates the first dependent row. Other modes only flip the second switch.
        switch (mode) {
            case 0:
                CompoundButton switchCompat = this.owner.firstSwitch;
                switchCompat.setChecked(!switchCompat.isChecked());
                this.settings.setFlag(1, switchCompat.isChecked());
                View view = this.owner.firstDependentRow;
                // Read after setFlag, so the row's alpha and clickability use whatever
                // firstFlagEnabled holds once the flag is stored. When it is false, the row is
                // drawn at half opacity and cannot be clicked.
                boolean z = this.settings.firstFlagEnabled;
                view.setAlpha(z ? 1.0f : 0.5f);
                view.setClickable(z);
            break;

            default:
                CompoundButton switchCompat12 = this.owner.secondSwitch;
                switchCompat12.setChecked(!switchCompat12.isChecked());
                this.settings.setFlag(12, switchCompat12.isChecked());
        }

    }


}
