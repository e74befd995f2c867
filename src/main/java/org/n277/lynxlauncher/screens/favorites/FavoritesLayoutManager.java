/*
 * Lays out a RecyclerView as a grid of equal-width cells followed by full-width rows, attaching
 * only the views that fit on screen and recycling those that scroll off. Grid items occupy adapter
 * positions 0 to itemCount-1, and the list items follow them; both counts come from a
 * LayoutDataSource and are cached in itemCount and stateKey. onLayoutChildren re-runs
 * updateLayoutMetrics when contentSize has been reset by onAdapterChanged or setSpanCount, or when
 * the counts or the height change, and then places views from firstRow downward.
 * scrollVerticallyBy and onFocusSearchFailed add rows above or below the attached children,
 * treating them as one run of positions that starts at firstRow. When the content fits, the spare
 * space becomes a start offset or gaps between rows.
 */
package org.n277.lynxlauncher.screens.favorites;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.n277.lynxlauncher.R;

public class FavoritesLayoutManager extends RecyclerView.LayoutManager {
    /**
     * Pixel thresholds read from dimension resources. If the spare space is at least growArea, or
     * the overflow is at least shrinkArea, updateLayoutMetrics does not spread that space into row
     * gaps.
     */
    private final int growArea;
    private final int shrinkArea;

    /**
     * Number of columns. setSpanCount clamps it to at least 1 because positions are split into
     * columns with pos % spanCount.
     */
    public int spanCount;
    /**
     * True when the estimated content is shorter than the available height; scrolling and focus
     * search then do nothing.
     */
    private boolean contentFits = false;
    /**
     * Estimated content height from updateLayoutMetrics; 0 means the metrics must be recomputed on
     * the next layout pass.
     */
    private int contentSize = 0;
    /**
     * Cached grid count from the data source; positions below it are grid cells and the rest are
     * full-width rows.
     */
    public int itemCount;
    /**
     * Cached list count from the data source; it is also the number of extra gaps in the row-gap
     * division.
     */
    public int stateKey;
    /**
     * Adapter position of the first attached child, not a row index; the next position to append
     * below is firstRow + getChildCount().
     */
    public int firstRow;
    /**
     * Extra space between rows; it is negative when a slight overflow is squeezed into the screen.
     */
    private int rowGap = 0;
    /**
     * When non-zero, onLayoutChildren restarts from position 0 at this y coordinate.
     */
    private int startOffset = 0;
    /**
     * Height seen at the last metrics update, so a resize triggers remeasuring.
     */
    private int lastHeight = 0;

    private LayoutDataSource dataSource;

    // Measure one item, so that we know how much space is needed
    private int layoutItemAt(RecyclerView.Recycler recycler, int pos, int availableWidth) {
        View view = recycler.getViewForPosition(pos);

        // Grid positions are measured as if (spanCount-1)/spanCount of the width were already
        // used, which leaves one cell. For example, a width of 1000 with 4 spans uses 750 and
        // leaves 250.
        if (pos >= itemCount || itemCount <= 0) {
            measureChildWithMargins(view, 0, 0);
        } else {
            measureChildWithMargins(view, (int) ((availableWidth * (spanCount - 1.0f)) / spanCount), 0);
        }

        // The view is added and at once removed and recycled, so only its decorated height,
        // including decoration insets, is kept.
        int size = getDecoratedMeasuredHeight(view);
        addView(view);
        removeAndRecycleView(view, recycler);

        return size;
    }

