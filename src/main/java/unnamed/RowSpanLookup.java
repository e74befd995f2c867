/*
 * Tells the grid layout how many of five columns each adapter position spans, deciding by the
 * adapter's view type; kind is stored but not read.
 */
package unnamed;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * Span sizes of the icon picker's five-column grid: icons take one cell, titles and icon packs a
 * whole row.
 */
public final class RowSpanLookup extends GridLayoutManager.SpanSizeLookup {
    public final int kind;
    public final SettingsAdapter2 adapter;

    public RowSpanLookup(int kind, SettingsAdapter2 adapter) {
        this.kind = kind;
        this.adapter = adapter;
    }

    @Override
    public int getSpanSize(int position) {
        // View type 2 takes one column; every other type takes 5, a full row.
        return this.adapter.getItemViewType(position) == 2 ? 1 : 5;
    }
}
