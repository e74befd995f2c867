/*
 * Mutable holder for a RecyclerView, a start and end index, a count and a layout flag, with no
 * behaviour of its own.
 */
package unnamed;

import androidx.recyclerview.widget.RecyclerView;

public final class RecyclerViewItemState {
   public int count;
   public int endIndex;
   public boolean hasLayout;
   public RecyclerView recyclerView;
   public int startIndex;
}
