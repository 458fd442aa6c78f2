/*
 * Stand-in for the Konect ad and push SDK, which is not on this machine (ad services are not rebuilt).
 * a(...) registers the app's callback, b() starts the SDK (there are no ads or notifications to fetch
 * here), and b(Intent) hands a launch from one of its notifications to the callback.
 */
package com.unicon_ltd.konect.sdk;

import android.app.Application;
import android.content.Intent;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class b {
    /** extras of an intent that one of the SDK's notifications started */
    public static final String EXTRA_CAMPAIGN = "konect_campaign";
    public static final String EXTRA_DATA = "konect_data";

    private static Application application;
    private static a callback;

    public static void a(Application app, a notificationCallback) {
        application = app;
        callback = notificationCallback;
    }

    public static void b() {
        Log.d("konect", "started for " + application.getPackageName());
    }

    public static void b(Intent intent) {
        if (callback == null || intent == null || !intent.hasExtra(EXTRA_CAMPAIGN)) {
            return;
        }
        JSONObject data;
        try {
            String json = intent.getStringExtra(EXTRA_DATA);
            data = new JSONObject(json == null ? "{}" : json);
        } catch (JSONException e) {
            data = new JSONObject();
        }
        callback.a(intent.getStringExtra(EXTRA_CAMPAIGN), application.getPackageName(), data);
    }
}
