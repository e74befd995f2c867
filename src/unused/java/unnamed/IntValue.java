/*
 * Immutable wrapper around a single int set when it is built.
 */
package unnamed;

public final class IntValue {
    public final int value;

    public IntValue(int value) {
        this.value = value;
    }
}
