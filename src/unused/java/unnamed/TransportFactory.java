/*
 * Process-wide entry point whose component is built once by initialize from a Context and then
 * serves the factory through getInstance. The factory holds two clocks, an event store and a
 * scheduler. It starts a task on the given executor when constructed, and it turns events into
 * TransportPart requests.
 */
package unnamed;

import android.content.Context;

import java.nio.charset.Charset;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.Executor;

public final class TransportFactory
{
    public static volatile RuntimeComponent instance;
    public final TimeSource wallClock;
    public final TimeSource monotonicClock;
    public final EventStore eventStore;
    public final WorkScheduler schedulerHandle;

    public TransportFactory(TimeSource wallTime, TimeSource monotonicTime, EventStore persistence, WorkScheduler config, SearchCache contextFactory) {
        wallClock = wallTime;
        monotonicClock = monotonicTime;
        eventStore = persistence;
        schedulerHandle = config;
        ((Executor) contextFactory.executor).execute(new SideSheetSettleRunnable(6, contextFactory));
    }

    public static TransportFactory getInstance() {
        RuntimeComponent component = instance;
        if (component != null) {
            return (TransportFactory) component.factoryProvider.get();
        }
        // Reports an illegal state when initialize has not run; the null return is reached only if
        // that helper returns.
        ThrowHelper.throwIllegalState("Not initialized!");
        return null;
    }

    public static void initialize(Context context) {
        if (instance != null) {
            return;
        }

        // The first check skips the lock once the component exists; the second check, inside the
        // lock, keeps two racing callers from both building one.
        synchronized (TransportFactory.class) {

            if (instance == null) {
                RuntimeComponentBuilder componentBuilder = new RuntimeComponentBuilder();
                // Throws NullPointerException for a null context before anything is stored.
                context.getClass();
                componentBuilder.context = context;
                instance = componentBuilder.build();
            }
        }
    }

    public final TransportPart createRequest(EventTarget event) {
        Set<PayloadEncoding> supportedEncodings;
        if (event instanceof EventTarget) {
            supportedEncodings =
                Collections.unmodifiableSet(EventTarget.supportedEncodings);
        } else {
            supportedEncodings = Collections.singleton(new PayloadEncoding("proto"));
        }

        TransportPart requestBuilder = DeliveryContext.builder();
        event.getClass();
        requestBuilder.backendName = "cct";
        String event_name = event.name;
        String event_data = event.extras;
        // Name open with null extras is encoded as 1$open\ and with extras a as 1$open\a, in UTF-8
        // bytes.
        requestBuilder.extras = ("1$" + event_name + "\\" + (event_data == null ? "" : event_data)).getBytes(
            Charset.forName("UTF-8"));
        DeliveryContext request = requestBuilder.build();
        return new TransportPart(
                supportedEncodings, request, this, 17
        );

    }
}
