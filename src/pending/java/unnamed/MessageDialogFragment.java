package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.n277.lynxlauncher.R;

import java.util.regex.Pattern;

public class MessageDialogFragment extends ThemedDialogFragment {

    public String title = "";
    public String message = "";

    @Override
    public Dialog Y(Bundle savedInstanceState) {
        // Without arguments, title and message keep their current values, which start empty.
        Bundle arguments = g;
        if (arguments != null) {
            title = arguments.getString("TITLE", "");
            message = arguments.getString("MESSAGE", "");
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(o());
        View view = View.inflate(o(), R.layout.dialog_message, null);

        // bind views
        TextView textViewTitle = (TextView) view.findViewById(R.id.text_title);
        TextView textViewMessage = (TextView) view.findViewById(R.id.text_message);
        Button buttonOk = (Button) view.findViewById(R.id.button_apply);
        Button buttonCancel = (Button) view.findViewById(R.id.button_cancel);

        // populate texts
        textViewTitle.setText(title);

        // Newlines become <br> so line breaks survive the HTML formatting.
        textViewMessage.setText(HtmlFormatter.format(R(),
                Pattern.compile("\n").matcher(message)
                        .replaceAll("<br>"), true));

        // set up the buttons
        buttonOk.setText(android.R.string.ok);
        buttonOk.setOnClickListener(new ClickListener(9, this));

        // Message-only dialog: OK is the single visible button.
        buttonCancel.setVisibility(View.GONE);

        builder.setView(view);
        AlertDialog dialog = builder.create();

        applyDialogTheme(dialog, view, buttonOk, textViewMessage);
        return dialog;
    }

    public final void showDirect(hv fragmentManagerHost, String str) {
        super.Z(fragmentManagerHost, str);
    }

    /**
     * A failed commit throws IllegalStateException, which is only logged, so the dialog is
     * silently not shown; showDirect bypasses this catch.
     */
    @Override
    public final void Z(hv fragmentManagerHost, String str) {
        try {
            qa transaction = new qa(fragmentManagerHost);
            transaction.f(0, this, str, 1);
            transaction.c();
            transaction.e(true);
        } catch (IllegalStateException e) {
            Log.e("IllegalStateException", "Exception", e);
        }
    }

    public final void applyDialogTheme(AlertDialog dialog, View root, Button positiveButton, TextView messageView) {
        ThemeManager themeManager = ThemeManager.getInstance(Q());
        // null and 0 leave the second button untouched; the message colour is applied separately
        // below.
        applyTheme(themeManager, dialog, root, positiveButton, null, 0);
        messageView.setTextColor(
                themeManager.getTextColor(ThemeColorKey.DIALOG_TEXT_PRIMARY_COLOR)
        );
    }
}
