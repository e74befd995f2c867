/*
 * A Runnable base that stores the millisecond value given to its constructor in timeMillis.
 */
package unnamed;

public abstract class TimedRunnable implements Runnable {
    public long timeMillis;

    public TimedRunnable(long delayMillis) {
        timeMillis = delayMillis;
    }
}
