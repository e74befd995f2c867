/*
 * Multi-choice dialog fragment for the search sources. The arguments give the dialog id, the
 * current order and the bit flags. The checkboxes edit the flags field, and OK sends one int array
 * back to the host activity; cancel sends nothing.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import org.n277.lynxlauncher.R;

/**
 * Choice of what search looks through. The rows are the search sources with their bits (apps 1,
 * hidden apps 2, contacts 4, shortcuts 8, settings 16, math 32, web 64, Play 128, website 256);
 * apply hands back the search order (SELECTED_ITEM) in positions 0 to 7 and the bits in 8.
 */
public final class EnhancedDialog extends BaseDialogFragment {
    /**
     * One bit per row, in the row order of sources; both arrays must keep the same length and
     * order.
     */
    public static final int[] BITS = {1, 2, 4, 8, 16, 32, 64, 128, 256};

    public DialogSelectionListener listener;
    public int dialogId;
    public int[] order;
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
        order = args.getIntArray("SELECTED_ITEM");
        flags = args.getInt("FLAGS");
        Context context = requireContext();
        String[] sources = {
                context.getString(R.string.settings_search_search_apps),
                context.getString(R.string.settings_search_search_apps_hidden),
                context.getString(R.string.title_favorite_contacts),
                context.getString(R.string.shortcut),
                context.getString(R.string.settings),
                context.getString(R.string.settings_search_search_math),
                context.getString(R.string.settings_search_search_web),
                context.getString(R.string.search_play_store),
                context.getString(R.string.open_website)};
        boolean[] checked = new boolean[BITS.length];
        for (int i = 0; i < BITS.length; i++) {
            // Example: flags 5 (1 + 4) checks apps and contacts only.
            checked[i] = (flags & BITS[i]) != 0;
        }
        return new AlertDialog.Builder(context)
                .setTitle(R.string.settings_search_include)
                .setMultiChoiceItems(sources, checked, (dialog, which, isChecked) -> {
                    if (isChecked) {
                        // Each toggle sets or clears only that row's bit; all other bits in flags
                        // stay as they were.
                        flags |= BITS[which];
                    } else {
                        flags &= ~BITS[which];
                    }
                })
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    int[] result = new int[9];
                    // order must hold at least 8 values; only the first 8 are copied.
                    System.arraycopy(order, 0, result, 0, 8);
                    result[8] = flags;
                    listener.onDialogResult(dialogId, result);
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
