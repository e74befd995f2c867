/*
 * Extends ResultChecks with one mutable, untyped payload field.
 */
package unnamed;

public final class PayloadHolder extends ResultChecks {

    public Object payload;
}
