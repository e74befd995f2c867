/*
 * Builds an alert dialog from the generic message layout, fills it with the licence text and
 * leaves a single OK button that dismisses it. The shared dialog theme is applied first. The
 * message then gets its own licence background and primary text colour.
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
 * Lists the licences of the libraries the launcher uses.
 */
public class LicensesDialog extends BaseDialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        View view = View.inflate(requireContext(), R.layout.dialog_message, null);

        TextView message = view.findViewById(R.id.text_message);
        message.setText(R.string.licenses_text);

        Button okButton = view.findViewById(R.id.button_apply);
        okButton.setText(android.R.string.ok);
        okButton.setOnClickListener(v -> dismiss());
        // The layout's cancel button is hidden, so OK is the only button shown.
        view.findViewById(R.id.button_cancel).setVisibility(View.GONE);

        builder.setView(view);
        Dialog dialog = builder.create();
        ThemeManager themeManager = ThemeManager.getInstance(requireContext());
        applyDialogTheme(themeManager, dialog, view, okButton, null, R.string.settings_licenses);
        // Set after applyDialogTheme, so the licence colours are the last ones applied to the
        // message.
        message.setBackgroundColor(themeManager.getColor(ThemeColorKey.DIALOG_LICENSE_BACKGROUND));
        message.setTextColor(themeManager.getColor(ThemeColorKey.DIALOG_TEXT_PRIMARY_COLOR));
        return dialog;
    }
}
