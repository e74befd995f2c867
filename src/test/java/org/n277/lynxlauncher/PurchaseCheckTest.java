package org.n277.lynxlauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;

import unnamed.BillingManager;
import unnamed.EnhancedStatus;

/**
 * The launcher's purchase check, run against the Play Billing stand-in, answers unpaid: with no
 * purchase, and with a purchase whose signature the launcher cannot verify.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchaseCheckTest {

    @After
    public void tearDown() {
        BillingClient.setPurchasesForTest(null);
    }

    @Test
    public void purchaseCheckAnswersUnpaid() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        BillingManager manager = BillingManager.getInstance(context);

        // The check a settings screen runs when it resumes: query the purchases, then judge them.
        manager.refreshOnResume(null);
        ShadowLooper.idleMainLooper();
        assertFalse(manager.isEnhanced());
        assertEquals(EnhancedStatus.NOT_OWNED.code, manager.getState());

        // A purchase the test hands to the stand-in still has to pass the launcher's own checks.
        BillingClient.setPurchasesForTest(Collections.singletonList(new Purchase(
                "{\"productId\":\"org.n277.lynxlauncher.enhanced\",\"purchaseToken\":\"t\",\"purchaseState\":0}",
                "not-a-signature")));
        manager.refreshOnResume(null);
        ShadowLooper.idleMainLooper();
        assertFalse(manager.isEnhanced());
    }
}
