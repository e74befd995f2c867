/*
 * Turns the app entries into a RecyclerView list split into sections by first letter.
 * buildSectionedList walks the entries once. It drops hidden or disabled ones, inserts a header
 * row each time the initial changes, and fills two caller-supplied lists with each section's
 * letter and adapter position. Each row carries a view type, 0 for an app and 1 for a header,
 * which getItemViewType reads and onCreateViewHolder and onBindViewHolder switch on. Binding and
 * recycling remove an app holder's listener from its old entry, so a holder listens to at most one
 * entry.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Iterator;

import org.n277.lynxlauncher.R;
import org.n277.lynxlauncher.views.EntryView;

public final class AllAppsAdapter extends AppBaseAdapter {

    /**
     * gridColumns picks the row layout: 1 gives list items and anything larger gives grid items.
     * It is also the span given to each header row.
     */
    public AllAppsAdapter(AllAppsView recyclerView, Context context, int gridColumns, boolean z) {
        super(recyclerView, context, z);
        this.gridColumns = gridColumns;
    }

    @Override
    public final int getItemViewType(int position) {
        // Every position holds a SectionedEntry, so its stored viewType decides which holder class
        // is created and which branch of onBindViewHolder runs.
        return ((SectionedEntry) getEntries().get(position)).viewType;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        Context context = holder.itemView.getContext();
        switch (type) {
            case 0:
                EntryViewHolder2 cvh = (EntryViewHolder2) holder;
                EntryView view = cvh.view;
                AppEntry e = ((SectionedEntry) getEntries().get(position)).entry;
                if (e != null) {
                    // The holder may still be registered on the entry it showed before this
                    // rebind; dropping that registration keeps one holder from getting updates for
                    // two entries.
                    if (cvh.entry != null) {
                        cvh.entry.removeListener(cvh);
                    }
                    cvh.entry = e;
                    view.setShowIcon(true);
                    view.setLabel(e.getLabel());
                    view.setBadgeStyle(AppComponents.getOrCreate(context).notificationCache, e);
                    view.bindEntry(0, e, false);
                    view.setEntryEnabled(e.isEnabled());
                    view.setIsNew(e.isNew());
                    Drawable icon = e.getIconDrawable(context);
                    // A null drawable means the icon isn't available yet, so the loading
                    // placeholder is shown instead.
                    if (icon != null) {
                        view.setIcon(icon);
                    } else {
                        view.setIcon(ContextCompat.getDrawable(context, R.drawable.app_loading));
                    }
                    // Pairs with the removeListener calls above and in onViewRecycled.
                    e.addListener(cvh);
                }
                break;
            case 1:
                HeaderViewHolder hvh = (HeaderViewHolder) holder;
                // The section is the letter stored by buildSectionedList, or '#' for labels that
                // don't start with a letter.
                hvh.headerText.setText(((SectionedEntry) getEntries().get(position)).section.toString());
                break;
        }
    }

    @Override
    public final void onItemDecorated(int position, LauncherEntry entry, View view) {
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 1 builds a header; 0 and any other type build an app row.
        switch (viewType) {
            case 1:
                return new HeaderViewHolder(
                        LayoutInflater.from(parent.getContext()).inflate(R.layout.entry_all_apps_header, parent, false),
                        this);
            case 0:
            default:
                View v = null;
                if (gridColumns == 1) {
                    v = LayoutInflater.from(parent.getContext()).inflate(R.layout.entry_all_apps_list_item_application, parent, false);
                } else {
                    v = LayoutInflater.from(parent.getContext()).inflate(R.layout.entry_all_apps_grid_item_application, parent, false);
                }
                // The third argument is true exactly when the grid layout was inflated.
                return new EntryViewHolder2(v, this, gridColumns > 1);
        }
    }

    @Override
    public final void onViewRecycled(RecyclerView.ViewHolder holder) {
        // Only app rows hold an entry; detaching on recycle stops the recycled view from reacting
        // to an entry it no longer shows.
        if (holder instanceof EntryViewHolder2) {
            EntryViewHolder2 aivh = (EntryViewHolder2) holder;
            if (aivh.entry != null) {
                aivh.entry.removeListener(aivh);
                aivh.entry = null;
            }
        }
    }

    /**
     * Worked example with gridColumns 4 and visible labels "Apple", "Ant", "Ébène", "9gag". The
     * rows come out as header A at 0, Apple at 1, Ant at 2, header E at 3, Ébène at 4, header # at
     * 5 and 9gag at 6. mSectionItemsIndexMap becomes [A, E, #] and mSectionPositionMap becomes [0,
     * 3, 5].
     */
    @Override
    public final ArrayList buildSectionedList(
            ArrayList mEntries,
            ArrayList mSectionItemsIndexMap,
            ArrayList mSectionPositionMap) {
        ArrayList<SectionedEntry> mSectionedEntryList = new ArrayList<>(getEntries().size());
        Iterator<AppEntry> entryIterator = mEntries.iterator();
        int sectionPosition = 0;
        // (char) 0 is neither a letter nor '#', so the first visible entry always opens a section.
        char currentSectionLabel = (char) 0;
        int numItemsInSection = 0;

        while (entryIterator.hasNext()) {
            AppEntry e = entryIterator.next();
            // Filtered entries get neither a row nor a header, so a letter whose entries are all
            // hidden or disabled has no section.
            if (!e.isHidden() && e.isEnabled()) {
                char viewSection;
                if (!e.getLabel().isEmpty()) {
                    // Load the section heading label from the normalized decomposed form of the first character of the title
                    String label = Normalizer.normalize(e.getLabel().toUpperCase(), Normalizer.Form.NFD);
                    // Uppercasing then decomposing turns "ébène" into 'E' plus a combining accent,
                    // so accented initials file under their base letter.
                    viewSection = label.charAt(0);
                    // Skip a leading right-to-left mark
                    if (viewSection == '\u200f') {
                        // A label made of only the mark has nothing after it and goes to '#'.
                        if (label.length() > 1) {
                            viewSection = label.substring(1).charAt(0);
                        } else {
                            viewSection = '#';
                        }
                    }
                } else {
                    viewSection = '#';
                }
                // Letters of any script get their own section; digits, symbols and empty labels go
                // to '#'.
                if (Character.isLetter(viewSection)) {
                    // A header is added whenever the initial differs from the previous visible
                    // entry's, so each letter gets a single section only if mEntries is already
                    // grouped by initial.
                    if (currentSectionLabel != viewSection) {
                        currentSectionLabel = viewSection;
                        // We're entering a new section
                        mSectionedEntryList.add(new SectionedEntry(Character.valueOf(currentSectionLabel), gridColumns));
                        mSectionItemsIndexMap.add(currentSectionLabel);
                        // sectionPosition counts every row added so far, headers included, so it
                        // is the adapter position of the header just added.
                        mSectionPositionMap.add(sectionPosition);
                        numItemsInSection = 0;
                        sectionPosition++;
                    }
                    mSectionedEntryList.add(new SectionedEntry(e, currentSectionLabel));
                    sectionPosition++;
                    numItemsInSection++;
                    // Counts entries within the current grid row and wraps to 0 after gridColumns
                    // items.
                    if (numItemsInSection == gridColumns) {
                        numItemsInSection = 0;
                    }
                } else {
                    if (currentSectionLabel != '#') {
                        currentSectionLabel = '#';
                        // We're entering a new section
                        mSectionedEntryList.add(new SectionedEntry('#', gridColumns));
                        mSectionItemsIndexMap.add('#');
                        mSectionPositionMap.add(sectionPosition);
                        numItemsInSection = 0;
                        sectionPosition++;
                    }
                    mSectionedEntryList.add(new SectionedEntry(e, '#'));
                    sectionPosition++;
                    numItemsInSection++;
                    if (numItemsInSection == gridColumns) {
                        numItemsInSection = 0;
                    }
                }
            }
        }
        return mSectionedEntryList;
    }

}
