/*
 * A lifecycle observer whose a(owner, event) acts by the kind in b, with c as target and d as
 * payload: kind 0 forwards events to a wrapped observer and posts a delayed task on resume, kind 1
 * acts on a view holder, kinds 2 and 3 react only to destroy or start, and kind 4, set by the
 * one-argument constructor, dispatches to handlers found through the target's class.
 */
package unnamed;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import java.util.HashMap;
import java.util.List;

// Lifecycle observer whose behaviour is selected by the kind stored in b.
public final class ll implements c30 {
    public final int b;
    public final Object c;
    public final Object d;

    public ll(Object object) {
        this.b = 4;
        this.c = object;
        ne reflectionTools = ne.c;
        Class<?> cls = object.getClass();
        le callbackInfo = (le) reflectionTools.a.get(cls);
        // The class's handler info is taken from ne.c's map, or built through ne.c when absent.
        this.d = callbackInfo == null ? reflectionTools.a(cls, null) : callbackInfo;
    }

    public ll(Object object, int type, Object payload) {
        this.b = type;
        this.c = object;
        this.d = payload;
    }

    /**
     * The holder goes into c and the adapter into d, the reverse of the parameter order.
     */
    public ll(pv pagerAdapterBase, uv stubViewHolder) {
        this.b = 1;
        this.d = pagerAdapterBase;
        this.c = stubViewHolder;
    }

    @Override
    public final void a(f30 owner, x20 event) {
        int type = this.b;
        Object target = this.c;
        Object payload = this.d;
        switch (type) {
            case 0:
                np emojiInitListener = (np) target;
                switch (event) {
                    // On resume a task is posted 500 ms later on a main-looper handler (made
                    // through vg.a from API 28), then the event falls through to the wrapped
                    // observer like the others.
                    case ON_RESUME:
                        (Build.VERSION.SDK_INT >= 28 ? vg.a(Looper.getMainLooper()) : new Handler(Looper.getMainLooper())).postDelayed(new g01(1), 500L);
                        emojiInitListener.b.f(emojiInitListener);
                        // the wrapped observer is notified for this event as well
                    case ON_CREATE:
                    case ON_START:
                    case ON_PAUSE:
                    case ON_STOP:
                    case ON_DESTROY:
                        c30 observer = (c30) payload;
                        if (observer != null) {
                            observer.a(owner, event);
                            return;
                        }
                        return;
                    // ON_ANY is never dispatched as a real event, so receiving it is reported as
                    // an error.
                    case ON_ANY:
                        pa.m("ON_ANY must not been send by anybody");
                        return;
                    default:
                        throw new dg();
                }
            case 1:
                uv stubViewHolder = (uv) target;
                pv pagerAdapterBase = (pv) payload;
                if (pagerAdapterBase.e.N()) {
                    return;
                }
                owner.l().f(this);
                // The holder is passed to y only while its FrameLayout is attached to a window.
                if (((FrameLayout) stubViewHolder.b).isAttachedToWindow()) {
                    pagerAdapterBase.y(stubViewHolder);
                    return;
                }
                return;
            case 2:
                // Only destroy matters: the pending v9 callback is removed from the handler so it
                // never runs after the owner is destroyed.
                if (event == x20.ON_DESTROY) {
                    ((Handler) target).removeCallbacks((v9) payload);
                    owner.l().f(this);
                    return;
                }
                return;
            case 3:
                if (event == x20.ON_START) {
                    ((h30) target).f(this);
                    ((sb0) payload).H();
                    return;
                }
                return;
            default:
                HashMap eventToHandlers = ((le) payload).a;
                List list = (List) eventToHandlers.get(event);
                Object receiver = this.c;
                le.a(list, owner, event, receiver);
                // Handlers for the event run first, then those registered for ON_ANY, all with c
                // as receiver.
                le.a((List) eventToHandlers.get(x20.ON_ANY), owner, event, receiver);
                return;
        }
    }
}
