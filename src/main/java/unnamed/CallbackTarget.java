/*
 * Connects to the billing library, looks up the one hard-coded enhanced in-app product, and keeps
 * its price and details for the BillingManager passed in. The constructor starts the connection. A
 * successful setup queries product details. A matching product stores its formatted price in
 * result and its details in delegate, notifies the manager's listeners, and then queries owned
 * purchases; the first matching purchase goes to PurchaseVerifyTask. Purchase-flow updates arrive
 * in onPurchasesUpdated, which moves the manager's state to pending or verification and saves it,
 * while each step appends to the static BillingManager.loadLog text.
 */
package unnamed;

import android.content.Context;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * The launcher's Play Billing listener for the Enhanced purchase: target is the BillingClient,
 * delegate the product details, result the price and host the BillingManager. (The tab mediator
 * and Task cases merged into this class are the library's TabLayoutMediator and Task.)
 */
public final class CallbackTarget implements BillingClientStateListener, ProductDetailsResponseListener,
        PurchasesResponseListener, PurchasesUpdatedListener {
    /**
     * The billing client built in the constructor; every query goes through it, cast back from
     * Object.
     */
    public final Object target;
    /**
     * Details of the enhanced product, set when a details response contains it and cleared when
     * the service disconnects.
     */
    public Object delegate;
    /**
     * Starts true and is set true again when a product query fails with a code other than 0 or 4;
     * nothing in this class sets it false.
     */
    public boolean attached;
    /**
     * Formatted price text, empty until a details response holds the enhanced product with a
     * one-time offer.
     */
    public Object result;
    /**
     * The BillingManager whose listeners, state and context these callbacks read and change.
     */
    public Object host;

    public CallbackTarget(Context context, BillingManager billingManager) {
        // The getClass() calls here and below act as null checks: a null argument throws
        // NullPointerException at once.
        context.getClass();
        attached = true;
        result = "";
        this.host = billingManager;
        // This object receives purchase-flow results through onPurchasesUpdated, and pending
        // purchases are enabled on the builder.
        BillingClient billingClient = BillingClient.newBuilder(context).setListener(this).enablePendingPurchases().build();
        // The field is set before startConnection so that queryProducts, reached from
        // onBillingSetupFinished, already finds the client.
        this.target = billingClient;
        billingClient.startConnection(this);
    }

    /**
     * Returns true when any product id of the purchase equals the enhanced id, and false for a
     * purchase with no products. Each id is logged as it is checked, so a purchase with three ids
     * and the match last adds three log lines.
     */
    public static boolean isValidPurchase(Purchase purchase) {
        purchase.getClass();
        ArrayList arrayList = new ArrayList(purchase.getProducts());
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            String sku = (String) it.next();
            BillingManager.loadLog += "   Checking valid purchase " + sku + "\n";
            if ("org.n277.lynxlauncher.enhanced".equals(sku)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only drops the cached details and logs; delegate stays null until another details response
     * fills it.
     */
    public void onBillingServiceDisconnected() {
        this.delegate = null;
        BillingManager.loadLog = BillingManager.loadLog + "onBillingServiceDisconnected\n";
    }

    public void onBillingSetupFinished(BillingResult billingResult) {
        billingResult.getClass();
        int responseCode = billingResult.getResponseCode();
        // Only code 0 leads on to the product query; any other code is logged with its debug
        // message and the chain stops here.
        if (responseCode == 0) {
            BillingManager.loadLog = BillingManager.loadLog + "onBillingSetupFinished OK\n";
            queryProducts();
        } else {
            BillingManager.loadLog = BillingManager.loadLog + "onBillingSetupFinished: " + responseCode + " Message: " + billingResult.getDebugMessage() + "\n";
        }
    }

    public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> list) {
        billingResult.getClass();
        int i = billingResult.getResponseCode();
        list.getClass();
        int size = list.size();
        BillingManager.loadLog += "onProductDetailsResponse: " + i + " Items: " + size + "\n";
        // On an error nothing is stored; code 4 returns with attached unchanged, and any other
        // error sets attached to true.
        if (i != 0) {
            if (i != 4) {
                this.attached = true;
                return;
            }
            return;
        }
        // Stops at the first entry whose id matches and that has a one-time offer; when none
        // qualifies, no listener is told and no purchase query starts.
        Iterator it = list.iterator();
        while (it.hasNext()) {
            ProductDetails productDetails = (ProductDetails) it.next();
            String productId = productDetails.getProductId();
            productId.getClass();
            ProductDetails.OneTimePurchaseOfferDetails oneTimePurchaseOffer = productDetails.getOneTimePurchaseOfferDetails();
            if ("org.n277.lynxlauncher.enhanced".equals(productId) && oneTimePurchaseOffer != null) {
                String str = oneTimePurchaseOffer.getFormattedPrice();
                str.getClass();
                this.result = str;
                this.delegate = productDetails;
                BillingManager billingManager = (BillingManager) this.host;
                // Listeners get the manager's current state code unchanged; only the price and the
                // details are new at this point.
                Iterator it2 = billingManager.listeners.iterator();
                it2.getClass();
                while (it2.hasNext()) {
                    Object next = it2.next();
                    next.getClass();
                    ((BillingManager.StatusListener) next).onStatusChanged(billingManager.state.code);
                }
                // Owned purchases are queried only after the details are stored, which continues
                // in onQueryPurchasesResponse.
                queryPurchaseHistory();
                return;
            }
        }
    }

    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
        ArrayList arrayList;
        BillingManager billingManager = (BillingManager) this.host;
        arrayList = billingManager.listeners;
        billingResult.getClass();
        int i = billingResult.getResponseCode();
        // A null list is only logged, and the state stays as it was.
        if (list == null) {
            BillingManager.loadLog += "onPurchasesUpdated: purchases are null. Result: " + i + "\n";
            return;
        }
        EnhancedStatus enhancedStatus = EnhancedStatus.NOT_OWNED;
        // On code 0, the first purchase of the enhanced product decides the outcome and ends the
        // method; a purchase for another id resets the state to NOT_OWNED, saves it, and the loop
        // goes on.
        if (i == 0) {
            BillingManager.loadLog += "onPurchasesUpdated: valid; Count: " + list.size() + "\n";
            Iterator it2 = list.iterator();
            while (it2.hasNext()) {
                Purchase purchase = (Purchase) it2.next();
                purchase.getClass();
                billingManager.context.getClass();
                if (isValidPurchase(purchase)) {
                    // State 1 (PURCHASED): listeners see VERIFICATION_PENDING first, then
                    // PurchaseVerifyTask in mode 0 checks the purchase on a background thread.
                    if (purchase.getPurchaseState() == 1) {
                        BillingManager.loadLog = BillingManager.loadLog.concat("handleNewPurchase, PURCHASED\n");
                        billingManager.state = EnhancedStatus.VERIFICATION_PENDING;
                        Iterator it3 = arrayList.iterator();
                        it3.getClass();
                        while (it3.hasNext()) {
                            Object next = it3.next();
                            next.getClass();
                            ((BillingManager.StatusListener) next).onStatusChanged(billingManager.state.code);
                        }
                        AppExecutors.runInBackground(new PurchaseVerifyTask(purchase, billingManager, 0));
                    } else if (purchase.getPurchaseState() == 2) {
                        BillingManager.loadLog = BillingManager.loadLog.concat("handleNewPurchase, PENDING\n");
                        billingManager.state = EnhancedStatus.PENDING;
                        Iterator it4 = arrayList.iterator();
                        it4.getClass();
                        while (it4.hasNext()) {
                            Object next2 = it4.next();
                            next2.getClass();
                            ((BillingManager.StatusListener) next2).onStatusChanged(billingManager.state.code);
                        }
                    }
                    // The save runs for every enhanced purchase, whatever its purchase state.
                    SettingsStore.setEnhancedStatus(billingManager.state);
                    return;
                }
                BillingManager.loadLog = BillingManager.loadLog.concat("handleNewPurchase, wrong SKU\n");
                billingManager.state = enhancedStatus;
                SettingsStore.setEnhancedStatus(enhancedStatus);
            }
            return;
        }
        // With a non-zero code, listeners are told ABORTED only when the code is 8 and some
        // purchase is for the enhanced product; the state then becomes NOT_OWNED without being
        // saved. For other codes the loop runs to its end and nothing changes.
        BillingManager.loadLog = BillingManager.loadLog + "onPurchasesUpdated: NOT valid, cause: " + i + "\n";
        Iterator it5 = list.iterator();
        while (true) {
            if (!it5.hasNext()) {
                return;
            }
            if (isValidPurchase((Purchase) it5.next()) && i == 8) {
                BillingManager.loadLog = BillingManager.loadLog.concat("onPurchasesUpdated: invalidating purchase\n");
                Iterator it6 = arrayList.iterator();
                it6.getClass();
                while (it6.hasNext()) {
                    Object next3 = it6.next();
                    next3.getClass();
                    ((BillingManager.StatusListener) next3).onStatusChanged(EnhancedStatus.ABORTED.code);
                }
                billingManager.state = enhancedStatus;
                return;
            }
        }
    }

    /**
     * Builds a request for the single in-app product; the answer arrives asynchronously in
     * onProductDetailsResponse.
     */
    public void queryProducts() {
        QueryProductDetailsParams.Product product = QueryProductDetailsParams.Product.newBuilder()
                .setProductId("org.n277.lynxlauncher.enhanced").setProductType(BillingClient.ProductType.INAPP).build();
        QueryProductDetailsParams queryParams = QueryProductDetailsParams.newBuilder()
                .setProductList(Collections.singletonList(product)).build();
        ((BillingClient) this.target).queryProductDetailsAsync(queryParams, this);
    }

    /**
     * Asks for the in-app purchases the account owns; the results arrive in
     * onQueryPurchasesResponse.
     */
    public void queryPurchaseHistory() {
        BillingClient client = (BillingClient) this.target;
        client.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(), this);
    }

    /**
     * The first Enhanced purchase found (or none) goes through the purchase check of
     * PurchaseVerifyTask.
     */
    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
        int i = billingResult.getResponseCode();
        BillingManager.loadLog += "onQueryPurchasesResponse: " + i + " Items: " + list.size() + "\n";
        // Any non-zero code returns without calling PurchaseVerifyTask, so the stored state is not
        // rechecked.
        if (i != 0) {
            return;
        }
        Purchase valid = null;
        for (Purchase purchase : list) {
            if (isValidPurchase(purchase)) {
                valid = purchase;
                break;
            }
        }
        // Unlike the purchase-flow path, the task runs right here on the callback's thread, in
        // mode 1, and receives null when no enhanced purchase is in the list.
        new PurchaseVerifyTask(valid, (BillingManager) this.host, 1).run();
    }

    /** Asks for the product again after a failed query. */
    public void onReady() {
        // Re-runs the whole chain, from product details through to the purchase query.
        queryProducts();
    }

    /** Checks the purchases again while a payment or a verification is pending. */
    public void verifyPending() {
        // Results come back in onQueryPurchasesResponse, which passes the first enhanced purchase
        // to PurchaseVerifyTask.
        queryPurchaseHistory();
    }
}
