/*
 * Relays data-change notifications arriving through callbacks a to e to a target whose kind is
 * chosen by type. Type 0 turns every notification into refresh(true) on a ToggleTarget, and any
 * type other than 0 or 1 calls notifyChanged on a CallbackTarget. Type 1 drives a RecyclerView:
 * a() updates its state and requests layout when no updates are queued. b, c, d and e each append
 * an update, with their own code and flag bit, to the view's PendingUpdates, and call
 * scheduleUpdate only when that update is the first in the list.
 */
package unnamed;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.WeakHashMap;

public final class RecyclerDataObserver extends je0 {
    /** Selects which kind of target the notifications are forwarded to. */
    public final int type;
    /**
     * Cast on every call according to type: a ToggleTarget for 0, a RecyclerView for 1, and a
     * CallbackTarget otherwise; any other object makes the cast throw ClassCastException.
     */
    public final Object target;

    public RecyclerDataObserver(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void a() {
        switch (this.type) {
            case 0:
                ((ToggleTarget) this.target).refresh(true);
                return;
            case 1:
                RecyclerView recyclerView = (RecyclerView) this.target;
                recyclerView.k(null);
                recyclerView.i0.f = true;
                recyclerView.Z(true);
                // When hasPendingUpdates reports queued work, no layout is requested here;
                // otherwise a layout pass is requested directly.
                if (!recyclerView.f.hasPendingUpdates()) {
                    recyclerView.requestLayout();
                    return;
                }
                return;
            default:
                ((CallbackTarget) this.target).notifyChanged();
                return;
        }
    }

    @Override
    public final void b(int i, int i2) {
        switch (this.type) {
            case 0:
                a();
                return;
            case 1:
                RecyclerView recyclerView = (RecyclerView) this.target;
                recyclerView.k(null);
                PendingUpdates pendingUpdates = recyclerView.f;
                ArrayList entries = (ArrayList) pendingUpdates.entries;
                // A count below 1 queues nothing, so an empty range neither adds an entry nor
                // schedules.
                if (i2 >= 1) {
                    entries.add(pendingUpdates.createUpdate(4, i, i2));
                    pendingUpdates.flags |= 4;
                    // Scheduling happens only when the list goes from empty to one entry, so a
                    // burst of notifications calls scheduleUpdate once.
                    if (entries.size() == 1) {
                        scheduleUpdate();
                        return;
                    }
                    return;
                }
                return;
            default:
                ((CallbackTarget) this.target).notifyChanged();
                return;
        }
    }

    @Override
    public final void c(int i, int i2) {
        switch (this.type) {
            case 0:
                a();
                return;
            case 1:
                RecyclerView recyclerView = (RecyclerView) this.target;
                recyclerView.k(null);
                PendingUpdates pendingUpdates = recyclerView.f;
                ArrayList entries = (ArrayList) pendingUpdates.entries;
                if (i2 >= 1) {
                    // Same pattern as b, with code and flag bit 1.
                    entries.add(pendingUpdates.createUpdate(1, i, i2));
                    pendingUpdates.flags |= 1;
                    if (entries.size() == 1) {
                        scheduleUpdate();
                        return;
                    }
                    return;
                }
                return;
            default:
                ((CallbackTarget) this.target).notifyChanged();
                return;
        }
    }

    @Override
    public final void d(int i, int i2) {
        switch (this.type) {
            case 0:
                a();
                return;
            case 1:
                RecyclerView recyclerView = (RecyclerView) this.target;
                recyclerView.k(null);
                PendingUpdates pendingUpdates = recyclerView.f;
                ArrayList entries = (ArrayList) pendingUpdates.entries;
                // Unlike the other callbacks, this one checks that its two arguments differ; equal
                // values queue nothing.
                if (i != i2) {
                    entries.add(pendingUpdates.createUpdate(8, i, i2));
                    pendingUpdates.flags |= 8;
                    if (entries.size() == 1) {
                        scheduleUpdate();
                        return;
                    }
                    return;
                }
                return;
            default:
                ((CallbackTarget) this.target).notifyChanged();
                return;
        }
    }

    @Override
    public final void e(int i, int i2) {
        switch (this.type) {
            case 0:
                a();
                return;
            case 1:
                RecyclerView recyclerView = (RecyclerView) this.target;
                recyclerView.k(null);
                PendingUpdates pendingUpdates = recyclerView.f;
                ArrayList entries = (ArrayList) pendingUpdates.entries;
                if (i2 >= 1) {
                    // Same pattern again, with code and flag bit 2.
                    entries.add(pendingUpdates.createUpdate(2, i, i2));
                    pendingUpdates.flags |= 2;
                    if (entries.size() == 1) {
                        scheduleUpdate();
                        return;
                    }
                    return;
                }
                return;
            default:
                ((CallbackTarget) this.target).notifyChanged();
                return;
        }
    }

    /**
     * Unless both u and t are true, sets B and requests layout; when both are true, it posts
     * runnable j for the next animation frame instead.
     */
    public void scheduleUpdate() {
        RecyclerView recyclerView = (RecyclerView) this.target;
        if (!recyclerView.u || !recyclerView.t) {
            recyclerView.B = true;
            recyclerView.requestLayout();
        } else {
            UpdateRunnable updateRunnable = recyclerView.j;
            WeakHashMap weakHashMap = qu0.a;
            recyclerView.postOnAnimation(updateRunnable);
        }
    }
}
