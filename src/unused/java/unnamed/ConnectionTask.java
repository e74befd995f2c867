/*
 * Holds a task tied to a client, with a priority and extras. clear drops the ready flag under the
 * task's own lock, and unregister first clears it, then removes the task from the client's k
 * collection.
 */
package unnamed;

import android.os.Bundle;

public abstract class ConnectionTask {
    public final Bundle extras;
    public final com.google.android.gms.common.internal.a client;
    public final int priority;
    /**
     * Starts as true and becomes null after clear, so code reading it must allow three states.
     */
    public Boolean ready;
    public final com.google.android.gms.common.internal.a clientCopy;
    public boolean started;

    public ConnectionTask(com.google.android.gms.common.internal.a client, int priority, Bundle extras) {
        this.client = client;
        this.clientCopy = client;
        this.ready = Boolean.valueOf(true);
        this.started = false;
        this.priority = priority;
        this.extras = extras;
    }

    public abstract void onResult(ResultData result);

    public abstract boolean isReady();

    public final void clear() {
        synchronized(this) {
            this.ready = null;
        }
    }

    public final void unregister() {
        this.clear();
        com.google.android.gms.common.internal.a owner = this.clientCopy;
        // Locks on the k collection itself, so this removal is serialized with any other code that
        // locks k.
        synchronized(owner.k) {
            owner.k.remove(this);
        }
    }
}