    /**
     * Keeps the run of children from the first to the last one that overlaps the padded area or
     * holds focus, and recycles the children outside that run. When no child qualifies, both
     * indices stay 0, so child 0 alone is kept.
     */
    private void recycleInvisibleViews(RecyclerView.Recycler recycler) {
        int childCount = getChildCount();
        int bottom = getHeight() - getPaddingBottom();
        int top = getPaddingTop();
        int firstRemaining = 0;
        int lastRemaining = 0;
        boolean remainingFound = false;

        for (int i = 0; i < childCount; i++) {
            android.view.View child = getChildAt(i);
            if (child.hasFocus() || (getDecoratedBottom(child) >= top && getDecoratedTop(child) <= bottom)) {
                // check if we have a focus, because we don't want to remove a view
                // with a focus from the screen.
                if (!remainingFound) {
                    firstRemaining = i;
                    remainingFound = true;
                }
                lastRemaining = i;
            }
        }
        // The tail is removed first so the indices of the leading children are still valid for the
        // second loop.
        for (int i = childCount - 1; i > lastRemaining; i--) {
            removeAndRecycleViewAt(i, recycler);
        }
        for (int i = firstRemaining - 1; i >= 0; i--) {
            removeAndRecycleViewAt(i, recycler);
        }

        if (getChildCount() == 0) {
            firstRow = 0;
        } else {
            // Each child removed from the front advances the first position by one.
            firstRow = firstRow + firstRemaining; // Views removed from the start.
        }
    }

    // Measures one item of each kind to get the content height. When the free space
    // lies within the grow and shrink areas, it is spread as gaps between the rows,
    // otherwise it is kept as an offset at the start.
    // Returns true when the layout should begin at the top padding.
    private boolean updateLayoutMetrics(RecyclerView.Recycler recycler, int availableWidth, int availableHeight) {
        // For example, 10 grid items in 4 columns give 3 rows.
        int rows = (int) Math.ceil(itemCount / (float) spanCount);

        contentSize = 0;
        int pos = itemCount;

        if (itemCount > 0) {
            // Every grid row is assumed to be as tall as item 0.
            contentSize = rows * layoutItemAt(recycler, 0, availableWidth);
        } else {
            // With an empty grid, position 0 is measured as a full-width row and pos moves past
            // it.
            contentSize = layoutItemAt(recycler, 0, availableWidth);
            pos++;
        }

        if (stateKey >= 0) {
            // Adds the height at pos, then the height at pos + 1, which is multiplied by stateKey
            // or taken once when stateKey is 0.
            contentSize += layoutItemAt(recycler, pos, availableWidth);
            pos++;
            if (stateKey == 0) {
                contentSize += layoutItemAt(recycler, pos, availableWidth);
            } else {
                contentSize += layoutItemAt(recycler, pos, availableWidth) * stateKey;
            }
        }

        int spaceLeft = availableHeight - contentSize;
        contentFits = spaceLeft > 0;

        if (itemCount == 0) {
            rowGap = 0;
            startOffset = 0;
            return contentFits;
        }

        // With no list rows, content that fits keeps its natural spacing and starts at a y equal
        // to the whole spare space.
        if (stateKey == 0 && contentFits) {
            rowGap = 0;
            startOffset = spaceLeft;
            return true; // nothing to do, everything fits
        }

        // Too much spare space starts the content at y = spaceLeft. Too much overflow leaves
        // startOffset at 0, so onLayoutChildren keeps the viewTop it already chose, and the false
        // result stops it from resetting to the padding.
        if (spaceLeft >= growArea || spaceLeft <= -shrinkArea) {
            rowGap = 0;
            startOffset = spaceLeft >= growArea ? spaceLeft : 0;
            return false; // content is either too small or too big.
        }

        if (rows <= 0 && stateKey <= 0) {
            rowGap = 0;
            startOffset = 0;
        } else { // rows will be non-zero
            // For example, an available height of 1000, content of 938, 3 rows and 1 list item
            // give a gap of floor(62/4) = 15. That leaves 2 pixels, so startOffset is paddingTop -
            // 1. An overflow within shrinkArea gives a negative gap, which pulls the rows
            // together.
            rowGap = (int) Math.floor((availableHeight - contentSize) / (float) (rows + stateKey));
            startOffset = getPaddingTop() -
                    ((availableHeight - (contentSize + rowGap * (rows + stateKey))) / 2);
        }
        return true;
    }

    /**
     * Supplies the two counts that onLayoutChildren compares with itemCount and stateKey to decide
     * whether to remeasure.
     */
    public interface LayoutDataSource {
        int getGridItemCount(); // items laid out in the grid

        int getListItemCount(); // full-width items after the grid

    }

