/*
 * Keeps a pair of radio buttons and the activity's firstOptionSelected flag in step when an option
 * is clicked. Mode 0 selects the second option and any other mode selects the first, always
 * checking one radio and unchecking the other.
 */
package unnamed;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.RadioButton;

import org.n277.lynxlauncher.PinEntryActivity;

public final class PinRadioClickListener implements View.OnClickListener {
    /**
     * Decides which option a click selects, whatever view was clicked.
     */
    public final int mode;
    public final PinEntryActivity activity;
    public final RadioButton primaryRadio;
    public final RadioButton secondaryRadio;

    public PinRadioClickListener(PinEntryActivity pinEntryActivity, RadioButton radioButton, RadioButton radioButton2, int mode) {
        this.mode = mode;
        this.activity = pinEntryActivity;
        this.primaryRadio = radioButton;
        this.secondaryRadio = radioButton2;
    }

    @Override
    public final void onClick(View view) {
        PinEntryActivity pinEntryActivity = this.activity;
        switch (this.mode) {
            case 0: {
                Bitmap bitmap = PinEntryActivity.cachedBitmap;
                // The flag is written before the radios change, so any listener fired by
                // setChecked already sees the matching value.
                pinEntryActivity.firstOptionSelected = false;
                this.primaryRadio.setChecked(false);
                this.secondaryRadio.setChecked(true);
                return;
            }
            default: {
                Bitmap bitmap = PinEntryActivity.cachedBitmap;
                pinEntryActivity.firstOptionSelected = true;
                this.primaryRadio.setChecked(true);
                this.secondaryRadio.setChecked(false);
                return;
            }
        }
    }
}
