package unnamed;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;

import org.n277.lynxlauncher.settings.views.ColorPickerSaturationValue;

/**
 * Text watcher shared by dialogs: mode 0 parses hex color input, every other mode only copies the
 * text into a TextHolder.
 */
public final class ColorTextWatcher implements TextWatcher {
    public final int mode;
    public final ThemedDialogFragment dialog;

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
        ThemedDialogFragment dialog = this.dialog;
        switch (mode) {
            case 0: {
                ColorPickerDialogFragment picker = (ColorPickerDialogFragment) dialog;
                // The flag lets the picker change the text itself without feeding it back here.
                if (picker.textWatchEnabled) {
                    String hex = charSequence.toString().trim();
                    // Six hex digits are required without alpha and eight with alpha; any other
                    // length shows the text in the error color and keeps the previous color.
                    if (!picker.alphaEnabled && hex.length() != 6) {
                        picker.hexInput.setTextColor(-5636096);
                    } else if (picker.alphaEnabled && hex.length() != 8) {
                        picker.hexInput.setTextColor(-5636096);
                    } else {
                        try {
                            // Without alpha digits the color is fully opaque
                            String argb = !picker.alphaEnabled ? "FF" + hex : hex;
                            picker.hexInput.setTextColor(picker.defaultTextColor);
                            // Parsing as a long lets values from 80000000 up fit, and the int cast
                            // keeps the ARGB bits; for example "FF00FF00" is opaque green.
                            int color = (int) Long.parseLong(argb, 16);
                            float[] hsv = new float[3];
                            Color.colorToHSV(color, hsv);
                            picker.hue = hsv[0];
                            picker.saturation = hsv[1];
                            picker.value = hsv[2];
                            picker.alpha = Color.alpha(color);
                            picker.alphaBar.setRightColor(color);
                            ColorPickerSaturationValue saturationValue = picker.saturationValuePicker;
                            float saturation = picker.saturation;
                            saturationValue.value = picker.value;
                            saturationValue.saturation = saturation;
                            // A cursor of -1 makes the picker place it again from the new
                            // saturation and value.
                            saturationValue.cursorX = -1;
                            saturationValue.cursorY = -1;
                            saturationValue.setHue(picker.hue);
                            picker.colorPreview.setColor(color);
                            picker.colorPreview.setColorAlpha(picker.alpha / 255.0F);
                        } catch (Exception e) {
                            picker.hexInput.setTextColor(-5636096);
                        }
                    }
                }
                return;
            }
            default:
                ((TextHolder) dialog).text = charSequence.toString();
                return;
        }
    }

    public ColorTextWatcher(ThemedDialogFragment dialogFragment, int i) {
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
