/*
 * Animator callback bound to one view and a kind code. It acts only when the animation ends, and
 * only kind 2 changes anything, hiding the view while it keeps its layout space.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Ends the animation of a desktop item view. Kind 2 (removed but kept for a restore) leaves the
 * shrunken view invisible.
 */
public final class ViewAnimationListener extends AnimatorListenerAdapter {

    public final int kind;
    public final View view;

    public ViewAnimationListener(int kind, View view) {
        this.kind = kind;
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (kind == 2) {
            view.setVisibility(View.INVISIBLE);
        }
    }
}
