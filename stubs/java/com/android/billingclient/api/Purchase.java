/*
 * STAND-IN for com.android.billingclient.api.Purchase (Google Play Billing Library, not served to
 * this build). It reads the same JSON fields as the library; only the members the launcher calls.
 */
package com.android.billingclient.api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class Purchase {

    /** Purchase states of the Play Billing Library. */
    public static final class PurchaseState {
        public static final int UNSPECIFIED_STATE = 0;
        public static final int PURCHASED = 1;
        public static final int PENDING = 2;

        private PurchaseState() {
        }
    }

    private final String originalJson;
    private final String signature;
    private final JSONObject parsedJson;

    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        this.originalJson = jsonPurchaseInfo;
        this.signature = signature;
        this.parsedJson = new JSONObject(jsonPurchaseInfo);
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    public String getPurchaseToken() {
        return parsedJson.optString("token", parsedJson.optString("purchaseToken"));
    }

    public long getPurchaseTime() {
        return parsedJson.optLong("purchaseTime");
    }

    public String getDeveloperPayload() {
        return parsedJson.optString("developerPayload");
    }

    /** As in the library: 4 in the JSON means pending, any other value purchased. */
    public int getPurchaseState() {
        return parsedJson.optInt("purchaseState", 1) != 4 ? PurchaseState.PURCHASED : PurchaseState.PENDING;
    }

    public List<String> getProducts() {
        ArrayList<String> products = new ArrayList<>();
        if (parsedJson.has("productIds")) {
            JSONArray ids = parsedJson.optJSONArray("productIds");
            if (ids != null) {
                for (int i = 0; i < ids.length(); i++) {
                    products.add(ids.optString(i));
                }
            }
        } else if (parsedJson.has("productId")) {
            products.add(parsedJson.optString("productId"));
        }
        return products;
    }
}
