/*
 * A single Runnable type carries three different jobs, and type decides both how target and items
 * are cast and what happens. If the type does not match the objects passed in, run throws
 * ClassCastException. Types 0 and 1 clear the search screen's results, then append a header entry
 * and their rows to the adapter's entries list. They then report the index span of the appended
 * entries, so the view can refresh or animate only that span. Every other type passes the list to
 * the dock.
 */
package unnamed;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.n277.lynxlauncher.dock.Dock;

/**
 * Runnable selected by type. Type 0 adds settings (items is a LinkedList of settings entries). Type 1
 * adds one text result (items is a String). Any other type rebuilds the dock from a LinkedList of
 * entries.
 */
public final class ScreenUpdateTask implements Runnable {
    public final Object target;
    public final Serializable items;
    public final int type;
    public final boolean animate;

    public ScreenUpdateTask(Object target, Serializable items, boolean animate, int type) {
        this.type = type;
        this.target = target;
        this.items = items;
        this.animate = animate;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0: {
                List list = (LinkedList) this.items;
                boolean animated = this.animate;
                SearchScreenView searchScreenView = (SearchScreenView) this.target;
                searchScreenView.resetResults(animated);
                ContactAdapter contactAdapter = searchScreenView.adapter;
                // The span holds the first and last index of the appended entries. Example: if
                // entries holds 2 items after the reset and three settings are added, the header
                // goes to index 2, the rows to 3 to 5, and the span is {2, 5}.
                int[] range = new int[2];
                ArrayList arrayList = contactAdapter.entries;
                range[0] = arrayList.size();
                range[1] = 0;
                // The header is appended first, so range[0] always points at the header and the
                // rows follow it.
                arrayList.add(new SearchResultEntry(8, contactAdapter.contactsHeader, "", System.currentTimeMillis()));
                for (SettingsSearchEntry contactInfo : (List<SettingsSearchEntry>) list) {
                    arrayList.add(new SearchResultEntry(6, contactInfo, "", System.currentTimeMillis()));
                }
                range[1] = arrayList.size() - 1;
                searchScreenView.notifyResultsChanged(animated, range);
                return;
            }
            case 1: {
                String text = (String) this.items;
                boolean animated = this.animate;
                SearchScreenView searchScreenView = (SearchScreenView) this.target;
                searchScreenView.resetResults(animated);
                ContactAdapter contactAdapter = searchScreenView.adapter;
                int[] range = new int[2];
                ArrayList arrayList = contactAdapter.entries;
                range[0] = arrayList.size();
                range[1] = 0;
                arrayList.add(new SearchResultEntry(8, contactAdapter.textHeader, "", System.currentTimeMillis()));
                // Exactly two entries are added here, so the span is always {n, n + 1}, where n is
                // the size before the header.
                arrayList.add(new SearchResultEntry(7, text, "", System.currentTimeMillis()));
                range[1] = arrayList.size() - 1;
                searchScreenView.notifyResultsChanged(animated, range);
                return;
            }
        }
        // Any type other than 0 and 1 ends up here, so target must be AppComponents and items a
        // LinkedList.
        AppComponents app = (AppComponents) this.target;
        List list = (LinkedList) this.items;
        boolean animated = this.animate;
        Dock dock = app.dock;
        // With no dock the update is dropped, not queued, so a dock created later does not receive
        // this list.
        if (dock == null) {
            return;
        }
        // The dock rebuilds its items and views itself (Dock.setData, synchronized on the dock), with
        // the all-apps entry where its settings put it.
        dock.setData(list, app.isWorkProfileActive()
                && SettingsStore.getBoolean("work_separate_dock", false));
    }
}
