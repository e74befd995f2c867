/*
 * Links a child JobController to the job from getJob, so that cancelling either one passes the
 * cancellation to the other.
 */
package unnamed;

import java.util.concurrent.CancellationException;

public final class ChildJobHandle extends JobBackedTask implements TreeItem {

    public final JobController childJob;

    public ChildJobHandle(JobController childJob) {
        this.childJob = childJob;
    }

    @Override
    public final boolean childCancelled(Throwable th) {
        JobController j = getJob();
        // A CancellationException is always accepted. Other failures are accepted only when that
        // job takes the cancellation and also handles exceptions.
        if (!(th instanceof CancellationException) && (!j.cancelImpl(th) || !j.handlesException())) {
            return false;
        }
        return true;
    }

    @Override
    public final boolean isCancelling() {
        return true;
    }

    @Override
    public final void onCancelled(Throwable th) {
        this.childJob.cancelImpl(getJob());
    }
}
