package unnamed;

import android.os.SystemClock;
import android.widget.AutoCompleteTextView;

/** Listens for dismissal of the drop-down of an {@link AutoCompleteTextView}. */
public final class AutoCompleteDismissListener
        implements AutoCompleteTextView.OnDismissListener {
    public final DropdownIconDelegate owner;

    public AutoCompleteDismissListener(DropdownIconDelegate hostFragment) {
        owner = hostFragment;
    }

    @Override
    public final void onDismiss()
    {
        // Records when the drop-down closed, using uptime so clock changes don't matter.
        // dismissTime is compared elsewhere against the time of the next tap.
        owner.popupDismissed = true; // set drop-down as dismissed
        owner.dismissTime = SystemClock.uptimeMillis();
        owner.setIconChecked(false);
    }
}
