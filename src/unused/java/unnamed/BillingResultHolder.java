/*
 * Immutable pair of a WidgetEntry and an enabled flag, both set once in the constructor.
 */
package unnamed;

public final class BillingResultHolder {

    public final WidgetEntry billingResult;
    public final boolean isEnabled;

    public BillingResultHolder(WidgetEntry billingResult, boolean isEnabled) {
        this.billingResult = billingResult;
        this.isEnabled = isEnabled;
    }
}
