/*
 * Dialog with a NumberPicker whose title and range come from the TITLE, MIN, MAX and SELECTED_ITEM
 * arguments. The host activity is taken as PickerListener in onAttach. The picked value is tracked
 * while the wheel turns and reported once, when apply is pressed.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.TextView;

import org.n277.lynxlauncher.R;

/**
 * Lets the user pick a number between MIN and MAX, starting at SELECTED_ITEM, and tells the
 * host's PickerListener on apply.
 */
public class PickerDialog extends BaseDialogFragment {

    public PickerListener listener;
    public String title = "";
    public int minValue = 0;
    public int maxValue = 10;
    public int value = 0;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host context must implement PickerListener; otherwise attaching fails at once
            // with a message naming the context.
            this.listener = (PickerListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context + " must implement PickerDialog.PickerListener");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        // Without arguments the defaults stay: an empty title, range 0 to 10, value 0.
        if (arguments != null) {
            this.title = arguments.getString("TITLE", "");
            this.minValue = arguments.getInt("MIN", 0);
            this.maxValue = arguments.getInt("MAX", 10);
            // With no SELECTED_ITEM the start value is the lower bound, not 0.
            this.value = arguments.getInt("SELECTED_ITEM", this.minValue);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        View view = View.inflate(requireContext(), R.layout.dialog_picker, null);
        ((TextView) view.findViewById(R.id.text_title)).setText(this.title);

        NumberPicker picker = view.findViewById(R.id.number_picker);
        // The bounds are set before the value, so the value is set against the new range.
        picker.setMinValue(this.minValue);
        picker.setMaxValue(this.maxValue);
        picker.setValue(this.value);
        // Keeps value current, so apply reports the last position the wheel stopped at.
        picker.setOnValueChangedListener((p, oldValue, newValue) -> this.value = newValue);

        Button cancelButton = view.findViewById(R.id.button_cancel);
        // Cancel closes without telling the listener.
        cancelButton.setOnClickListener(v -> dismiss());
        Button applyButton = view.findViewById(R.id.button_apply);
        applyButton.setOnClickListener(v -> {
            this.listener.onPickerChanged(this.value);
            dismiss();
        });

        builder.setView(view);
        Dialog dialog = builder.create();
        applyDialogTheme(ThemeManager.getInstance(requireContext()), dialog, view, applyButton,
                cancelButton, 0);
        return dialog;
    }

    /**
     * Gets the picked number.
     */
    public interface PickerListener {
        /**
         * Called only from the apply button, with the number shown at that moment.
         */
        void onPickerChanged(int value);
    }
}
