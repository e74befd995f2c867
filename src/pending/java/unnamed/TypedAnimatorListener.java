package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import org.n277.lynxlauncher.dock.Dock;

/**
 * One listener for several animations. kind decides what target and owner are cast to: 0 desktop
 * view removal, 1 dock removal, 2 scene transition, anything else insets animation.
 */
public final class TypedAnimatorListener extends AnimatorListenerAdapter {

    public final int kind;
    public final Object target;
    public final Object owner;

    /**
     * kind2 is ignored.
     */
    public TypedAnimatorListener(Object owner, Object target, int kind, boolean kind2) {
        this.kind = kind;
        this.owner = owner;
        this.target = target;
    }

    public TypedAnimatorListener(Object target, int kind, Object owner) {
        this.kind = kind;
        this.target = target;
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        // For kind 2, the running animator is added to the transition's list and removed again in
        // onAnimationEnd.
        switch (kind) {
            case 2:
                ((SceneTransition) target).currentAnimators.add(animation);
                break;
            default:
                super.onAnimationStart(animation);
                break;
        }
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        switch (kind) {
            case 0:
                DesktopLayout layout = (DesktopLayout) target;
                RemovedView images = (RemovedView) owner;
                layout.removingViews.remove(images);
                int childCount = layout.getChildCount();
                // Once the last child has animated out, the screen listener, which must be a
                // DesktopPager, prepares removal of the empty layout.
                if(childCount == 0) {
                    DesktopScreenListener listener = layout.screenUpdateListener;
                    if(listener != null) {
                        ((DesktopPager) listener).prepareRemoval(layout);
                    }
                }
                layout.invalidate();
                break;
            case 1:
                Dock dock = (Dock) owner;
                dock.removingViews.remove((RemovingDockItem) target);
                dock.invalidate();
                break;
            case 2:
                ((IndexedArrayMap) owner).remove(animation);
                ((SceneTransition) target).currentAnimators.remove(animation);
                break;
            // Progress is forced to 1 and the view's translation is reset, so the view ends in its
            // final place.
            default:
                ((TimingInterpolatorHolder) owner).impl.setProgress(1.0f);
                WindowInsetsAnimationUtil.resetTranslation((View) target);
                break;
        }
    }
}
