/*
 * Runnable that carries one of two jobs, chosen by the kind set in the constructor. Kind 0 records
 * a search result on a SearchOrderHolder for a HomeActivity. Kind 1 makes a DataTask upload
 * attempt and then always runs a completion Runnable. The fields are typed as Object and cast back
 * in run according to kind, so each field's real type depends on the constructor used.
 */
package unnamed;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.Objects;

import org.n277.lynxlauncher.HomeActivity;

public final class RunnableTask2 implements Runnable {

    public final int kind;

    public final Object target;

    public final int count;

    public final Object payload;

    public final Object callback;

    public RunnableTask2(SearchOrderHolder target, int count, Object payload, HomeActivity callback) {
        super();
        this.kind = 0;
        this.target = target;
        this.count = count;
        this.payload = payload;
        this.callback = callback;
    }

    /**
     * This constructor takes the payload before the count, unlike the kind-0 constructor; run
     * reads count as loopVar in both cases.
     */
    public RunnableTask2(DataTask target, QueryPlan payload, int count, Runnable callback) {
        super();
        this.kind = 1;
        this.target = target;
        this.payload = payload;
        this.count = count;
        this.callback = callback;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        Object callback = this.callback;
        int loopVar = this.count;
        Object payload = this.payload;
        Object target = this.target;
        switch (kind) {
            case 0: {
                ((SearchOrderHolder) target).recordSearchResult(loopVar, payload, (HomeActivity) callback);
                return;
            }
            // Any kind other than 0 is treated as a DataTask job.
            default: {
                DataTask dataTask = (DataTask) target;
                var query = (QueryPlan) payload;
                Runnable runnable = (Runnable) callback;
                var starter = dataTask.guard;
                try {
                    var component = dataTask.eventStore;
                    // A null eventStore throws NullPointerException, which the GuardException
                    // catch does not handle, but the finally block still runs the callback.
                    Objects.requireNonNull(component);
                    starter.runGuarded(new StoreTask(component, 1));
                    // getActiveNetworkInfo returns null when there is no active network, so a null
                    // result takes the guarded fallback path just like a disconnected network.
                    NetworkInfo activeNetworkInfo = ((ConnectivityManager) dataTask.context.getSystemService("connectivity")).getActiveNetworkInfo();
                    if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                        dataTask.upload(query, loopVar);
                    } else {
                        starter.runGuarded(new WidgetRestoreCallback(dataTask, query, loopVar));
                    }
                } catch (GuardException e) {
                    // A guarded failure reschedules the same query with the count plus one, so a
                    // count of 2 is retried with 3.
                    dataTask.scheduler.schedule(query, loopVar + 1, false);
                } finally {
                    // The completion callback runs on every path: after an upload, after the
                    // fallback, after a reschedule, or before an uncaught exception propagates.
                    runnable.run();
                }
                return;
            }
        }
    }
}
