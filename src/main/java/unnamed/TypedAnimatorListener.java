package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import org.n277.lynxlauncher.dock.Dock;

/**
 * One listener for several animations. kind decides what target and owner are cast to: 0 desktop
 * view removal, 1 dock removal, 2 scene transition, anything else insets animation. Kind 2 and the
 * insets animation served androidx Transition and WindowInsetsAnimationCompat, which run their own
 * listeners, so those kinds only call the adapter.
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
        switch (kind) {
            case 2:
                super.onAnimationStart(animation);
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
                    DesktopPager listener = layout.screenUpdateListener;
                    if(listener != null) {
                        ((DesktopPager) listener).prepareRemoval(layout);
                    }
                }
                layout.invalidate();
                break;
            case 1:
                Dock dock = (Dock) owner;
                // Dock drops the fading view from its own list in its listener; this only redraws.
                dock.invalidate();
                break;
            case 2:
            default:
                super.onAnimationEnd(animation);
                break;
        }
    }
}
