/*
 * Watches the text of a color picker's hex field and, in mode 0, turns each complete hex string
 * into a color. That color goes into the picker's hue, saturation, value and alpha fields and into
 * its preview, saturation-value and alpha widgets. Only onTextChanged does any work; the other two
 * callbacks switch on the mode with no cases. Input of the wrong length, or input that fails to
 * parse, is left in place and only marked by recoloring the field.
 */
package unnamed;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;

import org.n277.lynxlauncher.settings.views.ColorPickerSaturationValue;

/**
 * Text watcher of ColorPickerDialogFragment: mode 0 parses hex color input; no other mode is used
 * (the dialog that kept the text under another mode is not in this version).
 */
public final class ColorTextWatcher implements TextWatcher {
    /**
     * Selects the behavior; only 0 has a case, and any other value makes every callback return
     * without effect.
     */
    public final int mode;
    /**
     * Cast to ColorPickerDialogFragment when mode is 0, so a different dialog type with mode 0
     * throws ClassCastException on the first edit.
     */
    public final BaseDialogFragment dialog;

    @Override
    public final void afterTextChanged(Editable editable) {
        switch (this.mode) {
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        switch (this.mode) {
        }
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        int mode = this.mode;
        BaseDialogFragment dialog = this.dialog;
        switch (mode) {
            case 0: {
                ColorPickerDialogFragment picker = (ColorPickerDialogFragment) dialog;
                // While this flag is false every edit is ignored and the picker's color stays
                // untouched.
                if (picker.parseTextChanges) {
                    String hex = charSequence.toString().trim();
                    // Six digits are needed without alpha and eight with it; any other trimmed
                    // length only gets the rejected-input color -5636096 and does not change the
                    // color.
                    if (!picker.showAlpha && hex.length() != 6) {
                        picker.hexEditText.setTextColor(-5636096);
                    } else if (picker.showAlpha && hex.length() != 8) {
                        picker.hexEditText.setTextColor(-5636096);
                    } else {
                        try {
                            // Without alpha digits the color is fully opaque
                            String argb = !picker.showAlpha ? "FF" + hex : hex;
                            // The normal color is set before parsing so that a valid entry clears
                            // an earlier rejection mark; if parsing throws, the catch block sets
                            // the rejected color again.
                            picker.hexEditText.setTextColor(picker.textColor);
                            // Parsed as a long because eight digits can exceed Integer.MAX_VALUE;
                            // the cast keeps the low 32 bits, so FF3366CC becomes the negative
                            // ARGB int 0xFF3366CC with alpha 255.
                            int color = (int) Long.parseLong(argb, 16);
                            float[] hsv = new float[3];
                            Color.colorToHSV(color, hsv);
                            picker.hue = hsv[0];
                            picker.saturation = hsv[1];
                            picker.value = hsv[2];
                            picker.alpha = Color.alpha(color);
                            picker.previewView.setRightColor(color);
                            ColorPickerSaturationValue saturationValue = picker.saturationValuePicker;
                            float saturation = picker.saturation;
                            saturationValue.value = picker.value;
                            saturationValue.saturation = saturation;
                            saturationValue.dotX = -1;
                            saturationValue.dotY = -1;
                            saturationValue.setHue(picker.hue);
                            picker.alphaPicker.setColor(color);
                            // The picker keeps alpha as 0 to 255 while the alpha widget takes a
                            // fraction, so alpha 128 becomes about 0.502.
                            picker.alphaPicker.setColorAlpha(picker.alpha / 255.0F);
                        } catch (Exception e) {
                            // When parseLong rejects a string of the right length that is not hex,
                            // such as ZZ0000, nothing after it runs, so the picker keeps its
                            // previous color.
                            picker.hexEditText.setTextColor(-5636096);
                        }
                    }
                }
                return;
            }
            default:
                return;
        }
    }

    public ColorTextWatcher(BaseDialogFragment dialogFragment, int i) {
        this.mode = i;
        this.dialog = dialogFragment;
    }

    private void ignoreEditableAfter(Editable editable) {
    }

    private void ignoreEditable(Editable editable) {
    }

    private void ignoreChangeBefore(int i, int i2, int i3, CharSequence charSequence) {
    }

    private void ignoreChange(int i, int i2, int i3, CharSequence charSequence) {
    }
}
