/*
 * Builds a single-choice theme list from two parallel lists: names for display, and {style,
 * package} pairs for the result, so position i in one matches position i in the other. The default
 * theme always sits at position 0, followed by each loaded theme pack's names in pack order. A tap
 * reports the pair at once through the host's DialogSelectionListener and closes the dialog;
 * cancel closes it with no result.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;

import org.n277.lynxlauncher.R;

/**
 * Choice of the main theme: the built-in default first, then every theme of each installed theme
 * package. The current {style, package} arrives under SELECTED_ITEM; the picked one goes back as
 * {style, package, "false"} (the theme's wallpaper is not taken over).
 */
public final class ListChoiceDialog extends BaseDialogFragment {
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
        Bundle args = requireArguments();
        dialogId = args.getInt("DIALOG_ID");
        String[] selected = args.getStringArray("SELECTED_ITEM");
        Context context = requireContext();

        ArrayList<String> names = new ArrayList<>();
        ArrayList<String[]> themes = new ArrayList<>();
        names.add(context.getString(R.string.settings_appearance_default));
        themes.add(new String[] {"d_1", ""});
        ArrayList packs = (ArrayList) ThemeManager.getInstance(context).themes;
        if (packs != null) {
            for (Object pack : packs) {
                IconThemeLoader loader = (IconThemeLoader) pack;
                for (Object name : loader.getThemeNames()) {
                    names.add((String) name);
                    themes.add(new String[] {(String) name, loader.packageName});
                }
            }
        }

        // Both style and package must match; with several matches the last wins, and with none the
        // default at 0 stays checked.
        int checked = 0;
        for (int i = 0; i < themes.size(); i++) {
            if (themes.get(i)[0].equals(selected[0]) && themes.get(i)[1].equals(selected[1])) {
                checked = i;
            }
        }
        return new AlertDialog.Builder(context)
                .setTitle(R.string.settings_appearance_main)
                .setSingleChoiceItems(names.toArray(new String[0]), checked, (dialog, which) -> {
                    String[] theme = themes.get(which);
                    listener.onDialogResult(dialogId, new String[] {theme[0], theme[1], "false"});
                    dismiss();
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
