/*
 * Checks a purchase with a server over HTTPS and publishes the outcome to a BillingManager. The
 * constructor stores the purchase data and signature, optionally passing them through
 * SecurityUtils.encryptWithPublicKey. compute posts them with a random nonce and unpacks the reply
 * into either a three-character code or a payload. onResult maps that to a PurchaseCheckResult and
 * an EnhancedStatus, persists values through SettingsStore, and notifies the manager's observers
 * and listeners. lastResponse carries the raw reply body from compute to onResult.
 */
package unnamed;

import android.net.Uri;
import android.util.Base64;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;

import javax.net.ssl.HttpsURLConnection;

import kotlin.jvm.internal.Intrinsics;

public final class VerifyPurchaseTask extends AppExecutors.SecondaryBackgroundTask<Object> {

    /**
     * Weak so a pending task does not keep the manager alive; onResult does nothing if the manager
     * was collected.
     */
    public final WeakReference<BillingManager> activityRef;
    public final String data;
    public final String signature;
    public final String expectedPrefix;
    /**
     * The reply body before decryption. It is set by compute, and on success onResult stores it as
     * enhanced_data.
     */
    public String lastResponse = "";
    public final String accountSalt;
    
    public VerifyPurchaseTask(BillingManager activity, String data, String signature, String expectedPrefix, String accountSalt, boolean encrypt) {
        this.activityRef = new WeakReference<>(activity);

        this.accountSalt = accountSalt;

        // With encrypt set, the data is UTF-8 encoded, Base64-encoded with flags 0
        // (Base64.DEFAULT, which inserts line breaks), and then passed to encryptWithPublicKey.
        // The signature goes to that call unchanged.
        if (encrypt) {
            Charset charset = StandardCharsets.UTF_8;
            byte[] bytes = data.getBytes(charset);

            byte[] encoded = Base64.encode(bytes, 0);

            this.data = SecurityUtils.encryptWithPublicKey(
                new String(encoded, charset)
            );

            this.signature = SecurityUtils.encryptWithPublicKey(signature);

        } else {
            this.data = data;
            this.signature = signature;
        }

        this.expectedPrefix = expectedPrefix;
    }