    /**
     * spanCount is stored as given here, without the clamp that setSpanCount applies.
     */
    public FavoritesLayoutManager(Context context, int spanCount) {
        this.spanCount = spanCount;
        growArea = (int) context.getResources().getDimension(R.dimen.favorites_grow_area);
        shrinkArea = (int) context.getResources().getDimension(R.dimen.favorites_shrink_area);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (dataSource == null) {
            return;
        }

        // Starts at the current first child's top so a relayout keeps the scroll position. When
        // position 0 is first, the top is clamped so the content never starts below the padding.
        int viewTop = getPaddingTop();

        if (getChildCount() > 0) {
            View child = getChildAt(0);
            if (child != null) {
                viewTop = getDecoratedTop(child);
                if (firstRow == 0) {
                    viewTop = Math.min(viewTop, getPaddingTop());
                }
            }
        }

        // All children are scrapped and re-added below, so the loop index i is also the child
        // index used by addView.
        detachAndScrapAttachedViews(recycler);

        int startX = getPaddingLeft();
        int rightBound = getWidth() - getPaddingRight();
        int columnWidth = rightBound - startX;
        int availableHeight = getHeight() - getPaddingBottom() - getPaddingTop();

        // Remeasures when contentSize was reset or when the counts or height changed. A true
        // result moves the start back to the top padding.
        if (contentSize == 0 || dataSource.getGridItemCount() != itemCount
                || dataSource.getListItemCount() != stateKey || getHeight() != lastHeight) {
            itemCount = dataSource.getGridItemCount();
            stateKey = dataSource.getListItemCount();
            lastHeight = getHeight();

            if (updateLayoutMetrics(recycler, columnWidth, availableHeight)) {
                viewTop = getPaddingTop();
            }
        }

        int viewBottom = getHeight() - getPaddingBottom();

        // A start offset or a row gap means the layout is fitted to the screen, so in both cases
        // it restarts from position 0.
        if (startOffset != 0) {
            firstRow = 0;
            viewTop = startOffset;
        } else if (rowGap != 0) {
            firstRow = 0;
            // Half a gap goes above the first row, and a full gap follows each row.
            viewTop = getPaddingTop() + rowGap / 2;
        }

        int column;
        int itemsLeft = getItemCount();
        int i = 0;
        int bottomAfterLayout = 0;
        // Fills until the adapter runs out or a row would start below the padded bottom; the last
        // row placed may extend past that bottom.
        while (firstRow + i < itemsLeft && viewTop < viewBottom) {
            int pos = firstRow + i;

            View view = recycler.getViewForPosition(pos);
            addView(view, i);

            boolean rowEnd;

            // Full-width rows are measured with no width used and start at least one row gap below
            // the previous item's bottom.
            if (pos >= itemCount) {
                measureChildWithMargins(view, 0, 0);

                if (viewTop < bottomAfterLayout + rowGap) {
                    viewTop = bottomAfterLayout + rowGap;
                }
                // Vertical centering applies only when the content fits and the grid or the list
                // is empty.
                if ((itemCount == 0 || stateKey == 0) && contentFits) {
                    // With both counts at 0, a third of the free space is used. Half of that third
                    // goes above position 0, and a full third goes before each later item. For
                    // example, 300 spare pixels put position 0 at paddingTop + 50 and add 100
                    // before position 1.
                    if (itemCount == 0 && stateKey == 0) {
                        // sum of top and bottom blank spaces
                        int boundedContentSize = availableHeight - contentSize;
                        int topSpaceSize = boundedContentSize / 3;
                        if (pos == 0) {
                            viewTop = getPaddingTop() + (topSpaceSize / 2);
                        } else {
                            viewTop += topSpaceSize;
                        }
                    } else {
                        // With an empty grid, the first two positions are each pushed down by half
                        // of the free space.
                        if (itemCount == 0 && pos < 2) {
                            viewTop += (availableHeight - contentSize) / 2;
                        }
                    }
                }

                bottomAfterLayout = viewTop + getDecoratedMeasuredHeight(view);

                layoutDecoratedWithMargins(view, startX, viewTop, rightBound, bottomAfterLayout);
                viewTop = bottomAfterLayout + rowGap;
            } else {
                int spanOffset;
                int spanCount = this.spanCount;
                measureChildWithMargins(view, (int) (((columnWidth) * (spanCount - 1.0f)) / spanCount), 0);
                // For example, with 4 columns, position 6 is column 2; in a right-to-left layout
                // it is drawn in slot 1.
                column = pos % this.spanCount;
                rowEnd = column >= this.spanCount - 1;
                if (getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                    spanOffset = this.spanCount - column - 1;
                } else {
                    spanOffset = column;
                }
                float width = columnWidth / (float) this.spanCount;

                bottomAfterLayout = viewTop + getDecoratedMeasuredHeight(view);

                layoutDecoratedWithMargins(view,
                        startX + (int) (width * (float) spanOffset),
                        viewTop,
                        startX + (int) (width * (float) (spanOffset + 1)),
                        bottomAfterLayout);
                // viewTop advances only after the last column, from that item's bottom, so each
                // row's height is set by its last cell.
                if (rowEnd) {
                    viewTop = bottomAfterLayout + rowGap;
                }
            }

            i++;
        }

        // When the content overflows but the filled part ends above the bottom, scrolls by that
        // negative gap, which pulls earlier rows down to close it.
        if (contentSize > availableHeight && bottomAfterLayout < viewBottom) {
            scrollVerticallyBy(bottomAfterLayout - viewBottom, recycler, state);
        }
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public int scrollVerticallyBy(final int delta, RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getChildCount() == 0 || contentFits) {
            return 0;
        }

        int startX = getPaddingLeft();
        int rightBound = getWidth() - getPaddingRight();
        int columnWidth = rightBound - startX;

        // offset collects the distance actually scrolled, with the same sign as delta, and is
        // returned. A smaller magnitude than delta tells RecyclerView that an end was reached.
        int offset = 0;
        if (delta < 0) {
            View child = getChildAt(0);

            if (child == null) {
                return 0;
            }

            while (true) {
                int top = getDecoratedTop(child);

                // Moves the children down by the remaining amount, but only as far as it takes to
                // bring the first child's top to the padding. For example, delta -50 with the top
                // 20 above the padding moves 20 and leaves 30 for a new row.
                int fillSpace = Math.min(offset - delta, getPaddingTop() - top);
                if (fillSpace < 0) {
                    fillSpace = 0;
                }
                offset -= fillSpace;

                offsetChildrenVertical(fillSpace);

                // Stops at position 0 or once the whole delta is used up; at position 0 the top
                // edge cannot pass the padding.
                if (firstRow <= 0 || offset <= delta) {
                    break;
                }
                firstRow -= 1;
                // A grid row is rebuilt from the column of firstRow down to column 0. Each item is
                // added at index 0 so the children stay in position order, and all items share a
                // bottom one gap above the old first child.
                if (firstRow < itemCount) {
                    boolean columnEnd;
                    int column;
                    int widthPerSpan = (int) (((columnWidth) * (spanCount - 1.0f)) / spanCount);
                    View rowView = null;
                    do {
                        column = firstRow % spanCount;

                        View view = recycler.getViewForPosition(firstRow);
                        addView(view, 0);
                        measureChildWithMargins(view, widthPerSpan, 0);

                        // all items of the row are placed above the previous first child
                        int bottom = getDecoratedTop(child) - rowGap;

                        int rowHeight = getDecoratedMeasuredHeight(view);
                        int top2 = bottom - rowHeight;
                        float width = columnWidth / (float) spanCount;
                        layoutDecoratedWithMargins(view,
                                startX + (int) (width * (float) column),
                                top2,
                                startX + (int) (width * (float) (column + 1)),
                                bottom);

                        rowView = view;
                        columnEnd = column == 0 || (firstRow == 0);
                        if (!columnEnd) {
                            firstRow -= 1;
                        }
                    } while (!columnEnd);
                    // The column-0 item, the last one added, becomes the reference for the next
                    // row above.
                    child = rowView;
                } else {
                    View view = recycler.getViewForPosition(firstRow);
                    addView(view, 0);
                    measureChildWithMargins(view, 0, 0);

                    int bottom = getDecoratedTop(child) - rowGap;

                    int rowHeight = getDecoratedMeasuredHeight(view);
                    int top2 = bottom - rowHeight;

                    layoutDecoratedWithMargins(view, startX, top2, rightBound, bottom);
                    child = view;
                }
            }
        } else if (delta > 0) {
            int bottomBound = getHeight() - getPaddingBottom();

            View child = getChildAt(getChildCount() - 1);

            if (child == null) {
                return 0;
            }

            while (true) {
                int bottom = getDecoratedBottom(child);
                // Moves up by the smaller of the remaining delta and how far the last child
                // reaches below the padded bottom. For example, delta 50 with a bottom 30 past the
                // edge moves 30, sets offset to 30 and appends the next row.
                int scrollSpace = delta - offset;
                int fillSpace = bottom - bottomBound;
                int boundedSpace = -Math.min(scrollSpace, fillSpace);
                if (boundedSpace > 0) {
                    boundedSpace = 0;
                }
                offset -= boundedSpace;

                offsetChildrenVertical(boundedSpace);

                // Ends when the delta is used up or every adapter position is attached, and
                // recycles whatever has left the screen.
                if (offset >= delta || state.getItemCount() <= firstRow + getChildCount()) {
                    recycleInvisibleViews(recycler);
                    return offset;
                }

                if (firstRow + getChildCount() < itemCount) {
                    boolean columnEnd;
                    int column;
                    int widthPerSpan = (int) ((columnWidth) * (spanCount - 1.0f) / spanCount);
                    column = (firstRow + getChildCount()) % spanCount; // get current column
                    int top = getDecoratedBottom(getChildAt(getChildCount() - 1));
                    child = null;
                    // Appends items until the column wraps back to 0 or the grid ends; the last
                    // item becomes the reference for the next pass.
                    do {
                        View view = recycler.getViewForPosition(firstRow + getChildCount());
                        addView(view);
                        measureChildWithMargins(view, widthPerSpan, 0);

                        int top2 = top;
                        // The row gap is folded into each new cell's bounds, so the next row
                        // starts right at this bottom.
                        int bottom2 = top2 + getDecoratedMeasuredHeight(view) + rowGap;

                        float width = columnWidth / (float) spanCount;
                        layoutDecoratedWithMargins(view,
                                startX + (int) (width * (float) column),
                                top2,
                                startX + (int) (width * (float) (column + 1)),
                                bottom2);
                        column = (firstRow + getChildCount()) % spanCount;
                        columnEnd = column == 0 || (firstRow + getChildCount() >= itemCount);
                        child = view;
                    } while (!columnEnd);
                } else {
                    // A full-width row is appended below the last child with the same folded-in
                    // gap.
                    View view = recycler.getViewForPosition(firstRow + getChildCount());
                    int top = getDecoratedBottom(getChildAt(getChildCount() - 1));

                    addView(view);

                    measureChildWithMargins(view, 0, 0);

                    layoutDecoratedWithMargins(view, startX, top, rightBound, top + getDecoratedMeasuredHeight(view) + rowGap);
                    child = view;
                }
            }
        }

        // Reached only for upward or zero scrolls; the downward branch returns from inside its
        // loop.
        recycleInvisibleViews(recycler);
        return offset;
    }

