/*
 * Runs on a worker thread. It wraps every app in a HiddenAppEntry, marks the hidden ones as
 * selected, adds a heading for each section that is not empty, and sorts the rows. It then posts
 * the list to the main thread, where the fragment's list and adapter are replaced. The fragment is
 * held weakly and checked again on each thread, so a fragment that has closed is neither kept
 * alive nor touched.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;

import org.n277.lynxlauncher.R;

/**
 * Builds the hidden apps list off the main thread: every app, selected while it is hidden (or, in
 * the showHidden mode, while it carries flag 256), sorted into the two sections with their
 * headings. The list then goes to the fragment's adapter on the main thread.
 */
public final class HiddenAppsLoader implements Runnable {
    public final WeakReference<HiddenAppsFragment> fragmentRef;
    public final boolean showHidden;

    public HiddenAppsLoader(HiddenAppsFragment fragment, boolean showHidden) {
        this.fragmentRef = new WeakReference<>(fragment);
        this.showHidden = showHidden;
    }

    @Override
    public void run() {
        HiddenAppsFragment fragment = fragmentRef.get();
        Context context = fragment != null ? fragment.getContext() : null;
        // A fragment that has gone or is detached has no context, and then there is nothing to
        // load.
        if (context == null) {
            return;
        }
        ArrayList<HiddenAppEntry> entries = new ArrayList<>();
        int selectedCount = 0;
        for (Object item : AppComponents.getOrCreate(context).appFilter.getAllApps()) {
            AppEntry app = (AppEntry) item;
            // Order 0 for every app. Only the headings have another order.
            HiddenAppEntry entry = new HiddenAppEntry(app, app.getLabel(), 0);
            // The showHidden mode reads flag 256 instead of the hidden state.
            entry.hidden = showHidden ? app.hasFlag(256) : app.isHidden();
            entry.initiallyHidden = entry.hidden;
            entry.selected = entry.hidden;
            if (entry.selected) {
                selectedCount++;
            }
            entries.add(entry);
        }
        // For example, with 5 apps of which 2 are hidden, both headings are added. If all 5 are
        // hidden, only the heading of order 1 is added; if none are, only the heading of order 13.
        if (selectedCount < entries.size()) {
            entries.add(new HiddenAppEntry(null, context.getString(R.string.settings_hidden_apps_hidden), 13));
        }
        if (selectedCount > 0) {
            entries.add(new HiddenAppEntry(null, context.getString(R.string.settings_hidden_apps_visible), 1));
        }
        Collections.sort(entries, ItemComparator::compare);

        AppExecutors.runOnMainThread(() -> {
            // The fragment or its view may have gone while the list was built, so it is looked up
            // and checked again here.
            HiddenAppsFragment shown = fragmentRef.get();
            if (shown == null || shown.recyclerView == null) {
                return;
            }
            // The fragment's own list is refilled, not replaced, and the new adapter is given that
            // same list.
            shown.selectedEntries.clear();
            shown.selectedEntries.addAll(entries);
            shown.loader = new SettingsListAdapter(shown.selectedEntries, shown);
            shown.recyclerView.setAdapter(shown.loader);
            shown.loadingText.setVisibility(View.GONE);
        });
    }
}
