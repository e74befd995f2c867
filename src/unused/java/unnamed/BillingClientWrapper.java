/*
 * Holds an executor object and optional listener and connection objects. The three-argument
 * constructor wraps the looper in a LooperExecutor and builds a CallbackKey from the handler and
 * skuType after a not-null check. post runs tasks through that executor. isBillingOverrideTesting
 * instead treats the executor as a Context and reads a boolean from the app's manifest meta-data.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

public final class BillingClientWrapper {
    public volatile Object listener;
    public final Object executor;
    public volatile Object connection;

    public BillingClientWrapper(Looper looper, ThemePackageHandler themePackageHandler, String skuType) {
        this.executor = new LooperExecutor(looper);
        this.listener = themePackageHandler;
        ListUtils.checkNotNull(skuType);
        this.connection = new CallbackKey(themePackageHandler, skuType);
    }

    public BillingClientWrapper(Object obj) {
        this.executor = obj;
    }

    public void post(Task task) {
        ((LooperExecutor) this.executor).execute(new SwipeDismissRunnable(this, 11, task));
    }

    public boolean isBillingOverrideTesting() {
        try {
            // 128 is PackageManager.GET_META_DATA; without it metaData is not filled in. Any
            // exception here makes the method return false.
            Bundle bundle = ((Context) this.executor).getPackageManager().getApplicationInfo(((Context) this.executor).getPackageName(), 128).metaData;
            return bundle.getBoolean("com.google.android.play.billingclient.enableBillingOverridesTesting", false);
        } catch (Exception exception) {
            Logger.log("BillingClient", "Unable to retrieve metadata value for enableBillingOverridesTesting.", exception);
            return false;
        }
    }
}
