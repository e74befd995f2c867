/*
 * Animator listener that toggles the owner's target animating state. Phase 0 calls
 * setAnimating(true) when an animation starts, and phase 1 calls setAnimating(false) when it ends.
 * Every other phase and event falls through to the empty defaults of AnimatorListenerAdapter.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public final class OwnerAnimatorListener extends AnimatorListenerAdapter {
	public final int phase;
	public final TransitionHost owner;

	public OwnerAnimatorListener(TransitionHost host, int type) {
		super();

		this.phase = type;

		this.owner = host;
	}

	@Override
	public void onAnimationStart(Animator animation) {
		switch (phase) {
		case 0:
			owner.target.setAnimating(true);
			break;
		default:
			super.onAnimationStart(animation);
			break;
		}
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		switch (phase) {
		case 1:
			owner.target.setAnimating(false);
			break;
		default:
			super.onAnimationEnd(animation);
			break;
		}
	}
}
