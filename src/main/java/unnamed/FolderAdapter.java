/*
 * Feeds the apps of one folder to a RecyclerView for the folder popup, one inflated entry view per
 * item, and also acts as a drop target. setFolder swaps the whole list. reload and closeIfEmpty
 * also report the item count to the popup so it can resize or close. Each bound holder subscribes
 * to its AppEntry so a changing app repaints its view. Binding and recycling move that
 * subscription, which is why a holder keeps its current entry. Display settings come from
 * SettingsStore in loadPreferences and reach a view only through setupEntryView.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import org.n277.lynxlauncher.R;
import org.n277.lynxlauncher.views.EntryView;

/**
 * Adapter of the folder popup: one entry view per app of the folder. Clicks and long presses go
 * to the launcher callbacks (the home activity); the popup hears about size changes.
 */
public final class FolderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements DropTarget {

    /** The folder popup. */
    public interface FolderListener {
        void onItemClick(int position);

        void onFolderChanged(int count);
    }

    public final FolderListener view;
    public final HomeListener listener;
    /**
     * Null until setFolder. While null the list is empty and reload and closeIfEmpty tell the
     * popup nothing.
     */
    public FolderEntry folder;
    public float iconScale = 1.0F;
    public float textScale = 1.0F;
    public boolean showLabels = true;
    public int labelColor;
    /** Position of the entry whose long press started a drag, or -1. */
    public int dragPosition = -1;

    public FolderAdapter(HomeListener listener, FolderListener view) {
        this.listener = listener;
        this.view = view;
        loadPreferences();
    }

    /**
     * These values reach a view only through setupEntryView; binding reapplies only the label
     * colour.
     */
    public final void loadPreferences() {
        iconScale = SettingsStore.getFloat("folder_icon_size", 1.0F);
        textScale = SettingsStore.getFloat("folder_text_size", 1.0F);
        showLabels = SettingsStore.getBoolean("folder_show_text", true);
    }

    public final void setLabelColor(int color) {
        labelColor = color;
    }

    public final void setFolder(FolderEntry folder) {
        this.folder = folder;
        notifyDataSetChanged();
    }

    /**
     * Rebinds every row first, then reports the new count so the popup can resize to it.
     */
    public final void reload() {
        notifyDataSetChanged();
        if (folder != null) {
            view.onFolderChanged(getItemCount());
        }
    }

    /** Tells the popup about an emptied folder, so a folder of fewer than two apps closes. */
    public final void closeIfEmpty() {
        // Example: a removal that leaves one app gives size 1 < 2, so the popup is told 1. With
        // two or more apps nothing is reported.
        if (folder != null && folder.items.size() < 2) {
            view.onFolderChanged(folder.items.size());
        }
    }

    /** Applies the folder's item settings to a new entry view. */
    public final void setupEntryView(EntryView entryView) {
        entryView.setOrientation(1);
        entryView.setIconScaling(iconScale);
        entryView.setTextScaling(textScale);
        entryView.setShowLabel(showLabels);
        entryView.setTextColor(labelColor);
    }

    @Override
    public boolean isLocked() {
        return false;
    }

    @Override
    public int getSource() {
        return 6;
    }

    @Override
    public String getListenerClass() {
        return "Folder";
    }

    /** The popup's remove action (924) takes the entry out of the folder. */
    @Override
    public void onItemAction(int action, View view, LauncherEntry item) {
        // An item no longer in the folder gives index -1 and leaves the folder and the list
        // unchanged.
        if (action == 924 && folder != null) {
            int index = folder.items.indexOf(item);
            if (index >= 0) {
                folder.removeItemAt(index);
                reload();
            }
        }
    }

    @Override
    public int getItemCount() {
        return folder != null ? folder.items.size() : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FolderEntryHolder(this, LayoutInflater.from(parent.getContext())
                .inflate(R.layout.entry_folder_item_application, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FolderEntryHolder entryHolder = (FolderEntryHolder) holder;
        // A reused holder still listens to the app it showed before. Dropping that first keeps it
        // from repainting for an app it no longer shows.
        if (entryHolder.currentEntry != null) {
            entryHolder.currentEntry.removeListener(entryHolder);
        }
        LauncherEntry item = folder.getItem(position);
        // Only app entries are listened to; other items are bound once and not tracked.
        entryHolder.currentEntry = item instanceof AppEntry ? (AppEntry) item : null;
        EntryView entryView = entryHolder.entryView;
        // Set on every bind, so a setLabelColor followed by reload also reaches views created
        // before the change.
        entryView.setTextColor(labelColor);
        entryView.setLabel(item.getLabel());
        entryView.setEntryEnabled(item.isEnabled());
        entryView.setIcon(item.getIconDrawable(entryView.getContext()));
        if (entryHolder.currentEntry != null) {
            entryHolder.currentEntry.addListener(entryHolder);
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // Mirror of the bind step: the detached holder stops hearing its app and forgets it, so
        // the next bind has nothing to unsubscribe.
        FolderEntryHolder entryHolder = (FolderEntryHolder) holder;
        if (entryHolder.currentEntry != null) {
            entryHolder.currentEntry.removeListener(entryHolder);
            entryHolder.currentEntry = null;
        }
    }
}
