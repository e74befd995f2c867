/*
 * Handles the end of an action bar animation on a DecorActionBar. Kind 0 finishes hiding the bar:
 * it resets overlay translations, hides and untransitions the bar view, drops the animator,
 * reports the finished action mode once, and re-requests insets. Any other kind only drops the
 * animator and requests a layout.
 */
package unnamed;

import android.view.View;

import androidx.appcompat.widget.ActionBarOverlayLayout;

import java.util.WeakHashMap;

public final class ActionModeTask extends Animator2 {
    public final int kind;
    public final DecorActionBar host;

    public ActionModeTask(DecorActionBar host, int kind) {
        super();
        this.kind = kind;
        this.host = host;
    }

    @Override
    public final void onAnimationEnd() {
        int kind = this.kind;
        DecorActionBar actionBar = this.host;
        switch (kind) {
            case 0:
                // Translations are reset only in overlay mode, and only when an overlay view
                // exists.
                if (actionBar.overlayMode) {
                    View view = actionBar.overlayView;
                    if (view != null) {
                        view.setTranslationY(0.0f);
                        actionBar.actionBarView.setTranslationY(0.0f);
                    }
                }
                actionBar.actionBarView.setVisibility(8);
                actionBar.actionBarView.setTransitioning(false);
                actionBar.currentAnimator = null;
                ProfileUtils callback = actionBar.actionModeCallback;
                // The callback fires once, because it and its target are cleared right after.
                if (callback != null) {
                    callback.onActionModeFinished(actionBar.actionModeTarget);
                    actionBar.actionModeTarget = null;
                    actionBar.actionModeCallback = null;
                }
                ActionBarOverlayLayout actionBarOverlayLayout = actionBar.overlayLayout;
                if (actionBarOverlayLayout != null) {
                    WeakHashMap weakHashMap = ViewCompat.a;
                    ViewInsetsApi20.requestApplyInsets(actionBarOverlayLayout);
                    return;
                }
                return;
            default:
                // Clearing currentAnimator lets a new animation start.
                actionBar.currentAnimator = null;
                actionBar.actionBarView.requestLayout();
                return;
        }
    }
}
