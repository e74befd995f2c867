/*
 * Keeps a view in its container's transition until its animation has finished, then ends the
 * transition from a posted task. Each drawn frame sets postPending, and run clears it and reposts
 * itself; if a posted run finds no frame drawn since the last one, or the animation is done, it
 * calls endViewTransition. Until that happens, getTransformation reports true so the view keeps
 * drawing.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.Transformation;

public final class EndTransitionAnimation extends AnimationSet implements Runnable {
    public final ViewGroup container;
    public final View view;
    public boolean ended;
    /**
     * Set once super reports the animation finished; ended is set once the transition has been
     * ended.
     */
    public boolean animationDone;
    public boolean postPending;

    public EndTransitionAnimation(Animation animation, ViewGroup viewGroup, View view) {
        super(false);
        this.postPending = true;
        this.container = viewGroup;
        this.view = view;
        addAnimation(animation);
        viewGroup.post(this);
    }

    @Override
    public final boolean getTransformation(long currentTime, Transformation transformation) {
        // Marks that a frame was drawn, so the next run reposts instead of ending the transition.
        this.postPending = true;
        boolean animationDone = this.animationDone;
        ViewGroup viewGroup = this.container;
        if (animationDone) {
            // After the animation finishes, frames continue to be requested until run has ended
            // the transition.
            return !this.ended;
        }
        if (!super.getTransformation(currentTime, transformation)) {
            this.animationDone = true;
            ViewTasks.schedule(viewGroup, this);
        }
        return true;
    }

    @Override
    public final boolean getTransformation(long currentTime, Transformation transformation, float scale) {
        this.postPending = true;
        boolean animationDone = this.animationDone;
        ViewGroup viewGroup = this.container;
        if (animationDone) {
            return !this.ended;
        }
        if (!super.getTransformation(currentTime, transformation, scale)) {
            this.animationDone = true;
            ViewTasks.schedule(viewGroup, this);
        }
        return true;
    }

    @Override
    public final void run() {
        boolean animationDone = this.animationDone;
        ViewGroup viewGroup = this.container;
        // Ends the transition when the animation is done or when no frame was drawn since the
        // previous post.
        if (animationDone || !this.postPending) {
            viewGroup.endViewTransition(this.view);
            this.ended = true;
            return;
        }
        this.postPending = false;
        viewGroup.post(this);
    }
}
