/*
 * Shows a fixed list of engine names in a single-choice dialog, with the stored position checked.
 * A tap reports the tapped position to the host's DialogSelectionListener and closes the dialog;
 * cancel closes it with no result. The reported number is the array index, so the array order
 * gives every stored choice its meaning: moving or inserting a name shifts what saved positions
 * point at.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import org.n277.lynxlauncher.R;

/**
 * Choice of the web search engine: the built-in engines, then the user's own engine (12). The
 * picked position goes back to the host under DIALOG_ID.
 */
public final class NumberChoiceDialog extends BaseDialogFragment {
    public DialogSelectionListener listener;
    public int dialogId;
    public int selectedItem;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // the host activity has to take the result
        listener = (DialogSelectionListener) context;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = requireArguments();
        dialogId = args.getInt("DIALOG_ID");
        // SELECTED_ITEM is the previously stored index into engines, or 0 if the argument is
        // absent.
        selectedItem = args.getInt("SELECTED_ITEM");
        Context context = requireContext();
        // Names are resolved from resources in the current locale each time the dialog is created.
        String[] engines = {
                context.getString(R.string.settings_search_web_google),
                context.getString(R.string.settings_search_web_bing),
                context.getString(R.string.settings_search_web_duckDuckGo),
                context.getString(R.string.settings_search_web_yahoo),
                context.getString(R.string.settings_search_web_wikipedia),
                context.getString(R.string.settings_search_web_Baidu),
                context.getString(R.string.settings_search_web_Yandex),
                context.getString(R.string.settings_search_web_ecosia),
                context.getString(R.string.settings_search_web_naver),
                context.getString(R.string.settings_search_web_qwant),
                context.getString(R.string.settings_search_web_startpage),
                context.getString(R.string.settings_search_web_brave),
                context.getString(R.string.settings_search_custom_text)};
        return new AlertDialog.Builder(context)
                .setTitle(R.string.settings_search_web_select)
                .setSingleChoiceItems(engines, selectedItem, (dialog, which) -> {
                    // which is the tapped index, from 0 for the first engine to 12 for the custom
                    // entry.
                    listener.onDialogResult(dialogId, which);
                    dismiss();
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
