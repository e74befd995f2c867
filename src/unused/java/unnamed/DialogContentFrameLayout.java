/*
 * Content frame for a dialog-style panel. Key events go to the WindowDecorController before the
 * frame's own handling, and a touch that starts more than 5 pixels outside the view closes panel
 * 0.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.MotionEvent;

import androidx.appcompat.widget.ContentFrameLayout;

/** ContentFrameLayout that closes the panel when touched outside its bounds. */
public final class DialogContentFrameLayout extends ContentFrameLayout {

  public final WindowDecorController decorController;

  public DialogContentFrameLayout(WindowDecorController decorController, ThemedContext context) {
    super(context, null);
    this.decorController = decorController;
  }

  @Override
  public final boolean dispatchKeyEvent(KeyEvent event) {
    // The frame's own dispatch runs only when the controller doesn't consume the key.
    return decorController.dispatchKeyEvent(event) || super.dispatchKeyEvent(event);
  }

  @Override
  public final boolean onInterceptTouchEvent(MotionEvent ev) {
    if (ev.getAction() == MotionEvent.ACTION_DOWN) {
      int x = (int) ev.getX();
      int y = (int) ev.getY();
      // Example: on a 200-pixel-wide view, x = 206 closes the panel and x = 204 doesn't. Returning
      // true keeps the gesture away from the child views.
      if (x < -5 || y < -5 || x > (getWidth() + 5) || y > (getHeight() + 5)) {
        decorController.closePanel(decorController.getPanelState(0), true);
        return true;
      }
    }
    return super.onInterceptTouchEvent(ev);
  }

  @Override
  public final void setBackgroundResource(int resid) {
    setBackgroundDrawable(ObjectUtils.getDrawable(getContext(), resid));
  }
}
