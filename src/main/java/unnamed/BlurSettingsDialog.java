/*
 * A multi-choice dialog over the blur flag bits, one item per bit in the order of the parts list,
 * so item i is bit 1 << i. The checked items follow flags as the user toggles them, and OK sends
 * the current flags to the host activity's DialogSelectionListener.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import org.n277.lynxlauncher.R;

/**
 * Choice of the parts drawn over the blurred wallpaper: screens 1, dock 2, search bar 4, folder 8,
 * status bar 16 and navigation bar 32. Apply hands the bit mask back under DIALOG_ID.
 */
public final class BlurSettingsDialog extends BaseDialogFragment {
    public DialogSelectionListener listener;
    public int dialogId;
    public int flags;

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
        flags = args.getInt("SELECTED_ITEM");
        Context context = requireContext();
        String[] parts = {
                context.getString(R.string.settings_category_screens),
                context.getString(R.string.settings_home_dock),
                context.getString(R.string.settings_search_bar),
                context.getString(R.string.settings_folder),
                context.getString(R.string.settings_blur_status_bar),
                context.getString(R.string.settings_blur_navigation_bar)};
        // For example flags 5 (bits 0 and 2) checks the screens and the search bar.
        boolean[] checked = new boolean[parts.length];
        for (int i = 0; i < parts.length; i++) {
            checked[i] = (flags & (1 << i)) != 0;
        }
        // Cancel sends nothing, so the host keeps its previous value.
        return new AlertDialog.Builder(context)
                .setTitle(R.string.settings_blur)
                .setMultiChoiceItems(parts, checked, (dialog, which, isChecked) -> {
                    if (isChecked) {
                        // Setting and clearing single bits keeps the other parts' choices,
                        // including bits above the six shown.
                        flags |= 1 << which;
                    } else {
                        flags &= ~(1 << which);
                    }
                })
                .setPositiveButton(android.R.string.ok, (dialog, which) -> listener.onDialogResult(dialogId, flags))
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
