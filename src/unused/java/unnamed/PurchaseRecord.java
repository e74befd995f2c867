/*
 * Holds a ProductInfo and a payload string, cast from the builder's fields.
 */
package unnamed;

public final class PurchaseRecord {
    public final ProductInfo product;
    public final String payload;

    public PurchaseRecord(PurchaseRecordBuilder builder) {
        this.product = (ProductInfo) builder.product;
        this.payload = (String) builder.payload;
    }
}
