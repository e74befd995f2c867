/*
 * A task whose job field must be set before getJob, cancel or toString is used; getState always
 * gives null and isEnabled always true.
 */
package unnamed;

/**
 * Task attached to a {@link JobController}; cancelling it removes it from that job.
 **/
public abstract class JobBackedTask extends AbstractJob implements Cancellable, StateSource {

    public JobController job;

    public final JobController getJob() {
        if (job != null) return job;
        else ObjectUtils.throwUninitialized("job");
        // Reached only if throwUninitialized returns; throwing null raises a NullPointerException,
        // so getJob never returns null.
        throw null;
    }

    @Override
    public final JobState getState() {
        return null;
    }

    public abstract boolean isCancelling();

    public abstract void onCancelled(Throwable cause);

    @Override
    public final void cancel() {
        getJob().removeTask(this);
    }

    @Override
    public final boolean isEnabled() {
        return true;
    }

    @Override
    public final String toString() {
        return getClass().getSimpleName() + "@" + DebugUtils.addressOf(this) + "[job@" + DebugUtils.addressOf(getJob()) + "]";
    }
}
