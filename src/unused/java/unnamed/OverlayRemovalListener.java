package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewGroup;

import org.n277.lynxlauncher.R;

/**
 * Keeps an overlay view in a host's overlay while an animation runs and takes it out at the end.
 * removeOverlay clears the save_overlay_view tag on tagTarget, removes the view from the overlay
 * and clears overlayAttached, while a reverse start puts all three back. Pause removes the view
 * without touching the tag or the flag, and resume re-adds it when it has no parent.
 */
public final class OverlayRemovalListener extends AnimatorListenerAdapter implements AnimationListener {

  public final TransitionHandle transition;
  public final View tagTarget;
  public final ViewGroup overlayHost;
  public final View overlayView;
  /**
   * Starts true because the view is treated as already in the overlay when this listener is
   * created.
   */
  public boolean overlayAttached = true;

  public OverlayRemovalListener(TransitionHandle transition, ViewGroup overlayHost, View overlayView, View tagTarget) {
    this.transition = transition;
    this.overlayHost = overlayHost;
    this.overlayView = overlayView;
    this.tagTarget = tagTarget;
  }

  @Override
  public void addListener(Transition transition) {
    // Registers this listener on the transition it is given.
    transition.addListener(this);
  }

  @Override
  public void removeListener(Transition transition) {
    throw null;
  }

  @Override
  public void onAnimationStart2() {
  }

  @Override
  public void onAnimationEnd2() {
  }

  @Override
  public void onAnimationRepeat(Transition transition) {
    throw null;
  }

  @Override
  public void onAnimationCancel(Transition transition) {
  }

  @Override
  public void onAnimationUpdate(Transition transition) {
    // The flag makes repeated update callbacks remove the overlay only once.
    if (overlayAttached) {
      removeOverlay();
    }
  }

  public void removeOverlay() {
    tagTarget.setTag(R.id.save_overlay_view, null);
    overlayHost.getOverlay().remove(overlayView);
    overlayAttached = false;
  }

  @Override
  public void onAnimationEnd(Animator animation) {
    removeOverlay();
  }

  @Override
  public void onAnimationEnd(Animator animator, boolean isReverse) {
    // A forward end removes the overlay; a reverse end leaves it attached.
    if (!isReverse) {
      removeOverlay();
    }
  }

  @Override
  public void onAnimationPause(Animator animation) {
    overlayHost.getOverlay().remove(overlayView);
  }

  @Override
  public void onAnimationResume(Animator animation) {
    // A view with no parent was dropped by pause and goes back in; otherwise the transition's
    // start callback runs.
    if (overlayView.getParent() == null) {
      overlayHost.getOverlay().add(overlayView);
    } else {
      transition.onAnimationStart2();
    }
  }

  @Override
  public void onAnimationStart(Animator animator, boolean isReverse) {
    if (isReverse) {
      tagTarget.setTag(R.id.save_overlay_view, overlayView);
      overlayHost.getOverlay().add(overlayView);
      overlayAttached = true;
    }
  }
}
