/*
 * Holds a single shared instance in INSTANCE, created once when the class is first loaded.
 */
package unnamed;

import java.util.LinkedHashMap;

public final class DefaultRegistry {
    public static final DefaultRegistry INSTANCE;

    static {
        DefaultRegistry registry = new DefaultRegistry();
        new LinkedHashMap<>();
        INSTANCE = registry;
    }
}
