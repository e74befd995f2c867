/*
 * A dialog fragment that reads its DIALOG_ID and TARGET_TYPE arguments, shows a loading text over
 * an empty list and starts AppListLoader for the chosen mode. onAttach takes the host activity as
 * the result listener. onItemClick sends the picked item together with the dialog id and closes
 * the dialog, so each dialog delivers at most one result.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.n277.lynxlauncher.R;

/**
 * Dialog that picks the target of a gesture or of the clock: TARGET_TYPE 1 an app, 2 a shortcut,
 * 3 a contact, 4 a setting. The picked item goes back to the host under DIALOG_ID.
 */
public final class AppListFragment extends BaseDialogFragment {
    public DialogSelectionListener listener;
    public int dialogId;
    public int pickerMode;
    public RecyclerView recyclerView;
    public TextView emptyText;

    @Override
    public void onAttach(Context context) {
        // After the super call the host context is cast to DialogSelectionListener; a host that
        // does not implement it throws ClassCastException.
        super.onAttach(context);
        // the host activity has to take the result
        listener = (DialogSelectionListener) context;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = requireArguments();
        dialogId = args.getInt("DIALOG_ID");
        // Set before AppListLoader and the adapter are built, because the adapter copies this
        // value.
        pickerMode = args.getInt("TARGET_TYPE");
        Context context = requireContext();

        View content = View.inflate(context, R.layout.dialog_recycler_view, null);
        emptyText = content.findViewById(R.id.text_title);
        emptyText.setText(R.string.msg_loading);
        recyclerView = content.findViewById(R.id.scroll);
        // The apply button is hidden because tapping a row is itself the choice.
        content.findViewById(R.id.button_apply).setVisibility(View.GONE);
        content.findViewById(R.id.button_cancel).setOnClickListener(view -> dismiss());

        new AppListLoader(this, pickerMode).execute();
        return new AlertDialog.Builder(context).setView(content).create();
    }

    /**
     * Hands the tapped row's item to the host and closes the list.
     */
    public void onItemClick(int type, Object item) {
        listener.onDialogResult(dialogId, item);
        dismiss();
    }
}
