/*
 * Builds a single-button message dialog from fragment arguments: a title and a message whose
 * newlines become HTML line breaks. onCreateDialog reads the TITLE and MESSAGE arguments, inflates
 * the layout, hides the cancel button and themes the dialog before returning it. show logs and
 * swallows IllegalStateException, while showDirect lets it propagate to the caller.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import org.n277.lynxlauncher.R;

import java.util.regex.Pattern;

public class MessageDialogFragment extends BaseDialogFragment {

    public String title = "";
    public String message = "";

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Without arguments the fields keep their current values, which start as empty strings.
        Bundle arguments = getArguments();
        if (arguments != null) {
            title = arguments.getString("TITLE", "");
            message = arguments.getString("MESSAGE", "");
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        View view = View.inflate(getContext(), R.layout.dialog_message, null);

        // bind views
        TextView textViewTitle = (TextView) view.findViewById(R.id.text_title);
        TextView textViewMessage = (TextView) view.findViewById(R.id.text_message);
        Button buttonOk = (Button) view.findViewById(R.id.button_apply);
        Button buttonCancel = (Button) view.findViewById(R.id.button_cancel);

        // populate texts
        textViewTitle.setText(title);

        // Newlines are replaced before HTML parsing, which would otherwise collapse them; for
        // example "a\nb" becomes "a<br>b" and shows on two lines.
        textViewMessage.setText(Html.fromHtml(
                Pattern.compile("\n").matcher(message)
                        .replaceAll("<br>"), Html.FROM_HTML_MODE_LEGACY));

        // set up the buttons
        buttonOk.setText(android.R.string.ok);
        buttonOk.setOnClickListener(v -> dismiss());

        // Only the OK button stays visible, and it just dismisses the dialog.
        buttonCancel.setVisibility(View.GONE);

        builder.setView(view);
        AlertDialog dialog = builder.create();

        applyDialogTheme(dialog, view, buttonOk, textViewMessage);
        return dialog;
    }

    public final void showDirect(FragmentManager fragmentManagerHost, String str) {
        super.show(fragmentManagerHost, str);
    }

    @Override
    public final void show(FragmentManager fragmentManagerHost, String str) {
        // A failed fragment transaction is logged instead of thrown, so the caller keeps running
        // without the dialog.
        try {
            super.show(fragmentManagerHost, str);
        } catch (IllegalStateException e) {
            Log.e("IllegalStateException", "Exception", e);
        }
    }

    /**
     * Calls the six-argument overload with no second button and 0, then sets the message text to
     * the theme's primary dialog text color.
     */
    public final void applyDialogTheme(AlertDialog dialog, View root, Button positiveButton, TextView messageView) {
        ThemeManager themeManager = ThemeManager.getInstance(requireContext());
        applyDialogTheme(themeManager, dialog, root, positiveButton, null, 0);
        messageView.setTextColor(
                themeManager.getTextColor(ThemeColorKey.DIALOG_TEXT_PRIMARY_COLOR)
        );
    }
}
