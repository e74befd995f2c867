/*
 * Builds an alert dialog from the shared message layout, reads the report text and the crash flag
 * from the fragment arguments, and themes it through applyDialogTheme. The send button hands the
 * text to a mail app through sendReport and then dismisses; cancel only dismisses.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import org.n277.lynxlauncher.R;

/**
 * Shows an error report (MESSAGE) and offers to send it by mail. CRASH tells that the launcher
 * crashed before, which only changes the title.
 */
public class ErrorReportDialog extends BaseDialogFragment {

    public String message = "";
    public boolean crash = false;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        // Without arguments the fields keep their defaults, so the dialog shows an empty report
        // under the plain title.
        if (arguments != null) {
            this.message = arguments.getString("MESSAGE", "");
            this.crash = arguments.getBoolean("CRASH", false);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        View view = View.inflate(requireContext(), R.layout.dialog_message, null);

        TextView messageView = view.findViewById(R.id.text_message);
        messageView.setText(this.message);

        Button sendButton = view.findViewById(R.id.button_apply);
        sendButton.setText(R.string.error_report_send);
        sendButton.setOnClickListener(v -> {
            sendReport();
            dismiss();
        });
        Button cancelButton = view.findViewById(R.id.button_cancel);
        cancelButton.setOnClickListener(v -> dismiss());

        builder.setView(view);
        Dialog dialog = builder.create();
        ThemeManager themeManager = ThemeManager.getInstance(requireContext());
        applyDialogTheme(themeManager, dialog, view, sendButton, cancelButton,
                this.crash ? R.string.error_report_crash_title : R.string.error_report_title);
        messageView.setTextColor(themeManager.getColor(ThemeColorKey.DIALOG_TEXT_PRIMARY_COLOR));
        return dialog;
    }

    /**
     * Opens a mail app with the report as the text.
     */
    public void sendReport() {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:help@mail.example"));
        // The subject is always the plain report title, even when the dialog showed the crash
        // title.
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.error_report_title));
        intent.putExtra(Intent.EXTRA_TEXT, this.message);
        // ACTION_SENDTO with a mailto URI reaches only mail apps. When none can take it,
        // startActivity throws, and the catch turns that into a short toast instead of a crash.
        try {
            startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(requireContext(), R.string.action_not_possible, Toast.LENGTH_SHORT).show();
        }
    }
}
