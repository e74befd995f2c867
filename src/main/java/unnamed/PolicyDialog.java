/*
 * Shows the end user licence agreement for AGREEMENT_TYPE 2 and the privacy policy for any other
 * value. The text comes from a string resource, the cancel button is hidden, and OK only closes
 * the dialog.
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
 * Shows the privacy policy (AGREEMENT_TYPE 1) or the end user licence agreement (AGREEMENT_TYPE
 * 2) with a single OK button.
 */
public class PolicyDialog extends BaseDialogFragment {

    public int agreementType = 1;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Missing arguments or key keep type 1, the privacy policy.
            this.agreementType = arguments.getInt("AGREEMENT_TYPE", 1);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        View view = View.inflate(requireContext(), R.layout.dialog_message, null);

        TextView message = view.findViewById(R.id.text_message);
        // Any value other than 2 falls back to the privacy policy text.
        message.setText(this.agreementType == 2 ? R.string.eula_text : R.string.privacy_policy_text);

        Button okButton = view.findViewById(R.id.button_apply);
        okButton.setText(android.R.string.ok);
        okButton.setOnClickListener(v -> dismiss());
        // The cancel button is hidden, leaving OK as the only button.
        view.findViewById(R.id.button_cancel).setVisibility(View.GONE);

        builder.setView(view);
        Dialog dialog = builder.create();
        ThemeManager themeManager = ThemeManager.getInstance(requireContext());
        // No cancel button is passed because it is hidden. The last argument picks the title that
        // matches the text.
        applyDialogTheme(themeManager, dialog, view, okButton, null,
                this.agreementType == 2 ? R.string.eula : R.string.privacy_policy);
        // The message colour is set after theming, from DIALOG_TEXT_PRIMARY_COLOR.
        message.setTextColor(themeManager.getColor(ThemeColorKey.DIALOG_TEXT_PRIMARY_COLOR));
        return dialog;
    }
}
