/*
 * Runs as a Runnable that writes rows straight into the search adapter's entry list. It then
 * reports the inclusive index range it wrote through notifyResultsChanged, together with
 * clearExisting. Each run records the list size, adds a header row of type 8 and one row per item,
 * and passes the first and last index. Mode 0 clears the list itself; the other modes leave
 * clearing to resetResults.
 */
package unnamed;

import android.view.View;

import java.util.ArrayList;

/**
 * Appends one section of search results. The mode fixes both the element type expected in items
 * and the entry type created: 0 apps, 1 contacts under the contacts header, anything else
 * shortcuts.
 */
public final class SearchResultsUpdater implements Runnable {
    public final SearchScreenView activity;
    public final ArrayList items;
    public final boolean clearExisting;

    public final int mode;

    public SearchResultsUpdater(final SearchScreenView host, final ArrayList entries, final boolean reset, final int type) {
        mode = type;
        activity = host;
        items = entries;
        clearExisting = reset;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                final SearchScreenView searchView0 = activity;

                // Clearing also shows the results list and hides the empty-state text.
                if (clearExisting) {
                    searchView0.adapter.entries.clear();
                    searchView0.recyclerView.setVisibility(View.VISIBLE);
                    searchView0.emptyText.setVisibility(View.GONE);
                }

                final ContactAdapter adapter0 = searchView0.adapter;
                final int[] range0 = new int[2];
                final ArrayList entries0 = adapter0.entries;

                // The range starts at the size before appending: with 5 existing rows, a header
                // and 3 apps, the range is 5 to 9.
                range0[0] = entries0.size();
                range0[1] = 0;

                // In mode 0 the "Apps" header is added only when not clearing, so a fresh app list
                // starts without a header; the other modes always add theirs.
                if (!clearExisting) {
                    entries0.add(new SearchResultEntry(8, "Apps", "", System.currentTimeMillis()));
                }

                for (final AppEntry entry : (ArrayList<AppEntry>) items) {
                    entries0.add(new SearchResultEntry(1, entry, "", System.currentTimeMillis()));
                }

                // The end index is inclusive; a cleared mode-0 run with no items reports 0 to -1.
                range0[1] = entries0.size() - 1;
                searchView0.notifyResultsChanged(clearExisting, range0);
                break;

            case 1:
                final SearchScreenView searchView1 = activity;

                searchView1.resetResults(clearExisting);

                final ContactAdapter adapter1 = searchView1.adapter;
                final int[] range1 = new int[2];
                final ArrayList entries1 = adapter1.entries;

                range1[0] = entries1.size();
                range1[1] = 0;

                // The header row carries the adapter's contactsHeader object rather than a fixed
                // string.
                entries1.add(new SearchResultEntry(8, adapter1.contactsHeader, "", System.currentTimeMillis()));

                for (final ContactEntry info : (ArrayList<ContactEntry>) items) {
                    entries1.add(new SearchResultEntry(3, info, "", System.currentTimeMillis()));
                }

                range1[1] = entries1.size() - 1;
                searchView1.notifyResultsChanged(clearExisting, range1);
                break;

            default:
                final SearchScreenView searchView2 = activity;

                searchView2.resetResults(clearExisting);

                final ContactAdapter adapter2 = searchView2.adapter;
                final int[] range2 = new int[2];
                final ArrayList entries2 = adapter2.entries;

                range2[0] = entries2.size();
                range2[1] = 0;

                // The shortcut header comes from the adapter's shortcutsHeader, in the same way as
                // the contacts case.
                entries2.add(new SearchResultEntry(8, adapter2.shortcutsHeader, "", System.currentTimeMillis()));

                for (final ShortcutEntry shortcut : (ArrayList<ShortcutEntry>) items) {
                    entries2.add(new SearchResultEntry(10, shortcut, "", System.currentTimeMillis()));
                }

                range2[1] = entries2.size() - 1;
                searchView2.notifyResultsChanged(clearExisting, range2);
                break;
        }
    }
}
