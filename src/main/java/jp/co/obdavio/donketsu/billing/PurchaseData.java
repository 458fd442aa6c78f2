package jp.co.obdavio.donketsu.billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents an in-app purchase.
 */
public class PurchaseData {
    String itemType;
    String sku;
    String nonce;
    String token;
    String json;
    String signature;
    public PurchaseData(String itemType, String json, String signature) throws JSONException {
        this.itemType = itemType;
        this.json = json;
        this.signature = signature;
        JSONObject o = new JSONObject(this.json);
        sku = o.optString("productId");
        nonce = o.optString("nonce");
        token = o.optString("purchaseToken");
    }

    public String getSku() { return sku; }
    public String getNonce() { return nonce; }
    public String getSignature() { return signature; }

    @Override
    public String toString() {
        return "PurchaseData(type:" + itemType + "):" + json;
    }
}
