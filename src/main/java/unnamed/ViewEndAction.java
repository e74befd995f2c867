package unnamed;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.core.content.ContextCompat;

import org.n277.lynxlauncher.R;

// Runnable that either pulses a dashboard entry or shows the soft keyboard for a view
public final class ViewEndAction implements Runnable {

    public final int mode;
    public final View target;

    public ViewEndAction(View target, int mode) { this.mode = mode; this.target = target; }

    @Override
    public final void run() {
        switch(mode) {
            case 0: {
                // First, remove any existing animator
                if (target.getTag(R.id.tag_dashboard_moved_entry) instanceof ValueAnimator) {
                    ((ValueAnimator) target.getTag(R.id.tag_dashboard_moved_entry)).cancel();
                }

                // Then pulse the entry indefinitely
                ValueAnimator animator = ValueAnimator.ofFloat(0.98f, 1.02f);
                // Saved as a tag so the next run can cancel this animator before starting another.
                target.setTag(R.id.tag_dashboard_moved_entry, animator);
                // Runs until cancelled, swinging between 0.98 and 1.02. Each direction takes 400
                // ms, so a full pulse is 800 ms.
                animator.setRepeatCount(ValueAnimator.INFINITE);
                animator.setRepeatMode(ValueAnimator.REVERSE);
                animator.addUpdateListener(new PulseUpdateListener(1, target));
                animator.setDuration(400);
                animator.start();
            }
            break;
            // Any mode other than 0 shows the keyboard. showSoftInput normally needs the view to
            // have input focus.
            default: {
                // Show the soft keyboard for the view
                ContextCompat.getSystemService(target.getContext(), InputMethodManager.class)
                        .showSoftInput(target, InputMethodManager.SHOW_IMPLICIT);
            }
        }
    }

}
