package unnamed;

import android.util.Base64;

import com.android.billingclient.api.Purchase;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;

import org.json.JSONObject;
import org.n277.lynxlauncher.SettingsActivity;

/**
 * kind 0 starts an online verification request; any other kind evaluates the purchase state and
 * notifies listeners.
 */
public final class PurchaseVerifyTask implements Runnable {
    public final int kind;
    public final Purchase purchase;
    public final BillingManager billing;

    public PurchaseVerifyTask(Purchase purchase, BillingManager billing, int i) {
        this.kind = i;
        this.purchase = purchase;
        this.billing = billing;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int taskKind = this.kind;
        // Stays empty unless decoding succeeds; the substring calls below then throw, and the
        // catch maps that case to PENDING.
        String response = "";
        Purchase purchase = this.purchase;
        switch (taskKind) {
            case 0:
                if (FeatureFlags.canVerifyOnline()) {
                    String tokenHash = "";
                    try {
                        // The request carries a Base64 SHA-1 hash of the purchase token rather
                        // than the token itself.
                        MessageDigest messageDigest = MessageDigest.getInstance("SHA-1");
                        String token = purchase.b();
                        token.getClass();
                        Charset charset = Charsets.UTF_8;
                        byte[] bytes = token.getBytes(charset);
                        bytes.getClass();
                        byte[] digest = messageDigest.digest(bytes);
                        tokenHash = Base64.encodeToString(digest, 0);
                        tokenHash.getClass();
                    } catch (NoSuchAlgorithmException e) {
                    }
                    String productId = purchase.a;
                    productId.getClass();
                    String payload = purchase.b;
                    payload.getClass();
                    BillingManager manager = this.billing;
                    String clientToken = manager.clientToken;
                    VerificationRequest request = new VerificationRequest(manager, productId, payload, tokenHash, clientToken, true);
                    request.execute();
                }
                break;
            default:
                BillingManager manager = this.billing;
                ArrayList<SettingsActivity> activities = manager.settingsActivities;
                ArrayList<PurchaseStateListener> listeners = manager.statusListeners;
                // NOT_OWNED is the default for a null purchase or a purchase whose state is 0.
                EnhancedStatus result = EnhancedStatus.NOT_OWNED;
                EnhancedStatus pending = EnhancedStatus.PENDING;
                purchaseCheck:
                if (purchase != null) {
                    JSONObject originalJsonObject = purchase.c;
                    // State 0 leaves the purchase check and falls through to the stored-config
                    // handling below.
                    if (purchase.a() == 0) {
                        break purchaseCheck;
                    }
                    if (purchase.a() == 1) {
                        if (purchase.a() == 1) {
                            EnhancedStatus current = manager.status;
                            EnhancedStatus owned = EnhancedStatus.OWNED;
                            // A status other than OWNED always schedules an online check; OWNED
                            // schedules one only when a recheck is due.
                            boolean startOnlineCheck = current != owned;
                            if (current == owned) {
                                long lastCheck = SettingsStore.getLong("enhanced_last_check");
                                long now = System.currentTimeMillis();
                                // A recheck is due when no verification result is stored or more
                                // than 10 days (864000000 ms) have passed since the last check.
                                if (manager.verificationResult.length() == 0 || now - lastCheck > 864000000) {
                                    SettingsStore.putLong("enhanced_last_check", now);
                                    // When a recheck is forced, local verification is skipped on
                                    // this run.
                                    manager.needsVerification = false;
                                    startOnlineCheck = true;
                                }
                                if (manager.needsVerification) {
                                    manager.needsVerification = false;
                                    String enhancedId = SettingsStore.getString("enhanced_id", "");
                                    enhancedId.getClass();
                                    String verificationResult = manager.verificationResult;
                                    EnhancedStatus verificationPending = EnhancedStatus.VERIFICATION_PENDING;
                                    if (verificationResult == null || verificationResult.length() == 0) {
                                        BillingManager.debugLog += "U.verifyAppPurchase: NULL\n";
                                        result = verificationPending;
                                    } else {
                                        String payload = purchase.b;
                                        String productId = purchase.a;
                                        // An 88-character result takes the decoded-response path;
                                        // any other length is checked against the developer
                                        // payload.
                                        if (verificationResult.length() == 88) {
                                            try {
                                                byte[] decoded = SecurityUtils.decode(verificationResult);
                                                if (decoded != null) {
                                                    Charset charset = Charsets.UTF_8;
                                                    response = new String(decoded, charset);
                                                }
                                                // Fixed offsets split the decoded response: chars
                                                // 13..40 are the token hash, 41..44 the key, and 45
                                                // onward the id. A shorter response throws.
                                                String hashPart = response.substring(13, 41);
                                                String keyPart = response.substring(41, 45);
                                                String idPart = response.substring(45);
                                                // Only a response starting with "200" is compared;
                                                // any other response is logged and the result stays
                                                // NOT_OWNED.
                                                if (!response.startsWith("200")) {
                                                    BillingManager.debugLog += "U.verifyAppPurchase: result: " + response + "\n";
                                                } else {
                                                    MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
                                                    String token = purchase.b();
                                                    token.getClass();
                                                    byte[] tokenBytes = token.getBytes(Charsets.UTF_8);
                                                    tokenBytes.getClass();
                                                    byte[] digest = sha1.digest(tokenBytes);
                                                    String tokenHash = Base64.encodeToString(digest, 0);
                                                    tokenHash.getClass();
                                                    // Trims leading and trailing whitespace
                                                    int end = tokenHash.length() - 1;
                                                    boolean startFound = false;
                                                    int start = 0;
                                                    while (start <= end) {
                                                        int index = !startFound ? start : end;
                                                        boolean match = ObjectUtils.compare(tokenHash.charAt(index), 32) <= 0;
                                                        if (!startFound) {
                                                            if (!match) {
                                                                startFound = true;
                                                            } else {
                                                                start++;
                                                            }
                                                        } else {
                                                            if (!match) {
                                                                break;
                                                            }
                                                            end--;
                                                        }
                                                    }
                                                    // All three parts must match: token hash, client key
                                                    // and stored enhanced id. Any mismatch gives
                                                    // PENDING.
                                                    if (!hashPart.equals(tokenHash.subSequence(start, end + 1).toString()) || !SecurityUtils.getClientKey().equals(keyPart) || !idPart.equals(enhancedId)) {
                                                        result = pending;
                                                    } else {
                                                        productId.getClass();
                                                        boolean valid = SecurityUtils.verifyPurchase(productId, payload);
                                                        BillingManager.debugLog += "U.verifyAppPurchase: Valid 1: " + valid + "\n";
                                                        if (valid) {
                                                            result = owned;
                                                        } else {
                                                            result = verificationPending;
                                                        }
                                                    }
                                                }
                                            } catch (Exception e) {
                                                result = pending;
                                            }
                                        } else {
                                            String developerPayload = originalJsonObject.optString("developerPayload");
                                            developerPayload.getClass();
                                            if (developerPayload.length() == 0) {
                                                // The last four characters hold a Base64-packed
                                                // purchase date; only exactly four are accepted.
                                                String dateCode = verificationResult.substring(16);
                                                if (dateCode.length() != 4) {
                                                    result = verificationPending;
                                                } else {
                                                    byte[] dateBytes = Base64.decode(dateCode, 0);
                                                    int dateLength = dateBytes.length;
                                                    int packed = 0;
                                                    for (int idx = 0; idx < dateLength; idx++) {
                                                        // The decoded bytes are packed big-endian into one
                                                        // int: four Base64 characters give three bytes, or
                                                        // 24 bits.
                                                        packed = (packed << 8) | (dateBytes[idx] & 255);
                                                    }
                                                    // Layout: day in bits 11 and up, month in bits
                                                    // 7..10, and years since 2000 in the low 6 bits.
                                                    // Example: packed 10954 gives day 5, month 6, year
                                                    // 2010.
                                                    int day = packed >> 11;
                                                    int month = (packed >> 7) & 15;
                                                    int year = (packed & 63) + 2000;
                                                    Calendar calendar = Calendar.getInstance();
                                                    calendar.setTimeInMillis(originalJsonObject.optLong("purchaseTime"));
                                                    // Calendar fields 1, 2 and 5 are YEAR, MONTH
                                                    // (0-based) and DAY_OF_MONTH, so the packed month is
                                                    // 0-based too.
                                                    if (calendar.get(1) != year || calendar.get(2) != month || calendar.get(5) != day) {
                                                        result = verificationPending;
                                                    } else {
                                                        calendar.set(year, month, day, calendar.get(11), calendar.get(12));
                                                        long age = System.currentTimeMillis() - calendar.getTimeInMillis();
                                                        // This path is accepted only within one day
                                                        // (86400000 ms) after the rebuilt purchase time.
                                                        if (age > 0 && age < 86400000) {
                                                            productId.getClass();
                                                            boolean valid = SecurityUtils.verifyPurchase(productId, payload);
                                                            String log = BillingManager.debugLog;
                                                            StringBuilder sb = new StringBuilder(log);
                                                            sb.append("U.verifyAppPurchase: Valid 2: ");
                                                            sb.append(valid);
                                                            sb.append("\n");
                                                            BillingManager.debugLog = sb.toString();
                                                            if (valid) {
                                                                result = owned;
                                                            } else {
                                                                result = verificationPending;
                                                            }
                                                        } else {
                                                            result = verificationPending;
                                                        }
                                                    }
                                                }
                                            } else {
                                                String key = SecurityUtils.getClientKey();
                                                Charset charset = Charsets.UTF_8;
                                                byte[] keyBytes = key.getBytes(charset);
                                                keyBytes.getClass();
                                                // The first 16 characters are decoded and XORed with
                                                // the client key, cycling through the key bytes.
                                                byte[] maskedPart = Base64.decode(verificationResult.substring(0, 16), 0);
                                                String token = purchase.b();
                                                token.getClass();
                                                byte[] tokenBytes = token.getBytes(charset);
                                                tokenBytes.getClass();
                                                int maskedLength = maskedPart.length;
                                                for (int idx = 0; idx < maskedLength; idx++) {
                                                    maskedPart[idx] = (byte) (maskedPart[idx] ^ keyBytes[idx % keyBytes.length]);
                                                }
                                                int partSize = maskedPart.length;
                                                int tokenSize = tokenBytes.length;
                                                int combinedSize = partSize + tokenSize;
                                                byte[] combined = new byte[combinedSize];
                                                System.arraycopy(maskedPart, 0, combined, 0, partSize);
                                                System.arraycopy(tokenBytes, 0, combined, partSize, tokenSize);
                                                try {
                                                    // The expected payload is SHA-256 over the unmasked
                                                    // bytes followed by the token bytes. It is compared
                                                    // as Base64 with the stored developer payload.
                                                    byte[] digest = MessageDigest.getInstance("SHA-256").digest(combined);
                                                    String expected = Base64.encodeToString(digest, 0);
                                                    String storedPayload = originalJsonObject.optString("developerPayload");
                                                    String actual = Base64.encodeToString(SecurityUtils.decode(storedPayload), 0);
                                                    if (!ObjectUtils.areEqual(expected, actual)) {
                                                        BillingManager.debugLog += "U.verifyAppPurchase: Valid: PENDING 1\n";
                                                        result = verificationPending;
                                                    } else {
                                                        productId.getClass();
                                                        boolean valid = SecurityUtils.verifyPurchase(productId, payload);
                                                        BillingManager.debugLog += "U.verifyAppPurchase: Valid 3: " + valid + "\n";
                                                        if (valid) {
                                                            result = owned;
                                                        } else {
                                                            result = verificationPending;
                                                        }
                                                    }
                                                } catch (NoSuchAlgorithmException e) {
                                                    // If SHA-256 is unavailable, the result stays
                                                    // NOT_OWNED.
                                                    BillingManager.debugLog += "U.verifyAppPurchase: Valid: Not Owned\n";
                                                }
                                            }
                                        }
                                    }
                                    // The status is stored before listeners are called, so each
                                    // listener reads the new value.
                                    manager.status = result;
                                    for (PurchaseStateListener listener : listeners) {
                                        listener.onStatusChanged(manager.status);
                                    }
                                }
                            }
                            if (startOnlineCheck) {
                                // The online check runs as a separate kind-0 task posted to
                                // TaskRunner, not inline.
                                TaskRunner.post(new PurchaseVerifyTask(purchase, manager, 0));
                            }
                            break;
                        } else if (purchase.a() == 2) {
                            manager.status = pending;
                            // notifyPending limits the pending-payment notice to one time until
                            // the flag is set again.
                            if (manager.notifyPending) {
                                manager.notifyPending = false;
                                Iterator<SettingsActivity> iterator = activities.iterator();
                                while (iterator.hasNext()) {
                                    iterator.next().onPurchaseCheckResult(PurchaseCheckResult.PURCHASE_CHECK_PENDING_PAYMENT);
                                }
                                break;
                            }
                        }
                    } else if (purchase.a() == 2) {
                        manager.status = pending;
                        if (manager.notifyPending) {
                            manager.notifyPending = false;
                            Iterator<SettingsActivity> iterator = activities.iterator();
                            while (iterator.hasNext()) {
                                iterator.next().onPurchaseCheckResult(PurchaseCheckResult.PURCHASE_CHECK_PENDING_PAYMENT);
                            }
                            break;
                        }
                    }
                    // States other than 0 end here without the stored-config fallback.
                    return;
                }
                // With no valid purchase, stored enhanced JSON triggers a recheck; without it, the
                // default status is applied.
                String enhancedJson = SettingsStore.getString("enhanced_json", "");
                enhancedJson.getClass();
                if (enhancedJson.length() == 0) {
                    EnhancedStatus previous = manager.status;
                    manager.status = result;
                    // Listeners are told only when the status leaves PENDING.
                    if (previous == pending) {
                        Iterator<PurchaseStateListener> iterator = listeners.iterator();
                        while (iterator.hasNext()) {
                            iterator.next().onStatusChanged(manager.status);
                        }
                    }
                    BillingManager.debugLog += "getPurchase: No valid purchases available\n";
                } else {
                    BillingManager.debugLog += "getPurchase: No valid purchases available, checking available\n";
                    TaskRunner.post(new EnhancedConfigRunnable(manager, 1));
                }
        }
    }
}
