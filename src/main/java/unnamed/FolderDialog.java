/*
 * Dialog fragment for changing a folder's icon, built from the application dialog layout with the
 * label and app-only controls hidden. The folder id arrives in the FOLDER argument, and the folder
 * is looked up once while the dialog is created. The host must implement Listener, which opens the
 * icon choices with this dialog passed back as the SearchListener. The result therefore returns
 * through onQueryChanged (a pack to browse) or onItemAdded (a chosen icon). The apply button is
 * relabelled as done and only dismisses, because a picked icon is stored on the folder at once.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import org.n277.lynxlauncher.R;

/**
 * Edits the icon of the folder with the id FOLDER: the icon button opens the icon picker, whose
 * picks come back through onItemAdded (an icon) or onQueryChanged (an icon pack to choose from).
 */
public class FolderDialog extends BaseDialogFragment implements SearchListener, View.OnClickListener {

    public Listener listener;
    public int folderId = -1;
    public FolderEntry folder;
    public ImageButton iconButton;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The cast fails at attach time rather than at first use, and the rethrown error names
            // the context that lacks the interface.
            this.listener = (Listener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context + " must implement FolderDialog.Listener");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        if (arguments != null) {
            this.folderId = arguments.getInt("FOLDER", -1);
        }
        Context context = requireContext();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = View.inflate(context, R.layout.dialog_application, null);

        // Only the icon is edited here; the name is edited in the open folder.
        view.findViewById(R.id.text_label_title).setVisibility(View.GONE);
        view.findViewById(R.id.text_app_label).setVisibility(View.GONE);
        view.findViewById(R.id.button_reset).setVisibility(View.GONE);
        view.findViewById(R.id.button_hide).setVisibility(View.GONE);
        view.findViewById(R.id.check_show).setVisibility(View.GONE);
        view.findViewById(R.id.button_cancel).setVisibility(View.GONE);
        this.iconButton = view.findViewById(R.id.app_icon);
        this.iconButton.setOnClickListener(this);
        Button doneButton = view.findViewById(R.id.button_apply);
        doneButton.setText(R.string.action_done);
        doneButton.setOnClickListener(this);

        builder.setView(view);
        Dialog dialog = builder.create();
        applyDialogTheme(ThemeManager.getInstance(context), dialog, view, doneButton, null, 0);
        ThemeManager.applyBackground(this.iconButton, ThemeDrawableKey.DIALOG_SELECTABLE_ICON, true, false);

        // A failed lookup, for example with the default id -1, leaves folder null. The title then
        // keeps its layout text, the icon button stays blank and ignores clicks, and later picks
        // are not stored.
        this.folder = AppComponents.getOrCreate(context).shortcutStore.getFolder(this.folderId);
        if (this.folder != null) {
            ((TextView) view.findViewById(R.id.text_title)).setText(this.folder.getLabel());
            this.iconButton.setImageDrawable(ShortcutHelper.getInstance(context).createFolderIcon(this.folder, context));
        }
        return dialog;
    }

    @Override
    public void onClick(View view) {
        // Any other click comes from the done button, the only other view given this listener.
        if (view == this.iconButton) {
            if (this.folder != null) {
                this.listener.openFolderIconDialog(this.folderId, this);
            }
        } else {
            dismiss();
        }
    }

    @Override
    public void onQueryChanged(String iconPack) {
        if (this.folder != null) {
            // The chosen pack name is handed on as the package to pick icons from.
            this.listener.openFolderIconPicker(this.folder, iconPack);
        }
    }

    @Override
    public void onItemAdded(String iconPack, String iconName, Drawable icon) {
        if (this.folder != null) {
            // Pack and icon names go to the folder immediately; with cancel hidden, closing the
            // dialog keeps them.
            this.folder.setTitles(iconPack, iconName, true);
        }
        // The preview changes even when there is no folder to store the pick on.
        this.iconButton.setImageDrawable(icon);
    }

    /**
     * Opens the icon choices for a folder.
     */
    public interface Listener {
        void openFolderIconDialog(int folderId, SearchListener callback);

        void openFolderIconPicker(FolderEntry folder, String packageName);
    }
}