    @Override
    protected final void onResult(Object result) {
        String response = (String) result;
        if (response != null) {
            BillingManager manager = activityRef.get();
            if (manager != null) {

                PurchaseCheckResult checkResult = PurchaseCheckResult.PURCHASE_CHECK_NOT_OWNED;
                EnhancedStatus status = manager.state;
                String data = "";

                // compute answers 418 when the reply's nonce does not match. Both 418 and 401 set
                // the status to VERIFICATION_PENDING while checkResult stays NOT_OWNED, and 401
                // also removes the stored json, signature and hash.
                if (response.equals("418")) {
                    BillingManager.loadLog = BillingManager.loadLog.concat("VerifyPurchaseTask error 418\n");
                    status = EnhancedStatus.VERIFICATION_PENDING;

                } else if (response.equals("401")) {
                    SettingsStore.removeSetting("enhanced_json");
                    SettingsStore.removeSetting("enhanced_sig");
                    SettingsStore.removeSetting("enhanced_hash");
                    BillingManager.loadLog = BillingManager.loadLog.concat("VerifyPurchaseTask error 401\n");
                    status = EnhancedStatus.VERIFICATION_PENDING;

                } else {
                    // Any other three-character reply is a code from compute, such as 400, 500,
                    // 800 or an HTTP status. It counts as a server error, which later skips every
                    // stored-state update.
                    if (response.length() == 3) {
                        BillingManager.loadLog = BillingManager.loadLog + "VerifyPurchaseTask server error " + response + "\n";
                        checkResult = PurchaseCheckResult.PURCHASE_CHECK_ERROR_SERVER;

                    } else {
                        // A longer reply is a payload of at least 32 characters. Characters 0–27
                        // must equal the trimmed expectedPrefix, and characters 28–31 must equal
                        // the device hash.
                        String prefix = response.substring(0, 28);
                        String suffix = response.substring(28, 32);

                        // trim characters <= ' ' from both ends
                        String expected = this.expectedPrefix;
                        int length = expected.length() - 1;
                        int startIndex = 0;
                        boolean startFound = false;

                        // startIndex walks right past characters ≤ ' ' until a non-blank is found,
                        // then length walks left. For "  ab " this gives startIndex 2 and length
                        // 3, so subSequence(2, 4) is "ab". An all-blank string yields "".
                        while (startIndex <= length) {
                            int index = !startFound ? startIndex : length;
                            boolean isWhitespace = Intrinsics.compare(expected.charAt(index), 32) <= 0;

                            if (!startFound) {
                                if (!isWhitespace) {
                                    startFound = true;
                                } else {
                                    startIndex++;
                                }
                            } else {
                                if (!isWhitespace) {
                                    break;
                                }

                                length--;
                            }
                        }

                        // Both parts must match to reach OWNED. A mismatch gives
                        // VERIFICATION_PENDING with checkResult NOT_OWNED.
                        if ( prefix.equals(expected.subSequence(startIndex, length + 1).toString()) &&
                                SecurityUtils.getDeviceHash().equals(suffix) ) {

                            BillingManager.loadLog = BillingManager.loadLog + "VerifyPurchaseTask success: " + PurchaseCheckResult.PURCHASE_OWNED_CHECKED + "\n";

                            // The raw reply, not the decrypted payload, is stored as enhanced_data
                            // and later compared with manager.data.
                            data = this.lastResponse;
                            SettingsStore.putString("enhanced_data", data, 0L);

                            String reviewJson = SettingsStore.getString("enhanced_json", "");
                            String nextJson = this.data;
                            // The json, last-check time, signature and hash are rewritten only
                            // when the data sent differs from the stored json. A repeat check of
                            // the same purchase therefore keeps the earlier last-check time.
                            if (!Intrinsics.areEqual(reviewJson, nextJson)) {
                                long currentTime = System.currentTimeMillis();
                                SettingsStore.putString("enhanced_json", nextJson, 0L);
                                SettingsStore.putLong("enhanced_last_check", currentTime, 0L);
                                SettingsStore.putString("enhanced_sig", this.signature, 0L);

                                String trimmed = this.expectedPrefix;
                                int endIndex = trimmed.length() - 1;
                                int valueIndex = 0;
                                boolean isNonWhitespace = false;

                                // Same trimming as above, so the stored hash is the trimmed
                                // expectedPrefix.
                                while (valueIndex <= endIndex) {
                                    int idx = !isNonWhitespace ? valueIndex : endIndex;
                                    boolean isWhitespace = Intrinsics.compare(trimmed.charAt(idx), 32) <= 0;
                                    if (!isNonWhitespace) {
                                        if (isWhitespace) {
                                            valueIndex++;
                                            continue;
                                        } else {
                                            isNonWhitespace = true;
                                        }

                                    } else if (isWhitespace) {
                                        endIndex--;
                                    } else {
                                        break;
                                    }
                                }

                                CharSequence subSequenced = trimmed.subSequence(valueIndex, endIndex + 1);
                                SettingsStore.putString("enhanced_hash", subSequenced.toString(), 0L);
                            }

                            status = EnhancedStatus.OWNED;
                        } else {
                            status = EnhancedStatus.VERIFICATION_PENDING;
                        }

                        if (status == EnhancedStatus.OWNED) {
                            checkResult = PurchaseCheckResult.PURCHASE_CHECK_OK;
                        }
                    }
                }

                // Observers hear every result, including server errors.
                for (Object listener : manager.observers) {
                    ((BillingManager.PurchaseStateListener) listener).onPurchaseStateChanged(checkResult.code);
                }

                // A server error changes no stored state: the saved status, manager.state and
                // manager.data stay as they were, and the status listeners are not called.
                if (checkResult != PurchaseCheckResult.PURCHASE_CHECK_ERROR_SERVER) {
                    SettingsStore.setEnhancedStatus(status);
                    manager.state = status;

                    // manager.data is replaced only on OWNED, and only when it differs.
                    if (status == EnhancedStatus.OWNED &&
                            !Intrinsics.areEqual(manager.data, data)) {
                        manager.data = data;
                        SettingsStore.putString("enhanced_data", data, 0L);
                    }

                    for (Object listener : manager.listeners) {
                        ((BillingManager.StatusListener) listener).onStatusChanged(status.code);
                    }
                }
            }
        }
    }

