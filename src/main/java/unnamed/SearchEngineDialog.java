/*
 * Builds an alert dialog with a name field and a URL field, filled from the arguments, and on OK
 * sends both texts as an Object array to the host activity under the id from DIALOG_ID. Cancel
 * sends nothing.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;

import org.n277.lynxlauncher.R;

/**
 * Editor of the user's own search engine: a name and a search URL. Apply hands {name, url} back
 * to the host under DIALOG_ID.
 */
public final class SearchEngineDialog extends BaseDialogFragment {
    public DialogSelectionListener listener;
    public int dialogId;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // the host activity has to take the result
        listener = (DialogSelectionListener) context;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // requireArguments throws when the fragment was shown without arguments.
        Bundle args = requireArguments();
        dialogId = args.getInt("DIALOG_ID");
        Context context = requireContext();

        EditText name = new EditText(context);
        name.setSingleLine(true);
        name.setText(args.getString("ENGINE_NAME"));
        EditText url = new EditText(context);
        url.setSingleLine(true);
        url.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
        url.setHint("https://");
        url.setText(args.getString("ENGINE_URL"));

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.addView(name);
        content.addView(url);

        return new AlertDialog.Builder(context)
                .setTitle(R.string.settings_search_custom_text)
                .setView(content)
                .setPositiveButton(android.R.string.ok, (dialog, which) ->
                        listener.onDialogResult(dialogId, new Object[] {name.getText().toString(), url.getText().toString()}))
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
