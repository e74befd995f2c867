/*
 * STAND-IN for com.android.billingclient.api.PurchasesUpdatedListener (Google Play Billing
 * Library, not served to this build).
 */
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
