/*
 * Lays out five draggable screen tiles and four placeholder targets on a grid of equal cells
 * around a central cell, and lets the user pan that grid or drag one tile to another cell.
 * onLayout sets the cell size and padding. updateTargets places the targets from the tiles'
 * positions and calls updateBounds, which works out the pan limits that handleMove and autoScroll
 * clamp scrollOffset against. onLayout then shifts every child by minus scrollOffset. With
 * dragItem unset, touches pan along one locked axis; once it is set, dispatchTouchEvent moves it,
 * tracks the hovered cell in holders, slides displaced tiles and animates the drop on release.
 */
package org.n277.lynxlauncher.screens.manager;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import org.n277.lynxlauncher.R;

import unnamed.AnimationEndListener2;
import unnamed.DragItemInfo;
import unnamed.DropEndListener;
import unnamed.FeatureFlags;
import unnamed.HomeListener;
import unnamed.PositionHolder;
import unnamed.ScreenManageSheet;
import unnamed.ScreenPlacement;
import unnamed.ScreenTarget;
import unnamed.ScrollAnimatorListener;
import unnamed.TaskRunner2;

@SuppressLint("ClickableViewAccessibility")
public final class ScreenLayoutView extends ViewGroup {
    // Scroll axis locked by the current gesture
    private static final int NONE = 0;
    private static final int HORIZONTAL = -1;
    private static final int VERTICAL = 1;

    /**
     * Pixels the finger must travel from downPosition along one axis before handleMove locks that
     * axis.
     */
    public final int touchSlop;
    /**
     * Width of the band along each view edge where a drag triggers autoScroll: 40 dp converted to
     * pixels.
     */
    public final int edgeSize;
    /**
     * Pixels added to scrollOffset on each autoScroll step.
     */
    public final float scrollSpeed;

    /**
     * Five tiles built with the type values 1, 4, 8, 2 and 16; screenForType maps a type back to
     * its index. Loops over indices 1 to 4 leave index 0 out.
     */
    public final DragItemInfo[] mScreens;
    /**
     * Four targets; updateTargets uses index 0 for the left end of row 0, 1 for its right end, 2
     * for the top of column 0 and 3 for its bottom.
     */
    public final ScreenTarget[] mTargetScreens;
    // Slot under the dragged screen, followed by the screens it pushes aside
    public final PositionHolder[] holders = new PositionHolder[3];
    /**
     * One of NONE, HORIZONTAL or VERTICAL; reset to NONE by ACTION_UP when no tile is being
     * dragged.
     */
    public int dragMode;
    /**
     * True while autoScroll has a follow-up step posted; while it is set, further autoScroll calls
     * return at once.
     */
    public boolean scrolling;
    /**
     * When true, updateTargets shows a target at every end even where tiles already extend, though
     * still only while fewer than four tiles are off the center.
     */
    public boolean showAllTargets;

    /**
     * Tile being dragged; while it is non-null, touches are not intercepted and moves translate
     * this tile instead of panning.
     */
    public @Nullable DragItemInfo dragItem;

    /**
     * Width and height of one grid cell in pixels, set in onLayout when the size changes.
     */
    public final int[] cellSize = new int[2];
    /**
     * Pan in pixels along x and y; onLayout shifts every child by minus this amount, and
     * handleMove, autoScroll and updateBounds keep it near or within bounds.
     */
    public final float[] scrollOffset = new float[2];
    /**
     * Pan limits as {min x, max x, min y, max y}, computed by updateBounds.
     */
    public final int[] bounds = new int[4];
    /**
     * Margin on each side of a three-cell span; updateBounds uses it to let the content scroll
     * slightly past its outermost cells.
     */
    public final int[] padding = new int[2];

    /**
     * Touch-down position. A dragged tile's translation is measured from it, so autoScroll shifts
     * it opposite to the pan.
     */
    public final float[] downPosition = new float[2];
    /**
     * Most recent touch position; handleMove pans by its difference to the new position, and
     * autoScroll tests it against the edge bands.
     */
    public final float[] lastPosition = new float[2];

    public @Nullable ScreenManageSheet manageSheet;
    public @Nullable ScreenTarget addTarget;
    public @Nullable ScreenPlacement mScreenPlacement;
    public @Nullable HomeListener listener;

