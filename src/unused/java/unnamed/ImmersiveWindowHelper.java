/*
 * Window helper: enabling clears one window flag, adds the top-bit flag and ORs system UI bit 16
 * into the decor view. Disabling only clears bit 16, and the window flags stay changed.
 */
package unnamed;

import android.view.View;
import android.view.Window;

public final class ImmersiveWindowHelper extends SystemBarsController {
    public ImmersiveWindowHelper(Window window, ViewHelper helper) {
        super(window, helper);
    }

    @Override
    public final void setTranslucentBars(boolean enabled) {
        if (enabled) {
            Window window = this.window;
            window.clearFlags(134217728);
            window.addFlags(Integer.MIN_VALUE);
            View decorView = window.getDecorView();
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | 16);
            return;
        }
        clearSystemUiFlag(16);
    }
}
