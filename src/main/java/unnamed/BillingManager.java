/*
 * Holds the process-wide state of the Enhanced purchase: the status, the stored verification
 * answer and account key, and the CallbackTarget that talks to Play Billing. Activities register
 * as StatusListener to follow the status; purchase checks report to PurchaseStateListener
 * observers. getInstance must be used to get the shared object, which the constructor seeds from
 * SettingsStore before any billing answer.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import com.android.billingclient.api.ProductDetails;

import java.util.ArrayList;

/**
 * The Enhanced (pro) purchase of the launcher: one instance per process. It keeps the purchase
 * status, the Play Billing connection (helper) and the listeners that follow the status and the
 * results of the purchase checks.
 */
public final class BillingManager {
    /**
     * volatile so that a thread reading instance outside the lock in getInstance sees a fully
     * built object.
     */
    public static volatile BillingManager instance;
    /** Log of the billing steps, shown with the debug information. */
    public static String loadLog = "";

    public final Context context;
    public EnhancedStatus state;
    /** Stored answer of the last successful online verification (enhanced_data). */
    public String data;
    /** Account key sent with each verification request and checked in its answer (enhanced_id). */
    public final String clientToken;
    public boolean needsVerification = true;
    /** The pending-payment notice is shown once until a purchase update sets it again. */
    public boolean notifyPending = true;
    public boolean started;
    public final ArrayList<StatusListener> listeners = new ArrayList<>();
    public ArrayList<PurchaseStateListener> observers = new ArrayList<>();
    public final CallbackTarget helper;

    /**
     * Follows the purchase status; state is the code of an EnhancedStatus. The home activity takes
     * it as onPurchaseResult, the settings as onStatusChanged.
     */
    public interface StatusListener {
        default void onStatusChanged(int state) {
            onPurchaseResult(state);
        }

        default void onPurchaseResult(int result) {
        }
    }

    /** Gets the result of a purchase check; state is the code of a PurchaseCheckResult. */
    public interface PurchaseStateListener {
        void onPurchaseStateChanged(int state);
    }

    public BillingManager(Context context) {
        // The application context is kept so the process-wide object does not hold on to the
        // activity that created it.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // The stored flag gives the status at start, so an owner is treated as Enhanced before
        // billing answers.
        this.state = SettingsStore.isEnhanced() ? EnhancedStatus.OWNED : EnhancedStatus.NOT_OWNED;
        this.data = SettingsStore.getString("enhanced_data", "");
        this.clientToken = SettingsStore.getString("enhanced_id", "");
        this.helper = new CallbackTarget(this.context, this);
    }

    /**
     * The second read inside the lock keeps two threads that both saw null from each creating an
     * instance.
     */
    public static BillingManager getInstance(Context context) {
        BillingManager manager = instance;
        if (manager == null) {
            synchronized (BillingManager.class) {
                manager = instance;
                if (manager == null) {
                    manager = new BillingManager(context);
                    instance = manager;
                }
            }
        }
        return manager;
    }

    public boolean isEnhanced() {
        return state == EnhancedStatus.OWNED;
    }

    public int getState() {
        return state.code;
    }

    /**
     * True once the helper holds the product details loaded from billing.
     */
    public boolean hasSkuDetails() {
        return helper.delegate instanceof ProductDetails;
    }

    /**
     * The helper's result holds the price text; before it is set this is null.
     */
    public String getPrice() {
        return (String) helper.result;
    }

    /** An activity that follows the status while it is shown. */
    public void register(Activity activity) {
        // Activities that do not implement StatusListener are ignored.
        if (activity instanceof StatusListener) {
            addStatusListener((StatusListener) activity);
        }
    }

    public void unregister(Activity activity) {
        if (activity instanceof StatusListener) {
            removeStatusListener((StatusListener) activity);
        }
    }

    public void addStatusListener(StatusListener listener) {
        // A listener added twice is still called once per change.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeStatusListener(StatusListener listener) {
        listeners.remove(listener);
    }

    public void addStateListener(PurchaseStateListener listener) {
        if (!observers.contains(listener)) {
            observers.add(listener);
        }
    }

    /** A listener leaves while the observers are told (onPurchaseStateChanged), so the list is replaced. */
    public void removeStateListener(PurchaseStateListener listener) {
        // Observers iterating the old list keep it unchanged while the field points to the copy
        // without the listener.
        ArrayList<PurchaseStateListener> remaining = new ArrayList<>(observers);
        remaining.remove(listener);
        observers = remaining;
    }

    /** Checks the purchases again, e.g. for a pending payment or verification. */
    public void refreshOnResume(Activity activity) {
        // The activity is not used; the helper checks pending purchases on its own.
        helper.verifyPending();
    }

    /** Starts buying the Enhanced version: the network and server checks, then the purchase flow. */
    public void onActivityResumed(Activity activity) {
        // Posted to the main thread, where the purchase flow has to be started from the activity.
        AppExecutors.runOnMainThread(new ProPurchaseRunnable(activity, this));
    }
}
