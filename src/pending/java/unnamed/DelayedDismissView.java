package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;

/**
 * A click or the run fires one action, then the view removes itself, so its parent must be a
 * ViewGroup. listener and targetView must be set first, or either path throws.
 */
public final class DelayedDismissView extends LinearLayout implements View.OnClickListener, Runnable {
    public LauncherEntry entry;
    public View targetView;
    public DropTarget listener;

    public DelayedDismissView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        // Removing this runnable from the view's queue stops the run action from following the
        // click.
        removeCallbacks(this);
        DropTarget dropTarget = this.listener;
        if (dropTarget == null) {
            ObjectUtils.throwUninitialized("mListener");
            throw null;
        }
        View view = this.targetView;
        if (view == null) {
            ObjectUtils.throwUninitialized("mTargetView");
            throw null;
        }
        dropTarget.onAction(926, this.entry, view);
        ViewParent parent = getParent();
        ((ViewGroup) parent).removeView(this);
    }

    @Override // java.lang.Runnable
    public final void run() {
        DropTarget dropTarget = this.listener;
        if (dropTarget == null) {
            ObjectUtils.throwUninitialized("mListener");
            throw null;
        }
        View view = this.targetView;
        if (view == null) {
            ObjectUtils.throwUninitialized("mTargetView");
            throw null;
        }
        // The run path reports 925; a click reports 926.
        dropTarget.onAction(925, this.entry, view);
        ViewParent parent = getParent();
        ((ViewGroup) parent).removeView(this);
    }
}
