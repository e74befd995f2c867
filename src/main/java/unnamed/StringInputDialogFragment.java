/*
 * Shows a themed dialog with a title, a text field preloaded with the current value, and apply,
 * cancel and reset buttons. Values passed under four bundle keys fill the fields when the dialog
 * is created. The attached context becomes the listener. Apply sends the setting id and the
 * field's text to the listener and dismisses. Cancel only dismisses. Any other clicked view
 * restores the default text without notifying the listener.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import org.n277.lynxlauncher.R;

/**
 * Dialog for editing a string setting, with a button to reset it to its default.
 */
public class StringInputDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    private static final String ARGUMENT_TITLE = "TITLE";

    private static final String ARGUMENT_SETTING_ID = "SETTING_ID";

    private static final String ARGUMENT_SELECTED_ITEM = "SELECTED_ITEM";

    private static final String ARGUMENT_DEFAULT_STRING = "DEFAULT_STRING";

    public String title = "";

    /**
     * Stays -1 when the fragment has no arguments bundle.
     */
    public int settingId = -1;

    public String selectedValue = "";

    public String defaultValue = "";

    public DialogSelectionListener listener;

    public EditText input;

    /**
     * The host context must implement DialogSelectionListener; otherwise a
     * ClassCastException with a message is thrown.
     */
    @Override
    public final void onAttach(Context a) {
        super.onAttach(a);
        try {
            listener = (DialogSelectionListener) a;
        } catch (ClassCastException e) {
            throw new ClassCastException(a + " must implement ConfirmListener");
        }
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        // Without arguments the field defaults are kept. With them, a missing key gives null for
        // the strings and 0 for the id.
        if (arguments != null) {
            title = arguments.getString(ARGUMENT_TITLE);
            settingId = arguments.getInt(ARGUMENT_SETTING_ID);
            selectedValue = arguments.getString(ARGUMENT_SELECTED_ITEM);
            defaultValue = arguments.getString(ARGUMENT_DEFAULT_STRING);
        }

        Context a = getActivity();

        AlertDialog.Builder builder = new AlertDialog.Builder(a);

        // The layout must contain every view looked up below; a missing id gives null, which fails
        // on the first call made on it.
        View dialogView = View.inflate(getActivity(), R.layout.dialog_string, null);

        ((TextView) dialogView.findViewById(R.id.text_title)).setText(title);

        Button cancelButton = (Button) dialogView.findViewById(R.id.button_cancel);
        cancelButton.setOnClickListener(this);

        Button doneButton = (Button) dialogView.findViewById(R.id.button_apply);
        doneButton.setOnClickListener(this);

        input = (EditText) dialogView.findViewById(R.id.text_string_value);
        input.setText(selectedValue);

        ImageButton reset = (ImageButton) dialogView.findViewById(R.id.button_reset);
        reset.setOnClickListener(this);


        builder.setView(dialogView);

        AlertDialog dialog = builder.create();

        ThemeManager themeManager = ThemeManager.getInstance(getActivity());
        applyDialogTheme(themeManager, dialog, dialogView, doneButton, cancelButton, 0);

        // Tints the field's background with the handle color while focused and the secondary color
        // otherwise. The empty state set matches every state, so it must come last or it would
        // hide the focused entry.
        int[][] cl = new int[][]{
                new int[]{android.R.attr.state_focused},
                new int[]{}
        };
        int[] colors = new int[]{
                themeManager.getColor(ThemeColorKey.DIALOG_TEXT_HANDLE),
                themeManager.getColor(ThemeColorKey.DIALOG_TEXT_SECONDARY_COLOR)
        };
        ColorStateList editTextColors = new ColorStateList(cl, colors);

        input = (EditText) dialogView.findViewById(R.id.text_string_value);
        input.setTextColor(themeManager.getColor(ThemeColorKey.DIALOG_TEXT_PRIMARY_COLOR));
        ((EditText) input).setBackgroundTintList(editTextColors);
        ((EditText) input).setHighlightColor(themeManager.getColor(ThemeColorKey.DIALOG_TEXT_HIGHLIGHT));
        ThemeManager.tintTextSelectHandles(input, themeManager.getColor(ThemeColorKey.DIALOG_TEXT_HANDLE));
        ((TextView) dialogView.findViewById(R.id.text_label_title)).setTextColor(themeManager.getColor(ThemeColorKey.DIALOG_TEXT_PRIMARY_COLOR));
        ThemeManager.applyBackground(reset, ThemeDrawableKey.DIALOG_CONTENT_BUTTON, true, false);
        reset.setImageDrawable(themeManager.getWidgetDrawable(requireContext(), IconKey.RESET));
        return dialog;
    }

    @Override
    public void onClick(View v) {
        // Apply reports the text now in the field, which may differ from selectedValue because
        // typing does not update that field.
        if (v.getId() == R.id.button_apply) {
            listener.onDialogResult(settingId, input.getText().toString());
            dismiss();
        } else if (v.getId() == R.id.button_cancel) {
            dismiss();
        } else {
            // Any view other than apply and cancel is taken as the reset button. The listener
            // hears of the reset only if apply is pressed afterward.
            input.setText(defaultValue);
            selectedValue = defaultValue;
        }
    }
}
