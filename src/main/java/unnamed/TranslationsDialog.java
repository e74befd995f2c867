/*
 * Builds the translations message dialog from the shared message layout, gives its two buttons
 * TranslationClickListener actions, then themes it through applyDialogTheme with the translations
 * title. dismissPage is the public call that lets the listener close the dialog.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.n277.lynxlauncher.R;

/**
 * Tells who translated the launcher and offers to open the translations page.
 */
public class TranslationsDialog extends BaseDialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        // Inflated without a parent, because the AlertDialog hosts the view once it is passed to
        // setView.
        View view = View.inflate(requireContext(), R.layout.dialog_message, null);

        TextView message = view.findViewById(R.id.text_message);
        message.setText(R.string.translations_text);

        // TranslationClickListener action 0 opens the page, 1 closes the dialog.
        Button openButton = view.findViewById(R.id.button_apply);
        openButton.setText(R.string.translations_open);
        openButton.setOnClickListener(new TranslationClickListener(this, 0));
        Button closeButton = view.findViewById(R.id.button_cancel);
        closeButton.setText(android.R.string.ok);
        closeButton.setOnClickListener(new TranslationClickListener(this, 1));

        builder.setView(view);
        Dialog dialog = builder.create();
        ThemeManager themeManager = ThemeManager.getInstance(requireContext());
        // Theming runs after create() so the dialog object exists. The message view is not among
        // the views passed here, so its colour is set separately on the next line.
        applyDialogTheme(themeManager, dialog, view, openButton, closeButton,
                R.string.settings_translations);
        message.setTextColor(themeManager.getColor(ThemeColorKey.DIALOG_TEXT_PRIMARY_COLOR));
        return dialog;
    }

    /**
     * Public entry for the click listener; it only delegates to dismiss().
     */
    public void dismissPage() {
        dismiss();
    }
}