    /**
     * The server address is an encoded string in the original, resolved with a key this tree
     * lacks. It is not decoded here: there is no address, so new URL fails and compute() answers
     * "800" as for an unreachable server; the purchase stays unverified.
     */
    private static String resolveEndpoint(String name) {
        return null;
    }

    /**
     * Opens a POST connection with an 8 s connect timeout and a 5 s read timeout, then writes
     * form-encoded parameters. These are the nonce r, version 3, data d, signature s, the device
     * hash plus account salt u, i set to false, and the local hour:minute t from HOUR_OF_DAY and
     * MINUTE without padding (9:05 is sent as "9:5"). The caller reads the response, and any
     * IOException propagates to compute.
     */
    public final HttpsURLConnection sendVerification(String nonce) throws IOException {
        URL url = new URL(
            resolveEndpoint("deniedVoicePermission")
        );

        URLConnection connection = url.openConnection();

        HttpsURLConnection conn = (HttpsURLConnection)connection;
        conn.setReadTimeout(5000);
        conn.setConnectTimeout(8000);
        conn.setRequestMethod("POST");
        conn.setDoInput(true);
        conn.setDoOutput(true);

        Uri.Builder builder = new Uri.Builder();
        builder.appendQueryParameter("r", nonce)
                .appendQueryParameter("v", "3")
                .appendQueryParameter("d", this.data)
                .appendQueryParameter("s", this.signature);

        StringBuilder user = new StringBuilder();
        user.append(SecurityUtils.getDeviceHash());
        user.append(this.accountSalt);

        String query = builder.appendQueryParameter("u", user.toString())
                .appendQueryParameter(
                    "i", String.valueOf(false)
                )
                .appendQueryParameter(
                    "t", Calendar.getInstance().get(11)
                        + ":" + Calendar.getInstance().get(12)
                )
                .build().getEncodedQuery();

        // A null query makes compute answer 500 without sending anything.
        if (query == null) return null;

        OutputStream outputStream = conn.getOutputStream();

        BufferedWriter writer = new BufferedWriter(
            new OutputStreamWriter(outputStream, StandardCharsets.UTF_8)
        );

        writer.write(query);
        writer.flush();
        writer.close();
        outputStream.close();

        return conn;
    }

    @Override
    protected final Object compute() {
        StringBuilder stringBuilder = new StringBuilder();
        // 800 is the answer for any exception during the exchange.
        String response = "800";

        // Ten random characters the server must echo right after "200". The 10 stripped later must
        // match this length.
        String nonce = SecurityUtils.randomString(10);

        try {
            HttpsURLConnection conn = sendVerification(nonce);
            if (conn == null) {
                return "500";
            }

            int responseCode = conn.getResponseCode();
            // A non-200 HTTP status is passed on as its numeric code.
            if (responseCode != 200) {
                response = String.valueOf(responseCode);

            } else {
                InputStreamReader reader = new InputStreamReader(conn.getInputStream());
                BufferedReader bufferedReader = new BufferedReader(reader);
                String line;

                while ((line = bufferedReader.readLine()) != null) {
                    stringBuilder.append(line);
                }

                reader.close();
                response = stringBuilder.toString();
                lastResponse = response;

                // A null decryption result becomes an empty string, which the length check below
                // turns into 400.
                try {
                    byte[] bytes = SecurityUtils.decryptWithPublicKey(response);
                    if (bytes != null) {
                        response = new String(bytes, StandardCharsets.UTF_8);
                    } else {
                        response = "";
                    }
                } catch (Exception exception) {
                    // keep the raw response if it cannot be decrypted, but only as an error code
                    if (response.startsWith("200")) {
                        response = "";
                    }
                }

                // Unpacks the text. Under 3 characters it becomes 400; if it does not start with
                // 200, its first 3 characters become the code; otherwise the "200" and the echoed
                // nonce are stripped. For example, "200" + nonce + payload leaves just the
                // payload, while any other 10 characters after "200" yield 418.
                if (response.length() < 3) {
                    response = "400";

                } else if (!response.startsWith("200")) {
                    response = response.substring(0, 3);

                } else {
                    response = response.substring(3);
                    if (response.startsWith(nonce)) {
                        response = response.substring(10);
                    } else {
                        response = "418";
                    }
                }
            }
        } catch (Exception exception) {
            response = "800";
        }

        return response;
    }
}
