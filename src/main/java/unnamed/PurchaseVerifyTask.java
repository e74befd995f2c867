/*
 * Runs one step of checking a Google Play Billing purchase against the shared BillingManager,
 * chosen by kind. Kind 0 hashes the purchase token and starts a VerifyPurchaseTask for an online
 * check. Any other kind reads the purchase state, updates manager.state, notifies the manager's
 * two listener lists and appends to the static BillingManager.loadLog. That path can post a kind 0
 * task to the main thread when the product is not yet owned or its check is stale. For an owned
 * product it checks the stored reply in manager.data locally with SecurityUtils. When no purchase
 * is usable it either records NOT_OWNED or posts an EnhancedConfigRunnable.
 */
package unnamed;

import android.util.Base64;

import com.android.billingclient.api.Purchase;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;

import kotlin.jvm.internal.Intrinsics;

/**
 * All three fields are final and set once by the constructor, so each instance performs exactly
 * one kind of step.
 */
public final class PurchaseVerifyTask implements Runnable {
    /**
     * 0 selects the online verification request; every other value selects the state check in the
     * default branch.
     */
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
        // Stays empty unless decryption in the 88-character branch yields bytes; an empty reply
        // later makes substring throw, which the catch turns into PENDING.
        String response = "";
        Purchase purchase = this.purchase;
        switch (taskKind) {
            case 0:
                // When the flag is off nothing is sent and the manager's state is left as it was.
                if (FeatureFlags.canVerifyOnline()) {
                    String tokenHash = "";
                    try {
                        // SHA-1 of the UTF-8 token, Base64-encoded with flag 0 (DEFAULT), which
                        // ends the text with a newline; if SHA-1 is unavailable the hash stays
                        // empty and the request is still sent.
                        MessageDigest messageDigest = MessageDigest.getInstance("SHA-1");
                        String token = purchase.getPurchaseToken();
                        // The getClass calls throw NullPointerException on a null value before it
                        // is used.
                        token.getClass();
                        Charset charset = StandardCharsets.UTF_8;
                        byte[] bytes = token.getBytes(charset);
                        bytes.getClass();
                        byte[] digest = messageDigest.digest(bytes);
                        tokenHash = Base64.encodeToString(digest, 0);
                        tokenHash.getClass();
                    } catch (NoSuchAlgorithmException e) {
                    }
                    // productId holds the original purchase JSON and payload holds the signature;
                    // they go to VerifyPurchaseTask in that order, followed by the token hash and
                    // the manager's client token.
                    String productId = purchase.getOriginalJson();
                    productId.getClass();
                    String payload = purchase.getSignature();
                    payload.getClass();
                    BillingManager manager = this.billing;
                    String clientToken = manager.clientToken;
                    VerifyPurchaseTask request = new VerifyPurchaseTask(manager, productId, payload, tokenHash, clientToken, true);
                    request.execute();
                }
                break;
            default:
                BillingManager manager = this.billing;
                // observers receive pending-payment codes and listeners receive status codes; the
                // two lists are notified separately.
                ArrayList<BillingManager.PurchaseStateListener> activities = manager.observers;
                ArrayList<BillingManager.StatusListener> listeners = manager.listeners;
                // result starts as NOT_OWNED and only the branches below overwrite it; for
                // example, a missing SHA-256 in the masked-token branch leaves it NOT_OWNED.
                EnhancedStatus result = EnhancedStatus.NOT_OWNED;
                EnhancedStatus pending = EnhancedStatus.PENDING;
                // Labelled block: a null purchase or a state 0 purchase leaves it by break and
                // reaches the enhanced_json fallback; every other path returns or breaks out of
                // the switch first.
                purchaseCheck:
                if (purchase != null) {
                    // Billing library state 0 is UNSPECIFIED_STATE, 1 PURCHASED and 2 PENDING; any
                    // other value reaches the return and changes nothing.
                    if (purchase.getPurchaseState() == 0) {
                        break purchaseCheck;
                    }
                    if (purchase.getPurchaseState() == 1) {
                        if (purchase.getPurchaseState() == 1) {
                            EnhancedStatus current = manager.state;
                            EnhancedStatus owned = EnhancedStatus.OWNED;
                            // A product not yet marked OWNED always gets an online check; an owned
                            // one gets one only when its data is empty or stale.
                            boolean startOnlineCheck = current != owned;
                            if (current == owned) {
                                long lastCheck = SettingsStore.getLong("enhanced_last_check", 0L);
                                long now = System.currentTimeMillis();
                                // 864000000 ms is ten days; a last check 11 days ago, or no stored
                                // reply at all, stamps the current time and schedules a new online
                                // check. Clearing needsVerification here skips the local check
                                // below, so local verification runs only while no online check is
                                // due.
                                if (manager.data.length() == 0 || now - lastCheck > 864000000) {
                                    SettingsStore.putLong("enhanced_last_check", now, 0L);
                                    manager.needsVerification = false;
                                    startOnlineCheck = true;
                                }
                                // The flag is cleared before verifying, so the stored reply is
                                // checked at most once each time the flag is set.
                                if (manager.needsVerification) {
                                    manager.needsVerification = false;
                                    String enhancedId = SettingsStore.getString("enhanced_id", "");
                                    enhancedId.getClass();
                                    String verificationResult = manager.data;
                                    EnhancedStatus verificationPending = EnhancedStatus.VERIFICATION_PENDING;
                                    // With no stored reply the state becomes VERIFICATION_PENDING
                                    // rather than NOT_OWNED.
                                    if (verificationResult == null || verificationResult.length() == 0) {
                                        BillingManager.loadLog += "U.verifyAppPurchase: NULL\n";
                                        result = verificationPending;
                                    } else {
                                        String payload = purchase.getSignature();
                                        String productId = purchase.getOriginalJson();
                                        // The reply format is chosen by shape: 88 characters means
                                        // an encrypted reply; otherwise an empty developer payload
                                        // selects the date-code form and a non-empty one the
                                        // masked-token form.
                                        if (verificationResult.length() == 88) {
                                            try {
                                                // Any exception in this block, from decryption, the
                                                // substrings or hashing, sets PENDING.
                                                byte[] decoded = SecurityUtils.decryptWithPublicKey(verificationResult);
                                                if (decoded != null) {
                                                    Charset charset = StandardCharsets.UTF_8;
                                                    response = new String(decoded, charset);
                                                }
                                                // Decrypted reply layout: it must start with 200,
                                                // characters 13 to 40 hold a 28-character token hash
                                                // (the length of Base64 SHA-1 without its newline),
                                                // 41 to 44 a four-character device key, and the rest
                                                // the enhanced id. The substrings are taken before
                                                // the 200 check, so a reply shorter than 45
                                                // characters throws and ends as PENDING.
                                                String hashPart = response.substring(13, 41);
                                                String keyPart = response.substring(41, 45);
                                                String idPart = response.substring(45);
                                                // A non-200 reply is only logged, so result keeps
                                                // NOT_OWNED.
                                                if (!response.startsWith("200")) {
                                                    BillingManager.loadLog += "U.verifyAppPurchase: result: " + response + "\n";
                                                } else {
                                                    MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
                                                    String token = purchase.getPurchaseToken();
                                                    token.getClass();
                                                    byte[] tokenBytes = token.getBytes(StandardCharsets.UTF_8);
                                                    tokenBytes.getClass();
                                                    byte[] digest = sha1.digest(tokenBytes);
                                                    String tokenHash = Base64.encodeToString(digest, 0);
                                                    tokenHash.getClass();
                                                    // Trims leading and trailing whitespace
                                                    int end = tokenHash.length() - 1;
                                                    boolean startFound = false;
                                                    int start = 0;
                                                    // Needed because Base64 DEFAULT ends the encoding
                                                    // with a newline, which would make the comparison
                                                    // with hashPart fail; characters at or below space
                                                    // (32) count as whitespace, as in String.trim.
                                                    while (start <= end) {
                                                        int index = !startFound ? start : end;
                                                        boolean match = Intrinsics.compare(tokenHash.charAt(index), 32) <= 0;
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
                                                    // All three parts must match: token hash,
                                                    // SecurityUtils.getDeviceHash() and the stored
                                                    // enhanced_id. Any mismatch gives PENDING; only a
                                                    // full match lets the signature check decide between
                                                    // OWNED and VERIFICATION_PENDING.
                                                    if (!hashPart.equals(tokenHash.subSequence(start, end + 1).toString()) || !SecurityUtils.getDeviceHash().equals(keyPart) || !idPart.equals(enhancedId)) {
                                                        result = pending;
                                                    } else {
                                                        productId.getClass();
                                                        boolean valid = !SecurityUtils.isSignatureInvalid(productId, payload);
                                                        BillingManager.loadLog += "U.verifyAppPurchase: Valid 1: " + valid + "\n";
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
                                            // Taken for replies that are not 88 characters; a null
                                            // developer payload makes getClass throw.
                                            String developerPayload = purchase.getDeveloperPayload();
                                            developerPayload.getClass();
                                            if (developerPayload.length() == 0) {
                                                // The characters from index 16 on must be exactly
                                                // four Base64 characters, which decode to three
                                                // bytes packed big-endian into 24 bits.
                                                String dateCode = verificationResult.substring(16);
                                                if (dateCode.length() != 4) {
                                                    result = verificationPending;
                                                } else {
                                                    byte[] dateBytes = Base64.decode(dateCode, 0);
                                                    int dateLength = dateBytes.length;
                                                    int packed = 0;
                                                    for (int idx = 0; idx < dateLength; idx++) {
                                                        packed = (packed << 8) | (dateBytes[idx] & 255);
                                                    }
                                                    // Bits 11 and up hold the day of month, bits 7 to 10
                                                    // the zero-based Calendar month, and bits 0 to 5 the
                                                    // year minus 2000; bit 6 is unused. For example
                                                    // packed 31000 gives day 15, month 2 and year offset
                                                    // 24.
                                                    int day = packed >> 11;
                                                    int month = (packed >> 7) & 15;
                                                    int year = (packed & 63) + 2000;
                                                    Calendar calendar = Calendar.getInstance();
                                                    calendar.setTimeInMillis(purchase.getPurchaseTime());
                                                    // Calendar fields 1, 2 and 5 are YEAR, MONTH and
                                                    // DAY_OF_MONTH of the purchase time in the default
                                                    // time zone; all three must equal the decoded
                                                    // values.
                                                    if (calendar.get(1) != year || calendar.get(2) != month || calendar.get(5) != day) {
                                                        result = verificationPending;
                                                    } else {
                                                        // Fields 11 and 12 are HOUR_OF_DAY and MINUTE, so
                                                        // setting the same date, hour and minute leaves the
                                                        // purchase time intact and age is how long ago the
                                                        // purchase was made. Only a purchase under one day
                                                        // (86400000 ms) old is accepted.
                                                        calendar.set(year, month, day, calendar.get(11), calendar.get(12));
                                                        long age = System.currentTimeMillis() - calendar.getTimeInMillis();
                                                        if (age > 0 && age < 86400000) {
                                                            productId.getClass();
                                                            boolean valid = !SecurityUtils.isSignatureInvalid(productId, payload);
                                                            String log = BillingManager.loadLog;
                                                            StringBuilder sb = new StringBuilder(log);
                                                            sb.append("U.verifyAppPurchase: Valid 2: ");
                                                            sb.append(valid);
                                                            sb.append("\n");
                                                            BillingManager.loadLog = sb.toString();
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
                                                // Masked-token form: the first 16 characters are
                                                // Base64-decoded, XORed cyclically with the UTF-8
                                                // device hash, followed by the token bytes and
                                                // hashed with SHA-256.
                                                String key = SecurityUtils.getDeviceHash();
                                                Charset charset = StandardCharsets.UTF_8;
                                                byte[] keyBytes = key.getBytes(charset);
                                                keyBytes.getClass();
                                                byte[] maskedPart = Base64.decode(verificationResult.substring(0, 16), 0);
                                                String token = purchase.getPurchaseToken();
                                                token.getClass();
                                                byte[] tokenBytes = token.getBytes(charset);
                                                tokenBytes.getClass();
                                                int maskedLength = maskedPart.length;
                                                for (int idx = 0; idx < maskedLength; idx++) {
                                                    // Key bytes repeat when the masked part is longer
                                                    // than the key; with a 4-byte key, index 5 is XORed
                                                    // with key byte 1 (5 % 4).
                                                    maskedPart[idx] = (byte) (maskedPart[idx] ^ keyBytes[idx % keyBytes.length]);
                                                }
                                                int partSize = maskedPart.length;
                                                int tokenSize = tokenBytes.length;
                                                int combinedSize = partSize + tokenSize;
                                                byte[] combined = new byte[combinedSize];
                                                System.arraycopy(maskedPart, 0, combined, 0, partSize);
                                                System.arraycopy(tokenBytes, 0, combined, partSize, tokenSize);
                                                try {
                                                    byte[] digest = MessageDigest.getInstance("SHA-256").digest(combined);
                                                    String expected = Base64.encodeToString(digest, 0);
                                                    String storedPayload = purchase.getDeveloperPayload();
                                                    // The decrypted developer payload is re-encoded with
                                                    // the same Base64 flag, so both strings carry the
                                                    // same trailing newline and compare directly.
                                                    String actual = Base64.encodeToString(SecurityUtils.decryptWithPublicKey(storedPayload), 0);
                                                    if (!Intrinsics.areEqual(expected, actual)) {
                                                        BillingManager.loadLog += "U.verifyAppPurchase: Valid: PENDING 1\n";
                                                        result = verificationPending;
                                                    } else {
                                                        productId.getClass();
                                                        boolean valid = !SecurityUtils.isSignatureInvalid(productId, payload);
                                                        BillingManager.loadLog += "U.verifyAppPurchase: Valid 3: " + valid + "\n";
                                                        if (valid) {
                                                            result = owned;
                                                        } else {
                                                            result = verificationPending;
                                                        }
                                                    }
                                                } catch (NoSuchAlgorithmException e) {
                                                    // Only logged; result stays NOT_OWNED.
                                                    BillingManager.loadLog += "U.verifyAppPurchase: Valid: Not Owned\n";
                                                }
                                            }
                                        }
                                    }
                                    // The local result is stored and every status listener
                                    // receives its code, whatever that result is.
                                    manager.state = result;
                                    for (BillingManager.StatusListener listener : listeners) {
                                        listener.onStatusChanged(manager.state.code);
                                    }
                                }
                            }
                            // Posted to the main thread as a kind 0 task, after any local result
                            // has been stored.
                            if (startOnlineCheck) {
                                AppExecutors.runOnMainThread(new PurchaseVerifyTask(purchase, manager, 0));
                            }
                            // Leaves the switch, skipping the enhanced_json fallback.
                            break;
                        } else if (purchase.getPurchaseState() == 2) {
                            // Pending payment: the state becomes PENDING on every call, but
                            // observers are told only once, while notifyPending stays cleared.
                            manager.state = pending;
                            if (manager.notifyPending) {
                                manager.notifyPending = false;
                                Iterator<BillingManager.PurchaseStateListener> iterator = activities.iterator();
                                while (iterator.hasNext()) {
                                    iterator.next().onPurchaseStateChanged(PurchaseCheckResult.PURCHASE_CHECK_PENDING_PAYMENT.code);
                                }
                                break;
                            }
                        }
                    } else if (purchase.getPurchaseState() == 2) {
                        // Same handling as above for a state 2 purchase.
                        manager.state = pending;
                        if (manager.notifyPending) {
                            manager.notifyPending = false;
                            Iterator<BillingManager.PurchaseStateListener> iterator = activities.iterator();
                            while (iterator.hasNext()) {
                                iterator.next().onPurchaseStateChanged(PurchaseCheckResult.PURCHASE_CHECK_PENDING_PAYMENT.code);
                            }
                            break;
                        }
                    }
                    // Reached by states other than 0, 1 and 2 and by pending purchases already
                    // announced; nothing more is done.
                    return;
                }
                // Fallback when no purchase is usable: with no stored enhanced_json the state
                // drops to NOT_OWNED, and listeners hear about it only when it was PENDING before.
                String enhancedJson = SettingsStore.getString("enhanced_json", "");
                enhancedJson.getClass();
                if (enhancedJson.length() == 0) {
                    EnhancedStatus previous = manager.state;
                    manager.state = result;
                    if (previous == pending) {
                        Iterator<BillingManager.StatusListener> iterator = listeners.iterator();
                        while (iterator.hasNext()) {
                            iterator.next().onStatusChanged(manager.state.code);
                        }
                    }
                    BillingManager.loadLog += "getPurchase: No valid purchases available\n";
                } else {
                    BillingManager.loadLog += "getPurchase: No valid purchases available, checking available\n";
                    // A stored enhanced_json hands off instead to EnhancedConfigRunnable with mode
                    // 1 on the main thread, leaving manager.state unchanged here.
                    AppExecutors.runOnMainThread(new EnhancedConfigRunnable(manager, 1));
                }
        }
    }
}
