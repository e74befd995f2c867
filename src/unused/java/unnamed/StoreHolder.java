/*
 * Mutable holder for one Store reference, null until it is assigned.
 */
package unnamed;

public final class StoreHolder {
    public Store item;
}
