/*
 * Holds a fixed two-element array: PRIMARY, then SECONDARY.
 */
package unnamed;

public abstract class FormatTable {

    public static final FormatType[] formats = new FormatType[]{FormatRegistry.PRIMARY,
        FormatRegistry.SECONDARY};

}
