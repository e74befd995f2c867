/*
 * Runs one of two popup actions chosen by the action code. Code 0 applies the pending state flags
 * through updateState and then resets them. Any other code shows the window over parentView,
 * either with a fade-in animation or at once.
 */
package unnamed;

import android.view.View;

public final class PopupRunnable implements Runnable {
    public final int action;
    public final PopupHost host;

    public PopupRunnable(PopupHost popupHost, int action) {
        this.action = action;
        this.host = popupHost;
    }

    @Override
    public final void run() {
        int i = this.action;
        PopupHost popupHost = this.host;
        switch (i) {
            default:
                popupHost.window.showAtLocation(popupHost.parentView, 55, 0, 0);
                // Any running animation is cancelled first so two animators do not compete over
                // parentView's alpha.
                PropertyAnimation animator = popupHost.animator;
                if (animator != null) {
                    animator.cancel();
                }
                if (popupHost.animate) {
                    View anchorView = popupHost.anchorView;
                    // A fade is used only when animation is enabled and the anchor has been laid
                    // out; otherwise control falls through to the immediate show below.
                    if (anchorView != null && anchorView.isLaidOut()) {
                        popupHost.parentView.setAlpha(0.0f);
                        PropertyAnimation fadeIn = Compat.animate(popupHost.parentView);
                        fadeIn.alpha(1.0f);
                        popupHost.animator = fadeIn;
                        fadeIn.setListener(new PopupAnimationListener(0, this));
                        // Returns with the alpha at 0; the fade animation and its listener take
                        // over from here.
                        return;
                    }
                }
                popupHost.parentView.setAlpha(1.0f);
                popupHost.parentView.setVisibility(0);
                return;
            case 0:
                // Each flag bit triggers its own updateState call. Both bits may be set, and then
                // both calls run in this order.
                if ((popupHost.stateFlags & 1) != 0) {
                    popupHost.updateState(0);
                }
                if ((popupHost.stateFlags & 0x1000) != 0) {
                    popupHost.updateState(108);
                }
                // Clearing scheduled and the flags together leaves the host ready for the next
                // batch of flag changes.
                popupHost.scheduled = false;
                popupHost.stateFlags = 0;
        }
    }
}
