/*
 * Dialog showing a title and a message read from the TITLE and MESSAGE arguments, with OK to
 * dismiss and Copy to put the message on the clipboard. The message is rendered as HTML with its
 * newlines turned into line breaks. show swallows state errors, while showInstant lets them
 * through.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.BaseBundle;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import java.util.regex.Pattern;

import org.n277.lynxlauncher.R;

public class MessageDialogFragment2 extends BaseDialogFragment {
    public String message;
    public String title;

    /**
     * Empty defaults let the dialog and the copy action work when no arguments were set.
     */
    public MessageDialogFragment2() {
        String emptyString = "";
        this.title = emptyString;
        this.message = emptyString;
    }

    @Override
    public final Dialog onCreateDialog(Bundle bundle) {
        BaseBundle bundle2 = getArguments();
        if (bundle2 != null) {
            String string = bundle2.getString("TITLE", "");
            // getClass() is a null check; getString with a default already returns "" for a
            // missing or null value.
            string.getClass();
            this.title = string;
            string = bundle2.getString("MESSAGE", "");
            string.getClass();
            this.message = string;
        }
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        View view = View.inflate(getActivity(), R.layout.dialog_message, null);
        TextView titleText = view.findViewById(R.id.text_title);
        titleText.setText(this.title);
        TextView messageText = view.findViewById(R.id.text_message);
        Context context = requireContext();
        // HTML parsing collapses plain newlines, so each "\n" becomes <br>: "a\nb" renders on two
        // lines. Any other markup in the message is interpreted as well.
        String messageHtml = Pattern.compile("\n").matcher(this.message).replaceAll("<br>");
        messageText.setText(Html.fromHtml(messageHtml, Html.FROM_HTML_MODE_LEGACY));
        Button positiveButton = view.findViewById(R.id.button_apply);
        positiveButton.setText(android.R.string.ok);
        positiveButton.setOnClickListener(v -> dismiss());
        Button negativeButton = view.findViewById(R.id.button_cancel);
        negativeButton.setText(android.R.string.copy);
        // Copy leaves the dialog open.
        negativeButton.setOnClickListener(v -> copyMessage());
        Dialog dialog = alertDialog.setView(view).create();
        dialog.getClass();
        ThemeManager theme = ThemeManager.getInstance(getContext());
        applyDialogTheme(theme, dialog, view, positiveButton, negativeButton, 0);
        // Set after the shared theming call, so the message uses the primary dialog text color
        // whatever that call chose.
        messageText.setTextColor(theme.getTextColor(ThemeColorKey.DIALOG_TEXT_PRIMARY_COLOR));
        return dialog;
    }

    @Override
    public final void show(FragmentManager manager, String tag) {
        manager.getClass();
        // show can throw IllegalStateException once the manager has saved its state; the error is
        // logged and the dialog is not shown.
        try {
            super.show(manager, tag);
            return;
        } catch (IllegalStateException ise) {
            Log.e("IllegalStateException", "Exception", ise);
            return;
        }
    }

    /**
     * Unlike show, any IllegalStateException reaches the caller.
     */
    public final void showInstant(FragmentManager manager, String tag) {
        super.show(manager, tag);
    }

    /**
     * Copies the message to the clipboard.
     */
    public final void copyMessage() {
        ClipboardManager clipboard = (ClipboardManager) requireContext().getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            // The title doubles as the clip's label.
            clipboard.setPrimaryClip(ClipData.newPlainText(this.title, this.message));
        }
    }
}
