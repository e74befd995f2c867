/*
 * Handles touch events for a RecyclerView drag-and-swipe helper. All gesture state, such as the
 * active pointer, the selection and recover animations, lives in ItemTouchHelper.
 * onInterceptTouchEvent starts tracking on down and can pick up an item that is still animating
 * back. It returns true once an item is selected, after which onTouchEvent drives the drag until
 * up or cancel. An activePointerId of -1 means no gesture is being tracked.
 */
package unnamed;

import androidx.recyclerview.widget.RecyclerView;

import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

import java.util.ArrayList;

public final class ItemTouchListener implements TouchListener {

    public final ItemTouchHelper host;

    public ItemTouchListener(ItemTouchHelper host) {
        this.host = host;
    }

    @Override
    public final void onTouchEvent(MotionEvent event) {
        ItemTouchHelper itemtouchhelper = this.host;
        BottomSheetSettleRunnable settleRunnable = itemtouchhelper.scrollRunnable;
        itemtouchhelper.gestureDetector.onTouchEvent(event);
        VelocityTracker velocityTracker = itemtouchhelper.velocityTracker;
        if (velocityTracker != null) {
            velocityTracker.addMovement(event);
        }
        // Nothing is done unless a pointer is being tracked and an item is selected.
        if (itemtouchhelper.activePointerId != -1) {
            int actionMasked = event.getActionMasked();
            int activePointerIndex = event.findPointerIndex(itemtouchhelper.activePointerId);
            RecyclerView.ViewHolder baseViewHolder = itemtouchhelper.selected;
            if (baseViewHolder != null) {
                switch (actionMasked) {
                    // 2 is ACTION_MOVE. Move events whose tracked pointer is not present are
                    // ignored.
                    case 2:
                        if (activePointerIndex >= 0) {
                            itemtouchhelper.updateDxDy(event, itemtouchhelper.selectedFlags, activePointerIndex);
                            itemtouchhelper.moveIfNecessary(baseViewHolder);
                            itemtouchhelper.recyclerView.removeCallbacks(settleRunnable);
                            // The pending settle runnable is removed and run immediately, so it
                            // runs once for this move and is not run again later.
                            settleRunnable.run();
                            itemtouchhelper.recyclerView.invalidate();
                        }
                        return;
                    case 3:
                        VelocityTracker velocityTracker2 = itemtouchhelper.velocityTracker;
                        if (velocityTracker2 != null) {
                            velocityTracker2.clear();
                        }
                        // fall through: a cancel also ends the drag
                    case 1:
                        itemtouchhelper.select(null, 0);
                        itemtouchhelper.activePointerId = -1;
                        return;
                    // 6 is ACTION_POINTER_UP. If the tracked finger lifts, tracking moves to the
                    // other pointer: index 1 when index 0 lifted, otherwise index 0.
                    case 6:
                        int actionIndex = event.getActionIndex();
                        if (event.getPointerId(actionIndex) == itemtouchhelper.activePointerId) {
                            int i;
                            if (actionIndex == 0) {
                                i = 1;

                            } else {
                                i = 0;

                            }
                            itemtouchhelper.activePointerId = event.getPointerId(i);
                            itemtouchhelper.updateDxDy(event, itemtouchhelper.selectedFlags, actionIndex);
                        }
                        return;

                    default:
                        return;
                }
            }
        }
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        ItemTouchHelper itemtouchhelper = this.host;
        itemtouchhelper.gestureDetector.onTouchEvent(event);
        int actionMasked = event.getActionMasked();
        // 0 is ACTION_DOWN. The tracker from any earlier gesture is recycled before a new one is
        // obtained.
        if(actionMasked==0){
            itemtouchhelper.activePointerId = event.getPointerId(0);
            itemtouchhelper.initialTouchX = event.getX();
            itemtouchhelper.initialTouchY = event.getY();
            VelocityTracker velocityTracker = itemtouchhelper.velocityTracker;
            if (velocityTracker != null) {
                velocityTracker.recycle();
            }

            itemtouchhelper.velocityTracker = VelocityTracker.obtain();
            if (itemtouchhelper.selected == null) {
                ProgressState progressstate = null;
                ArrayList list = itemtouchhelper.recoverAnimations;
                if (!list.isEmpty())
                {
                    View view = itemtouchhelper.findChildView(event);
                    // Searches recover animations from newest to oldest for the item under the
                    // finger, so the latest animation wins when one view has several.
                    for (int i = list.size() - 1; i >= 0; i--) {
                        ProgressState progressstate3 = (ProgressState) list.get(i);
                        if (progressstate3.viewHolder.itemView == view) {
                            progressstate = progressstate3;

                            break;
                        }
                    }
                }

                if (progressstate != null) {
                    // The animation's current offset is subtracted from the start point so the
                    // item continues from where it is drawn instead of jumping back to the finger.
                    itemtouchhelper.initialTouchX -= progressstate.x;
                    itemtouchhelper.initialTouchY -= progressstate.y;
                    itemtouchhelper.endRecoverAnimation(progressstate.viewHolder, true);
                    if (itemtouchhelper.pendingCleanup.remove(progressstate.viewHolder.itemView)) {
                        CarouselOffsetBase.clearView(progressstate.viewHolder);
                    }

                    itemtouchhelper.select(progressstate.viewHolder, progressstate.actionState);
                    itemtouchhelper.updateDxDy(event, itemtouchhelper.selectedFlags, 0);
                }
            }


        }else if (actionMasked != 3 && actionMasked != 1) {
            if (itemtouchhelper.activePointerId != -1) {
                int pointerIndex = event.findPointerIndex(itemtouchhelper.activePointerId);
                if (pointerIndex >= 0) {
                    itemtouchhelper.checkSelectForSwipe(actionMasked, event, pointerIndex);
                }
            }
        }else {
            itemtouchhelper.activePointerId = -1;
            itemtouchhelper.select(null, 0);
        }



        VelocityTracker velocityTracker = itemtouchhelper.velocityTracker;
        if (velocityTracker != null) {
            velocityTracker.addMovement(event);
        }
        // Returning true makes the RecyclerView send the rest of the gesture to onTouchEvent.
        return itemtouchhelper.selected != null;
    }

    @Override
    public final void onRequestDisallowInterceptTouchEvent(boolean z) {
        // When a child asks the parent not to intercept, the current selection is dropped. A false
        // request is ignored.
        if (!z) {
            return;
        }
        this.host.select(null, 0);
    }
}
