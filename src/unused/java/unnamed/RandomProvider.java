/*
 * Hands out the Random held by its own ThreadLocalRandomHolder, cast from the holder's get result.
 */
package unnamed;

import java.util.Random;

public final class RandomProvider extends BaseRandom {

    public final ThreadLocalRandomHolder randomStore;

    public RandomProvider() {
        randomStore = new ThreadLocalRandomHolder();
    }

    @Override
    public final Random getRandom() {
        return (Random) randomStore.get();
    }
}
