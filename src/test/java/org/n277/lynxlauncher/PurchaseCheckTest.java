/*
 * Checks BillingManager's paid verdict in two ways: directly, through refreshOnResume and a drain
 * of the main looper, and through the settings buy row and its offer dialog.
 * BillingClient.setPurchasesForTest sets the purchases the client hands back. tearDown resets them
 * so that a purchase set in one test cannot reach another test.
 */
package org.n277.lynxlauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import unnamed.BillingManager;
import unnamed.BuyProDialogFragment;
import unnamed.EnhancedStatus;

/**
 * The launcher's purchase check, run against the Play Billing stand-in, answers unpaid: with no
 * purchase, and with a purchase whose signature the launcher cannot verify. The buy path from the
 * home screen's menu offers the product but leaves the launcher unpaid.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PurchaseCheckTest {

    @After
    public void tearDown() {
        // Null puts the client back to returning no purchases set by a test.
        BillingClient.setPurchasesForTest(null);
    }

    @Test
    public void purchaseCheckAnswersUnpaid() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        BillingManager manager = BillingManager.getInstance(context);

        // The check a settings screen runs when it resumes: query the purchases, then judge them.
        manager.refreshOnResume(null);
        // The verdict is read only after the main looper has been drained, so callbacks posted
        // there have run.
        ShadowLooper.idleMainLooper();
        assertFalse(manager.isEnhanced());
        // getState returns an int code, so it is compared with the code field of NOT_OWNED.
        assertEquals(EnhancedStatus.NOT_OWNED.code, manager.getState());

        // A purchase the test hands to the stand-in still has to pass the launcher's own checks.
        BillingClient.setPurchasesForTest(Collections.singletonList(new Purchase(
                "{\"productId\":\"org.n277.lynxlauncher.enhanced\",\"purchaseToken\":\"t\",\"purchaseState\":0}",
                "not-a-signature")));
        // The purchase's JSON names the launcher's product, so a false verdict here shows the
        // launcher's checks of the purchase itself rejecting it.
        manager.refreshOnResume(null);
        ShadowLooper.idleMainLooper();
        assertFalse(manager.isEnhanced());
    }

    @Test
    public void buyingFromTheHomeMenuShowsTheOfferAndLeavesTheLauncherUnpaid() {
        Application app = RuntimeEnvironment.getApplication();
        StartRunner.preparePhone(app);
        Activity home = Robolectric.buildActivity(HomeActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup().visible().get();
        StartRunner.settle();
        SettingsActivity settings = StartRunner.openSettings(home, R.string.settings_buy_pro);
        BillingManager manager = BillingManager.getInstance(app);

        // The buy row leads to the offer with the store's price.
        StartRunner.tapSettingsRow(settings, 18);
        // The dialog's tag is the class's toString(), "class " followed by its full name, so it is
        // looked up with that same string.
        DialogFragment offer = (DialogFragment) settings.getSupportFragmentManager()
                .findFragmentByTag(BuyProDialogFragment.class.toString());
        TextView price = offer.getDialog().findViewById(R.id.text_price);
        // The expected text is the pro_prize resource filled in with getPrice(), so the dialog
        // must show the manager's price unchanged.
        assertEquals(settings.getString(R.string.pro_prize, manager.getPrice()), price.getText().toString());

        // Buying starts the purchase, whose answer leaves the launcher unpaid and the offer open.
        offer.getDialog().findViewById(R.id.button_apply).performClick();
        StartRunner.settle();
        // After the purchase flow settles, the latest toast must be the pro_error_server message.
        assertEquals(settings.getString(R.string.pro_error_server), ShadowToast.getTextOfLatestToast());
        assertFalse(manager.isEnhanced());
        StartRunner.tapSettingsRow(settings, 18);
    }
}
