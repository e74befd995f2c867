/*
 * Hosts the favorite contacts picker. Each time the dialog is built, it creates a fresh
 * ContactFavoritesAdapter, attaches it to a vertical list and starts a LoaderTask with this
 * fragment. Cancel and apply are ClickHandler instances that differ only in mode. The host
 * activity receives the result through Listener, which onAttach demands. detached records whether
 * the fragment is currently away from its activity.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Comparator;
import java.util.Set;

import org.n277.lynxlauncher.R;

/**
 * Lets the user check the contacts shown among the favorites. The list is loaded in the
 * background by LoaderTask; apply hands the newly checked and unchecked contacts to the host's
 * Listener.
 */
public class FavoriteContactDialog extends BaseDialogFragment {

    /** Orders the contacts by name, ignoring case. */
    public static final Comparator<SelectableItem> COMPARATOR =
            (first, second) -> String.valueOf(first.entry.displayName)
                    .compareToIgnoreCase(String.valueOf(second.entry.displayName));

    public Listener listener;
    public ContactFavoritesAdapter adapter;
    public boolean detached = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.detached = false;
        try {
            // The attaching context itself must implement Listener. Otherwise the cast fails and
            // is rethrown with a message naming the context, which ends the attach.
            this.listener = (Listener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context + " must implement FavoriteContactDialog.Listener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Reset to false in onAttach, so it is true only between a detach and the next attach.
        this.detached = true;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = requireContext();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = View.inflate(context, R.layout.dialog_favorite_contacts, null);

        // A new adapter per dialog build replaces any adapter from an earlier build, and the
        // loader is started only after the list holds it.
        this.adapter = new ContactFavoritesAdapter();
        RecyclerView list = view.findViewById(R.id.contact_list);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(this.adapter);
        new LoaderTask(this).execute();

        // ClickHandler mode 0 closes, 1 applies and closes.
        Button cancelButton = view.findViewById(R.id.button_cancel);
        cancelButton.setOnClickListener(new ClickHandler(this, 0));
        Button applyButton = view.findViewById(R.id.button_apply);
        applyButton.setOnClickListener(new ClickHandler(this, 1));

        builder.setView(view);
        Dialog dialog = builder.create();
        applyDialogTheme(ThemeManager.getInstance(context), dialog, view, applyButton, cancelButton,
                R.string.title_favorite_contacts);
        return dialog;
    }

    /**
     * Gets the contacts checked (added) and unchecked (removed) in the dialog.
     */
    public interface Listener {
        void onFavoriteContactsChanged(Set<ContactEntry> added, Set<ContactEntry> removed);
    }
}
