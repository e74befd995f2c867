/*
 * Reads each position's span from the SectionedEntry that the all-apps view's current adapter
 * holds there, so headers and apps can take different widths.
 */
package unnamed;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * Span sizes of the sectioned all-apps grid: a section header takes the whole row, an app one
 * cell.
 */
public final class GridSpanLookup extends GridLayoutManager.SpanSizeLookup {

    public final int kind;
    public final AllAppsView view;

    public GridSpanLookup(int kind, AllAppsView view) {
        this.kind = kind;
        this.view = view;
    }

    @Override
    public int getSpanSize(int position) {
        AppBaseAdapter adapter = view.adapter;
        // No adapter yet, or a position outside the current list, as can happen while the list
        // changes: one cell.
        if (adapter == null || position < 0 || position >= adapter.getEntries().size()) {
            return 1;
        }
        return ((SectionedEntry) adapter.getEntries().get(position)).span;
    }
}
