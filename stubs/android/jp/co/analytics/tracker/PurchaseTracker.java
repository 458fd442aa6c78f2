/*
 * Replacement for the analytics SDK's purchase tracker, which is not on this machine: it builds
 * the purchase conversion URL with SocketCpTracker and sends it in the background.
 */
package jp.co.analytics.tracker;

import android.content.Context;
import android.util.Log;

import java.net.HttpURLConnection;
import java.net.URL;

import jp.co.a.a.tracking.SocketCpTracker;

public class PurchaseTracker {

    public static void trackPurchase(Context context, String itemId, String deviceId, int sales) {
        final String url = new SocketCpTracker(context).setCpId(itemId).setUserId(deviceId).setSales(sales)
                .buildTrackingUrl();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    Log.d("PurchaseTracker", url + " -> " + connection.getResponseCode());
                    connection.disconnect();
                } catch (Exception e) {
                    Log.w("PurchaseTracker", "not sent: " + url, e);
                }
            }
        }).start();
    }
}
