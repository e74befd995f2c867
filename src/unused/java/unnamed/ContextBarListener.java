/*
 * Sets a view's visibility around an animation, for either an ActionBarContextView or a
 * FloatingActionButton. Start makes the view visible, through ActionBarContextView.a for a context
 * bar. End applies the pending visibility unless a cancel came first; the next start clears that
 * flag.
 */
package unnamed;

import android.view.View;

import androidx.appcompat.widget.ActionBarContextView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class ContextBarListener implements AnimationEndListener3 {
    public boolean suppressed = false;
    /**
     * Visibility applied at end; the button constructor starts it at 0, View.VISIBLE.
     */
    public int pending;
    public final View view;

    public ContextBarListener(ActionBarContextView contextView) {
        super();
        this.view = contextView;
    }

    public ContextBarListener(FloatingActionButton button) {
        super();

        pending = 0;
        view = button;
    }

    @Override
    public void onAnimationEnd() {
        if(suppressed) return;
        // A button takes the pending visibility itself; only a context bar is cast.
        if (!(view instanceof ActionBarContextView)) {
            view.setVisibility(pending);
            return;
        }
        ActionBarContextView c = (ActionBarContextView) view;

        c.g = null;
        ActionBarContextView.b(c, pending);
    }

    @Override
    public void onAnimationCancel() {
        suppressed = true;
    }

    @Override
    public void onAnimationStart() {
        if (view instanceof ActionBarContextView) ActionBarContextView.a((ActionBarContextView)view);
        else view.setVisibility(View.VISIBLE);
        this.suppressed = false;
    }
}
