/*
 * Shows a themed dialog where the user picks one of three presets by tapping its row, then
 * confirms with apply or leaves with cancel. onCreateDialog builds the view, wires every row and
 * both buttons to onClick, and themes them. onClick keeps selectedPreset and the radio buttons in
 * step. On apply it hands dialogId and the chosen index to selectionListener.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.BaseBundle;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import kotlin.jvm.internal.Intrinsics;

import org.n277.lynxlauncher.R;

public final class PresetDialogFragment extends BaseDialogFragment
        implements View.OnClickListener {

    /**
     * Slots 0 to 2 line up with preset rows 1 to 3. A slot stays null when its row or radio button
     * is absent from the layout, and onClick skips null slots.
     */
    public final RadioButton[] radioButtons = new RadioButton[3];
    public final View[] presetViews = new View[3];
    public Button applyButton;
    public Button cancelButton;

    public int dialogId;
    /**
     * Index 0 to 2 of the chosen row, 0 by default. onCreateDialog reads it once to pre-check a
     * radio button, so a value set before the dialog is created shows as the initial choice.
     */
    public int selectedPreset;

    /**
     * Optional; when null, apply only dismisses without reporting a result.
     */
    public DialogSelectionListener selectionListener;

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        BaseBundle args = getArguments();
        // Without arguments the id falls back to 0. It is passed back unchanged with the apply
        // result so the caller can tell its dialogs apart.
        dialogId = args != null ? args.getInt("DIALOG_ID") : 0;

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        ThemeManager themeManager = ThemeManager.getInstance(getContext());
        final View view = View.inflate(getContext(), R.layout.dialog_select_preset, null);

        View v1 = view.findViewById(R.id.preset_1);
        ThemeColorKey color1 = ThemeColorKey.DIALOG_TEXT_SECONDARY_COLOR;

        // Each of the three blocks repeats the same steps for its own row: clear the radio button
        // background, pre-check it if its index equals selectedPreset, apply the theme's radio
        // styling, tint the value text with the secondary text colour, and route row taps to
        // onClick.
        if (v1 != null) {
            RadioButton b1 = v1.findViewById(R.id.radioButton_1);
            if (b1 != null) {
                b1.setBackgroundColor(Color.TRANSPARENT);
                b1.setChecked(selectedPreset == 0);
            }
            // Stored even when null so the indexes of radioButtons and presetViews stay aligned
            // for the loop in onClick.
            radioButtons[0] = b1;
            themeManager.styleRadioItem(v1, R.id.preset_1_head, R.id.radioButton_1);
            ((TextView) v1.findViewById(R.id.preset_1_value)).setTextColor(themeManager.getTextColor(color1));
            v1.setOnClickListener(this);
        }
        presetViews[0] = v1;

        View v2 = view.findViewById(R.id.preset_2);
        if (v2 != null) {
            RadioButton b2 = v2.findViewById(R.id.radioButton_2);
            if (b2 != null) {
                b2.setBackgroundColor(Color.TRANSPARENT);
                b2.setChecked(selectedPreset == 1);
            }
            radioButtons[1] = b2;
            themeManager.styleRadioItem(v2, R.id.preset_2_head, R.id.radioButton_2);
            ((TextView) v2.findViewById(R.id.preset_2_value)).setTextColor(themeManager.getTextColor(color1));
            v2.setOnClickListener(this);
        }
        presetViews[1] = v2;

        View v3 = view.findViewById(R.id.preset_3);
        if (v3 != null) {
            RadioButton b3 = v3.findViewById(R.id.radioButton_3);
            if (b3 != null) {
                b3.setBackgroundColor(Color.TRANSPARENT);
                b3.setChecked(selectedPreset == 2);
            }
            radioButtons[2] = b3;
            themeManager.styleRadioItem(v3, R.id.preset_3_head, R.id.radioButton_3);
            ((TextView) v3.findViewById(R.id.preset_3_value)).setTextColor(themeManager.getTextColor(color1));
            v3.setOnClickListener(this);
        }
        presetViews[2] = v3;

        View cancel = view.findViewById(R.id.button_cancel);
        cancelButton = (Button) cancel;
        cancelButton.setOnClickListener(this);
        View apply = view.findViewById(R.id.button_apply);
        applyButton = (Button) apply;
        applyButton.setOnClickListener(this);

        builder.setView(view);
        AlertDialog dialog = builder.create();
        Button apply1 = applyButton;
        if (apply1 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mApplyButton");
            throw null;
        }
        Button cancel1 = cancelButton;
        if (cancel1 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mCancelButton");
            throw null;
        }
        ThemeManager t = ThemeManager.getInstance(getContext());
        applyDialogTheme(t, dialog, view, apply1, cancel1, R.string.screen_manage_presets);

        ScrollView scrollView = (ScrollView) view.findViewById(R.id.scroll);
        ThemeColorKey scrollBarKey = ThemeColorKey.DIALOG_SCROLL_BAR;
        // setVerticalScrollbarThumbDrawable exists only from API level 29, so older releases
        // colour the thumb through ThemeManager.tintScrollbar instead; both use the dialog scroll
        // bar colour.
        if (Build.VERSION.SDK_INT < 29) {
            ThemeManager.tintScrollbar(scrollView, t.getTextColor(scrollBarKey));
        } else {
            scrollView.setVerticalScrollbarThumbDrawable(new ColorDrawable(t.getTextColor(scrollBarKey)));
        }

        return dialog;
    }

    /**
     * Handles five click sources: apply, cancel and the three preset rows, tested in that order by
     * identity.
     */
    @Override
    public final void onClick(View v) {
        Button clickedButton = applyButton;
        if (clickedButton == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mApplyButton");
            throw null;
        }
        // Apply reports the current selection before dismissing, so the listener gets the index
        // from the last row tap, or the initial value if no row was tapped.
        if (v == clickedButton) {
            if (selectionListener != null) {
                DialogSelectionListener resultListener = selectionListener;
                Integer preset = selectedPreset;
                resultListener.onDialogResult(dialogId, preset);
            }
            dismiss();
        } else {
            clickedButton = cancelButton;
            if (clickedButton == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mCancelButton");
                throw null;
            }
            if (v == clickedButton) {
                dismiss();
            } else {
                // Any other view is matched against the rows; the match becomes the selection and
                // every other radio button is unchecked, which gives single-choice behaviour.
                // Example: tapping presetViews[2] sets selectedPreset to 2, checks radioButtons[2]
                // and unchecks slots 0 and 1. A view matching no row unchecks all three but leaves
                // selectedPreset unchanged.
                int i = 0;
                for (int number = presetViews.length; i < number; ++i) {
                    if (v == presetViews[i]) {
                        selectedPreset = i;
                        if (radioButtons[i] != null) {
                            radioButtons[i].setChecked(true);
                        }
                    } else if (radioButtons[i] != null) {
                        radioButtons[i].setChecked(false);
                    }
                }
            }
        }
    }

}
