/*
 * Posted work whose action depends on kind. For kind 13 it starts a 200 ms fade of the page
 * indicator to transparent, and any other kind does nothing.
 */
package unnamed;

import android.animation.ValueAnimator;

import org.n277.lynxlauncher.views.PageIndicatorView;

/**
 * Delayed work posted by a view; kind picks the action. Kind 13 fades an idle page indicator out.
 */
public final class PendingDropRunnable implements Runnable {
    public final int kind;
    public final PageIndicatorView indicator;

    public PendingDropRunnable(int kind, PageIndicatorView indicator) {
        this.kind = kind;
        this.indicator = indicator;
    }

    @Override
    public void run() {
        if (this.kind == 13) {
            PageIndicatorView indicator = this.indicator;
            // Cleared first so that a new hide can be scheduled, even when this run fades nothing.
            indicator.hideRunnable = null;
            // Only an idle indicator fades; a scroll that started meanwhile keeps it shown.
            if (indicator.scrollState != 0) {
                return;
            }
            // A fade still running is stopped, so two animators do not both write the alpha.
            if (indicator.alphaAnimator != null && indicator.alphaAnimator.isRunning()) {
                indicator.alphaAnimator.cancel();
            }
            // Starts from the current alpha, so a half-faded indicator does not jump. The
            // indicator is the update listener that applies each value.
            indicator.alphaAnimator = ValueAnimator.ofFloat(indicator.getAlpha(), 0f);
            indicator.alphaAnimator.addUpdateListener(indicator);
            indicator.alphaAnimator.setDuration(200);
            indicator.alphaAnimator.start();
        }
    }
}
