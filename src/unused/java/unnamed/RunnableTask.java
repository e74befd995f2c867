/*
 * Queued task that runs a wrapped Runnable; toString reports the runnable's class, its hex address
 * and submissionTime, and always labels the task non-blocking.
 */
package unnamed;

public final class RunnableTask extends QueuedTask
{

    public final Runnable runnable;

    public RunnableTask(Runnable runnable, long seq) {
        super(seq);
        this.runnable = runnable;
    }

    @Override
    public final void run() {
        runnable.run();
    }

    @Override
    public final String toString()
    {
        return "Task["
                + runnable.getClass().getSimpleName()
                + '@'
                + LauncherState.hexAddress(runnable)
                + ", "
                + submissionTime
                + ", Non-blocking]";
    }

}
