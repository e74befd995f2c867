/*
 * Draws a resize frame over an item of a DesktopLayout and turns drags on its edges into new grid
 * cells for that item. handleTouch picks the grabbed edges on ACTION_DOWN. On ACTION_MOVE it moves
 * those edges of currentRect relative to targetRect and the touch-down point, converts the frame
 * to cells and, when they change, pushes overlapping items aside or shrinks the cells to a free
 * spot. On release it settles. animateToTargetRect copies any pendingRect into targetRect and
 * animates currentRect there, and drawOverlay paints currentRect. The layout's gridModel,
 * resizeRect, resizingEntry and dragOverlay are read and changed along the way.
 */
package unnamed;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public final class ResizeHelper {
    /**
     * Layout this frame belongs to; it is invalidated directly when animateToTargetRect finds
     * nothing to animate.
     */
    public final DesktopLayout view;
    /**
     * Rest position of the frame in layout pixels: drags offset its edges by the finger travel,
     * and settle animations end on it.
     */
    public final Rect targetRect = new Rect();
    /**
     * Frame as drawn right now; it is edited directly during a drag and by the four edge animators
     * while settling.
     */
    public final Rect currentRect = new Rect();
    /**
     * Grabbed edges in the order left, top, right, bottom, the same order drawOverlay and the move
     * handling use.
     */
    public final boolean[] activeEdges = new boolean[4];
    /**
     * Touch-down position in view pixels; subtracting it from the current pointer position gives
     * the finger's travel.
     */
    public final Point touchOffset = new Point();

    public final Paint shadowPaint;
    public final Paint linePaint;
    /**
     * Frame outline width in pixels, the blur radius truncated to an int.
     */
    public final int strokeWidth;
    /**
     * Width of the edge handle strokes, 9 dp truncated; half of it is also how far drawOverlay
     * keeps the frame from the canvas border.
     */
    public final int handleWidth;
    /**
     * Base grab distance around an edge, 24 dp; ACTION_DOWN lowers it for small frames.
     */
    public final int minTouchSize;

    /**
     * Corner radius of the frame and also half the length of each edge handle.
     */
    public final int cornerRadius;

    /**
     * Never assigned in this class; per axis it decides whether idle handles are shown and whether
     * a touch may grab that axis's edges.
     */
    public boolean canResizeWidth;
    public boolean canResizeHeight;
    /**
     * Smallest width (index 0) and height (index 1) in pixels a drag may produce, both zero until
     * set.
     */
    public int[] minSize = new int[2];

    /**
     * Last settle animation, kept so the next grabbing touch-down can cancel it.
     */
    public AnimatorSet animatorSet;
    /**
     * Whether the current touch grabbed the frame, and the value handleTouch returns; ACTION_DOWN
     * is examined only while it is true and then recomputes it.
     */
    public boolean hitEdge = false;
    public boolean dragging = false;
    /**
     * Pointer whose moves drive the drag, or -1 when none is tracked; ACTION_MOVE ignores events
     * while it is -1.
     */
    public int activePointerId = -1;

    /**
     * Snapped frame from move handling waiting to replace targetRect; animateToTargetRect consumes
     * it and sets it back to null.
     */
    public Rect pendingRect = null;

    /**
     * Sizes are given in dp and scaled by display density. At density 2, for example, this gives a
     * blur radius of 5 px, a shadow stroke of 4 px, a frame stroke of 5 px, handles of 18 px, a
     * grab distance of 48 px and a corner radius of 22 px.
     */
    public ResizeHelper(Context context, DesktopLayout desktopLayout) {
        view = desktopLayout;
        Resources r = context.getResources();
        float px = r.getDisplayMetrics().density;
        float shadowRadius = 2.5f * px;
        float w = 2.f * px;

        shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        shadowPaint.setStyle(Paint.Style.STROKE);
        shadowPaint.setMaskFilter(new BlurMaskFilter(shadowRadius, BlurMaskFilter.Blur.NORMAL));
        shadowPaint.setStrokeWidth(w);
        shadowPaint.setStrokeCap(Paint.Cap.ROUND);
        shadowPaint.setColor(0xa0000000);

        // No stroke width is set here; drawOverlay sets it on whichever paint it is handed, before
        // each shape.
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setColor(0xfff4f4f4);

        strokeWidth = (int) shadowRadius;
        handleWidth = (int) (3 * 3 * px);
        minTouchSize = (int) (24 * px);
        cornerRadius = (int) (11.f * px);
    }

    /**
     * Paints currentRect as a rounded frame plus one short handle centred on each side, using the
     * paint passed in; that paint's stroke width is overwritten for the frame and again for the
     * handles.
     */
    public final void drawOverlay(Canvas canvas, Paint paint) {
        paint.setStrokeWidth(strokeWidth);
        // Pulls frame edges at least half a handle width inside the canvas so thick handles are
        // not clipped. With handleWidth 18, a left edge at 0 draws at 9, and a right edge on a
        // 1080-wide canvas draws at most at 1071.
        int l = Math.max(currentRect.left, handleWidth / 2);
        int t = Math.max(currentRect.top, handleWidth / 2);
        int r = Math.min(currentRect.right, canvas.getWidth() - handleWidth / 2);
        int b = Math.min(currentRect.bottom, canvas.getHeight() - handleWidth / 2);
        canvas.drawRoundRect(l, t, r, b, cornerRadius, cornerRadius, paint);

        paint.setStrokeWidth(handleWidth);
        // Reads as (!dragging && canResizeWidth) || activeEdges[0]: while idle every resizable
        // axis shows its handles, and during a drag only grabbed edges do. Each handle spans
        // cornerRadius on either side of its side's centre.
        if (!dragging && canResizeWidth || activeEdges[0]) {
            canvas.drawLine(l, currentRect.centerY() - cornerRadius, l, currentRect.centerY() + cornerRadius, paint);
        }
        if (!dragging && canResizeHeight || activeEdges[1]) {
            canvas.drawLine(currentRect.centerX() - cornerRadius, t, currentRect.centerX() + cornerRadius, t, paint);
        }
        if (!dragging && canResizeWidth || activeEdges[2]) {
            canvas.drawLine(r, currentRect.centerY() - cornerRadius, r, currentRect.centerY() + cornerRadius, paint);
        }
        if (!dragging && canResizeHeight || activeEdges[3]) {
            canvas.drawLine(currentRect.centerX() - cornerRadius, b, currentRect.centerX() + cornerRadius, b, paint);
        }
    }

    /**
     * Settles the frame over 250 ms with one int animator per edge, a1 to a4 for left, top, right
     * and bottom, each tagged with that index for its ResizeAnimatorListener.
     */
    public final void animateToTargetRect() {
        // A snapped rectangle left by move handling takes precedence over the current target and
        // is consumed here.
        if (pendingRect != null) {
            targetRect.set(pendingRect.left, pendingRect.top, pendingRect.right, pendingRect.bottom);
            pendingRect = null;
        }
        // When the frame is already in place no animator is made, but the view is still
        // invalidated so the final state gets drawn.
        if (currentRect.left == targetRect.left && currentRect.top == targetRect.top
            && currentRect.right == targetRect.right && currentRect.bottom == targetRect.bottom) {
            view.invalidate();
            return;
        }
        ValueAnimator a1 = ValueAnimator.ofInt(currentRect.left, targetRect.left);
        ValueAnimator a2 = ValueAnimator.ofInt(currentRect.top, targetRect.top);
        ValueAnimator a3 = ValueAnimator.ofInt(currentRect.right, targetRect.right);
        ValueAnimator a4 = ValueAnimator.ofInt(currentRect.bottom, targetRect.bottom);
        a1.addUpdateListener(new ResizeAnimatorListener(this, 0));
        a2.addUpdateListener(new ResizeAnimatorListener(this, 1));
        a3.addUpdateListener(new ResizeAnimatorListener(this, 2));
        a4.addUpdateListener(new ResizeAnimatorListener(this, 3));
        // Overwrites the previous set reference; a grabbing ACTION_DOWN cancels a set that is
        // still running.
        animatorSet = new AnimatorSet();
        animatorSet.playTogether(a1, a2, a3, a4);
        animatorSet.setDuration(250);
        animatorSet.start();
    }

    /**
     * Runs the frame's gesture and returns hitEdge, so the caller learns whether this touch is
     * handled as a resize. Pointer-up, release and cancel end the drag and settle; a press picks
     * edges; a move drags them and updates the grid.
     */
    public final boolean handleTouch(MotionEvent ev, DesktopLayout parent) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_POINTER_UP: {
                int index = ev.getAction() & MotionEvent.ACTION_MASK;
                // If the computed index is outside this event's pointers the drag ends at once;
                // otherwise it ends only when that pointer is the tracked one. Ending settles the
                // frame, clears the grid model's pending state and forgets the pointer.
                if (index >= ev.getPointerCount()) {
                    animateToTargetRect();
                    parent.gridModel.clearPending(parent);
                    activePointerId = -1;
                    dragging = false;
                    break;
                } else {
                    if (ev.getPointerId(index) == activePointerId) {
                        animateToTargetRect();
                        parent.gridModel.clearPending(parent);
                        activePointerId = -1;
                        dragging = false;
                    }
                }
                break;
            }
            // Release and cancel settle the frame and hand interception back to the layout's
            // parent only when an edge was grabbed; dragging is cleared either way. hitEdge is
            // left as it is, so the next ACTION_DOWN is still examined.
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (hitEdge) {
                    animateToTargetRect();
                    parent.gridModel.clearPending(parent);
                    parent.getParent().requestDisallowInterceptTouchEvent(false);
                    activePointerId = -1;
                }
                dragging = false;
                break;
            // A press is examined only while hitEdge is true. A press that grabs nothing sets it
            // false, and further presses are then skipped until hitEdge is set true again.
            case MotionEvent.ACTION_DOWN:
                if (hitEdge) {
                    float x = ev.getX();
                    float y = ev.getY();
                    // Grab distance is minTouchSize unless the frame is narrower or shorter than
                    // three of them; then it is a third of the smaller side, so the edge bands
                    // leave the centre free. For example, minTouchSize 48 and a 120 by 300 frame
                    // give 40.
                    int cornerThreshold = targetRect.width() < 3 * minTouchSize
                                          || targetRect.height() < 3 * minTouchSize ? Math.min(targetRect.width() / 3, targetRect.height() / 3) : minTouchSize;
                    hitEdge = false;
                    // Edges from an earlier gesture are cleared before testing.
                    activeEdges[0] = activeEdges[1] = activeEdges[2] = activeEdges[3] = false;
                    // The top band wins over the bottom and left wins over right, so on a tiny
                    // frame with overlapping bands the top-left corner is taken. A corner grabs
                    // two edges and a side band one, each only if its axis is resizable. hitEdge
                    // is set even when neither axis is resizable, so the touch is consumed but
                    // moves nothing.
                    if (Math.abs(targetRect.top - y) < cornerThreshold) {
                        if (Math.abs(targetRect.left - x) < cornerThreshold) {
                            hitEdge = true;
                            activeEdges[0] = canResizeWidth;
                            activeEdges[1] = canResizeHeight;
                        } else if (Math.abs(targetRect.right - x) < cornerThreshold) {
                            hitEdge = true;
                            activeEdges[1] = canResizeHeight;
                            activeEdges[2] = canResizeWidth;
                        } else if (x > targetRect.left && x < targetRect.right) {
                            hitEdge = true;
                            activeEdges[1] = canResizeHeight;
                        }
                    } else if (Math.abs(targetRect.bottom - y) < cornerThreshold) {
                        if (Math.abs(targetRect.left - x) < cornerThreshold) {
                            hitEdge = true;
                            activeEdges[0] = canResizeWidth;
                            activeEdges[3] = canResizeHeight;
                        } else if (Math.abs(targetRect.right - x) < cornerThreshold) {
                            hitEdge = true;
                            activeEdges[2] = canResizeWidth;
                            activeEdges[3] = canResizeHeight;
                        } else if (x > targetRect.left && x < targetRect.right) {
                            hitEdge = true;
                            activeEdges[3] = canResizeHeight;
                        }
                    } else if (Math.abs(targetRect.left - x) < cornerThreshold && y > targetRect.top && y < targetRect.bottom) {
                        hitEdge = true;
                        activeEdges[0] = canResizeWidth;
                    } else if (Math.abs(targetRect.right - x) < cornerThreshold) {
                        hitEdge = true;
                        activeEdges[2] = canResizeWidth;
                    }
                    // A grab records the start point, asks the layout's parent not to intercept
                    // the rest of the gesture and marks dragging; a miss calls finishDrag on the
                    // layout.
                    if (hitEdge) {
                        touchOffset.set((int) ev.getX(), (int) ev.getY());
                        parent.getParent().requestDisallowInterceptTouchEvent(true);
                        dragging = true;
                    } else {
                        parent.finishDrag();
                    }
                    // A settle animation still running would keep writing currentRect, so it is
                    // cancelled before the drag takes over.
                    if (animatorSet != null && animatorSet.isRunning()) {
                        animatorSet.cancel();
                        animatorSet = null;
                    }
                    // Tracks the first pointer of the press; moves look it up by id because
                    // pointer indices can change between events.
                    activePointerId = ev.getPointerId(0);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (hitEdge && activePointerId != -1) {
                    int pointerIndex = ev.findPointerIndex(activePointerId);
                    if (activeEdges[0]) {
                        // Each edge is the target edge plus the finger travel since the press,
                        // recomputed from that fixed base on every move. For example,
                        // targetRect.left 100, a press at x 110 and the pointer now at 150 give
                        // left 140.
                        currentRect.left = targetRect.left - touchOffset.x + ((int) ev.getX(pointerIndex));
                        // Minimum width is kept by pushing the dragged edge back: right 300 and
                        // minSize[0] 80 stop left at 220. The clamp to 0 runs afterwards, so the
                        // view border wins over the minimum.
                        if (currentRect.width() < minSize[0]) {
                            currentRect.left = currentRect.right - minSize[0];
                        }
                        if (currentRect.left < 0) {
                            currentRect.left = 0;
                        }
                    }
                    if (activeEdges[1]) {
                        // The top edge works the same way vertically, using minSize[1] and
                        // clamping at 0.
                        currentRect.top = targetRect.top - touchOffset.y + ((int) ev.getY(pointerIndex));
                        if (currentRect.height() < minSize[1]) {
                            currentRect.top = currentRect.bottom - minSize[1];
                        }
                        if (currentRect.top < 0) {
                            currentRect.top = 0;
                        }
                    }
                    if (activeEdges[2]) {
                        // The right edge mirrors the left: minimum width is measured from left,
                        // then the edge is clamped to the layout's width.
                        currentRect.right = targetRect.right - touchOffset.x + ((int) ev.getX(pointerIndex));
                        if (currentRect.width() < minSize[0]) {
                            currentRect.right = currentRect.left + minSize[0];
                        }
                        if (currentRect.right > parent.getWidth()) {
                            currentRect.right = parent.getWidth();
                        }
                    }
                    if (activeEdges[3]) {
                        // The bottom edge mirrors the top and is clamped to the layout's height.
                        currentRect.bottom = targetRect.bottom - touchOffset.y + ((int) ev.getY(pointerIndex));
                        if (currentRect.height() < minSize[1]) {
                            currentRect.bottom = currentRect.top + minSize[1];
                        }
                        if (currentRect.bottom > parent.getHeight()) {
                            currentRect.bottom = parent.getHeight();
                        }
                    }
                    // Copy of the dragged frame. It survives to become pendingRect only on the
                    // path where the new cells overlap no other item; every other path sets it to
                    // null.
                    Rect snappedRect = new Rect(currentRect.left, currentRect.top, currentRect.right, currentRect.bottom);
                    Rect resizeRect = parent.resizeRect;
                    resize:
                    {
                        if (parent.resizingEntry != null) {
                            int w = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
                            int h = parent.getHeight() - parent.getPaddingTop() - parent.getPaddingBottom();
                            // Rows come from dividing by cellHeight and rounding, clamped to 0
                            // through cellsY * scale; columns come from the grid model over the
                            // padded width. For example, content height 1200, cellsY 6 and scale 2
                            // give cellHeight 100, so a top of 340 maps to row 3.
                            float cellHeight = (float) h / (parent.cellsY * parent.scale);
                            int minCellX = parent.gridModel.columnForX(snappedRect.left - parent.getPaddingLeft(), w);
                            int minCellY = Math.max(0, Math.min(parent.cellsY * parent.scale, Math.round(snappedRect.top / cellHeight)));
                            int maxCellX = parent.gridModel.columnForX(snappedRect.right - parent.getPaddingLeft(), w);
                            int maxCellY = Math.max(0, Math.min(parent.cellsY * parent.scale, Math.round(snappedRect.bottom / cellHeight)));
                            // Grid work runs only when the cell rectangle differs from the one
                            // stored in resizeRect, so moves within the same cells do nothing
                            // here.
                            if (resizeRect.left != minCellX || resizeRect.top != minCellY || resizeRect.right != maxCellX || resizeRect.bottom != maxCellY) {
                                Rect oldCell = parent.resizingEntry.bounds;
                                collision:
                                {
                                    // When the cells equal the entry's current bounds, nothing has
                                    // to move and only resizeRect is updated.
                                    if (oldCell.left != minCellX || oldCell.top != minCellY || oldCell.right != maxCellX || oldCell.bottom != maxCellY) {
                                        Rect testCell = new Rect(minCellX, minCellY, maxCellX, maxCellY);
                                        CropItem entry = parent.resizingEntry;
                                        int count = parent.gridModel.store.entries.size();
                                        // Scans the store for the first other item overlapping
                                        // testCell; the strict comparisons mean items that only
                                        // share an edge do not count. Finding one runs the
                                        // push-aside handling once and ends the scan.
                                        for (int index = 0; index < count; index++) {
                                            CropItem other = parent.gridModel.store.getItem(index);
                                            if (other != null) {
                                                Rect otherCell = other.bounds;
                                                if (testCell.left < otherCell.right && testCell.right > otherCell.left
                                                    && testCell.top < otherCell.bottom && testCell.bottom > otherCell.top
                                                    && entry != other) {
                                                    // Overlapping items whose rows cross the rows of
                                                    // resizeStartRect are shifted with shiftVertically,
                                                    // and the rest with shiftHorizontally; both calls
                                                    // add to movedItems and movedCells.
                                                    Rect visibleArea = parent.resizeStartRect;
                                                    ArrayList movedItems = new ArrayList<>();
                                                    ArrayList movedCells = new ArrayList<>();
                                                    List<CropItem> overlapping = parent.gridModel.findIntersecting(testCell, entry);
                                                    movedCells.clear();
                                                    movedItems.clear();
                                                    LinkedList<CropItem> outsideRows = new LinkedList<>();
                                                    LinkedList<CropItem> insideRows = new LinkedList<>();
                                                    for (CropItem item : overlapping) {
                                                        Rect itemCell = item.bounds;
                                                        if (itemCell.bottom > visibleArea.top && itemCell.top < visibleArea.bottom) {
                                                            insideRows.add(item);
                                                        } else {
                                                            outsideRows.add(item);
                                                        }
                                                    }
                                                    boolean insideEmpty = parent.gridModel.shiftVertically(insideRows, movedItems, movedCells, testCell, 2).isEmpty();
                                                    boolean outsideEmpty = parent.gridModel.shiftHorizontally(outsideRows, movedItems, movedCells, testCell, 4).isEmpty();
                                                    boolean canMove;
                                                    // canMove follows the two returned lists. If both
                                                    // are non-empty the push is rejected; if only one
                                                    // is, tryShift decides, using that call's direction
                                                    // code; if both are empty the push is accepted.
                                                    if (!insideEmpty && !outsideEmpty) {
                                                        canMove = false;
                                                    } else if (!insideEmpty) {
                                                        canMove = parent.gridModel.tryShift(2, testCell, movedItems, movedCells, entry);
                                                    } else if (!outsideEmpty) {
                                                        canMove = parent.gridModel.tryShift(4, testCell, movedItems, movedCells, entry);
                                                    } else {
                                                        canMove = true;
                                                    }
                                                    Rect targetCell = testCell;
                                                    if (!canMove) {
                                                        // Shrink the cell towards the visible area until it overlaps nothing.
                                                        targetCell = null;
                                                        // Candidate edges that stick out of visibleArea are
                                                        // pulled in one cell at a time, and each candidate
                                                        // is tested for overlap. Where two edges stick out,
                                                        // the vertical one is stepped in the inner loop and
                                                        // reset before each step of the horizontal one. An
                                                        // outside left edge is handled in preference to a
                                                        // right edge, and a cell wholly inside visibleArea
                                                        // is not searched, which leaves targetCell null.
                                                        Rect candidate = new Rect(testCell);
                                                        search:
                                                        {
                                                            if (testCell.left >= visibleArea.left) {
                                                                if (testCell.right > visibleArea.right) {
                                                                    if (testCell.top < visibleArea.top) {
                                                                        while (candidate.right > visibleArea.right) {
                                                                            while (candidate.top < visibleArea.top) {
                                                                                if (parent.gridModel.findIntersecting(candidate, entry).isEmpty()) {
                                                                                    targetCell = candidate;
                                                                                    break search;
                                                                                }
                                                                                candidate.top++;
                                                                            }
                                                                            candidate.top = testCell.top;
                                                                            candidate.right--;
                                                                        }
                                                                    } else if (testCell.bottom > visibleArea.bottom) {
                                                                        while (candidate.right > visibleArea.right) {
                                                                            while (candidate.bottom > visibleArea.bottom) {
                                                                                if (parent.gridModel.findIntersecting(candidate, entry).isEmpty()) {
                                                                                    targetCell = candidate;
                                                                                    break search;
                                                                                }
                                                                                candidate.bottom--;
                                                                            }
                                                                            candidate.bottom = testCell.bottom;
                                                                            candidate.right--;
                                                                        }
                                                                    } else {
                                                                        while (candidate.right > visibleArea.right) {
                                                                            if (parent.gridModel.findIntersecting(candidate, entry).isEmpty()) {
                                                                                targetCell = candidate;
                                                                                break search;
                                                                            }
                                                                            candidate.right--;
                                                                        }
                                                                    }
                                                                } else if (testCell.top < visibleArea.top) {
                                                                    while (candidate.top < visibleArea.top) {
                                                                        if (parent.gridModel.findIntersecting(candidate, entry).isEmpty()) {
                                                                            targetCell = candidate;
                                                                            break search;
                                                                        }
                                                                        candidate.top++;
                                                                    }
                                                                } else if (testCell.bottom > visibleArea.bottom) {
                                                                    while (candidate.bottom > visibleArea.bottom) {
                                                                        if (parent.gridModel.findIntersecting(candidate, entry).isEmpty()) {
                                                                            targetCell = candidate;
                                                                            break search;
                                                                        }
                                                                        candidate.bottom--;
                                                                    }
                                                                }
                                                            } else if (testCell.top < visibleArea.top) {
                                                                while (candidate.left < visibleArea.left) {
                                                                    while (candidate.top < visibleArea.top) {
                                                                        if (parent.gridModel.findIntersecting(candidate, entry).isEmpty()) {
                                                                            targetCell = candidate;
                                                                            break search;
                                                                        }
                                                                        candidate.top++;
                                                                    }
                                                                    candidate.top = testCell.top;
                                                                    candidate.left++;
                                                                }
                                                            } else if (testCell.bottom > visibleArea.bottom) {
                                                                while (candidate.left < visibleArea.left) {
                                                                    while (candidate.bottom > visibleArea.bottom) {
                                                                        if (parent.gridModel.findIntersecting(candidate, entry).isEmpty()) {
                                                                            targetCell = candidate;
                                                                            break search;
                                                                        }
                                                                        candidate.bottom--;
                                                                    }
                                                                    candidate.bottom = testCell.bottom;
                                                                    candidate.left++;
                                                                }
                                                            } else {
                                                                while (candidate.left < visibleArea.left) {
                                                                    if (parent.gridModel.findIntersecting(candidate, entry).isEmpty()) {
                                                                        targetCell = candidate;
                                                                        break search;
                                                                    }
                                                                    candidate.left++;
                                                                }
                                                            }
                                                        }
                                                    }
                                                    // A usable cell is applied: any scheduled shift is
                                                    // cancelled, pushed items animate to their new cells
                                                    // (none when shrinking), and the entry takes
                                                    // targetCell. dragOverlay gets targetCell's pixel
                                                    // bounds as pendingRect and animates there now only
                                                    // if it is not dragging. With no usable cell, only
                                                    // resizeRect changes.
                                                    if (targetCell != null) {
                                                        if (parent.shiftScheduled) {
                                                            parent.cancelPendingDrop();
                                                        }
                                                        if (canMove) {
                                                            parent.gridModel.animateEntries(parent, movedItems, movedCells);
                                                        } else {
                                                            parent.gridModel.animateEntries(parent, null, null);
                                                        }
                                                        parent.updateScreenCell(parent.resizingEntry, parent.resizingView, targetCell);
                                                        Rect predicted = new Rect();
                                                        parent.gridModel.computeCellBounds(parent, targetCell, predicted);
                                                        ResizeHelper dragOverlay = parent.dragOverlay;
                                                        if (dragOverlay.pendingRect == null) {
                                                            dragOverlay.pendingRect = new Rect(predicted);
                                                        } else {
                                                            dragOverlay.pendingRect.set(predicted);
                                                        }
                                                        if (!dragOverlay.dragging) {
                                                            dragOverlay.animateToTargetRect();
                                                        }
                                                    }
                                                    break collision;
                                                }
                                            }
                                        }
                                        // No other item overlaps, so the entry takes testCell
                                        // directly, other entries are animated with no moves and
                                        // any pending drop is cancelled. snappedRect is then
                                        // refilled from the entry's bounds rect. Breaking out
                                        // skips the resizeRect update on this path.
                                        parent.updateScreenCell(parent.resizingEntry, parent.resizingView, testCell);
                                        parent.invalidate();
                                        parent.gridModel.computeCellBounds(parent, oldCell, snappedRect);
                                        parent.gridModel.animateEntries(parent, null, null);
                                        parent.cancelPendingDrop();
                                        break resize;
                                    }
                                }
                                resizeRect.set(minCellX, minCellY, maxCellX, maxCellY);
                            }
                            parent.invalidate();
                        }
                        // Every path except the no-overlap one reaches this point, so on those
                        // paths this move leaves pendingRect untouched.
                        snappedRect = null;
                    }
                    // On release, animateToTargetRect moves pendingRect into targetRect.
                    if (snappedRect != null) {
                        pendingRect = snappedRect;
                    }
                }
                break;
        }
        return hitEdge;
    }
}
