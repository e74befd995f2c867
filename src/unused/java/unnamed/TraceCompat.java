/*
 * Static pass-throughs to android.os.Trace for checking whether tracing is on, marking async
 * sections and setting counters. An async section is matched by the same name and cookie given to
 * begin and end.
 */
package unnamed;

import android.os.Trace;

public abstract class TraceCompat {

    public static boolean isTraceEnabled() {
        return Trace.isEnabled();
    }

    public static void beginAsyncTrace(String sectionName, int cookie) {
        Trace.beginAsyncSection(sectionName, cookie);
    }

    public static void endAsyncTrace(String sectionName, int cookie) {
        Trace.endAsyncSection(sectionName, cookie);
    }

    public static void setCounter(String counterName, long counterValue) {
        Trace.setCounter(counterName, counterValue);
    }

}