    /**
     * Targets are added before tiles, so in child order the tiles come later and are drawn over
     * the targets unless Z says otherwise.
     */
    public ScreenLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        mTargetScreens = new ScreenTarget[] {
            new ScreenTarget(context, this),
            new ScreenTarget(context, this),
            new ScreenTarget(context, this),
            new ScreenTarget(context, this)
        };

        for (ScreenTarget target : mTargetScreens)
            addView(target);

        mScreens = new DragItemInfo[] {
            new DragItemInfo(context, 1, this),
            new DragItemInfo(context, 4, this),
            new DragItemInfo(context, 8, this),
            new DragItemInfo(context, 2, this),
            new DragItemInfo(context, 16, this)
        };

        for (DragItemInfo screen : mScreens)
            addView(screen);

        touchSlop = (int) context.getResources().getDimension(R.dimen.DnDStartDistance);
        scrollSpeed = context.getResources().getDimension(R.dimen.folder_scroll_speed);
        edgeSize = (int) FeatureFlags.dpToPx(40.0f, context);

        // The view has no width yet, so updateBounds returns without work here; this call only
        // shows and places the targets.
        updateTargets(true);
    }

    /**
     * Takes the gesture from the children only once handleMove, run without applying scroll, sees
     * an axis locked. During a drag it never does.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (dragItem != null) {
            return false;
        }

        return handleMove(ev, false);
    }

    /**
     * Always passes the event on to super and then returns true, so this view keeps the whole
     * gesture whatever the children do.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();

        if (dragItem != null) {
            switch (action) {
                case MotionEvent.ACTION_MOVE -> {
                    // Translation follows the finger relative to where it went down.
                    final float x = ev.getX() - downPosition[0];
                    final float y = ev.getY() - downPosition[1];

                    float anchorX, anchorY;
                    dragItem.setTranslationX(x);
                    dragItem.setTranslationY(y);

                    // Center of the dragged tile in unpanned content coordinates; getX already
                    // includes the translation set above.
                    anchorX = dragItem.getX() + (dragItem.getWidth() / 2.0f) + scrollOffset[0];
                    anchorY = dragItem.getY() + (dragItem.getHeight() / 2.0f) + scrollOffset[1];

                    // l and t are where cell (0, 0) starts with no pan, and flooring turns the
                    // anchor into cell indices. Example: a width of 1000 and a cell of 275 give l
                    // = 362, so an anchor x of 800 falls in column floor(438 / 275) = 1.
                    final int l = (getWidth() - cellSize[0]) >> 1;
                    final int t = (getHeight() - cellSize[1]) >> 1;
                    final float px = (float) Math.floor((anchorX - l) / cellSize[0]);
                    final float py = (float) Math.floor((anchorY - t) / cellSize[1]);

                    PositionHolder target = null;

                    // The center cell is never a target, so hovering it leaves target null. Tiles
                    // are checked before shown targets.
                    if (px != 0 || py != 0) {
                        for (DragItemInfo slot : mScreens) {
                            final int[] pos = slot.getPosition();

                            if (pos[0] == px && pos[1] == py) {
                                target = slot;
                                break;
                            }
                        }

                        if (target == null) {
                            for (ScreenTarget slot : mTargetScreens) {
                                final int[] pos = slot.getPosition();

                                if (slot.shown && pos[0] == px && pos[1] == py) {
                                    target = slot;
                                    break;
                                }
                            }
                        }
                    }

                    // Works only when the hovered cell changes. The matched cell can be the
                    // dragged tile's own, which is never stored as a holder.
                    if (holders[0] != target) {
                        // Leaving a previous hover: each displaced tile slides back to its cell
                        // and returns to Z 1, a hovered target loses its drag highlight, and all
                        // three holders are cleared.
                        if (holders[0] != null) {
                            for (int i = 0; i < 3; i++) {
                                if (holders[i] != null) {
                                    final View view = holders[i].getView();

                                    if (holders[i] instanceof DragItemInfo) {
                                        view.animate()
                                            .translationX(0.0f)
                                            .translationY(0.0f)
                                            .setListener(null)
                                            .setDuration(200)
                                            .start();

                                        view.setTranslationZ(1.0f);
                                    } else if (holders[i] instanceof ScreenTarget) {
                                        view.getBackground().setState(new int[] {});
                                    }

                                    holders[i] = null;
                                }
                            }
                        } else if (target != dragItem) {
                            if (addTarget != null) {
                                final Drawable background = addTarget.getBackground();

                                if (background != null)
                                    background.setState(new int[] {});
                            }
                        }

                        if (target != dragItem) {
                            holders[0] = target;

                            // On an empty cell or the center, holders[0] stays null while the add
                            // target is shown and marked as hovered.
                            if (target == null && addTarget != null) {
                                final View targetView = addTarget.getView();

                                if (targetView != null) {
                                    targetView.setVisibility(VISIBLE);
                                }

                                if (addTarget != null) {
                                    Drawable background = addTarget.getBackground();

                                    if (background != null) {
                                        background.setState(new int[] {
                                            android.R.attr.state_drag_hovered
                                        });
                                    }
                                }
                            } else if (target instanceof DragItemInfo) {
                                // Collects the tiles lying between the hovered tile and the
                                // dragged tile's origin, when both sit on the same arm of row 0 or
                                // column 0.
                                final int[] pos = ((DragItemInfo) target).getPosition();

                                if (dragItem != null) {
                                    final int[] origin = dragItem.getPosition();

                                    if (origin != null) {
                                        final int[] arr = pos;
                                        // Index of the shared axis: 0 for x, 1 for y, -1 if none
                                        int axis = (arr[1] == 0 && origin[1] == 0) ? ((arr[0] > 0) == (origin[0] > 0) ? 0 : -1) : -1;

                                        if (axis == -1) {
                                            axis = (arr[0] == 0 && origin[0] == 0) ? ((arr[1] > 0) == (origin[1] > 0) ? 1 : -1) : -1;
                                        }

                                        // Walks from the hovered cell toward the origin one cell
                                        // at a time, filling holders[1] onward with the tile found
                                        // at each cell in between. Example: origin (3, 0) and
                                        // hover (1, 0) give a distance of 2 and a step of +1, so
                                        // the tile at x = 2 goes into holders[1].
                                        if (axis != -1) {
                                            int abs2 = Math.abs(arr[axis] - origin[axis]);
                                            final int step = arr[axis] <= origin[axis] ? 1 : -1;
                                            int i3 = 1;
                                            int coord = arr[axis] + step;

                                            while (i3 < abs2) {
                                                int j = 1;

                                                while (true) {
                                                    if (j < 5) {
                                                        // Only the coordinate along the shared axis is
                                                        // compared, and index 0 is skipped.
                                                        if (mScreens[j].getPosition()[axis] == coord) {
                                                            holders[i3] = mScreens[j];
                                                            break;
                                                        }

                                                        j++;
                                                    } else {
                                                        break;
                                                    }
                                                }

                                                coord += step;
                                                i3++;
                                            }
                                        }
                                    }
                                }

                                // Chains the slide: each holder moves to the laid-out slot of the
                                // next holder, or to the dragged tile's origin slot when there is
                                // no next one, and the loop then stops. In the example above, (1,
                                // 0) slides to (2, 0) and (2, 0) slides to (3, 0).
                                for (int i = 1; i < 4; i++) {
                                    final View view2 = (holders[i - 1] != null) ? holders[i - 1].getView() : null;
                                    final View view3 = (i != 3 && holders[i] != null) ? holders[i].getView() : dragItem;

                                    if (view2 != null && view3 != null) {
                                        // Subtracting the translation gives the position from
                                        // layout, so running animations do not affect it.
                                        final float x2 = view3.getX() - view3.getTranslationX();
                                        final float y2 = view3.getY() - view3.getTranslationY();
                                        final float x3 = view2.getX() - view2.getTranslationX();
                                        final float y3 = view2.getY() - view2.getTranslationY();
                                        final float dx = x2 - x3;
                                        final float dy = y2 - y3;

                                        // Raised above the tiles at Z 1 while it slides.
                                        view2.setTranslationZ(2.0f);
                                        view2.animate()
                                            .translationX(dx)
                                            .translationY(dy)
                                            .setListener(null)
                                            .setDuration(200)
                                            .start();
                                    }

                                    // The dragged tile ends the chain, so nothing beyond it moves.
                                    if (view3 == dragItem) {
                                        break;
                                    }
                                }
                            } else if (target != null) {
                                // Hovering a free target slot
                                if (addTarget != null) {
                                    final View view5 = addTarget.getView();

                                    if (view5 != null) {
                                        view5.setVisibility(VISIBLE);
                                    }
                                }

                                // Highlights the hovered target itself.
                                if (holders[0] != null) {
                                    final View view6 = holders[0].getView();

                                    if (view6 != null) {
                                        final Drawable background = view6.getBackground();

                                        if (background != null) {
                                            background.setState(new int[] {
                                                android.R.attr.state_drag_hovered
                                            });
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // autoScroll reads this position to decide whether the finger is inside an
                    // edge band.
                    lastPosition[0] = ev.getX();
                    lastPosition[1] = ev.getY();

                    autoScroll();
                }
                case MotionEvent.ACTION_UP -> {
                    // Settle drop
                    final PositionHolder holder = holders[0];

                    // With no hovered holder, the tile animates back to its own cell.
                    if (holder == null) {
                        // Discard
                        dragItem.mRemoveButton.setVisibility(VISIBLE);
                        dragItem.animate()
                            .translationX(0.0f)
                            .translationY(0.0f)
                            .setDuration(200)
                            .setListener(new AnimationEndListener2(this, 1))
                            .start();
                    } else {
                        // Translation that puts the dragged tile exactly on the holder's laid-out
                        // slot. It is taken, along with the holder's cell, before shiftScreens can
                        // move tiles.
                        final View view = holder.getView();
                        final float tx = view.getX() - view.getTranslationX() - dragItem.getX() + dragItem.getTranslationX();
                        final float ty = view.getY() - view.getTranslationY() - dragItem.getY() + dragItem.getTranslationY();
                        final int px = holder.getPosition()[0];
                        final int py = holder.getPosition()[1];

                        // Closes the gap the dragged tile leaves on its arm when it is dropped on
                        // a target.
                        shiftScreens(dragItem);

                        dragItem.mRemoveButton.setVisibility(VISIBLE);
                        // DropEndListener receives the destination cell for use when the animation
                        // ends.
                        dragItem.animate()
                            .translationX(tx)
                            .translationY(ty)
                            .setDuration(200)
                            .setListener(new DropEndListener(this, px, py))
                            .start();

                        // Lays the tiles out again after shiftScreens has changed their cells.
                        requestLayout();
                    }
                }
            }
        } else {
            switch (action) {
                // Both stored positions start at the touch-down point, so the first move's slop
                // test and pan delta are measured from it.
                case MotionEvent.ACTION_DOWN -> {
                    downPosition[0] = ev.getX();
                    downPosition[1] = ev.getY();

                    lastPosition[0] = downPosition[0];
                    lastPosition[1] = downPosition[1];
                }
                // Releases the axis lock so the next gesture can choose a new axis.
                case MotionEvent.ACTION_UP -> dragMode = NONE;
                case MotionEvent.ACTION_MOVE -> {
                    // Lays out again only when the pan offset actually changed.
                    if (handleMove(ev, true)) {
                        requestLayout();
                    }
                }
            }
        }

        super.dispatchTouchEvent(ev);
        return true;
    }

    /**
     * Acts only when the drop holder is not a tile. Tiles further out than selected on its arm
     * move one cell inward. Each starts one cell outward by translation and animates to zero, so
     * it slides from where it was. Example: with selected at (1, 0), tiles at (2, 0) and (3, 0)
     * move to (1, 0) and (2, 0).
     */
    public void shiftScreens(DragItemInfo selected) {
        final int[] position = selected.getPosition();

        if (!(holders[0] instanceof DragItemInfo)) {
            for (DragItemInfo view : mScreens) {
                final int[] pos = view.getPosition();
                int x;

                if (position[0] > 0 && pos[0] > position[0]) {
                    view.moveTo(pos[0] - 1, 0);
                    view.setTranslationX(cellSize[0]);
                    view.animate().translationX(0.0f).setDuration(200).setListener(null).start();
                } else if (position[0] < 0 && pos[0] < position[0]) {
                    view.moveTo(pos[0] + 1, 0);
                    view.setTranslationX(-cellSize[0]);
                    view.animate().translationX(0.0f).setDuration(200).setListener(null).start();
                } else if (position[1] > 0) {
                    x = pos[1];

                    if (x > position[1]) {
                        view.moveTo(0, x - 1);
                        view.setTranslationY(cellSize[1]);
                        view.animate().translationY(0.0f).setDuration(200).setListener(null).start();
                    }
                } else if (position[1] < 0) {
                    x = pos[1];

                    if (x < position[1]) {
                        view.moveTo(0, x + 1);
                        view.setTranslationY(-cellSize[1]);
                        view.animate().translationY(0.0f).setDuration(200).setListener(null).start();
                    }
                }
            }
        }
    }

    /**
     * z true means one-finger mode, so the tiles use their normal positions; false switches them
     * to their two-finger positions. A tile whose position after the switch is the center is
     * hidden, and the others are shown.
     */
    public void setOneFingerMode(boolean z) {
        for (int i = 1; i < 5; i++) {
            final int[] pos;
            final DragItemInfo info = mScreens[i];

            info.setTwoFingers(!z);

            pos = info.getPosition();

            if (pos[0] == 0 && pos[1] == 0) {
                info.setVisibility(GONE);
            } else {
                info.show();
            }
        }

        // Targets and pan limits depend on the new positions; passing true animates the offset
        // back into range.
        updateTargets(true);
        requestLayout();
    }

    /**
     * Requires mScreenPlacement to be set. Compares both stored position sets of tiles 1 to 4 with
     * the ones mScreenPlacement returns, and any difference counts as a change.
     */
    public void updateApplyButton() {
        int i = 1;
        boolean z3;
        boolean z = false;

        while (true) {
            if (i < 5) {
                final DragItemInfo info = mScreens[i];

                final int[] arr = mScreenPlacement.getPosition(info.type, false);
                final int[] arr2 = mScreenPlacement.getPosition(info.type, true);
                final boolean b = arr[0] != info.normalPosition[0] || arr[1] != info.normalPosition[1];
                final boolean b2 = arr2[0] != info.twoFingerPosition[0] || arr2[1] != info.twoFingerPosition[1];

                z |= b || b2;

                i++;
            } else {
                break;
            }
        }

        z3 = z;

        // currentMode takes the change flag. The apply button shows, and reset is enabled at full
        // alpha, only when some position differs; otherwise reset is disabled at half alpha.
        if (manageSheet != null) {
            manageSheet.currentMode = z3;
            manageSheet.mApplyButton.setVisibility(z && manageSheet.currentMode ? VISIBLE : GONE);

            manageSheet.mResetButton.setClickable(manageSheet.currentMode);
            manageSheet.mResetButton.setFocusable(manageSheet.currentMode);
            manageSheet.mResetButton.setEnabled(manageSheet.currentMode);
            manageSheet.mResetButton.setAlpha(manageSheet.currentMode ? 1.0f : 0.5f);
        }
    }

    /**
     * iArr collects {min x, max x, min y, max y} over the tiles off the center, starting from 0,
     * so each minimum is at most 0 and each maximum at least 0. size counts those tiles.
     */
    public void updateTargets(boolean z) {
        final int[] iArr = new int[4];
        int size = 0;

        for (int i = 1; i < 5; i++) {
            final int[] position = mScreens[i].getPosition();

            if (position[0] != 0 || position[1] != 0) {
                iArr[0] = Math.min(iArr[0], position[0]);
                iArr[1] = Math.max(iArr[1], position[0]);
                iArr[2] = Math.min(iArr[2], position[1]);
                iArr[3] = Math.max(iArr[3], position[1]);

                size++;
            }
        }

        for (int i2 = 0; i2 < 4; i2++) {
            // A target shows only when fewer than four tiles are off the center, and only where
            // its end is still empty (extent 0) unless showAllTargets is set.
            final boolean z2 = size < 4 && (showAllTargets || iArr[i2] == 0);

            mTargetScreens[i2].setShown(z2);
            mTargetScreens[i2].setShowAdd(z2);

            if (z2) {
                // i3 is -1 for even indices and +1 for odd ones. Indices 0 and 1 sit on row 0 and
                // indices 2 and 3 on column 0, one cell beyond the extent. Example: tiles reaching
                // from x = -1 to x = 2 put target 0 at (-2, 0) and target 1 at (3, 0).
                final int i3 = ((i2 & 1) << 1) - 1;
                boolean z3 = i2 < 2;

                mTargetScreens[i2].moveTo(z3 ? iArr[i2] + i3 : 0, z3 ? 0 : iArr[i2] + i3);
            }

            // Clears any drag highlight on every target, shown or not.
            mTargetScreens[i2].getBackground().setState(new int[] {});
        }

        // z chooses between animating the pan back into range and snapping it there.
        updateBounds(getWidth(), getHeight(), z, true);
    }

    /**
     * i is the type, i2 and i3 the cell, and z selects the two-finger set. Visibility changes only
     * when the written set is the active one, and a center position hides the tile. An unknown
     * type does nothing.
     */
    public void setScreenPosition(int i, int i2, int i3, boolean z) {
        final DragItemInfo info = screenForType(i);

        if (info != null) {
            if (z) {
                info.twoFingerPosition[0] = i2;
                info.twoFingerPosition[1] = i3;
            } else {
                info.normalPosition[0] = i2;
                info.normalPosition[1] = i3;
            }

            if (z == info.getTwoFingers()) {
                boolean z2 = false;

                if (!(i2 == 0 && i3 == 0)) {
                    z2 = true;
                }

                info.setShown(z2);
            }
        }
    }

    /**
     * Indices follow the constructor order; any other value gives null.
     */
    public DragItemInfo screenForType(int i) {
        switch (i) {
            case 1:
                return mScreens[0];
            case 2:
                return mScreens[3];
            case 4:
                return mScreens[1];
            case 8:
                return mScreens[2];
            case 16:
                return mScreens[4];
        }

        return null;
    }

    /**
     * With z false it only detects the axis lock: it returns true as soon as an axis is or becomes
     * locked, without touching scrollOffset or lastPosition. With z true it pans along the locked
     * axis and returns whether the offset moved.
     */
    public boolean handleMove(MotionEvent motionEvent, boolean z) {
        final float x = motionEvent.getX();
        final float y = motionEvent.getY();
        // Finger travel since the last event, reversed: moving the finger left gives a positive
        // delta, which raises the offset and shifts the content left.
        final float f = lastPosition[0] - x;
        final float f2 = lastPosition[1] - y;
        boolean z2 = false;
        float max;

        // Horizontal is tested first. Once an axis is locked, the other test can no longer pass
        // because dragMode is no longer NONE.
        if (dragMode == HORIZONTAL || (Math.abs(x - downPosition[0]) > touchSlop && dragMode == NONE)) {
            dragMode = HORIZONTAL;

            if (!z) {
                return true;
            }

            // Clamped into bounds; a change under 0.0001 pixel counts as no movement.
            max = Math.max(bounds[0], Math.min(bounds[1], scrollOffset[0] + f));
            z2 |= Math.abs(max - scrollOffset[0]) > 1.0E-4f;
            scrollOffset[0] = max;
        }

        if (dragMode == VERTICAL || (Math.abs(y - downPosition[1]) > touchSlop && dragMode == NONE)) {
            dragMode = VERTICAL;
            if (!z) {
                return true;
            }

            max = Math.max(bounds[2], Math.min(bounds[3], scrollOffset[1] + f2));
            z2 |= Math.abs(max - scrollOffset[1]) > 1.0E-4f;
            scrollOffset[1] = max;
        }

        lastPosition[0] = x;
        lastPosition[1] = y;

        return z2;
    }

    /**
     * i and i2 are the view size, z selects animation and z2 whether to bring scrollOffset into
     * range. Does nothing while the width is 0, that is, before the first layout.
     */
    public void updateBounds(int i, int i2, boolean z, boolean z2) {
        if (i != 0) {
            // Offsets of cell (0, 0) with no pan. The extents start at the view's center, so the
            // center is always inside them.
            final int i3 = (i - cellSize[0]) >> 1;
            final int i4 = (i2 - cellSize[1]) >> 1;

            bounds[0] = i >> 1;
            bounds[1] = i >> 1;
            bounds[2] = i2 >> 1;
            bounds[3] = i2 >> 1;

            // Extends the extents to every tile's cell, hidden tiles included, and to each shown
            // target's cell.
            for (DragItemInfo info : mScreens) {
                final int[] position = info.getPosition();

                bounds[0] = Math.min(bounds[0], i3 + (position[0] * cellSize[0]));
                bounds[1] = Math.max(bounds[1], i3 + ((position[0] + 1) * cellSize[0]));
                bounds[2] = Math.min(bounds[2], i4 + (position[1] * cellSize[1]));
                bounds[3] = Math.max(bounds[3], i4 + ((position[1] + 1) * cellSize[1]));
            }

            for (ScreenTarget info : mTargetScreens) {
                if (info.shown) {
                    final int[] position = info.getPosition();

                    bounds[0] = Math.min(bounds[0], i3 + (position[0] * cellSize[0]));
                    bounds[1] = Math.max(bounds[1], i3 + ((position[0] + 1) * cellSize[0]));
                    bounds[2] = Math.min(bounds[2], i4 + (position[1] * cellSize[1]));
                    bounds[3] = Math.max(bounds[3], i4 + ((position[1] + 1) * cellSize[1]));
                }
            }

            // If the content is narrower than the view, both limits become the offset that centers
            // it, which locks panning on that axis. Otherwise the limits let each outer edge plus
            // padding reach the view edge. Example: width 1000, cell 275, padding 87 and tiles
            // spanning x = -1 to x = 2 give extents 87 to 1187 and limits 0 to 274.
            if (bounds[1] - bounds[0] < getWidth()) {
                bounds[0] = (bounds[0] + bounds[1] - getWidth()) >> 1;
                bounds[1] = bounds[0];
            } else {
                bounds[0] = bounds[0] - padding[0];
                bounds[1] = bounds[1] + padding[0] - i;
            }

            if (bounds[3] - bounds[2] < getHeight()) {
                bounds[2] = (bounds[2] + bounds[3] - getHeight()) >> 1;
                bounds[3] = bounds[2];
            } else {
                bounds[2] = bounds[2] - padding[1];
                bounds[3] = bounds[3] + padding[1] - i2;
            }

            // With animation, each side that is out of range gets a 200 ms animator from the
            // current offset to that limit, and its ScrollAnimatorListener is given that limit's
            // index in bounds.
            if (z2) {
                if (z) {
                    if (scrollOffset[0] < bounds[0]) {
                        ValueAnimator ofFloat = ValueAnimator.ofFloat(scrollOffset[0], bounds[0]);
                        ofFloat.addUpdateListener(new ScrollAnimatorListener(this, 0));
                        ofFloat.setDuration(200).start();
                    }

                    if (scrollOffset[0] > bounds[1]) {
                        ValueAnimator ofFloat2 = ValueAnimator.ofFloat(scrollOffset[0], bounds[1]);
                        ofFloat2.addUpdateListener(new ScrollAnimatorListener(this, 1));
                        ofFloat2.setDuration(200).start();
                    }

                    if (scrollOffset[1] < bounds[2]) {
                        ValueAnimator ofFloat3 = ValueAnimator.ofFloat(scrollOffset[1], bounds[2]);
                        ofFloat3.addUpdateListener(new ScrollAnimatorListener(this, 2));
                        ofFloat3.setDuration(200).start();
                    }

                    if (scrollOffset[1] > bounds[3]) {
                        ValueAnimator ofFloat4 = ValueAnimator.ofFloat(scrollOffset[1], bounds[3]);
                        ofFloat4.addUpdateListener(new ScrollAnimatorListener(this, 3));
                        ofFloat4.setDuration(200).start();
                        return;
                    }
                    return;
                }

                // Without animation, the offset is clamped at once and the children are laid out
                // again.
                scrollOffset[0] = Math.max(bounds[0], Math.min(bounds[1], scrollOffset[0]));
                scrollOffset[1] = Math.max(bounds[2], Math.min(bounds[3], scrollOffset[1]));

                requestLayout();
            }
        }
    }

    /**
     * On a size change, the usable box is capped at an aspect ratio of 1.666: wider views use
     * 1.666 times the height as width, and views under 0.6 use 1.666 times the width as height.
     * Each cell takes 27.5 percent of the box, and padding is half of what three cells leave.
     * Example: 1080 by 2280 gives a 1080 by 1799 box, 297 by 494 cells and 94 by 158 padding.
     */
    public void onLayout(boolean z, int i, int i2, int i3, int i4) {
        if (z) {
            final int i5 = i3 - i;
            final int i6 = i4 - i2;
            final float f = (float) i5 / i6;
            int i7 = f > 1.666f ? (int) (i6 * 1.666f) : i5;
            int i8 = f < 0.6f ? (int) (i5 * 1.666f) : i6;

            cellSize[0] = (int) (i7 * 0.275f);
            cellSize[1] = (int) (i8 * 0.275f);
            padding[0] = (i7 - (cellSize[0] * 3)) >> 1;
            padding[1] = (i8 - (cellSize[1] * 3)) >> 1;

            // Snaps the pan into the new limits without animation.
            updateBounds(i5, i6, false, true);
        }

        // Cell (0, 0) is centered in the view and then shifted by minus the pan. Each child is
        // placed at its cell index times the cell size from there, and GONE children are skipped.
        final int i9 = ((i3 - i) - cellSize[0]) >> 1;
        final int i10 = ((i4 - i2) - cellSize[1]) >> 1;

        final int i11 = i9 - (int) scrollOffset[0];
        final int i12 = i10 - (int) scrollOffset[1];

        for (DragItemInfo info : mScreens) {
            if (info.getVisibility() != GONE) {
                final int[] position = info.getPosition();
                final int x = i11 + (position[0] * cellSize[0]);
                final int y = i12 + (position[1] * cellSize[1]);

                info.layout(x, y, x + cellSize[0], y + cellSize[1]);
            }
        }

        for (ScreenTarget info2 : mTargetScreens) {
            if (info2.getVisibility() != GONE) {
                final int[] position = info2.getPosition();
                int x = i11 + (position[0] * cellSize[0]);
                int y = i12 + (position[1] * cellSize[1]);

                info2.layout(x, y, x + cellSize[0], y + cellSize[1]);
            }
        }
    }

    /**
     * Each visible child is measured exactly to 27.5 percent of the given size, with the same
     * 1.666 aspect cap as onLayout applied after scaling. The view itself takes the full size of
     * both specs whatever their mode.
     */
    public void onMeasure(int i, int i2) {
        int size = (int) (MeasureSpec.getSize(i) * 0.275f);
        int size2 = (int) (MeasureSpec.getSize(i2) * 0.275f);

        final float f = (float) size / size2;
        if (f > 1.666f) {
            size = (int) (size2 * 1.666f);
        } else if (f < 0.6f) {
            size2 = (int) (size * 1.666f);
        }

        final int makeMeasureSpec = MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
        final int makeMeasureSpec2 = MeasureSpec.makeMeasureSpec(size2, MeasureSpec.EXACTLY);

        for (int i3 = 0; i3 < getChildCount(); i3++) {
            final View childAt = getChildAt(i3);
            if (childAt.getVisibility() != GONE) {
                childAt.measure(makeMeasureSpec, makeMeasureSpec2);
            }
        }

        setMeasuredDimension(MeasureSpec.getSize(i), MeasureSpec.getSize(i2));
    }

    /**
     * Pans one step toward the edge band the finger is in, as long as the offset is short of that
     * side's limit. downPosition moves opposite to the pan and the dragged tile's translation
     * moves with it, so the tile stays under the finger while the content slides. scrolling is set
     * while a follow-up is posted 10 ms later, and cleared when a call finds no edge to scroll.
     */
    public void autoScroll() {
        if (scrolling) {
            return;
        }

        final float x = lastPosition[0];
        final float y = lastPosition[1];
        final float w = getWidth();
        final float h = getHeight();

        float screenX = 0.0f, screenY = 0.0f;
        boolean b = false;

        // Left and right exclude each other, as do top and bottom, but both axes can scroll in the
        // same step.
        if (x < edgeSize && scrollOffset[0] > bounds[0]) {
            b = true;
            screenX = -scrollSpeed;
        } else if (x > w - edgeSize && scrollOffset[0] < bounds[1]) {
            b = true;
            screenX = scrollSpeed;
        }

        if (y < edgeSize && scrollOffset[1] > bounds[2]) {
            b = true;
            screenY = -scrollSpeed;
        } else if (y > h - edgeSize && scrollOffset[1] < bounds[3]) {
            b = true;
            screenY = scrollSpeed;
        }

        if (b) {
            scrollOffset[0] = scrollOffset[0] + screenX;
            scrollOffset[1] = scrollOffset[1] + screenY;

            downPosition[0] = downPosition[0] - screenX;
            downPosition[1] = downPosition[1] - screenY;

            if (dragItem != null) {
                dragItem.setTranslationX(dragItem.getTranslationX() + screenX);
                dragItem.setTranslationY(dragItem.getTranslationY() + screenY);
            }

            scrolling = true;
            postDelayed(new TaskRunner2(29, this), 10);
            requestLayout();
        } else {
            scrolling = false;
        }
    }
}
