/*
 * Animator listener that swaps one caption TextView for another on a CaptionController. At start
 * the incoming view becomes visible at zero alpha. At end the outgoing view is hidden and the
 * incoming view is reset to full alpha and no offset. The controller's current caption is updated
 * and its animator reference cleared.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.widget.TextView;

public final class TextSwitchAnimatorListener extends AnimatorListenerAdapter {
    public final CaptionController owner;
    public final int targetVisibility;
    public final TextView hideView;
    public final int mode;
    public final TextView showView;

    public TextSwitchAnimatorListener(CaptionController outer, int targetVisibility, TextView toHide, int direction, TextView toShow) {
        super();
        this.owner = outer;
        this.targetVisibility = targetVisibility;
        this.hideView = toHide;
        this.mode = direction;
        this.showView = toShow;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // Once the animation ends, the controller stops holding this animator.
        this.owner.currentCaption = this.targetVisibility;
        this.owner.animator = null;
        if (this.hideView != null) {
            // 4 is View.INVISIBLE, which hides the view but keeps its layout space.
            this.hideView.setVisibility(4);
            // In mode 1 the controller's error view text is also cleared.
            if (this.mode == 1) {
                TextView hiddenView = this.owner.errorView;
                if (hiddenView != null) {
                    hiddenView.setText(null);
                }
            }
        }
        if (this.showView != null) {
            this.showView.setTranslationY(0.0F);
            this.showView.setAlpha(1.0F);
        }
    }

    @Override
    public void onAnimationStart(Animator animator) {
        if (this.showView != null) {
            // 0 is View.VISIBLE. Alpha starts at 0 so the animation can fade the view in.
            this.showView.setVisibility(0);
            this.showView.setAlpha(0.0F);
        }
    }
}
