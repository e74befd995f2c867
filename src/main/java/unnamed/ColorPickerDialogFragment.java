/*
 * Runs a color picker dialog that holds the color as separate hue, saturation, value and alpha
 * fields and shows it in a saturation-value field, a hue bar, an alpha bar, a preview and a hex
 * text box. onCreateDialog loads the start state from the arguments and then from saved state if
 * there is one. It then wires each picker to this fragment as its listener. The hue and
 * saturation-value callbacks update the shared fields, mark the color custom and redraw through
 * showColor. The alpha callback does the same steps inline. applyColor turns the fields back into
 * one ARGB int and sends it to the listener with the setting id and the custom flag.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.BaseBundle;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.n277.lynxlauncher.R;
import org.n277.lynxlauncher.settings.views.ColorPickerAlpha;
import org.n277.lynxlauncher.settings.views.ColorPickerHue;
import org.n277.lynxlauncher.settings.views.ColorPickerPreview;
import org.n277.lynxlauncher.settings.views.ColorPickerSaturationValue;

public class ColorPickerDialogFragment extends BaseDialogFragment
        implements AlphaChangedListener,
        HueChangedListener,
        SaturationValueChangedListener
{
    /**
     * The setting's default ARGB color. A non-custom start and revertColor both load from it.
     */
    public int defaultColor;
    /**
     * The color the dialog opened with, shown on the left of the preview. It comes only from the
     * arguments and is not written to saved state.
     */
    public int originalColor;
    /**
     * Receives the applied color. It is set by setColorListener, or by onAttach from the host when
     * no listener was set.
     */
    public OnItemMoveListener listener;

    /**
     * Primary text color for the hex box. The gray start value is replaced from the theme in
     * onCreateDialog.
     */
    public int textColor = 0xFF808080;

    public EditText hexEditText;
    public ColorPickerPreview previewView;
    public ColorPickerSaturationValue saturationValuePicker;
    public ColorPickerAlpha alphaPicker;
    public ColorPickerHue huePicker;

    /**
     * Current color as Color.colorToHSV gives it: hue in degrees from 0 up to 360, and saturation
     * and value from 0 to 1.
     */
    public float hue;
    public float saturation;
    public float value;
    /**
     * Alpha from 0 to 255. onCreateDialog, updateAlpha and revertColor keep it at 255 when
     * showAlpha is false.
     */
    public int alpha;

    public int settingId;
    /**
     * Set to true once the user changes any part of the color. While it is false, both load paths
     * in onCreateDialog rebuild the color from defaultColor.
     */
    public boolean isCustom = false;
    public boolean showAlpha = true;
    /**
     * False only while the code writes the hex text itself; each writer sets it back to true right
     * after.
     */
    public boolean parseTextChanges = true;

    @Override
    public final void onAttach(Context activity) {
        super.onAttach(activity);

        // A listener set before attach wins; otherwise the host is used if it takes colors.
        if (listener == null && activity instanceof OnItemMoveListener) {
            listener = (OnItemMoveListener) activity;
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        // Saves the HSV parts and alpha as separate fields. A restore reads them back only when
        // isCustom is true.
        outState.putFloat("hue", hue);
        outState.putFloat("saturation", saturation);
        outState.putFloat("value", value);
        outState.putInt("default", defaultColor);
        outState.putInt("setting_id", settingId);
        outState.putBoolean("isCustom", isCustom);
        outState.putInt("alpha", alpha);
        outState.putBoolean("showAlpha", showAlpha);

        super.onSaveInstanceState(outState);
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        // Arguments are read first. Saved state, if present, then overwrites the same fields, so a
        // restored dialog keeps the user's edits instead of the argument color.
        BaseBundle bundle = getArguments();
        if (bundle != null) {

            int startColor = bundle.getInt("COLOR");
            originalColor = startColor;

            isCustom = bundle.getBoolean("CUSTOM_COLOR");
            defaultColor = bundle.getInt("DEFAULT");
            showAlpha = bundle.getBoolean("SHOW_ALPHA");
            settingId = bundle.getInt("SETTING_ID");

            // A non-custom setting starts from its default, but originalColor still keeps the
            // stored COLOR for the preview.
            if (!isCustom)
                startColor = defaultColor;

            final float[] hsvValues = new float[3];
            Color.colorToHSV(startColor, hsvValues);
            hue = hsvValues[0];
            saturation = hsvValues[1];
            value = hsvValues[2];
            alpha = Color.alpha(startColor);
        }

        if (savedInstanceState != null) {
            isCustom = savedInstanceState.getBoolean("isCustom");
            defaultColor = savedInstanceState.getInt("default");
            settingId = savedInstanceState.getInt("setting_id");
            showAlpha = savedInstanceState.getBoolean("showAlpha");

            // When the color is not custom, the saved HSV values are ignored and the default is
            // converted again.
            if (!isCustom) {
                final float[] hsvValues = new float[3];
                Color.colorToHSV(defaultColor, hsvValues);
                hue = hsvValues[0];
                saturation = hsvValues[1];
                value = hsvValues[2];
                alpha = Color.alpha(defaultColor);
            } else {
                hue = savedInstanceState.getFloat("hue");
                saturation = savedInstanceState.getFloat("saturation");
                value = savedInstanceState.getFloat("value");
                alpha = savedInstanceState.getInt("alpha");
            }
        }

        // This runs after both sources, so a setting without alpha starts fully opaque whatever
        // was stored.
        if (!showAlpha)
            alpha = 255;

        Context context = requireActivity();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        View dialogContents = View.inflate(requireActivity(), R.layout.dialog_color, null);

        // Example: hue 0, saturation 1, value 1 and alpha 255 give 0xFFFF0000.
        final int color = Color.HSVToColor(alpha, new float[]{hue, saturation, value});

        saturationValuePicker = (ColorPickerSaturationValue) dialogContents
                .findViewById(R.id.picker_sv);
        saturationValuePicker.value = value;
        saturationValuePicker.saturation = saturation;
        saturationValuePicker.dotX = -1;
        saturationValuePicker.dotY = -1;
        saturationValuePicker.setHue(hue);
        saturationValuePicker.setSaturationAndValueChangedListener(this);
        alphaPicker = (ColorPickerAlpha) dialogContents.findViewById(R.id.picker_a);
        alphaPicker.setColor(Color.HSVToColor(alpha, new float[]{hue, saturation, value}));
        // setColorAlpha takes a fraction, so alpha 128 becomes about 0.502.
        alphaPicker.setColorAlpha((float) alpha / 255);

        alphaPicker.setAlphaChangedListener(this);
        huePicker = (ColorPickerHue) dialogContents.findViewById(R.id.picker_h);
        huePicker.setHue(hue);
        huePicker.setHueChangedListener(this);
        previewView = (ColorPickerPreview) dialogContents.findViewById(R.id.colorPreview);
        previewView.setLeftColor(originalColor);
        previewView.setRightColor(color);
        hexEditText = (EditText) dialogContents.findViewById(R.id.colorEditText);
        // Without alpha only six hex digits are shown: 0xFF336699 is masked to 0x336699 and prints
        // as 336699. With alpha the full int prints as FF336699.
        if (!showAlpha) {
            hexEditText.setText(String.format("%1$06X", (0xFFFFFF & color)));
        } else {
            hexEditText.setText(String.format("%1$08X", (color)));
        }
        // The watcher is added after the first setText, so that initial write happens before it is
        // registered.
        hexEditText.addTextChangedListener(new ColorTextWatcher(this, 0));
        Button revertButton = (Button) dialogContents.findViewById(R.id.revert_button);
        // All three buttons use the same listener class with a different int: 0 for revert, 1 for
        // cancel and 2 for apply.
        revertButton.setOnClickListener(new DialogButtonListener(this, 0));

        Button cancelButton = (Button) dialogContents.findViewById(R.id.button_cancel);
        cancelButton.setOnClickListener(new DialogButtonListener(this, 1));

        final Button applyButton = (Button) dialogContents.findViewById(R.id.button_apply);
        applyButton.setOnClickListener(new DialogButtonListener(this, 2));

        builder.setView(dialogContents);

        // If the setting doesn't allow alpha, hide the alpha picker
        if (!showAlpha)
            alphaPicker.setVisibility(View.GONE);

        AlertDialog dialog = builder.create();

        ThemeManager tm = ThemeManager.getInstance(requireActivity());
        // The revert button is not passed to applyDialogTheme, so it is styled by its own call on
        // the next line.
        this.applyDialogTheme(tm, dialog, dialogContents, applyButton, cancelButton, R.string.settings_title_color);
        tm.styleDialogButton(revertButton);

        final TextView oldColor = (TextView) dialogContents.findViewById(R.id.old_color);
        final TextView newColor = (TextView) dialogContents.findViewById(R.id.new_color);
        final TextView hash = (TextView) dialogContents.findViewById(R.id.hash);

        oldColor.setTextColor(tm.getTextColor(ThemeColorKey.DIALOG_TEXT_SECONDARY_COLOR));
        newColor.setTextColor(tm.getTextColor(ThemeColorKey.DIALOG_TEXT_SECONDARY_COLOR));
        hash.setTextColor(tm.getTextColor(ThemeColorKey.DIALOG_TEXT_SECONDARY_COLOR));

        textColor = tm.getTextColor(ThemeColorKey.DIALOG_TEXT_PRIMARY_COLOR);

        // The focused state comes first because a ColorStateList uses the first entry that
        // matches. The empty set matches every other state.
        final int[][] states = new int[][]{
                new int[]{android.R.attr.state_focused},
                new int[]{}
        };
        final int[] colors = new int[]{
                tm.getTextColor(ThemeColorKey.DIALOG_TEXT_HANDLE),
                tm.getTextColor(ThemeColorKey.DIALOG_TEXT_SECONDARY_COLOR),
        };

        final ColorStateList csl = new ColorStateList(states, colors);

        hexEditText.setTextColor(textColor);
        hexEditText.setBackgroundTintList(csl);
        hexEditText.setHighlightColor(tm.getTextColor(ThemeColorKey.DIALOG_TEXT_HIGHLIGHT));
        ThemeManager.tintTextSelectHandles(hexEditText, tm.getTextColor(ThemeColorKey.DIALOG_TEXT_HANDLE));

        return dialog;
    }

    /**
     * Takes alpha as a fraction from 0 to 1: 0.5 gives (int) 127.5, which is 127. Unlike
     * showColor, it does not reset the alpha bar's color. When alpha is hidden it only keeps alpha
     * at 255.
     */
    public final void updateAlpha(float newAlpha) {
        if (showAlpha) {
            isCustom = true;
            alpha = (int) (255 * newAlpha);

            parseTextChanges = false;

            final int color = Color.HSVToColor(alpha, new float[]{hue, saturation, value});

            previewView.setRightColor(color);

            if (!showAlpha) {
                hexEditText.setText(String.format("%1$06X", (0xFFFFFF & color)));
            } else {
                hexEditText.setText(String.format("%1$08X", (color)));
            }

            parseTextChanges = true;
        } else {
            alpha = 255;
        }
    }

    /**
     * A hue change from the hue bar; it marks the color custom.
     */
    @Override
    public final void updateHue(float newHue) {
        isCustom = true;
        hue = newHue;
        // The saturation-value field gets the new hue before the redraw.
        saturationValuePicker.setHue(hue);
        showColor();
    }

    /**
     * A change from the saturation and value field; it marks the color custom.
     */
    @Override
    public final void onSaturationAndValueChanged(float newSaturation, float newValue) {
        isCustom = true;
        saturation = newSaturation;
        value = newValue;
        showColor();
    }

    /**
     * Shows the current color in the alpha bar, the preview and the hex text.
     */
    public final void showColor() {
        final int color = Color.HSVToColor(alpha, new float[]{hue, saturation, value});
        alphaPicker.setColor(color);
        previewView.setRightColor(color);
        // setText notifies text watchers during the call, so the flag is false for exactly that
        // write.
        parseTextChanges = false;
        if (!showAlpha) {
            hexEditText.setText(String.format("%1$06X", (0xFFFFFF & color)));
        } else {
            hexEditText.setText(String.format("%1$08X", (color)));
        }
        parseTextChanges = true;
    }

    /**
     * Goes back to the setting's default color, which is then no longer custom.
     */
    public final void revertColor() {
        final float[] hsvValues = new float[3];
        Color.colorToHSV(defaultColor, hsvValues);
        hue = hsvValues[0];
        saturation = hsvValues[1];
        value = hsvValues[2];
        // With alpha hidden, the default's own alpha is ignored and 255 is used.
        alpha = showAlpha ? Color.alpha(defaultColor) : 255;
        saturationValuePicker.saturation = saturation;
        saturationValuePicker.value = value;
        saturationValuePicker.dotX = -1;
        saturationValuePicker.dotY = -1;
        saturationValuePicker.setHue(hue);
        huePicker.setHue(hue);
        alphaPicker.setColorAlpha(alpha / 255f);
        showColor();
        // This is cleared after the setters and showColor, so it ends false even if those calls
        // report back through the change methods that set it to true.
        isCustom = false;
    }

    /**
     * Reports the chosen color: the setting id, the color and whether it is custom.
     */
    public final void applyColor() {
        if (listener != null) {
            // Nothing is sent without a listener. Example: hue 120, saturation 1, value 1 and
            // alpha 255 are sent as 0xFF00FF00.
            listener.onItemMoved(settingId, Color.HSVToColor(alpha, new float[]{hue, saturation, value}), isCustom);
        }
    }

    public final void setColorListener(OnItemMoveListener listener) {
        this.listener = listener;
    }

    /**
     * The settings screen's form of the color listener.
     */
    public interface ColorSelectListener extends OnItemMoveListener {
        void onColorPicked(int settingId, int color, boolean custom);

        @Override
        default void onItemMoved(int settingId, int color, boolean custom) {
            // A class can implement only onColorPicked and still be used as an OnItemMoveListener.
            onColorPicked(settingId, color, custom);
        }
    }

    /**
     * The settings detail screen's form of the color listener.
     */
    public interface ColorListener extends OnItemMoveListener {
        void onColorChanged(int settingId, int color, boolean custom);

        @Override
        default void onItemMoved(int settingId, int color, boolean custom) {
            // Routes the general callback to onColorChanged with the same arguments.
            onColorChanged(settingId, color, custom);
        }
    }
}
