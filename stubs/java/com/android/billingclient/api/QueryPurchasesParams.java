/*
 * STAND-IN for com.android.billingclient.api.QueryPurchasesParams (Google Play Billing Library,
 * not served to this build). Only the members the launcher calls.
 */
package com.android.billingclient.api;

/**
 * Requires a product type but keeps none; the library passes it on.
 */
public final class QueryPurchasesParams {

    public static final class Builder {
        private String productType;

        private Builder() {
        }

        public Builder setProductType(String productType) {
            this.productType = productType;
            return this;
        }

        public QueryPurchasesParams build() {
            if (productType == null) {
                throw new IllegalArgumentException("Product type must be set");
            }
            return new QueryPurchasesParams();
        }
    }

    private QueryPurchasesParams() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }
}
