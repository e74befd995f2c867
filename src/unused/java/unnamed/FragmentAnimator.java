/*
 * Chooses and loads the enter or exit animation for one fragment operation, once per instance.
 * loadAnimation picks a resource id from the fragment's stored animation settings. When none is
 * set, it maps a transition code to a built-in resource. It then loads the id as a view Animation
 * or as an Animator and wraps the result in ProfileUtils. The result, even a null one, is cached
 * with animationLoaded set, so later calls return it without reading the fragment again.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import org.n277.lynxlauncher.R;

public final class FragmentAnimator extends FragmentAnimatorBase {
    public boolean isPop;
    public boolean animationLoaded;
    public ProfileUtils cachedAnimation;

    public final ProfileUtils loadAnimation(Context context) {
        // The flag, not a null check, marks the cache, so a null result is reused too.
        if (this.animationLoaded) return this.cachedAnimation;

        ProfileUtils info = null;
        FragmentOp op = (FragmentOp) this.op;
        AppDialogFragment fragment = op.fragment;
        // Only opType 2 counts as entering; every other type takes the exit resources.
        boolean isEnter = op.opType == 2;
        boolean isPop = this.isPop;

        int animResId;
        if (fragment.animations == null) {
            animResId = 0;
        } else {
            animResId = fragment.animations.transitionStyle;
        }

        // Pop operations take popEnter or popExit and all others take enter or exit; with no
        // animations object the id is 0.
        int transitStyle = animResId != 0 && !isPop ? (isEnter ? (fragment.animations == null ? 0 : fragment.animations.enter) : (fragment.animations == null ? 0 : fragment.animations.exit)) : (!isPop ? (isEnter ? (fragment.animations == null ? 0 : fragment.animations.enter) : (fragment.animations == null ? 0 : fragment.animations.exit)) : (isEnter ? (fragment.animations == null ? 0 : fragment.animations.popEnter) : (fragment.animations == null ? 0 : fragment.animations.popExit)));

        fragment.resetAnimations(0, 0, 0, 0);

        View view = fragment.fragmentView;
        if (view != null && view.getTag(R.id.visible_removing_fragment_view_tag) != null) {
            fragment.fragmentView.setTag(R.id.visible_removing_fragment_view_tag, null);
        }

        ViewGroup group = fragment.fragmentView;
        // A layout transition on the fragment's view takes precedence: the id becomes 0 and
        // nothing is loaded.
        if (group != null && group.getLayoutTransition() != null) {
            transitStyle = 0;
        } else if (transitStyle == 0 && animResId != 0) {
            // Transition codes are mapped only when no explicit id was chosen; for example 4097
            // while entering gives fragment_open_enter, and an unlisted code gives -1.
            switch (animResId) {
                case 4097:
                    transitStyle = isEnter ? R.animator.fragment_open_enter : R.animator.fragment_open_exit;
                    break;
                case 4099:
                    transitStyle = isEnter ? R.animator.fragment_fade_enter : R.animator.fragment_fade_exit;
                    break;
                case 4100:
                    transitStyle = isEnter ? ColorStateLists.resolveResourceId(context, android.R.attr.activityOpenEnterAnimation) : ColorStateLists.resolveResourceId(context, android.R.attr.activityOpenExitAnimation);
                    break;
                case 8194:
                    transitStyle = isEnter ? R.animator.fragment_close_enter : R.animator.fragment_close_exit;
                    break;
                case 8197:
                    transitStyle = isEnter ? ColorStateLists.resolveResourceId(context, android.R.attr.activityCloseEnterAnimation) : ColorStateLists.resolveResourceId(context, android.R.attr.activityCloseExitAnimation);
                    break;
                default:
                    transitStyle = -1;
                    break;
            }
        }

        if (transitStyle != 0) {
            // The resource type picks the first loader: anim resources try AnimationUtils first,
            // and all other types go straight to AnimatorInflater.
            boolean isAnimRes = "anim".equals(context.getResources().getResourceTypeName(transitStyle));
            boolean loadSuccess = false;

            if (isAnimRes) {
                try {
                    Animation anim = AnimationUtils.loadAnimation(context, transitStyle);
                    if (anim != null) {
                        info = new ProfileUtils(anim, 17, (byte) 0);
                    }
                    loadSuccess = true;
                } catch (Resources.NotFoundException e) {
                    // A missing resource is rethrown instead of being retried as an animator.
                    throw e;
                } catch (RuntimeException e) {
                    // fall back to loading an animator
                }
            }

            if (!loadSuccess) {
                try {
                    Animator animator = AnimatorInflater.loadAnimator(context, transitStyle);
                    if (animator != null) {
                        info = new ProfileUtils(animator);
                    }
                } catch (RuntimeException e) {
                    // For an anim resource both loaders have now failed, so the error propagates;
                    // other types get one last try as a view Animation.
                    if (isAnimRes)
                        throw e;
                    Animation anim = AnimationUtils.loadAnimation(context, transitStyle);
                    if (anim != null) {
                        info = new ProfileUtils(anim, 17, (byte) 0);
                    }
                }
            }
        }

        this.cachedAnimation = info;
        this.animationLoaded = true;
        return info;
    }

    public FragmentAnimator(FragmentOp op, TransitionInfo transitionInfo) {
        super(op, transitionInfo);
    }
}
