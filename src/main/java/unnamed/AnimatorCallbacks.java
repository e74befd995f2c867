package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import androidx.core.view.ViewPropertyAnimatorListener;

import org.n277.lynxlauncher.dock.DockFrameLayout;

/**
 * kind selects what target is and what each callback does. The target must have the class its kind
 * expects, or the cast throws ClassCastException. Kinds 0, 1 and 4 to 9 served library classes
 * (ActionBarOverlayLayout, tinted drawables, the Material behaviours, FAB, transitions); the real
 * libraries run their own listeners, so those kinds only call the adapter.
 */
public final class AnimatorCallbacks extends AnimatorListenerAdapter {
    public final int kind;
    public final Object target;
    public final View view;

    public AnimatorCallbacks(int kind, Object target) {
        this.kind = kind;
        this.target = target;
        this.view = null;
    }

    /**
     * Kind 10: forwards the callbacks to listener with view.
     */
    public AnimatorCallbacks(ViewPropertyAnimatorListener listener, View view) {
        this.kind = 10;
        this.target = listener;
        this.view = view;
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        // Animator calls onAnimationEnd after onAnimationCancel, so the flags set here are seen by
        // the end handling that follows.
        switch(this.kind) {
        case 0:
            super.onAnimationCancel(animator);
            break;
        case 1:
        case 2:
        case 4:
        case 5:
        case 6:
        case 7:
        case 8:
        case 9:
        default:
            super.onAnimationCancel(animator);
            break;
        case 3:
            ((DockFrameLayout)this.target).hidden = true;
            break;
        case 10:
            ViewPropertyAnimatorListener cancelListener = (ViewPropertyAnimatorListener)this.target;
            cancelListener.onAnimationCancel(this.view);
        }

    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        switch(this.kind) {
        case 0:
        case 1:
            super.onAnimationEnd(animator);
            break;
        case 2:
            ((View)this.target).setVisibility(View.GONE);
            break;
        case 3:
            DockFrameLayout dockLayout = (DockFrameLayout)this.target;
            // Hides the dock only after an uncancelled run that ends with progress below 0.001.
            if(!dockLayout.hidden && dockLayout.progress < 0.001F) {
                dockLayout.setVisibility(View.GONE);
            }

            dockLayout.hidden = false;
            break;
        case 4:
        case 5:
        case 6:
        case 7:
        case 8:
            super.onAnimationEnd(animator);
            break;
        case 9:
            // Removes this listener so a reused animator does not end twice.
            animator.removeListener(this);
            break;
        case 10:
            ViewPropertyAnimatorListener endListener = (ViewPropertyAnimatorListener)this.target;
            endListener.onAnimationEnd(this.view);
        }

    }

    @Override
    public void onAnimationStart(Animator animator) {
        switch(this.kind) {
        case 10:
            ViewPropertyAnimatorListener startListener = (ViewPropertyAnimatorListener)this.target;
            startListener.onAnimationStart(this.view);
            break;
        default:
            // Kinds with no start handling reach the adapter's empty method.
            super.onAnimationStart(animator);
        }

    }
}
