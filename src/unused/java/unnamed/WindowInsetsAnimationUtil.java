/*
 * Walks a view hierarchy to find views tagged with an InsetsAnimationTag and acts on their
 * InsetsAnimationState: it stores insets and start positions, passes animated insets on, and sets
 * or clears a vertical translation. Except in applyInsets, each walk stops descending at the first
 * tagged view on a branch, so nested tagged views are left to their ancestor. updateTranslation
 * relies on startY having been recorded by applyInsets with fromAnimation false.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;

import java.util.List;

import org.n277.lynxlauncher.R;

public final class WindowInsetsAnimationUtil extends AnimationState {

    public static final PathInterpolator pathInterpolator = new PathInterpolator(0, 1.1f, 0, 1.0f);
    public static final SharedLock tracker = new SharedLock();
    public static final DecelerateInterpolator decelerator = new DecelerateInterpolator();

    public WindowInsetsAnimationUtil(int typeMask, Interpolator interpolator, long durationMillis) {
        super(typeMask, interpolator, durationMillis);
    }

    /**
     * Stores the insets on every animation state in the hierarchy. While
     * {@code fromAnimation} is false, the first state found also records its
     * current position on screen as start position.
     */
    public static void applyInsets(View view, WindowInsets insets,
                                   boolean fromAnimation) {
        InsetsAnimationState state = getAnimationState(view);
        if (state != null) {
            state.insets = insets;
            // The flag set here is passed only to this view's descendants. In sibling branches the
            // first tagged view also records its own start position, while tagged views nested
            // below it do not.
            if (!fromAnimation) {
                View v = state.view;
                int[] location = state.location;
                v.getLocationOnScreen(location);
                state.startY = location[1];
                fromAnimation = true;
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                applyInsets(viewGroup.getChildAt(i), insets, fromAnimation);
            }
        }
    }

    /**
     * Passes the animated insets to the first animation state found on each
     * branch of the hierarchy.
     */
    public static void dispatchAnimation(View view, AnimatedInsets insets,
                                  List runningAnims) {
        InsetsAnimationState state = getAnimationState(view);
        if (state != null) {
            state.dispatchInsets(insets, runningAnims);
            return;
        }
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                dispatchAnimation(viewGroup.getChildAt(i), insets, runningAnims);
            }
        }
    }

    /**
     * The WidgetUtils argument is only passed along the recursion.
     */
    public static void updateTranslation(View root, WidgetUtils in) {
        InsetsAnimationState state = getAnimationState(root);
        if (state != null) {
            View v = state.view;
            int[] location = state.location;
            v.getLocationOnScreen(location);
            // translationY = startY - current screen Y. Example: a view recorded at 900 and now at
            // 600 gets 300, and the value is also kept on the state.
            v.setTranslationY(state.translationY = state.startY - location[1]);
            return;
        }
        if (root instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) root;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                updateTranslation(viewGroup.getChildAt(i), in);
            }
        }
    }

    public static void resetTranslation(View root) {
        InsetsAnimationState state = getAnimationState(root);
        if (state != null) {
            state.view.setTranslationY(0);
            return;
        }
        if (root instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) root;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                resetTranslation(viewGroup.getChildAt(i));
            }
        }
    }

    public static WindowInsets applyWindowInsetsIfUnhandled(View view, WindowInsets insets) {
        // A view tagged with its own apply listener gets the insets back untouched instead of
        // running its default handling.
        if (view.getTag(R.id.tag_on_apply_window_listener) != null) {
            return insets;
        }
        return view.onApplyWindowInsets(insets);
    }

    public static InsetsAnimationState getAnimationState(View view) {
        // Returns null when the tag is absent or of another type, so the walks treat that view as
        // untagged.
        Object tag = view.getTag(R.id.tag_window_insets_animation_callback);
        if (tag instanceof InsetsAnimationTag) {
            return ((InsetsAnimationTag) tag).state;
        }
        return null;
    }
}
