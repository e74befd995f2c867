/*
 * Activity callbacks that feed a ProcessLifecycleOwner's counters. Each pause and stop lowers the
 * resumed and started counts, and the last stop sends ON_STOP once a pause has been sent. Creation
 * hooks link each activity to the owner. Below API 29 they use a report fragment; otherwise they
 * register per-activity start and resume callbacks.
 */
package unnamed;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

public final class ProcessActivityCallbacks extends ActivityLifecycleAdapter {
    final ProcessLifecycleOwner processOwner;

    public ProcessActivityCallbacks(ProcessLifecycleOwner owner) {
        this.processOwner = owner;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        activity.getClass();
        if (android.os.Build.VERSION.SDK_INT < 29) {
            int ignored = ReportFragment.c;
            FragmentManager fm = activity.getFragmentManager();
            Fragment fragment = fm.findFragmentByTag("androidx.lifecycle.LifecycleDispatcher.report_fragment_tag");
            // Throws if the activity has no report fragment.
            fragment.getClass();
            ((ReportFragment) fragment).processListener = this.processOwner.initializationListener;
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        activity.getClass();
        ProcessLifecycleOwner owner = this.processOwner;
        owner.resumedCounter = owner.resumedCounter - 1;
        if (owner.resumedCounter == 0) {
            Handler handler = owner.handler;
            handler.getClass();
            // The last pause is reported only after 700 ms, so a resume within that time arrives
            // before the delayed pause runs.
            handler.postDelayed(owner.delayedPauseRunnable, 700L);
        }
    }

    @Override
    public void onActivityPreCreated(Activity activity, Bundle bundle) {
        activity.getClass();
        ActivityLifecycleRegistrar.register(activity, new ProcessStartStopCallbacks(this.processOwner));
    }

    @Override
    public void onActivityStopped(Activity activity) {
        activity.getClass();
        ProcessLifecycleOwner owner = this.processOwner;
        owner.startedCounter = owner.startedCounter - 1;
        // ON_STOP waits until the pause was sent, and stopSent lets the next first start report
        // ON_START.
        if (owner.startedCounter == 0 && owner.pauseSent) {
            owner.registry.handleLifecycleEvent(LifecycleEvent.ON_STOP);
            owner.stopSent = true;
        }
    }
}
