/*
 * Parses one product-listing JSON string into its fields with optString, so a missing key becomes
 * an empty string while malformed JSON makes the constructor throw JSONException. The raw JSON
 * text and the item type are kept exactly as passed, and toString prints that raw JSON.
 */
package jp.co.obdavio.donketsu.billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents an in-app product's listing details.
 */

public class SkuDetails {
    String productId;
    String title;
    String description;
    String price;
    String type;
    String itemType;
    String json;
    public SkuDetails(String itemType, String json) throws JSONException {
        this.itemType = itemType;
        this.json = json;
        JSONObject o = new JSONObject(this.json);
        productId = o.optString("productId");
        type = o.optString("type");
        price = o.optString("price");
        title = o.optString("title");
        description = o.optString("description");
    }

    public String getProductId() { return productId; }


    @Override
    public String toString() {
        return "SkuDetails:" + json;
    }
}
