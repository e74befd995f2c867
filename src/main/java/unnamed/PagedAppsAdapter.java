/*
 * Pages a list of app entries into grid pages, where each RecyclerView item is one whole page of
 * up to columns × rows entries. The constructor picks the saved column and row counts for the
 * current orientation and fixes the page size. getItemCount turns the entry count into a page
 * count. onBindViewHolder cuts that page's slice out of getEntries(), fills the holder's
 * EntryViews, hides the cells left over on the last page, and registers the holder as a listener
 * on each entry it shows. onViewRecycled and the next bind remove those listeners again.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import org.n277.lynxlauncher.R;
import org.n277.lynxlauncher.views.EntryView;

public final class PagedAppsAdapter extends AppBaseAdapter {
    public final int columns;
    public final int rows;
    /**
     * Computed once in the constructor; paging in getItemCount and onBindViewHolder both rely on
     * it staying fixed.
     */
    public final int itemsPerPage;
    public final boolean isWidget;
    public final HomeListener host;
    /**
     * Shared by all bindings of this adapter, so the overflow report below is attempted at most
     * once per adapter instance.
     */
    public boolean errorLogged = false;

    public PagedAppsAdapter(AllAppsView view, Context context, boolean mUseColorFilter, boolean application) {
        super(view, context, application);

        // isWidget takes the mUseColorFilter argument and decides below whether the saved column
        // count is used at all.
        isWidget = mUseColorFilter;
        // Stays null unless the context implements HomeListener; only the trailing-blank-cell
        // report checks it.
        host = context instanceof HomeListener ? (HomeListener) context : null;

        // Index 0 holds the portrait setting and index 1 the landscape one; 0 means nothing was
        // saved.
        final int[] settingsColumns = {
                SettingsStore.getInt("app_list_items_portrait", 0),
                SettingsStore.getInt("app_list_items_landscape", 0)
        };
        final int[] settingsRows = {
                SettingsStore.getInt("app_list_rows_portrait", 0),
                SettingsStore.getInt("app_list_rows_landscape", 0)
        };

        final int savedColumns;
        final int savedRows;
        // The orientation comes from a resource boolean, so it follows the active configuration
        // qualifiers.
        boolean isLandscape = context.getResources().getBoolean(R.bool.isLandscape);
        if (isLandscape) {
            savedColumns = settingsColumns[1];
            savedRows = settingsRows[1];
        } else {
            savedColumns = settingsColumns[0];
            savedRows = settingsRows[0];
        }

        // A saved value of 0 falls back to the resource default; without isWidget a single column is used
        columns = isWidget ? (savedColumns == 0 ? context.getResources().getInteger(R.integer.apps_widget_grid_columns) : savedColumns + 1) : 1;
        // Saved values are stored one below the count they mean: saved 3 gives 4 rows, and saved 0
        // gives the resource default. Unlike columns, rows honour the setting even without
        // isWidget.
        rows = savedRows == 0 ? context.getResources().getInteger(R.integer.apps_widget_grid_rows) : savedRows + 1;
        // For example, 4 columns and 5 rows give 20 entries per page.
        itemsPerPage = columns * rows;
    }

    @Override
    public int getItemViewType(int position) {
        // Every page uses the same grid layout, so there is only one view type.
        return 0;
    }

    @Override
    public int getItemCount() {
        // Rounds up so a partial last page still counts: 45 entries at 20 per page give 2.25, so 3
        // pages. An empty list gives 0 pages.
        return (int) Math.ceil(getEntries().size() / (float) itemsPerPage);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.entry_all_apps_paged_grid, parent, false);
        // The holder receives columns and rows. onBindViewHolder does not assume its views list
        // covers itemsPerPage and checks each index against it.
        return new PagedViewHolder(this, mView, this, columns, rows);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final PagedViewHolder mViewHolder = (PagedViewHolder) holder;
        final Context context = mViewHolder.itemView.getContext();

        final List<EntryView> mViews = mViewHolder.views;
        final List<AppEntry> mEntries = mViewHolder.entries;
        final int mItemsPerPage = itemsPerPage;

        // Page 2 at 20 per page covers list indices 40 to 59, and mPosition maps these to cells 0
        // to 19.
        final int start = position * mItemsPerPage;
        final int end = start + mItemsPerPage;
        // Detach from the entries of the previous binding before clearing them, or those entries
        // would keep notifying a holder that now shows other apps.
        for (final AppEntry mEntry : mEntries) mEntry.removeListener(mViewHolder);
        mEntries.clear();
        List<SectionedEntry> items = getEntries();
        for (int i = start; i < end; i++) {
            int mPosition = i - start;
            // Past the end of the list, which only happens on the last page. The spare cells are
            // set INVISIBLE so they keep their grid space.
            if (i >= items.size()) {
                // The holder has fewer views than itemsPerPage. The mismatch is reported once and
                // the cell is skipped.
                if (mPosition >= mViews.size()) {
                    if (!errorLogged) {
                        try {
                            String reason = "IndexOutOfBounds:\n" +
                                    "Index: " + mPosition + ", " +
                                    "Start: " + start + ", " +
                                    "End; " + end + "\n" +
                                    "mColumns: " + columns + ", " +
                                    "Rows: " + rows + "\n" +
                                    "Elements: " + itemsPerPage + ", " +
                                    "Max: " + mViews.size();
                            reason = "Paged Adapter 2\n" + reason;
                            if (host != null) {
                                AppComponents.getOrCreate(context)
                                        .scrollToApp(reason);
                            }
                        } catch (Exception ignored) {
                        }
                        // Set even when reporting threw, so a failing report is not retried on
                        // every bind.
                        errorLogged = true;
                    }
                } else
                    mViews.get(mPosition).setVisibility(View.INVISIBLE);
            } else {
                AppEntry mEntry = items.get(i).entry;
                // A SectionedEntry with no entry is skipped, and the cell at that position is left
                // as it was.
                if (mEntry != null) {
                    // The entry is added before the view check, so it is in entries even when the
                    // continue below skips it.
                    mEntries.add(mEntry);
                    if (mPosition >= mViews.size()) {
                        if (!errorLogged) {
                            try {
                                String reason = "IndexOutOfBounds:\n" +
                                        "Index: " + mPosition + ", " +
                                        "Start: " + start + ", " +
                                        "End; " + end + "\n" +
                                        "mColumns: " + columns + ", " +
                                        "Rows: " + rows + "\n" +
                                        "Elements: " + itemsPerPage + ", " +
                                        "Max: " + mViews.size();
                                reason = "Paged Adapter 1\n" + reason;
                                AppComponents.getOrCreate(context)
                                        .scrollToApp(reason);
                            } catch (Exception ignored) {
                            }
                            errorLogged = true;
                        }
                        // Skips binding and listener registration for a cell the holder does not
                        // have.
                        continue;
                    }
                    EntryView mEntryView = mViews.get(mPosition);
                    // Made visible again because a previous binding of this recycled holder may
                    // have hidden it.
                    mEntryView.setVisibility(View.VISIBLE);

                    mEntryView.setShowIcon(true);
                    mEntryView.setLabel(mEntry.getLabel());
                    mEntryView.setBadgeStyle(AppComponents.getOrCreate(context).notificationCache, mEntry);
                    mEntryView.bindEntry(0, mEntry, false);
                    mEntryView.setEntryEnabled(mEntry.isEnabled());
                    mEntryView.setIsNew(mEntry.isNew());

                    // Use the loading placeholder while the real icon is not available
                    Drawable entryIcon = mEntry.getIconDrawable(context);
                    // A null icon means it is not available yet; the app_loading drawable is
                    // shown, and if that resource cannot be loaded a solid magenta fill is used.
                    if (entryIcon != null) {
                        mEntryView.setIcon(entryIcon);
                    } else {
                        Drawable iconPlaceholder = ContextCompat.getDrawable(context, R.drawable.app_loading);
                        if (iconPlaceholder == null)
                            iconPlaceholder = new ColorDrawable(Color.MAGENTA);
                        mEntryView.setIcon(iconPlaceholder);
                    }

                    // Registered last; the next onBindViewHolder or onViewRecycled removes it.
                    mEntry.addListener(mViewHolder);
                }
            }
        }
    }

    @Override
    public void onItemDecorated(int position, LauncherEntry mEntry, View mView) {

    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        // Only PagedViewHolder carries entries; null entries are skipped while the listeners are
        // removed.
        if (holder instanceof PagedViewHolder) {
            final PagedViewHolder mViewHolder = (PagedViewHolder) holder;
            final List<AppEntry> mEntries = mViewHolder.entries;
            for (final AppEntry mEntry : mEntries) {
                if (mEntry == null) continue;
                mEntry.removeListener(mViewHolder);
            }
            mEntries.clear();
        }
    }
}
