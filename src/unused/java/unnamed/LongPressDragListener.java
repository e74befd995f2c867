package unnamed;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Starts a drag on long press for an ItemTouchHelper. It finds the child under the touch and reads
 * the callback's movement flags in layout-relative form. When any bit in 0xff0000 is set and the
 * event's first pointer is the helper's active pointer, it resets the touch origin and selects the
 * holder with action 2.
 */
public final class LongPressDragListener extends GestureDetector.SimpleOnGestureListener {

  public final ItemTouchHelper owner;
  public boolean longPressEnabled = true;

  public LongPressDragListener(ItemTouchHelper owner) {
    this.owner = owner;
  }

  @Override
  public boolean onDown(MotionEvent event) {
    // Returning true claims the down event, so the detector keeps receiving the gesture and can
    // report the long press.
    return true;
  }

  @Override
  public void onLongPress(MotionEvent event) {
    // With the flag off, long presses are ignored entirely.
    if (!longPressEnabled) return;
    ItemTouchHelper helper = this.owner;
    View child = helper.findChildViewUnder(event);
    if (child != null) {
      RecyclerView recyclerView = helper.recyclerView;
      ViewHolderBase holder = recyclerView.M(child);
      if (holder != null) {
        ItemTouchCallback callback = helper.callback;
        RecyclerView rv = helper.recyclerView;
        // The flags are converted for the layout direction, so start and end directions resolve
        // correctly in right-to-left layouts.
        int flags = callback.getMovementFlags(rv, holder);
        int layoutDirection = rv.getLayoutDirection();
        int relativeFlags = ItemTouchCallback.convertToRelativeDirection(flags, layoutDirection);
        if ((relativeFlags & 0xff0000) != 0) {
          // The touch origin resets to the active pointer's position and dX, dY are cleared, so
          // movement is measured from the press point; the item is then selected for dragging.
          if (event.getPointerId(0) == helper.activePointerId) {
            int pointerId = helper.activePointerId;
            int pointerIndex = event.findPointerIndex(pointerId);
            float x = event.getX(pointerIndex);
            float y = event.getY(pointerIndex);
            helper.initialTouchX = x;
            helper.initialTouchY = y;
            helper.dX = 0.0F;
            helper.dY = 0.0F;
            // The origin is reset even when long-press drag is off, but the holder is selected
            // only when the callback allows it.
            if (callback.isLongPressDragEnabled()) {
              helper.select(holder, 2);
            }
          }
        }
      }
    }
  }
  
}
