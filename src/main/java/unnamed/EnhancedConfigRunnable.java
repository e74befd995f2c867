/*
 * Runnable whose switchId picks one of two actions. Value 0 marks the BillingManager as started
 * and calls its helper's onReady. Any other value re-checks a stored purchase by passing the saved
 * JSON, signature and hash, plus the manager's client token, to a new VerifyPurchaseTask.
 */
package unnamed;

public final class EnhancedConfigRunnable implements Runnable {
    public final int switchId;
    public final BillingManager billingManager;

    public EnhancedConfigRunnable(BillingManager billingManager, int i) {
        this.switchId = i;
        this.billingManager = billingManager;
    }

    @Override
    public final void run() {
        switch (this.switchId) {
            case 0: {
                BillingManager manager = this.billingManager;
                manager.started = true;
                manager.helper.onReady();
                return;
            }
            default:
                // Nothing runs while the feature flag is off; settings that were never saved are
                // passed on as empty strings.
                if (FeatureFlags.isEnhancedEnabled()) {
                    String str = SettingsStore.getString("enhanced_json", "");
                    String str2 = SettingsStore.getString("enhanced_sig", "");
                    String str3 = SettingsStore.getString("enhanced_hash", "");
                    BillingManager manager = this.billingManager;
                    new VerifyPurchaseTask(manager, str, str2, str3, manager.clientToken, false).execute();
                }
                return;
        }
    }
}