    /**
     * onLayoutChildren does nothing until a source is set.
     */
    public void setDataSource(LayoutDataSource provider) {
        dataSource = provider;
    }

    @Override
    public void onAdapterChanged(RecyclerView.Adapter oldAdapter, RecyclerView.Adapter newAdapter) {
        super.onAdapterChanged(oldAdapter, newAdapter);
        // Forces updateLayoutMetrics on the next layout pass, because the new adapter's counts and
        // heights are not yet measured.
        contentSize = 0;
    }

    @Override
    public boolean canScrollVertically() {
        // Reported unconditionally; scrollVerticallyBy returns 0 while the content fits.
        return true;
    }

    /**
     * Attaches rows beyond the current ones until a focusable item appears and returns it without
     * scrolling. Returns null when the content fits, nothing is attached, or no focusable item is
     * found.
     */
    @Override
    public View onFocusSearchFailed(View focused, int direction, RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (contentFits) {
            return null;
        }

        if (getChildCount() == 0) {
            return null;
        }

        int startX = getPaddingLeft();
        int rightBound = getWidth() - getPaddingRight();
        int columnWidth = rightBound - startX;

        if (direction == View.FOCUS_UP || direction == View.FOCUS_BACKWARD) {
            View child = getChildAt(0);

            if (child == null) {
                return null;
            }

            // Going up, grid rows are added from the higher columns down, and the column-0 item
            // added last is the candidate.
            while (firstRow > 0) {
                firstRow -= 1;
                View target = null;
                if (firstRow < itemCount) {
                    boolean columnEnd;
                    int column;
                    int widthPerSpan = (int) (((columnWidth) * (spanCount - 1.0f)) / spanCount);
                    do {
                        column = firstRow % spanCount;

                        View view = recycler.getViewForPosition(firstRow);
                        addView(view, 0);
                        measureChildWithMargins(view, widthPerSpan, 0);

                        int bottom = getDecoratedTop(child) - rowGap;

                        int rowHeight = getDecoratedMeasuredHeight(view);
                        int top = bottom - rowHeight;

                        float width = columnWidth / (float) spanCount;

                        layoutDecoratedWithMargins(view,
                                startX + (int) (width * (float) column),
                                top,
                                startX + (int) (width * (float) (column + 1)),
                                bottom);

                        columnEnd = column == 0 || (firstRow == 0);

                        if (!columnEnd) {
                            firstRow -= 1;
                        }

                        target = view;
                    } while (!columnEnd);
                } else {
                    View view = recycler.getViewForPosition(firstRow);
                    addView(view, 0);
                    measureChildWithMargins(view, 0, 0);

                    int bottom = getDecoratedTop(child) - rowGap;

                    int rowHeight = getDecoratedMeasuredHeight(view);
                    int top = bottom - rowHeight;

                    layoutDecoratedWithMargins(view, startX, top, rightBound, bottom);

                    target = view;
                }

                if (target.isFocusable()) {
                    return target;
                }
            }
        }

        if (direction == View.FOCUS_DOWN || direction == View.FOCUS_FORWARD) {
            while (firstRow + getChildCount() < state.getItemCount()) {
                View target = null;
                // Going down, the first item of each appended row is the candidate.
                if (firstRow + getChildCount() < itemCount) {
                    boolean columnEnd;
                    int column;
                    int widthPerSpan = (int) ((columnWidth) * (spanCount - 1.0f) / spanCount);
                    column = (firstRow + getChildCount()) % spanCount; // get current column
                    int top = getDecoratedBottom(getChildAt(getChildCount() - 1));
                    do {
                        View view = recycler.getViewForPosition(firstRow + getChildCount());
                        addView(view);
                        measureChildWithMargins(view, widthPerSpan, 0);

                        int top2 = top;
                        int bottom2 = top2 + getDecoratedMeasuredHeight(view) + rowGap;

                        float width = columnWidth / (float) spanCount;
                        layoutDecoratedWithMargins(view,
                                startX + (int) (width * (float) column),
                                top2,
                                startX + (int) (width * (float) (column + 1)),
                                bottom2);
                        column = (firstRow + getChildCount()) % spanCount;
                        columnEnd = column == 0 || (firstRow + getChildCount() >= itemCount);

                        if (target == null) {
                            target = view;
                        }
                    } while (!columnEnd);
                } else {
                    View view = recycler.getViewForPosition(firstRow + getChildCount());
                    int top = getDecoratedBottom(getChildAt(getChildCount() - 1));

                    addView(view);

                    measureChildWithMargins(view, 0, 0);

                    layoutDecoratedWithMargins(view, startX, top, rightBound, top + getDecoratedMeasuredHeight(view) + rowGap);

                    target = view;
                }

                if (target.isFocusable()) {
                    return target;
                }
            }
        }

        return null;
    }


    public void setSpanCount(int count) {
        if (spanCount == count) {
            return;
        }

        // Counts below 1 become 1, so column math never divides by zero. Resetting contentSize
        // makes the next layout remeasure.
        spanCount = count < 1 ? 1 : count;
        contentSize = 0;
        requestLayout();
    }

    public boolean isAtTop() {
        // True when nothing is attached, or when position 0 is attached with its top at or below
        // the padding.
        return getChildCount() == 0 || (firstRow == 0 && getDecoratedTop(getChildAt(0)) >= getPaddingTop());
    }
}
