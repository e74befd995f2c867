/*
 * Returns the calling thread's ThreadLocalRandom whenever this RandomProvider is asked for a
 * Random.
 */
package unnamed;

import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

public final class ThreadLocalRandomProvider extends RandomProvider {
    @Override
    public final Random getRandom() {
        ThreadLocalRandom tlr = ThreadLocalRandom.current();
        tlr.getClass();
        return tlr;
    }
}
