/*
 * Switches a container's layout suppression as a transition changes state. Pause passes false to
 * Preconditions.suppressLayout and resume passes true. A cancel passes false and sets cancelled.
 * The end passes false only if no cancel came first, then removes this listener from the
 * transition.
 */
package unnamed;

import android.view.ViewGroup;

public final class VisibilityTransitionListener extends TransitionListener {
	public final ViewGroup container;
	/**
	 * Set by onTransitionCancel so onTransitionEnd does not repeat the suppressLayout(false) call.
	 */
	public boolean cancelled = false;

	public VisibilityTransitionListener(ViewGroup view) {
		super();
		this.container = view;
	}

	@Override
	public final void onTransitionPause() {
		Preconditions.suppressLayout(container, false);
	}

	@Override
	public final void onTransitionResume() {
		Preconditions.suppressLayout(container, true);
	}

	@Override
	public final void onTransitionEnd(Transition transition) {
		if (!cancelled) {
			Preconditions.suppressLayout(container, false);
		}

		transition.removeListener(this);
	}

	@Override
	public final void onTransitionCancel(Transition transition) {
		Preconditions.suppressLayout(container, false);

		cancelled = true;
	}
}
