/*
 * Gives every item of a grid or list its spacing as item offsets. Each item gets half the vertical
 * gap above and below and, unless mode is 1, half the horizontal gap on each side. Two neighbours
 * therefore add up to one full gap. The three shorter constructors only turn their arguments into
 * mode 0 or 1.
 */
package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Spacing between the items of a grid or list: half the vertical spacing above and below each
 * item, half the horizontal spacing on each side, and the extra spacing below the last item.
 * With mode 1 (or the flag set) the horizontal spacing is left to the list's padding.
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    public final int verticalSpacing;
    public final int horizontalSpacing;
    public final int extraSpacing;
    public final int mode;

    public GridSpacingDecoration(Context context, int verticalSpacing, int horizontalSpacing, int extraSpacing) {
        this(context, verticalSpacing, horizontalSpacing, extraSpacing, 0);
    }

    public GridSpacingDecoration(Context context, int verticalSpacing, int horizontalSpacing, int extraSpacing, boolean flag) {
        // true maps to mode 1, where no horizontal offset is added.
        this(context, verticalSpacing, horizontalSpacing, extraSpacing, flag ? 1 : 0);
    }

    public GridSpacingDecoration(Context context, int verticalSpacing, int horizontalSpacing, int extraSpacing, int mode) {
        this.verticalSpacing = verticalSpacing;
        this.horizontalSpacing = horizontalSpacing;
        this.extraSpacing = extraSpacing;
        this.mode = mode;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Integer halves: a horizontalSpacing of 15 gives 7 on each side, so the gap between
        // neighbours is 14.
        int horizontal = mode == 1 ? 0 : horizontalSpacing / 2;
        outRect.set(horizontal, verticalSpacing / 2, horizontal, verticalSpacing / 2);
        // NO_POSITION comes up for a view that is being removed, and that view gets no extra
        // space. On the last item, extraSpacing replaces the half gap below it; it is not added to
        // it. For example, with vertical 16 and extra 40, the last item has 8 above and 40 below.
        if (position != RecyclerView.NO_POSITION && position == state.getItemCount() - 1) {
            outRect.bottom = extraSpacing;
        }
    }
}
