/*
 * Stand-in for the Konect ad and push SDK's callback, which is not on this machine:
 * the interface that KonectNotificationCallback implements.
 */
package com.unicon_ltd.konect.sdk;

import org.json.JSONObject;

public interface a {

    /** an ad was opened */
    void a(String campaignParam);

    /** an ad was closed */
    void a(String campaignParam, String action);

    /** whether an ad request went through */
    void a(String campaignParam, boolean result);

    /** the app was started from one of the SDK's push notifications */
    void a(String campaignParam, String packageName, JSONObject data);
}
