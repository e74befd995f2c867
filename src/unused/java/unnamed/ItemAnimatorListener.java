/*
 * Cleans up an item view when its ViewPropertyAnimator finishes, for one of two holders chosen by
 * mode. onAnimationEnd detaches itself, resets alpha and translation and removes the holder's
 * entry from pendingTranslations. It then calls back into the SettingsItemAnimator.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewPropertyAnimator;

public final class ItemAnimatorListener extends AnimatorListenerAdapter {
    public final int mode;
    public final SettingsItemAnimator adapter;
    public final hl holder;
    public final ViewPropertyAnimator animator;
    public final View itemView;

    public ItemAnimatorListener(SettingsItemAnimator animator, hl oldHolder, ViewPropertyAnimator newAnim, View view, int mode) {
        this.mode = mode;
        adapter = animator;
        holder = oldHolder;
        this.animator = newAnim;
        itemView = view;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        // Mode 0 works on holder.a and any other mode on holder.b; the steps are otherwise
        // identical.
        switch(mode) {
            case 0: {
                // Detaching the listener keeps a reused animator on this view from running this
                // cleanup again.
                this.animator.setListener(null);
                itemView.setAlpha(1.0f);
                itemView.setTranslationX(0.0f);
                itemView.setTranslationY(0.0f);
                adapter.c(holder.a);
                adapter.pendingTranslations.remove(holder.a);
                adapter.i();
                return;
            }
            default: {
                this.animator.setListener(null);
                itemView.setAlpha(1.0f);
                itemView.setTranslationX(0.0f);
                itemView.setTranslationY(0.0f);
                adapter.c(holder.b);
                adapter.pendingTranslations.remove(holder.b);
                adapter.i();
                return;
            }
        }
    }

    @Override
    public final void onAnimationStart(Animator animation) {
        SettingsItemAnimator adapter = this.adapter;

        switch(this.mode) {
            case 0: {
                adapter.getClass();
                return;
            }
            default: {
                adapter.getClass();
                return;
            }
        }
    }
}
