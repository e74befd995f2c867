/*
 * Thread that lowers itself to background priority before running its task.
 */
package unnamed;

public final class PriorityThread extends Thread {
    public PriorityThread(Runnable runnable, String name) {
        super(runnable, name);
    }

    @Override
    public final void run() {
        // 10 is THREAD_PRIORITY_BACKGROUND, applied inside run so it affects the new thread.
        android.os.Process.setThreadPriority(10);
        super.run();
    }
}
