/*
 * Maps launcher desktop entries onto a grid measured in cells, converts between cell and pixel
 * coordinates, and rearranges entries when one is dragged over others. layoutEntries derives the
 * pixel size of a cell from the laid-out area and places each child view; the conversion methods
 * reuse that scale, so they give zero-sized results until it has run. tryShift finds the entries
 * covering a target rectangle and pushes them aside through shiftHorizontally or shiftVertically,
 * tryShiftInDirection and the recursive resolveShiftChain, producing parallel lists of entries and
 * new bounds. animateEntries previews such a result by translating views and records it in the
 * pending lists, which clearPending later writes into the entries and saves to the store.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.n277.lynxlauncher.R;
import org.n277.lynxlauncher.screens.desktop.views.DesktopEntryView;

public class DesktopGrid {
    /**
     * Grid size in cells; entry bounds are checked against these, with right and bottom as
     * exclusive cell edges, so a right of columnCount is still inside.
     */
    public int rowCount;
    public int columnCount;

    /**
     * Entries currently displaced as a preview and, at the same index in pendingRects, the cell
     * bounds each would take; the two lists are kept parallel, filled by animateEntries and
     * emptied by clearPending or by animateEntries with a null argument.
     */
    public final ArrayList<CropItem> pendingEntries = new ArrayList<>();
    public final ArrayList<Rect> pendingRects = new ArrayList<>();

    /**
     * Pixel width and height of one cell inside the layout padding, set by layoutEntries; every
     * cell-to-pixel conversion multiplies by it.
     */
    public final PointF cellScale = new PointF();

    /**
     * Inset applied to entry views whose cell area is taller than the view; read once from a
     * dimension resource and truncated to whole pixels.
     */
    public final int gridPadding;

    /**
     * Sort orders applied to groups of entries before they are shifted; the head or tail of each
     * sorted list decides how far the whole group moves.
     */
    public final EdgeComparator leftComparator = new EdgeComparator(0);
    public final EdgeComparator topComparator = new EdgeComparator(1);
    public final EdgeComparator rightComparator = new EdgeComparator(2);
    public final EdgeComparator bottomComparator = new EdgeComparator(3);

    /**
     * Source of entries and their cell bounds; while it is null, layoutEntries does nothing and
     * isPlaceable reports false.
     */
    public EntryModel store;

    public DesktopGrid(int columns, int rows, @NonNull Context context) {
        rowCount = rows;
        columnCount = columns;

        Resources res = context.getResources();
        gridPadding = (int) res.getDimension(R.dimen.app_entry_grid_padding);
    }

    // -------------------------------------------------------------------------
    //  Utility helpers
    // -------------------------------------------------------------------------

    public static @Nullable Rect findOverlap(@NonNull Rect[] entries, @NonNull Rect area) {
        // Returns the first entry rectangle that overlaps area, or null. The area is treated as
        // inclusive, its right and bottom being the last covered cell as findFreeCell builds it,
        // while entry rectangles are exclusive, hence the mixed < and >= tests. For example an
        // area covering column 3 only (left 3, right 3) overlaps an entry with left 3 and right 4,
        // but not one with left 4.
        for (Rect r : entries) {
            if (area.top < r.bottom && area.bottom >= r.top
                    && area.left < r.right && area.right >= r.left) {
                return r;
            }
        }

        return null;
    }

    /**
     * Orders two spans by their midpoints in comparator style: negative when A's center lies
     * before B's, positive when after, zero when equal; spans 0..4 and 1..3 both center at 2 and
     * give 0.
     */
    public static int compareCenters(int minA, int maxA, int minB, int maxB) {
        float centerA = minA + (maxA - minA) / 2f;
        float centerB = minB + (maxB - minB) / 2f;

        return centerB > centerA ? -1 : centerA > centerB ? 1 : 0;
    }

    /**
     * Straight-line distance between two cell positions; findFreeCell uses it on top-left corners
     * to rank candidates.
     */
    public static float centerDistance(int ax, int ay, int bx, int by) {
        return (float) Math.sqrt(Math.pow(ax - bx, 2) + Math.pow(ay - by, 2));
    }

    /**
     * Commits the previewed shift: each pending entry whose view still exists takes its pending
     * rectangle as bounds and is saved, and its view eases back to full opacity and scale. Entries
     * without a view are dropped with the lists and not saved. Relies on pendingEntries and
     * pendingRects sharing indices and on store being set whenever a view is found.
     */
    public final void clearPending(@NonNull DesktopLayout layout) {
        for (int i = 0, j = pendingEntries.size(); i < j; i++) {
            CropItem entry = pendingEntries.get(i);
            View v = layout.getViewByEntryId(entry.id);

            if (v != null) {
                // Cancels an animator stored in the view tag so it cannot keep moving the view
                // after its bounds change.
                if (v.getTag(R.id.tag_dashboard_moved_entry) instanceof ValueAnimator) {
                    ((ValueAnimator)
                            v.getTag(R.id.tag_dashboard_moved_entry)).cancel();
                    v.setTag(R.id.tag_dashboard_moved_entry, null);
                }

                // Translation is zeroed at once rather than animated because the new bounds take
                // effect on the next layout; keeping the preview offset would move the view twice
                // as far.
                v.setTranslationX(0);
                v.setTranslationY(0);
                v.animate()
                        .alpha(1f)
                        .translationX(0)
                        .translationY(0)
                        .scaleX(1f)
                        .scaleY(1f)
                        .setDuration(200)
                        .setListener(null)
                        .start();

                Rect rect = pendingRects.get(i);
                entry.bounds.set(rect);
                store.save(entry);
            }
        }

        pendingEntries.clear();
        pendingRects.clear();

        // Requests a new layout pass so the views are placed at their committed bounds.
        layout.requestLayout();
    }

    /**
     * True when the cell span lies wholly inside the grid and a store exists; right and bottom may
     * equal the counts because they are exclusive.
     */
    public boolean isPlaceable(int left, int top, int right, int bottom) {
        return left >= 0 && right <= columnCount && top >= 0 && bottom <= rowCount && store != null;
    }

    /**
     * Checks only the span's size against the grid, not its position; a 3-wide span starting at
     * column 10 of a 4-column grid still passes.
     */
    public boolean fitsInGrid(int left, int top, int right, int bottom) {
        return right - left <= columnCount && bottom - top <= rowCount;
    }

    /**
     * Searches square rings of growing radius r around (startX, startY) for the closest top-left
     * cell where a block of desiredSize cells overlaps no entry. Each ring checks its left and
     * right columns over its row range, then its top and bottom rows between those columns,
     * keeping the candidate whose corner is nearest the start. The first ring with any free
     * position ends the search; null means every ring out to beyond the grid on all sides was
     * full.
     */
    @Nullable
    public final Point findFreeCell(@NonNull EntryModel store, @NonNull Point desiredSize, int startX, int startY) {
        int r = 1;
        Rect temp = new Rect();
        List<CropItem> entries = store.getEntries();
        Rect[] rects = entries.isEmpty()
                ? new Rect[0]
                : new Rect[entries.size()];
        for (int i = 0; i < entries.size(); i++) {
            // The array holds references to the entries' own bounds objects, so the search reads
            // their current positions.
            rects[i] = entries.get(i).bounds;
        }
        Point s = null;
        float sd = 0;

        while (true) {
            int aboveY = startY - r;
            int belowY = startY + r;
            int leftX = startX - r;
            int rightX = startX + r;

            // Stop once the ring lies outside the grid in all four directions, since larger rings
            // can only lie further out.
            if (leftX < 0 && aboveY < 0
                    && rightX > columnCount - desiredSize.x && belowY > rowCount - desiredSize.y) {
                break;
            }

            // Clamp the scan ranges so a block placed at any tested cell stays inside the grid.
            // The row pass uses leftX + 1 to rightX - 1 because the corner columns were already
            // covered by the column pass. Example: start (2, 2), r = 1, a 1x1 block in a 5x5 grid
            // gives rows 1..3 and columns 2..2.
            int minY = Math.max(aboveY, 0);
            int maxY = Math.min(belowY, rowCount - desiredSize.y);
            int minX = Math.max(leftX + 1, 0);
            int maxX = Math.min(rightX - 1, columnCount - desiredSize.x);

            // Check on left & right
            for (int testX : new int[]{leftX, rightX}) {
                // Skip a column where the block would start off-grid or run past the right edge.
                if (testX < 0 || testX > columnCount - desiredSize.x) continue;

                // Scan upward from the start row first, then downward starting below the lowest
                // blocker met going up, and at least at startY + 1.
                int downMinY = startY + 1;
                for (int y = Math.min(startY, maxY); y >= minY; ) {
                    temp.set(testX,
                            y,
                            desiredSize.x + testX - 1,
                            desiredSize.y + y - 1);

                    Rect overlap = findOverlap(rects, temp);
                    if (overlap != null) {
                        // Jump so the block's bottom sits just above the blocker, skipping rows
                        // that would hit it again; a 2-high block hitting an entry with top 5
                        // retries at row 3.
                        y = overlap.top - desiredSize.y;
                        downMinY = Math.max(downMinY, overlap.bottom);
                    } else {
                        // The first free row in each direction is the closest along this column,
                        // so the scan stops there after keeping it if it beats the best so far.
                        float distToCurr = centerDistance(startX, startY, testX, y);
                        if (s == null || distToCurr < sd) {
                            s = new Point(testX, y);
                            sd = distToCurr;
                        }
                        break;
                    }
                }

                for (int y = downMinY; y <= maxY; ) {
                    temp.set(testX,
                            y,
                            desiredSize.x + testX - 1,
                            desiredSize.y + y - 1);

                    Rect overlap = findOverlap(rects, temp);
                    if (overlap != null) {
                        // Resume at the blocker's exclusive bottom, the first row below it.
                        y = overlap.bottom;
                    } else {
                        float distToCurr = centerDistance(startX, startY, testX, y);
                        if (s == null || distToCurr < sd) {
                            s = new Point(testX, y);
                            sd = distToCurr;
                        }
                        break;
                    }
                }
            }

            // Check on top & bottom
            for (int testY : new int[]{aboveY, belowY}) {
                // Same scheme along a row: leftward from the start column with jumps past
                // blockers, then rightward from the right edge of the blockers met going left.
                if (testY < 0 || testY > rowCount - desiredSize.y) continue;

                int downMinX = startX + 1;
                for (int x = Math.min(startX, maxX); x >= minX; ) {
                    temp.set(x,
                            testY,
                            desiredSize.x + x - 1,
                            desiredSize.y + testY - 1);

                    Rect overlap = findOverlap(rects, temp);
                    if (overlap != null) {
                        // Place the block's right edge just left of the blocker.
                        x = overlap.left - desiredSize.x;
                        downMinX = Math.max(downMinX, overlap.right);
                    } else {
                        float distToCurr = centerDistance(startX, startY, x, testY);
                        if (s == null || distToCurr < sd) {
                            s = new Point(x, testY);
                            sd = distToCurr;
                        }
                        break;
                    }
                }

                for (int x = downMinX; x <= maxX; ) {
                    temp.set(x,
                            testY,
                            desiredSize.x + x - 1,
                            desiredSize.y + testY - 1);

                    Rect overlap = findOverlap(rects, temp);
                    if (overlap != null) {
                        x = overlap.right;
                    } else {
                        float distToCurr = centerDistance(startX, startY, x, testY);
                        if (s == null || distToCurr < sd) {
                            s = new Point(x, testY);
                            sd = distToCurr;
                        }
                        break;
                    }
                }
            }

            // Returning only after a whole ring lets the nearest candidate of that ring win over
            // the first one found.
            if (s != null) return s;
            r++;
        }

        return null;
    }

    /**
     * Converts a pixel x to the nearest column boundary: adding half a cell before the integer
     * division rounds instead of truncating, and the result is clamped to 0..columnCount. Example:
     * 4 columns over 400 px (cell 100) and x = 160 give (50 + 160) * 4 / 400 = 2. Needs cellScale
     * from layoutEntries.
     */
    public int columnForX(int x, int viewWidth) {
        return Math.min(
                columnCount,
                Math.max(0,
                        ((((int) cellScale.x) / 2 + x) * columnCount) / viewWidth
                ));
    }

    /**
     * Converts a rectangle in cells to pixels inside the layout's padding, truncating each scaled
     * edge; with a 100x120 px cell and padding 8 on left and top, cells (1, 2)-(3, 4) map to (108,
     * 248)-(308, 488).
     */
    public void computeCellRect(
            @NonNull DesktopLayout layout,
            @NonNull Rect startRect,
            @NonNull Rect processedRect
    ) {
        int left = (int) (cellScale.x * startRect.left);
        int top = (int) (cellScale.y * startRect.top);
        int right = (int) (cellScale.x * startRect.right);
        int bottom = (int) (cellScale.y * startRect.bottom);
        processedRect.set(
                layout.getPaddingLeft() + left,
                layout.getPaddingTop() + top,
                layout.getPaddingLeft() + right,
                layout.getPaddingTop() + bottom
        );
    }

    /**
     * Collects entries whose bounds share at least one cell with rect, skipping ignoreEntry and
     * null items. Edges are exclusive on both sides, so entries that only touch rect are not
     * included. Walks store by index, so store must be set.
     */
    public final @NonNull LinkedList<CropItem> findIntersecting(@NonNull Rect rect, @Nullable CropItem ignoreEntry) {
        LinkedList<CropItem> res = new LinkedList<>();
        for (int i = 0, j = store.entries.size(); i < j; i++) {
            CropItem entry = store.getItem(i);
            if (entry != ignoreEntry && entry != null) {
                Rect r = entry.bounds;
                if (rect.top < r.bottom && rect.bottom > r.top
                        && rect.left < r.right && rect.right > r.left) {
                    res.add(entry);
                }
            }
        }
        return res;
    }

    public int getColumnCount() {
        return columnCount;
    }

    /**
     * Turns a pixel x into the starting column for a block iconWidth columns wide: x is shifted
     * left by size and the left padding, taken as a fraction of the content width and rounded to
     * the nearest column. The result is clamped so the block fits: in a 5-column grid with
     * iconWidth 2 a rounded column of 4 becomes 3, and a negative one becomes 0. Uses the measured
     * width, so the layout must have been measured.
     */
    public int columnAtPosition(float x, int size, int iconWidth, DesktopLayout layout) {
        int viewWidth = layout.getMeasuredWidth() - layout.getPaddingLeft() - layout.getPaddingRight();
        float p = (x - size - layout.getPaddingLeft()) / (float) viewWidth;
        int col = (int) (p * columnCount + .5f);

        return col < 0
                ? 0
                : (col + iconWidth - 1) >= getColumnCount()
                ? getColumnCount() - iconWidth
                : col;
    }

    /**
     * Same cell-to-pixel mapping as computeCellRect, writing the result into dest.
     */
    public void computeCellBounds(
            @NonNull DesktopLayout layout,
            @NonNull Rect source,
            @NonNull Rect dest
    ) {
        dest.set(
                layout.getPaddingLeft() + (int) (cellScale.x * source.left),
                layout.getPaddingTop() + (int) (cellScale.y * source.top),
                layout.getPaddingLeft() + (int) (cellScale.x * source.right),
                layout.getPaddingTop() + (int) (cellScale.y * source.bottom)
        );
    }

    /**
     * Lays each child out over its entry's cells. The cell size is recomputed from the given
     * bounds minus padding on every call, and the other conversion methods read that value
     * afterwards.
     */
    public void layoutEntries(@NonNull DesktopLayout layout, int l, int t, int r, int b) {
        // A local copy keeps the null check and the loop on the same store reference.
        EntryModel store = this.store;
        if (store == null) return;

        int count = layout.getChildCount();
        int w = r - l - layout.getPaddingLeft() - layout.getPaddingRight();
        int h = b - t - layout.getPaddingTop() - layout.getPaddingBottom();

        cellScale.x = (float) w / columnCount;
        cellScale.y = (float) h / rowCount;

        for (int i = 0; i < count; i++) {
            View row = layout.getChildAt(i);
            // Children are matched to entries through the Long id in their launcher-entry tag; a
            // child with no matching entry ends the pass, leaving later children where they were.
            CropItem entry = store.findItem((Long) row.getTag(R.id.tag_launcher_entry));
            Rect rect = entry != null ? entry.bounds : null;
            if (rect == null) return;

            if (row instanceof DesktopEntryView) {
                // Centers the view vertically when its cell area is taller than the view by adding
                // half the spare height to the top padding. Example: a 2-row entry with 120 px
                // rows expects 240 px, so a view measured at 200 px gets gridPadding + 20 at the
                // top. Unmeasured views, with height 0, keep their current padding.
                float height = row.getMeasuredHeight();
                float expectedHeight = cellScale.y * (rect.bottom - rect.top);
                if (height > 0) {
                    if (expectedHeight > height) {
                        row.setPadding(
                                gridPadding,
                                gridPadding + (int) ((expectedHeight - height) / 2f),
                                gridPadding,
                                0
                        );
                    } else {
                        row.setPadding(0, 0, 0, 0);
                    }
                }
            }

            // Edges are truncated after scaling with the same formula, so entries that meet in
            // cells also meet exactly in pixels.
            row.layout(
                    layout.getPaddingLeft() + (int) (cellScale.x * rect.left),
                    layout.getPaddingTop() + (int) (cellScale.y * rect.top),
                    layout.getPaddingLeft() + (int) (cellScale.x * rect.right),
                    layout.getPaddingTop() + (int) (cellScale.y * rect.bottom)
            );
        }
    }

    /**
     * Previews a shift result: views of newEntries slide by translation to the pixel spot of the
     * rectangle at the same index in newRects, shrink slightly and fade, while entries that were
     * pending but are not part of the new result slide back. The new lists then replace the
     * pending ones. A null for either list instead returns every pending view to its place and
     * empties the pending lists without saving anything.
     */
    public final void animateEntries(
            @NonNull DesktopLayout layout,
            @Nullable ArrayList<CropItem> newEntries,
            @Nullable ArrayList<Rect> newRects
    ) {
        // These are the field lists themselves, so the clear and addAll calls below update the
        // pending state; callers must pass separate lists, since clearing first would otherwise
        // empty the new ones too.
        ArrayList<Rect> oldRects = pendingRects;
        ArrayList<CropItem> oldEntries = pendingEntries;

        if (newEntries != null && newRects != null) {
            for (int i = 0; i < newEntries.size(); i++) {
                CropItem entry = newEntries.get(i);
                float x = layout.getPaddingLeft() + cellScale.x * newRects.get(i).left;
                float y = layout.getPaddingTop() + cellScale.y * newRects.get(i).top;
                final View view = layout.getViewByEntryId(entry.id);

                if (view != null) {
                    // Translation is measured from the view's laid-out position, so the target
                    // stays absolute even if an earlier animation left the view part-way.
                    float dx = x - view.getLeft();
                    float dy = y - view.getTop();
                    // Views already at that offset are left alone, so repeated calls with the same
                    // result do not restart the animation.
                    if (view.getTranslationY() != dy || view.getTranslationX() != dx) {
                        view.setScaleX(1f);
                        view.setScaleY(1f);
                        view.animate()
                                .translationX(dx)
                                .translationY(dy)
                                .setDuration(200)
                                .scaleX(0.98f)
                                .scaleY(0.98f)
                                .alpha(0.66667f)
                                .withEndAction(new ViewEndAction(view, 0))
                                .start();
                    }

                    // Whatever remains in the old list afterwards was displaced before but is no
                    // longer part of the shift.
                    oldEntries.remove(entry);
                }
            }

            if (!oldEntries.isEmpty()) {
                for (CropItem entry : oldEntries) {
                    final View view = layout.getViewByEntryId(entry.id);
                    if (view == null) continue;

                    if (view.getTag(R.id.tag_dashboard_moved_entry) instanceof ValueAnimator) {
                        ((ValueAnimator)
                                view.getTag(R.id.tag_dashboard_moved_entry)).cancel();
                        view.setTag(R.id.tag_dashboard_moved_entry, null);
                    }

                    // Undo the preview: translation back to zero at full scale and opacity;
                    // clearing the listener drops one set by an earlier animation on this view.
                    view.animate()
                            .translationX(0)
                            .translationY(0)
                            .setDuration(200)
                            .scaleX(1f)
                            .scaleY(1f)
                            .alpha(1f)
                            .setListener(null)
                            .start();
                }
            }

            // Rectangles were not removed one by one above, so both lists are reset together to
            // keep their indices aligned before the new result is copied in.
            oldEntries.clear();
            oldRects.clear();

            oldEntries.addAll(newEntries);
            oldRects.addAll(newRects);
        } else {
            // Without a new result every pending view eases back and nothing is committed.
            for (CropItem entry : oldEntries) {
                View view = layout.getViewByEntryId(entry.id);
                if (view != null) {
                    if (view.getTag(R.id.tag_dashboard_moved_entry) instanceof ValueAnimator) {
                        ((ValueAnimator)
                                view.getTag(R.id.tag_dashboard_moved_entry)).cancel();
                        view.setTag(R.id.tag_dashboard_moved_entry, null);
                    }

                    view.animate()
                            .translationX(0)
                            .translationY(0)
                            .setDuration(200)
                            .scaleX(1f)
                            .scaleY(1f)
                            .alpha(1f)
                            .setListener(null)
                            .start();
                }
            }

            oldEntries.clear();
            oldRects.clear();
        }
    }

    // Directions: 1 = up, 2 = down, 3 = left, 4 = right.
    public final boolean tryShift(
            int direction,
            @NonNull Rect startRect,
            @NonNull ArrayList<CropItem> outEntries,
            @NonNull ArrayList<Rect> outRects,
            @Nullable CropItem ignoreEntry) {
        // Pushes entries covering startRect out along the requested axis first. Entries that
        // cannot go that way are retried on the other axis, split toward both sides by their
        // centers; the direction passed there only breaks ties between equal centers. Returns true
        // when nothing is left over. On false, outEntries and outRects may still hold the moves
        // found by the first pass.
        LinkedList<CropItem> entries = findIntersecting(startRect, ignoreEntry);
        // Results of both passes are appended to the same lists, so they start empty here.
        outRects.clear();
        outEntries.clear();

        if (direction == 3 || direction == 4) {
            LinkedList<CropItem> orphans;
            orphans = shiftHorizontally(entries, outEntries, outRects, startRect, direction);

            if (!orphans.isEmpty()) {
                orphans = shiftVertically(orphans, outEntries, outRects, startRect, 1);
                return orphans.isEmpty();
            }
        } else {
            LinkedList<CropItem> orphans;
            orphans = shiftVertically(entries, outEntries, outRects, startRect, direction);

            if (!orphans.isEmpty()) {
                orphans = shiftHorizontally(orphans, outEntries, outRects, startRect, 3);
                return orphans.isEmpty();
            }
        }

        return true;
    }

    /**
     * Moves a whole group by one shared offset so it clears moveAwayFrom on one side, then pushes
     * whatever the moved group lands on with resolveShiftChain. The offset comes from the list's
     * tail for up and left and its head for down and right, so callers sort the group first. On
     * success the out lists hold the chained moves followed by the group itself, index for index;
     * on failure both are emptied and false is returned.
     */
    public final boolean tryShiftInDirection(
            @NonNull LinkedList<CropItem> orphans,
            @NonNull LinkedList<CropItem> outEntries,
            @NonNull LinkedList<Rect> outRects,
            @NonNull Rect moveAwayFrom,
            int direction
    ) {
        int translateX = 0;
        int translateY = 0;

        outRects.clear();
        outEntries.clear();
        outEntries.addAll(orphans);

        if (direction == 1) {
            // Example for up: moveAwayFrom.top 3 and a tail bottom of 5 give -2, so a rectangle
            // spanning rows 2 to 5 ends at rows 0 to 3, flush above.
            translateY = moveAwayFrom.top - outEntries.getLast().bounds.bottom;
        } else if (direction == 2) {
            translateY = moveAwayFrom.bottom - outEntries.getFirst().bounds.top;
        } else if (direction == 4) {
            translateX = moveAwayFrom.right - outEntries.getFirst().bounds.left;
        } else {
            translateX = moveAwayFrom.left - outEntries.getLast().bounds.right;
        }

        for (CropItem entry : orphans) {
            Rect r = new Rect(entry.bounds);
            r.left += translateX;
            r.right += translateX;
            r.top += translateY;
            r.bottom += translateY;
            // Any rectangle pushed off the grid fails the whole group, and the lists are emptied
            // so callers see no partial move.
            if (r.left < 0 || r.right > columnCount || r.top < 0 || r.bottom > rowCount) {
                outRects.clear();
                outEntries.clear();
                return false;
            }

            outRects.add(r);
        }

        // Snapshot the group, because resolveShiftChain replaces the contents of the lists it is
        // given.
        LinkedList<CropItem> currentEntries = new LinkedList<>(outEntries);
        LinkedList<Rect> currentRects = new LinkedList<>(outRects);
        // The group's own members are in outEntries while chaining, which keeps them from being
        // pushed as obstacles to themselves.
        if (resolveShiftChain(outEntries, outRects, direction)) {
            outEntries.addAll(currentEntries);
            outRects.addAll(currentRects);
        } else {
            outEntries.clear();
            outRects.clear();
            return false;
        }

        return true;
    }

    /**
     * Splits entries covering startRect into a left and a right group and tries to move each group
     * off its side of startRect. Entries too wide to fit beside startRect on either side go
     * straight to the returned orphans. Successful moves are appended to outEntries and outRects,
     * left group first; entries that could not be placed are returned for a pass on the other
     * axis.
     */
    public final LinkedList<CropItem> shiftHorizontally(
            @NonNull LinkedList<CropItem> entries,
            @NonNull ArrayList<CropItem> outEntries,
            @NonNull ArrayList<Rect> outRects,
            @NonNull Rect startRect,
            int dir
    ) {
        LinkedList<CropItem> outOrphans = new LinkedList<>();
        LinkedList<CropItem> leftOrphans = new LinkedList<>();
        LinkedList<CropItem> rightOrphans = new LinkedList<>();

        for (CropItem entry : entries) {
            Rect rect = entry.bounds;

            // Example: 6 columns and startRect covering columns 2 to 4: a 3-wide entry needs 3 + 4
            // = 7 > 6 on the right and 2 - 3 < 0 on the left, so it becomes an orphan.
            if (rect.width() + startRect.right > columnCount
                    && startRect.left - rect.width() < 0) {
                outOrphans.add(entry);
                continue;
            }

            float centerX = rect.left + (rect.right - rect.left) / 2f;
            float startCenterX = startRect.left + (startRect.right - startRect.left) / 2f;

            // Each entry joins the side its center lies on; an entry centered exactly on startRect
            // goes left when dir is 4 and right otherwise.
            if (centerX < startCenterX) {
                leftOrphans.add(entry);
            } else if (centerX > startCenterX) {
                rightOrphans.add(entry);
            } else if (dir == 4) {
                leftOrphans.add(entry);
            } else {
                rightOrphans.add(entry);
            }
        }

        Collections.sort(leftOrphans, leftComparator);
        Collections.sort(rightOrphans, rightComparator);

        LinkedList<Rect> leftRects = new LinkedList<>();
        LinkedList<Rect> rightRects = new LinkedList<>();
        LinkedList<CropItem> newLeftOrphans = new LinkedList<>();
        LinkedList<CropItem> newRightOrphans = new LinkedList<>();

        // An empty group counts as placed; each successful call fills that side's own result
        // lists.
        boolean foundNewLeftShift = leftOrphans.isEmpty()
                || tryShiftInDirection(leftOrphans, newLeftOrphans, leftRects, startRect, 3);
        boolean foundNewRightShift = rightOrphans.isEmpty()
                || tryShiftInDirection(rightOrphans, newRightOrphans, rightRects, startRect, 4);

        // Neither side works as split, so every entry is handed back as an orphan.
        if (!foundNewLeftShift && !foundNewRightShift) {
            outOrphans.addAll(leftOrphans);
            outOrphans.addAll(rightOrphans);
        } else if (!foundNewLeftShift) {
            // Left side failed: move entries one at a time from the tail of the left group to the
            // right group and retry both sides. If the right group stops fitting, the last move is
            // undone, the right shift is recomputed for the restored group and the remaining left
            // group becomes orphans. The loop runs only while the left group is nonempty, since an
            // empty left group counts as success.
            do {
                foundNewLeftShift = false;

                CropItem e = leftOrphans.removeLast();
                rightOrphans.addFirst(e);
                Collections.sort(rightOrphans, rightComparator);

                if (tryShiftInDirection(rightOrphans, newRightOrphans,
                        rightRects, startRect, 4)) {
                    foundNewLeftShift = leftOrphans.isEmpty()
                            || tryShiftInDirection(leftOrphans, newLeftOrphans,
                            leftRects, startRect, 3);
                } else {
                    leftOrphans.addLast(e);
                    rightOrphans.remove(e);
                    if (!rightOrphans.isEmpty()) {
                        tryShiftInDirection(rightOrphans, newRightOrphans,
                                rightRects, startRect, 4);
                    } else {
                        newRightOrphans.clear();
                        leftRects.clear();
                    }
                    outOrphans.addAll(leftOrphans);

                    newLeftOrphans.clear();
                    leftRects.clear();
                    break;
                }
            } while (!foundNewLeftShift);
        } else if (!foundNewRightShift) {
            // Mirror case: head entries of the right group move to the left group one at a time
            // until both sides fit or the left side overflows.
            do {
                foundNewRightShift = false;

                CropItem e = rightOrphans.removeFirst();
                leftOrphans.addLast(e);
                Collections.sort(leftOrphans, leftComparator);

                if (!tryShiftInDirection(leftOrphans, newLeftOrphans, leftRects, startRect, 3)) {
                    rightOrphans.addFirst(e);
                    leftOrphans.remove(e);
                    if (!leftOrphans.isEmpty()) {
                        tryShiftInDirection(leftOrphans, newLeftOrphans, leftRects, startRect, 3);
                    } else {
                        newLeftOrphans.clear();
                        leftRects.clear();
                    }
                    outOrphans.addAll(rightOrphans);

                    newRightOrphans.clear();
                    rightRects.clear();
                    break;
                } else {
                    foundNewRightShift = rightOrphans.isEmpty()
                            || tryShiftInDirection(rightOrphans, newRightOrphans,
                            rightRects, startRect, 4);
                }
            } while (!foundNewRightShift);
        }

        // Each side's entries and rectangles are appended in matching order, so the out lists stay
        // index-aligned.
        outEntries.addAll(newLeftOrphans);
        outEntries.addAll(newRightOrphans);
        outRects.addAll(leftRects);
        outRects.addAll(rightRects);

        return outOrphans;
    }

    /**
     * Follows knock-on effects of a shift: every entry newly hit by a shifted rectangle is pushed
     * so the hit group sits flush past that rectangle in the same direction, and those moves are
     * resolved again recursively until nothing new is hit. On success the lists are replaced by
     * all chained moves, deepest level first, and a level that hits nothing leaves them empty.
     * Returns false once any pushed entry would leave the grid, without changing the given lists.
     */
    public final boolean resolveShiftChain(
            @NonNull LinkedList<CropItem> shiftedEntries,
            @NonNull LinkedList<Rect> shiftedRects,
            int direction
    ) {
        LinkedList<CropItem> shiftedEntries2 = new LinkedList<>();
        LinkedList<Rect> shiftedRects2 = new LinkedList<>();

        for (int i = 0; i < shiftedRects.size(); i++) {
            Rect sr = shiftedRects.get(i);
            LinkedList<CropItem> newItems = findIntersecting(sr, null);
            // Entries already moved at this level are not obstacles; only entries outside the
            // current list are pushed.
            newItems.removeAll(shiftedEntries);
            int translateX = 0;
            int translateY = 0;

            // The offset comes from the sorted list's head for down and right or its tail for up
            // and left; pushing right from a rectangle with right 5 onto an entry with left 3
            // gives translateX 2, moving it from columns 3..5 to 5..7.
            if (!newItems.isEmpty()) {
                if (direction == 2) {
                    Collections.sort(newItems, topComparator);
                    translateY = sr.bottom - newItems.getFirst().bounds.top;
                } else if (direction == 1) {
                    Collections.sort(newItems, bottomComparator);
                    translateY = sr.top - newItems.getLast().bounds.bottom;
                } else if (direction == 4) {
                    Collections.sort(newItems, leftComparator);
                    translateX = sr.right - newItems.getFirst().bounds.left;
                } else {
                    Collections.sort(newItems, rightComparator);
                    translateX = sr.left - newItems.getLast().bounds.right;
                }
            }

            for (CropItem e : newItems) {
                Rect r = new Rect(e.bounds);
                r.left += translateX;
                r.right += translateX;
                r.top += translateY;
                r.bottom += translateY;

                if (r.left >= 0 && r.right <= columnCount && r.top >= 0 && r.bottom <= rowCount) {
                    // An entry hit by several rectangles keeps the move that carries it farthest
                    // in the shift direction.
                    int i2 = shiftedEntries2.indexOf(e);
                    if (i2 >= 0) {
                        Rect rr = shiftedRects2.get(i2);

                        if (direction == 3) {
                            if (r.left < rr.left) {
                                shiftedRects2.set(i2, r);
                            }
                        } else if (direction == 4) {
                            if (r.right > rr.right) {
                                shiftedRects2.set(i2, r);
                            }
                        } else if (direction == 1) {
                            if (r.top < rr.top) {
                                shiftedRects2.set(i2, r);
                            }
                        } else {
                            if (r.bottom > rr.bottom) {
                                shiftedRects2.set(i2, r);
                            }
                        }
                    } else {
                        shiftedEntries2.add(e);
                        shiftedRects2.add(r);
                    }
                } else {
                    // One entry that cannot stay on the grid fails the whole chain.
                    return false;
                }
            }
        }

        // No new hits: the chain ends here and the caller's lists are emptied, contributing
        // nothing.
        if (shiftedEntries2.isEmpty()) {
            shiftedEntries.clear();
            shiftedRects.clear();
        } else {
            LinkedList<CropItem> newEntries = new LinkedList<>(shiftedEntries2);
            LinkedList<Rect> newRects = new LinkedList<>(shiftedRects2);
            // Recursing on copies means a failure deeper down leaves this level's lists unchanged.
            if (!resolveShiftChain(newEntries, newRects, direction)) {
                return false;
            }

            shiftedEntries.clear();
            shiftedRects.clear();

            // Deeper moves come first, then this level's.
            shiftedEntries.addAll(newEntries);
            shiftedRects.addAll(newRects);
            shiftedEntries.addAll(shiftedEntries2);
            shiftedRects.addAll(shiftedRects2);
        }

        return true;
    }

    /**
     * Vertical twin of shiftHorizontally: entries covering startRect split into an upper and a
     * lower group by center, ties going up when dir is 2 and down otherwise, and each group is
     * moved flush above or below startRect. Entries too tall to fit on either side, or left over
     * when no rebalancing works, are returned as orphans; placed moves are appended to outEntries
     * and outRects, upper group first.
     */
    public final LinkedList<CropItem> shiftVertically(
            @NonNull LinkedList<CropItem> entries,
            @NonNull ArrayList<CropItem> outEntries,
            @NonNull ArrayList<Rect> outRects,
            @NonNull Rect startRect,
            int dir
    ) {
        LinkedList<CropItem> upOrphans = new LinkedList<>();
        LinkedList<CropItem> downOrphans = new LinkedList<>();
        LinkedList<CropItem> outOrphans = new LinkedList<>();

        for (CropItem entry : entries) {
            Rect rect = entry.bounds;

            if (rect.height() + startRect.bottom > rowCount
                    && startRect.top - rect.height() < 0) {
                outOrphans.add(entry);
                continue;
            }

            float centerY = rect.top + (rect.bottom - rect.top) / 2f;
            float startCenterY = startRect.top + (startRect.bottom - startRect.top) / 2f;

            if (centerY < startCenterY) {
                upOrphans.add(entry);
            } else if (centerY > startCenterY) {
                downOrphans.add(entry);
            } else if (dir == 2) {
                upOrphans.add(entry);
            } else {
                downOrphans.add(entry);
            }
        }

        Collections.sort(upOrphans, topComparator);
        Collections.sort(downOrphans, bottomComparator);

        LinkedList<Rect> upRects = new LinkedList<>();
        LinkedList<Rect> downRects = new LinkedList<>();
        LinkedList<CropItem> newUpOrphans = new LinkedList<>();
        LinkedList<CropItem> newDownOrphans = new LinkedList<>();

        boolean foundNewUpShift = upOrphans.isEmpty()
                || tryShiftInDirection(upOrphans, newUpOrphans, upRects, startRect, 1);
        boolean foundNewDownShift = downOrphans.isEmpty()
                || tryShiftInDirection(downOrphans, newDownOrphans, downRects, startRect, 2);

        // If one side fails, entries cross to the other group one at a time, from the tail of the
        // upper or the head of the lower group, until both fit; a crossing that breaks the other
        // side is undone and the failing group becomes orphans.
        if (foundNewUpShift || foundNewDownShift) {
            if (!foundNewUpShift) {
                do {
                    foundNewUpShift = false;

                    CropItem e = upOrphans.removeLast();
                    downOrphans.addFirst(e);
                    Collections.sort(downOrphans, bottomComparator);

                    if (tryShiftInDirection(downOrphans, newDownOrphans,
                            downRects, startRect, 2)) {
                        foundNewUpShift = upOrphans.isEmpty()
                                || tryShiftInDirection(upOrphans, newUpOrphans,
                                upRects, startRect, 1);
                    } else {
                        upOrphans.addLast(e);
                        downOrphans.remove(e);
                        if (!downOrphans.isEmpty()) {
                            tryShiftInDirection(downOrphans, newDownOrphans,
                                    downRects, startRect, 2);
                        } else {
                            newDownOrphans.clear();
                            downRects.clear();
                        }
                        outOrphans.addAll(upOrphans);

                        newUpOrphans.clear();
                        upRects.clear();
                        break;
                    }
                } while (!foundNewUpShift);
            } else if (!foundNewDownShift) {
                do {
                    foundNewDownShift = false;

                    CropItem e = downOrphans.removeFirst();
                    upOrphans.addLast(e);
                    Collections.sort(upOrphans, topComparator);

                    if (!tryShiftInDirection(upOrphans, newUpOrphans,
                            upRects, startRect, 1)) {
                        downOrphans.addFirst(e);
                        upOrphans.remove(e);
                        if (!upOrphans.isEmpty()) {
                            tryShiftInDirection(upOrphans, newUpOrphans,
                                    upRects, startRect, 1);
                        } else {
                            newUpOrphans.clear();
                            upRects.clear();
                        }
                        outOrphans.addAll(downOrphans);

                        newDownOrphans.clear();
                        downRects.clear();
                        break;
                    } else {
                        foundNewDownShift = downOrphans.isEmpty()
                                || tryShiftInDirection(downOrphans, newDownOrphans,
                                downRects, startRect, 2);
                    }
                } while (!foundNewDownShift);
            }
        } else {
            // Both sides failed, so every entry is returned as an orphan.
            outOrphans.addAll(upOrphans);
            outOrphans.addAll(downOrphans);
        }

        outEntries.addAll(newUpOrphans);
        outEntries.addAll(newDownOrphans);
        outRects.addAll(upRects);
        outRects.addAll(downRects);

        return outOrphans;
    }
}
