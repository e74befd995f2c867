/*
 * STAND-IN for com.android.billingclient.api.BillingClientStateListener (Google Play Billing
 * Library, not served to this build).
 */
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingServiceDisconnected();

    void onBillingSetupFinished(BillingResult billingResult);
}
