/*
 * Runnable posted by the dock to hide it, either animated or at once; both paths drive the dock's
 * progress toward 0.
 */
package unnamed;

import android.view.animation.AccelerateInterpolator;

import org.n277.lynxlauncher.dock.DockFrameLayout;

/**
 * Delayed actions of the auto-hiding dock. Kind 0 runs once the dock has been shown for its delay
 * and slides it out; kind 1 hides it at once.
 */
public final class DockAction implements Runnable {

    public final DockFrameLayout dock;
    public final int kind;

    public DockAction(DockFrameLayout dock, int kind) {
        this.dock = dock;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 0) {
            dock.animator.setInterpolator(new AccelerateInterpolator());
            // The animation starts from the current progress, so a partly shown dock slides out
            // from where it is.
            dock.animator.setFloatValues(dock.progress, 0f);
            dock.animator.start();
        } else {
            dock.progress = 0f;
            // With no animation running, the transform has to be applied by hand after setting
            // progress.
            dock.applyTransform();
        }
    }
}
