/*
 * Reports time since boot in nanoseconds. A clockType of 0 reads the nanosecond clock directly;
 * any other value takes the millisecond clock and multiplies it by 1,000,000.
 */
package unnamed;

import android.os.SystemClock;

public final class ElapsedClock extends ObjectUtils {
   public final int clockType;

   @Override
   public final long currentNanos() {
      long nanos;
      switch(this.clockType) {
         case 0:
            nanos = SystemClock.elapsedRealtimeNanos();
            break;
         default:
            nanos = SystemClock.elapsedRealtime() * 1000000L;
      }

      return nanos;
   }

   public ElapsedClock(int clockType) {
      super(0);
      this.clockType = clockType;
   }
}
