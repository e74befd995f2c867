/*
 * Tells GridLayoutManager how many columns each search result row spans, based on the adapter's
 * view type.
 */
package unnamed;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * Span sizes of the search results grid (kind 2): apps take one cell, every other row (headers,
 * contacts, text) the whole row.
 */
public final class ContactSpanLookup extends GridLayoutManager.SpanSizeLookup {

    public final int kind;
    public final ContactAdapter adapter;

    public ContactSpanLookup(int kind, ContactAdapter adapter) {
        this.kind = kind;
        this.adapter = adapter;
    }

    @Override
    public int getSpanSize(int position) {
        // Only type 1 takes a single cell. Every other type, including history apps and shortcuts,
        // spans columnCount.
        return adapter.getItemViewType(position) == 1 ? 1 : adapter.columnCount;
    }
}
