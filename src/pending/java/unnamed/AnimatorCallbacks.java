package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.res.ColorStateList;
import android.view.View;

import androidx.appcompat.widget.ActionBarOverlayLayout;

import com.google.android.material.behavior.HideBottomViewOnScrollBehavior;
import com.google.android.material.behavior.HideViewOnScrollBehavior;
import com.google.android.material.transformation.ExpandableTransformationBehavior;

import java.util.ArrayList;

import org.n277.lynxlauncher.dock.DockFrameLayout;

/**
 * kind selects what target is and what each callback does. The target must have the class its kind
 * expects, or the cast throws ClassCastException.
 */
public final class AnimatorCallbacks extends AnimatorListenerAdapter {
    public final int kind;
    public final Object target;

    public AnimatorCallbacks(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * The view is not stored. This constructor only sets kind 10.
     */
    public AnimatorCallbacks(AnimationEndListener3 listener, View view) {
        this.kind = 10;
        this.target = listener;
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        // Animator calls onAnimationEnd after onAnimationCancel, so the flags set here are seen by
        // the end handling that follows.
        switch(this.kind) {
        case 0:
            ActionBarOverlayLayout overlayLayout = (ActionBarOverlayLayout)this.target;
            overlayLayout.x = null;
            overlayLayout.k = false;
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
            AnimationEndListener3 cancelListener = (AnimationEndListener3)this.target;
            cancelListener.onCancel();
        }

    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        switch(this.kind) {
        case 0:
            ActionBarOverlayLayout overlayLayout = (ActionBarOverlayLayout)this.target;
            overlayLayout.x = null;
            overlayLayout.k = false;
            break;
        case 1:
            TintableDrawable drawable = (TintableDrawable)this.target;
            // Iterates a copy, so changes to drawable.entries during the loop do not affect it.
            ArrayList entries = new ArrayList(drawable.entries);
            int count = entries.size();

            for(int index = 0; index < count; ++index) {
                ColorStateList tintList = ((TintEntry)entries.get(index)).state.tintList;
                if(tintList != null) {
                    // Reapplies every non-null tint list, so the last entry's list wins. Start
                    // instead applies each color resolved for the entry's stateSet.
                    drawable.setTintList(tintList);
                }
            }
            break;
        case 2:
            ((View)this.target).setVisibility(8);
            break;
        case 3:
            DockFrameLayout dockLayout = (DockFrameLayout)this.target;
            // Hides the dock only after an uncancelled run that ends with progress below 0.001.
            if(!dockLayout.hidden && dockLayout.progress < 0.001F) {
                dockLayout.setVisibility(8);
            }

            dockLayout.hidden = false;
            break;
        case 4:
            DockHost dockHost = (DockHost)this.target;
            // Chains animations: when this one ends, the host's animator is prepared and started.
            dockHost.prepareAnimation();
            dockHost.animator.start();
            break;
        case 5:
            ((ExpandableTransformationBehavior)this.target).b = null;
            break;
        case 6:
            AnimatedVisibilityHost visibilityHost = (AnimatedVisibilityHost)this.target;
            // animState is 0 after end and 2 after start. currentAnimator is set at start and
            // cleared at end.
            visibilityHost.animState = 0;
            visibilityHost.currentAnimator = null;
            break;
        case 7:
            ((HideBottomViewOnScrollBehavior)this.target).k = null;
            break;
        case 8:
            ((HideViewOnScrollBehavior)this.target).k = null;
            break;
        case 9:
            ((Transition)this.target).finish();
            // Removes this listener so a reused animator does not call finish() again.
            animator.removeListener(this);
            break;
        case 10:
            AnimationEndListener3 endListener = (AnimationEndListener3)this.target;
            endListener.onEnd();
        }

    }

    @Override
    public void onAnimationStart(Animator animator) {
        switch(this.kind) {
        case 1:
            TintableDrawable drawable = (TintableDrawable)this.target;
            ArrayList entries = new ArrayList(drawable.entries);
            int count = entries.size();

            for(int index = 0; index < count; ++index) {
                TintState state = ((TintEntry)entries.get(index)).state;
                ColorStateList tintList = state.tintList;
                if(tintList != null) {
                    drawable.setTint(tintList.getColorForState(state.stateSet, tintList.getDefaultColor()));
                }
            }
            break;
        case 6:
            AnimatedVisibilityHost visibilityHost = (AnimatedVisibilityHost)this.target;
            // Makes targetView visible at start so it can be seen while animating.
            visibilityHost.targetView.internalSetVisibility(0, false);
            visibilityHost.animState = 2;
            visibilityHost.currentAnimator = animator;
            break;
        case 10:
            AnimationEndListener3 startListener = (AnimationEndListener3)this.target;
            startListener.onStart();
            break;
        default:
            // Kinds with no start handling reach the adapter's empty method.
            super.onAnimationStart(animator);
        }

    }
}
