/*
 * Chooses once, when the class loads, the SystemClockSource behind the shared clock: kind 0 if
 * elapsedRealtimeNanos can be called, otherwise kind 1.
 */
package unnamed;

import android.os.SystemClock;

public abstract class ClockHolder {

    public static final ObjectUtils clock;

    static {
        SystemClockSource source;
        try {
            SystemClock.elapsedRealtimeNanos();
            source = new SystemClockSource(0);
        } catch (Throwable error) {
            SystemClock.elapsedRealtime();
            source = new SystemClockSource(1);
        }
        clock = source;
    }
}
