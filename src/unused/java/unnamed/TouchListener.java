/*
 * Contract for a component that handles or intercepts touch events and can be told not to
 * intercept.
 */
package unnamed;

import android.view.MotionEvent;

public interface TouchListener {
    void handleTouchEvent(MotionEvent event);

    boolean onInterceptTouch(MotionEvent event);

    void setDisallowIntercept(boolean value);
}
