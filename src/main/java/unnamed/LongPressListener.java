/*
 * Handles long presses by reporting a desktop gesture, with a screen point, to the HomeActivity
 * held as the host's listener. Kind selects whether the host is read as a desktop view or as a
 * home screen view.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import org.n277.lynxlauncher.HomeActivity;

public final class LongPressListener implements View.OnLongClickListener {

    public final ViewGroup host;
    public final int kind;

    public LongPressListener(ViewGroup host, int kind) {
        this.kind = kind;
        this.host = host;
    }

    @Override
    public final boolean onLongClick(View view) {
        // Kind 0 expects host to be a DesktopView, any other kind a HomeScreenView; a mismatch
        // throws ClassCastException.
        switch (kind) {
            case 0: {
                DesktopView v = (DesktopView) host;
                HomeListener homeListener = v.homeListener;
                // Kind 0 always returns false, leaving the press unconsumed, and reports nothing
                // when no listener is set.
                boolean handled = false;
                if (homeListener != null) {
                    int[] coords = v.touchPoint;
                    ((HomeActivity) homeListener).onDesktopGesture(16, 33, coords[0], coords[1]);
                }

                return handled;
            }

            default: {
                HomeScreenView host = (HomeScreenView) this.host;
                int[] loc = new int[2];
                // The reported point is the pressed view's screen position plus the host's
                // offsets.
                view.getLocationOnScreen(loc);

                ((HomeActivity) host.homeListener).onDesktopGesture(1, 33, loc[0] + host.offsetX, loc[1] + host.offsetY);
                // Marks the host as long-pressed; this branch then returns true to consume the
                // press.
                host.longPressed = true;
            }

            return true;
        }
    }
}
