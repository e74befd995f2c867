/*
 * Per-activity callbacks that report resumes to the process owner and count starts, sending
 * ON_START when the first activity starts again after a stop.
 */
package unnamed;

import android.app.Activity;

public final class ProcessStartStopCallbacks extends ActivityLifecycleAdapter {
    final ProcessLifecycleOwner processOwner;

    public ProcessStartStopCallbacks(ProcessLifecycleOwner owner) {
        this.processOwner = owner;
    }

    @Override
    public void onActivityPostResumed(Activity activity) {
        activity.getClass();
        this.processOwner.activityResumed();
    }

    @Override
    public void onActivityPostStarted(Activity activity) {
        activity.getClass();
        ProcessLifecycleOwner owner = this.processOwner;
        owner.startedCounter = owner.startedCounter + 1;
        // Only the start that takes the count from 0 to 1 after ON_STOP was sent dispatches
        // ON_START.
        if (owner.startedCounter == 1 && owner.stopSent) {
            owner.registry.handleLifecycleEvent(LifecycleEvent.ON_START);
            owner.stopSent = false;
        }
    }
}
