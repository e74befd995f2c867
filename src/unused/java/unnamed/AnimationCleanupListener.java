/*
 * Restores the home screen after an overlay animation, with one of two behaviours picked by the
 * constructor. Mode 0 removes an AnimationOverlayView from the container and re-enables
 * interaction. Mode 1 stops the text layout's running inner animation, removes the layout, and
 * re-enables both home and interaction. Cancel and end run identical cleanup; start and repeat do
 * nothing.
 */
package unnamed;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.ViewGroup;

import org.n277.lynxlauncher.HomeActivity;
import org.n277.lynxlauncher.views.DragContainerFrameLayout;

public final class AnimationCleanupListener implements Animator.AnimatorListener {
    /**
     * 0 for the overlay constructor, 1 for the texts-layout constructor; it also decides which
     * type view is cast to.
     */
    public final int mode;
    public final HomeActivity activity;
    public final DragContainerFrameLayout container;
    public final ViewGroup view;

    public AnimationCleanupListener(HomeActivity activity, DragContainerFrameLayout container, AnimationOverlayView overlay) {
        mode = 0;
        this.activity = activity;
        this.container = container;
        view = overlay;
    }

    public AnimationCleanupListener(HomeActivity activity, AnimatedTextsLayout textsLayout, DragContainerFrameLayout container) {
        mode = 1;
        this.activity = activity;
        view = textsLayout;
        this.container = container;
    }

    private void onAnimationStartedPrivate(Animator animator) {
    }

    private void onAnimationPausedPrivate(Animator animator) {
    }

    private void onAnimationResumedPrivate(Animator animator) {
    }

    private void onAnimationFinishedPrivate(Animator animator) {
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        switch (mode) {
            case 0:
                // Interaction is re-enabled only after the overlay has left the container.
                this.container.removeView((AnimationOverlayView) this.view);
                ((HomeActivity) this.activity).setInteractionEnabled(true);
                break;
            case 1:
                final AnimatedTextsLayout mTextsController = (AnimatedTextsLayout) this.view;
                final ValueAnimator mCurrentAnimation = mTextsController.currentAnimation;
                // A running inner animation is cancelled and its references cleared; activeIndex
                // -1 marks that no text is active.
                if (null != mCurrentAnimation) {
                    mTextsController.activeIndex = -1;
                    mCurrentAnimation.cancel();
                    mTextsController.currentAnimation = null;
                    mTextsController.activeTarget = null;
                }

                // The layout leaves the container before home and interaction come back on.
                this.container.removeView(mTextsController);
                ((HomeActivity) this.activity).homeController.setHomeEnabled(true);
                ((HomeActivity) this.activity).setInteractionEnabled(true);
        }
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        switch (mode) {
            case 0:
                this.container.removeView((AnimationOverlayView) this.view);
                ((HomeActivity) this.activity).setInteractionEnabled(true);
                break;
            case 1:
                final AnimatedTextsLayout mTextsController = (AnimatedTextsLayout) this.view;
                final ValueAnimator mCurrentAnimation = mTextsController.currentAnimation;
                // Same reset as in onAnimationCancel, so normal completion leaves the layout in
                // the same state as cancellation.
                if (null != mCurrentAnimation) {
                    mTextsController.activeIndex = -1;
                    mCurrentAnimation.cancel();
                    mTextsController.currentAnimation = null;
                    mTextsController.activeTarget = null;
                }

                this.container.removeView(mTextsController);
                ((HomeActivity) this.activity).homeController.setHomeEnabled(true);
                ((HomeActivity) this.activity).setInteractionEnabled(true);
        }
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
        switch (mode) {
            case 0:
                break;
            case 1:
        }
    }

    @Override
    public void onAnimationStart(Animator animator) {
        switch (mode) {
            case 0:
                break;
            case 1:
        }
    }
}
