/*
 * Shows all apps in an adapter with no section headers, either as a grid of gridColumns cells per
 * row or as a one-column list. Each bound holder registers itself as a listener on its AppEntry.
 * It drops that listener when it is rebound or recycled, so at any time an entry only updates the
 * holder that shows it.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import org.n277.lynxlauncher.R;
import org.n277.lynxlauncher.views.EntryView;

/**
 * All-apps adapter without sections, for the sort orders and list modes that show no alphabet
 * index: a grid (gridMode) or a list of app entries.
 */
public final class GridConfig extends AppBaseAdapter {

    public final boolean gridMode;

    public GridConfig(AllAppsView view, Context context, boolean gridMode, boolean workSeparate) {
        super(view, context, workSeparate);
        this.gridMode = gridMode;
        // A list is a grid of one column. The grid width comes from AllAppsView for this context.
        this.gridColumns = gridMode ? AllAppsView.getItemsPerRow(context) : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(gridMode
                ? R.layout.entry_all_apps_grid_item_application
                : R.layout.entry_all_apps_list_item_application, parent, false);
        // The holder is told the mode as well, because the two layouts differ.
        return new EntryViewHolder2(v, this, gridMode);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        EntryViewHolder2 entryHolder = (EntryViewHolder2) holder;
        // The entry list holds SectionedEntry wrappers even without sections, so the app is read
        // through .entry.
        AppEntry e = ((SectionedEntry) getEntries().get(position)).entry;
        // A recycled holder may still listen to the app it showed before. Without this step,
        // updates to that old app would redraw this row.
        if (entryHolder.entry != null) {
            entryHolder.entry.removeListener(entryHolder);
        }
        entryHolder.entry = e;
        EntryView view = entryHolder.view;
        Context context = view.getContext();
        view.setShowIcon(true);
        view.setLabel(e.getLabel());
        view.setBadgeStyle(AppComponents.getOrCreate(context).notificationCache, e);
        view.bindEntry(0, e, false);
        view.setEntryEnabled(e.isEnabled());
        view.setIsNew(e.isNew());
        Drawable icon = e.getIconDrawable(context);
        // Until the icon is loaded, the app_loading placeholder is shown.
        view.setIcon(icon != null ? icon : ContextCompat.getDrawable(context, R.drawable.app_loading));
        // Registered only after every view field is set, so a callback never finds the row half
        // bound.
        e.addListener(entryHolder);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // Clears the entry as well, so a later bind does not try to remove the listener a second
        // time.
        EntryViewHolder2 entryHolder = (EntryViewHolder2) holder;
        if (entryHolder.entry != null) {
            entryHolder.entry.removeListener(entryHolder);
            entryHolder.entry = null;
        }
    }

    @Override
    public void onItemDecorated(int position, LauncherEntry entry, View view) {
    }
}
