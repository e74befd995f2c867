/*
 * Keeps a running total in count, adjusted on each add to match the sum of entries.
 */
package unnamed;

import java.util.HashMap;

/**
 * The notifications of one package and user: the count of each notification by its key, and
 * their sum.
 */
public final class PackageBadge {
    public final HashMap<String, Integer> entries = new HashMap<>();
    public int count;

    /**
     * A notification counts at least 1, so one with number 0 still shows. A notification posted
     * again replaces its old count.
     */
    public void add(String key, int number) {
        int value = Math.max(1, number);
        Integer old = entries.put(key, value);
        if (old != null) {
            count -= old;
        }
        // Example: add("a", 0) gives count 1; add("a", 3) then takes off 1 and adds 3, giving 3.
        count += value;
    }
}
