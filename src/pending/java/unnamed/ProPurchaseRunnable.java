package unnamed;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;

import org.n277.lynxlauncher.SettingsActivity;

/**
 * Mode 0 checks connectivity and then queues mode 1; mode 1 launches the pro purchase flow.
 */
public final class ProPurchaseRunnable implements Runnable {
    public final int mode;

    public final BillingManager purchaseHelper;
    public final SettingsActivity activity;

    /**
     * The argument order selects the mode: (helper, activity) builds the launching mode 1.
     */
    public ProPurchaseRunnable(BillingManager helper, SettingsActivity activity) {
        this.mode = 1;
        this.purchaseHelper = helper;
        this.activity = activity;
    }

    /**
     * (activity, helper) builds mode 0, the pre-flight check.
     */
    public ProPurchaseRunnable(SettingsActivity activity, BillingManager helper) {
        this.mode = 0;

        this.activity = activity;
        this.purchaseHelper = helper;
    }

    @Override
    public final void run() {
        int mode = this.mode;
        SettingsActivity activity = this.activity;
        BillingManager purchaseHelper = this.purchaseHelper;
        switch (mode) {

            case 0:
                // The network is checked before the server; each failure appends one line to
                // loadLog, tells every observer and stops without launching.
                if (!FeatureFlags.isNetworkAvailable(activity)) {
                    BillingManager.loadLog = BillingManager.loadLog.concat("purchaseProVersion Error: Network " +
                            "unavailable\n");
                    Iterator iterator3 = purchaseHelper.observers.iterator();
                    // getClass() throws NullPointerException here if the list is null.
                    iterator3.getClass();
                    while (iterator3.hasNext()) {
                        Object object = iterator3.next();
                        object.getClass();
                        SettingsActivity settingsActivity3 = (SettingsActivity) object;
                        settingsActivity3.showError(PurchaseErrorType.PURCHASE_CHECK_ERROR_NETWORK);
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
                        SettingsActivity settingsActivity4 = (SettingsActivity) object;
                        settingsActivity4.showError(PurchaseErrorType.PURCHASE_CHECK_ERROR_SERVER);
                    }
                    break;
                }
                // Both checks passed, so the launch is handed to TaskRunner as a mode-1 runnable.
                Runnable runnable = new ProPurchaseRunnable(purchaseHelper, activity);
                TaskRunner.execute(runnable);
                break;

            default:

                PurchaseRecordHelper purchaseRecordHelper = purchaseHelper.helper;
                purchaseRecordHelper.getClass();
                ProductInfo purchaseRecord = (ProductInfo) purchaseRecordHelper.delegate;
                // A null product record skips the launch and falls through to the ABORTED notice.
                if (purchaseRecord != null) {
                    ProfileUtils builder = new ProfileUtils(8, false);
                    builder.productDetails = purchaseRecord;
                    if (purchaseRecord.getOfferDetails() != null) {
                        purchaseRecord.getOfferDetails().getClass();
                        String str = purchaseRecord.getOfferDetails().offerToken;
                        // The offer token is set only when the offer has a non-null one.
                        if (str != null) {
                            builder.offerToken = str;
                        }
                    }
                    if (builder.productDetails == null) {
                        ThrowHelper.throwNullPointer("ProductDetails is required for " +
                                "constructing ProductDetailsParams.");
                        return;
                    }
                    PurchaseRecord[] arrayOfPurchaseRecord = new PurchaseRecord[1];
                    PurchaseRecord product = new PurchaseRecord(builder);
                    arrayOfPurchaseRecord[0] = product;
                    // The flow always carries exactly one product entry.
                    ArrayList<PurchaseRecord> productDetails = new ArrayList(new ArrayBuilder(arrayOfPurchaseRecord, true));
                    boolean isTokenOld = true;
                    ArrayList<PurchaseRecord> mProductDetailsParamsList = new ArrayList(productDetails);
                    boolean bool1 = mProductDetailsParamsList.isEmpty();
                    if (bool1) {
                        ThrowHelper.throwIllegalArgumentWithText("Details of the products " +
                                "must be provided.");
                        return;
                    }
                    // Any null entry aborts with IllegalArgumentException before the flow is
                    // built.
                    Iterator<PurchaseRecord> iterator11 = mProductDetailsParamsList.iterator();
                    while (iterator11.hasNext()) {
                        PurchaseRecord paramsItem = (PurchaseRecord) iterator11.next();
                        if (paramsItem == null) {
                            ThrowHelper.throwIllegalArgumentWithText("ProductDetailsParams " +
                                    "cannot be null.");
                            return;
                        }
                    }
                    AppListCache billingFlowParams = new AppListCache();
                    Object paramsItem = mProductDetailsParamsList.get(0);
                    // loaded is true only when the first product's JSON has a non-empty
                    // packageName.
                    bool1 = ((PurchaseRecord) paramsItem).product.json.optString("packageName")
                            .isEmpty();
                    boolean offerToken = !bool1;
                    billingFlowParams.loaded = offerToken;
                    offerToken = !TextUtils.isEmpty(null)
                            || !TextUtils.isEmpty(null);
                    if (TextUtils.isEmpty(null)) {
                        isTokenOld = false;
                    }
                    if (offerToken & isTokenOld) {
                        ThrowHelper.throwIllegalArgumentWithText("Please provide Old SKU " +
                                "purchase information(token/id) or original external " +
                                "transaction id, not both.");
                        return;
                    }
                    billingFlowParams.appMap = new SettingsDialogFactory(8);
                    billingFlowParams.pendingOps = new ArrayList<>();
                    billingFlowParams.observers = FrozenList.copyOf(mProductDetailsParamsList);
                    BillingConnection client = (BillingConnection) purchaseRecordHelper.target;
                    FlowResult billingResult = client.launchBillingFlow(activity,
                            billingFlowParams);
                    billingResult.getClass();
                    int responseCode = billingResult.responseCode;
                    int OK = 0;
                    // Only response code 0 counts as launched; any other code reaches the ABORTED
                    // notice.
                    if (responseCode == OK) {
                        break;
                    }
                }
                // Reached on a null product record or a non-zero launch response, so every
                // listener learns the purchase stopped.
                Iterator iterator4 = purchaseHelper.listeners.iterator();
                iterator4.getClass();
                while (iterator4.hasNext()) {
                    Object purchaseStateListener = iterator4.next();
                    purchaseStateListener.getClass();
                    PurchaseStateListener listener = (PurchaseStateListener) purchaseStateListener;
                    EnhancedStatus status = EnhancedStatus.ABORTED;
                    listener.onStatus(status);
                }
                break;
        }
    }
}
