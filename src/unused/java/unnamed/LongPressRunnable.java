/*
 * Runnable run for a TouchHandler with an action selector. Action 0 only asks the source view's
 * parent not to intercept touches. Any other action clears the handler's callbacks and tries to
 * start forwarding. On success it blocks parent interception and cancels the touch sequence on the
 * source view.
 */
package unnamed;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

public final class LongPressRunnable implements Runnable {

   public final int action;
   public final TouchHandler handler;

   public LongPressRunnable(TouchHandler handler, int action) {
      this.action = action;
      this.handler = handler;
   }

   @Override
   public void run() {
      int action = this.action;
      TouchHandler handler = this.handler;
      if (action != 0) {
         handler.clearCallbacks();
         View view = handler.sourceView;
         // Forwarding is tried only for enabled views that are not long-clickable.
         if (view.isEnabled() && !view.isLongClickable()) {
            if (handler.startForwarding()) {
               view.getParent().requestDisallowInterceptTouchEvent(true);

               // Cancel the touch sequence the source view has seen so far
               long now = SystemClock.uptimeMillis();
               // Action 3 is MotionEvent.ACTION_CANCEL, sent at position 0, 0 with no meta state.
               MotionEvent cancelEvent = MotionEvent.obtain(now, now, 3, 0.0F, 0.0F, 0);
               view.onTouchEvent(cancelEvent);
               // The event came from the pool, so it is recycled once the view has handled it.
               cancelEvent.recycle();
               // The forwarding flag is set only after the cancel has reached the view.
               handler.forwarding = true;
            }
         }
      } else {
         ViewParent parent = handler.sourceView.getParent();
         if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
         }
      }
   }
}
