/*
 * Central thread helpers. MAIN posts to the main looper. EXECUTOR is a fixed pool sized to the
 * processors but never below two threads, so 8 processors give 8 threads and 1 gives 2. A lazily
 * started HandlerThread runs its queued tasks strictly in order, and SECONDARY is a single-thread
 * executor for the secondary tasks. BackgroundTask and SecondaryBackgroundTask run compute off the
 * main thread and post onResult back to the main looper.
 */
package unnamed;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The launcher's threads: the main thread, a pool for background work, a worker thread with its
 * own looper for work that must run in order (notifications, loader stages), and a second single
 * thread for the secondary background tasks.
 */
public final class AppExecutors {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /** Pool for background work. */
    public static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(
            Math.max(2, Runtime.getRuntime().availableProcessors()));
    private static final ExecutorService SECONDARY = Executors.newSingleThreadExecutor();
    private static HandlerThread workerThread;
    private static Handler worker;

    private AppExecutors() {
    }

    public static void runOnMainThread(Runnable runnable) {
        MAIN.post(runnable);
    }

    public static void runOnMainThreadDelayed(Runnable runnable, long delayMillis) {
        MAIN.postDelayed(runnable, delayMillis);
    }

    public static void runInBackground(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }

    /** The looper of the worker thread, started on first use. */
    public static synchronized Looper getWorkerLooper() {
        // Runs under the class lock, so two first callers start only one thread. worker is created
        // in the same step, so it is set once this method returns.
        if (workerThread == null) {
            workerThread = new HandlerThread("launcher-worker", Process.THREAD_PRIORITY_BACKGROUND);
            workerThread.start();
            worker = new Handler(workerThread.getLooper());
        }
        return workerThread.getLooper();
    }

    /** Runs on the worker thread, after what was queued there before. */
    public static void runOnWorker(Runnable runnable) {
        // Called only to make sure the thread and worker exist before the post.
        getWorkerLooper();
        worker.post(runnable);
    }

    /** Blocks until everything queued on the worker thread so far has run. */
    public static void waitForIdle() {
        // On the worker thread itself the latch task could only run after the current task, so
        // waiting there would never end.
        if (Looper.myLooper() == getWorkerLooper()) {
            return;
        }
        CountDownLatch latch = new CountDownLatch(1);
        // The latch task runs after everything already queued, because the looper handles its
        // posts in order.
        worker.post(latch::countDown);
        try {
            latch.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Computes a result in the background pool and hands it to the main thread; starts at once. */
    public abstract static class BackgroundTask<T> {
        protected BackgroundTask() {
            // The work is queued as soon as the object is built, so no execute call is needed.
            EXECUTOR.execute(() -> {
                T result = compute();
                MAIN.post(() -> onResult(result));
            });
        }

        protected abstract T compute();

        protected abstract void onResult(T result);
    }

    /**
     * Computes a result on the secondary thread, one task after the other, and hands it to the
     * main thread. Runs when execute() is called.
     */
    public abstract static class SecondaryBackgroundTask<T> {
        public void execute() {
            // The single thread runs the tasks one after another, in the order they were
            // submitted.
            SECONDARY.execute(() -> {
                T result = compute();
                MAIN.post(() -> onResult(result));
            });
        }

        protected abstract T compute();

        protected abstract void onResult(T result);
    }
}
