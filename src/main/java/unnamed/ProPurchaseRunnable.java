/*
 * Runs one of two purchase steps, chosen by which constructor built the object. Mode 0 checks the
 * network and then the server, and reports a failure code to each purchase-state observer if a
 * check fails. When both checks pass it hands off to the launch step. Mode 1 builds billing flow
 * params from the product details held by the manager's helper and launches the billing flow on
 * the activity. If the details are missing or the launch returns a code other than 0, each status
 * listener is told the purchase was aborted.
 */
package unnamed;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;

import java.util.ArrayList;
import java.util.Iterator;

public final class ProPurchaseRunnable implements Runnable {
    /**
     * 0 selects the availability checks. Any other value runs the launch branch.
     */
    public final int mode;

    public final BillingManager purchaseHelper;
    public final Activity activity;

    /**
     * Helper-first argument order builds the mode-1 launch step.
     */
    public ProPurchaseRunnable(BillingManager helper, Activity activity) {
        this.mode = 1;
        this.purchaseHelper = helper;
        this.activity = activity;
    }

    /**
     * Activity-first argument order builds the mode-0 check step. Argument order alone separates
     * the two constructors.
     */
    public ProPurchaseRunnable(Activity activity, BillingManager helper) {
        this.mode = 0;

        this.activity = activity;
        this.purchaseHelper = helper;
    }

    @Override
    public final void run() {
        int mode = this.mode;
        Activity activity = this.activity;
        BillingManager purchaseHelper = this.purchaseHelper;
        switch (mode) {

            case 0:
                if (!FeatureFlags.isNetworkAvailable(activity)) {
                    // The network is checked first, so without a network the server is never
                    // checked and observers get only the network code.
                    BillingManager.loadLog = BillingManager.loadLog.concat("purchaseProVersion Error: Network " +
                            "unavailable\n");
                    Iterator iterator3 = purchaseHelper.observers.iterator();
                    iterator3.getClass();
                    while (iterator3.hasNext()) {
                        Object object = iterator3.next();
                        object.getClass();
                        BillingManager.PurchaseStateListener settingsActivity3 = (BillingManager.PurchaseStateListener) object;
                        settingsActivity3.onPurchaseStateChanged(PurchaseCheckResult.PURCHASE_CHECK_ERROR_NETWORK.code);
                    }
                    break;
                } else if (!FeatureFlags.isServerAvailable()) {
                    BillingManager.loadLog = BillingManager.loadLog.concat("purchaseProVersion Error: Server " +
                            "unavailable\n");
                    Iterator iterator4 = purchaseHelper.observers.iterator();
                    iterator4.getClass();
                    while (iterator4.hasNext()) {
                        Object object = iterator4.next();
                        object.getClass();
                        BillingManager.PurchaseStateListener settingsActivity4 = (BillingManager.PurchaseStateListener) object;
                        settingsActivity4.onPurchaseStateChanged(PurchaseCheckResult.PURCHASE_CHECK_ERROR_SERVER.code);
                    }
                    break;
                }
                // Both checks passed, so the launch is queued as a mode-1 runnable on the main
                // thread, where Play Billing launches its flow.
                Runnable runnable = new ProPurchaseRunnable(purchaseHelper, activity);
                AppExecutors.runOnMainThread(runnable);
                break;

            default:

                // The helper's delegate holds the product details and its target holds the
                // BillingClient. A null delegate skips the launch and goes straight to the abort
                // report.
                CallbackTarget purchaseRecordHelper = purchaseHelper.helper;
                purchaseRecordHelper.getClass();
                ProductDetails purchaseRecord = (ProductDetails) purchaseRecordHelper.delegate;
                if (purchaseRecord != null) {
                    ArrayList<BillingFlowParams.ProductDetailsParams> productDetails = new ArrayList<>();
                    productDetails.add(BillingFlowParams.ProductDetailsParams.newBuilder()
                            .setProductDetails(purchaseRecord).build());
                    BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                            .setProductDetailsParamsList(productDetails).build();
                    BillingClient client = (BillingClient) purchaseRecordHelper.target;
                    BillingResult billingResult = client.launchBillingFlow(activity,
                            billingFlowParams);
                    billingResult.getClass();
                    int responseCode = billingResult.getResponseCode();
                    int OK = 0;
                    // 0 is BillingClient's OK code. The purchase outcome arrives later through the
                    // client's purchases listener, so this branch reports nothing.
                    if (responseCode == OK) {
                        break;
                    }
                }
                // The abort goes to listeners, which is a different list from the observers used
                // in mode 0.
                Iterator iterator4 = purchaseHelper.listeners.iterator();
                iterator4.getClass();
                while (iterator4.hasNext()) {
                    Object purchaseStateListener = iterator4.next();
                    purchaseStateListener.getClass();
                    BillingManager.StatusListener listener = (BillingManager.StatusListener) purchaseStateListener;
                    EnhancedStatus status = EnhancedStatus.ABORTED;
                    listener.onStatusChanged(status.code);
                }
                break;
        }
    }
}
