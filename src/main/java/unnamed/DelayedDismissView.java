/*
 * Works as an undo bar for a removed entry. show stores the drop target, target view and entry,
 * makes the bar visible and posts this object as a Runnable to fire four seconds later. A click
 * cancels that pending run and reports action 926 to the drop target; if the timer fires first,
 * run reports 925 instead. Both paths then take the bar out of its parent, so show must run before
 * either handler.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.n277.lynxlauncher.R;
import kotlin.jvm.internal.Intrinsics;

public final class DelayedDismissView extends LinearLayout implements View.OnClickListener, Runnable {
    /**
     * These three fields are filled by show. In both handlers a null listener or target view
     * raises an uninitialized-property exception, while a null entry is passed on unchecked.
     */
    public LauncherEntry entry;
    public View targetView;
    public DropTarget listener;

    public DelayedDismissView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Undo bar built in code: one button-like label that undoes the removal when clicked.
     */
    public DelayedDismissView(Context context) {
        this(context, null, 0);
        // Converts 12 dp to pixels for the screen density. At density 2.0 this gives 24 px of
        // vertical and 48 px of horizontal padding on the label.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                context.getResources().getDisplayMetrics());
        TextView label = new TextView(context);
        label.setText(R.string.undo_removal);
        label.setPadding(padding * 2, padding, padding * 2, padding);
        label.setTextColor(ThemeManager.getInstance(context).getThemeColor(ThemeColorKey.POPUP_ITEM_TEXT_COLOR));
        addView(label);
        ThemeManager.applyBackground(this, ThemeDrawableKey.POPUP_BACKGROUND, false, false);
        // The whole bar takes clicks, not only the label, and routes them to onClick below.
        setOnClickListener(this);
    }

    /**
     * Shows the bar for the item just removed from listener; without a click within 4 s the
     * removal is final.
     */
    public final void show(DropTarget listener, View targetView, LauncherEntry entry) {
        this.listener = listener;
        this.targetView = targetView;
        this.entry = entry;
        setVisibility(View.VISIBLE);
        // Posts to this view's queue. removeCallbacks in onClick is the only thing that stops run
        // from firing after an undo.
        postDelayed(this, 4000L);
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        // Cancels the timeout before anything else, so the entry is not both undone and finalized.
        removeCallbacks(this);
        DropTarget dropTarget = this.listener;
        if (dropTarget == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mListener");
            throw null;
        }
        View view = this.targetView;
        if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mTargetView");
            throw null;
        }
        dropTarget.onItemAction(926, view, this.entry);
        // Needs the bar to still sit in a ViewGroup parent; the cast and call act on whatever
        // getParent returns.
        ViewParent parent = getParent();
        ((ViewGroup) parent).removeView(this);
    }

    @Override // java.lang.Runnable
    public final void run() {
        DropTarget dropTarget = this.listener;
        if (dropTarget == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mListener");
            throw null;
        }
        View view = this.targetView;
        if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mTargetView");
            throw null;
        }
        // The timeout path makes the same checks as onClick but reports the other action code.
        dropTarget.onItemAction(925, view, this.entry);
        ViewParent parent = getParent();
        ((ViewGroup) parent).removeView(this);
    }
}
