/*
 * Replacement for the tracking SDK's helper, which is not on this machine: the members that the
 * jp.co.a.a.tracking classes call, each computed from the URL or the device.
 */
package jp.co.sdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;

public class SdkUtils {

    /** Appends key=value (URL-encoded) to the query; a missing value adds nothing. */
    public static String appendQueryParam(String url, String key, String value) {
        if (value == null) {
            return url;
        }
        try {
            return url + (url.indexOf('?') < 0 ? "?" : "&") + key + "=" + URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The URI that opens this app. */
    public static String getAppUri(Context context) {
        return "android-app://" + context.getPackageName();
    }

    /** The site id that the manifest's meta-data jp.co.sdk.SITE_ID gives, if any. */
    public static String getSiteId(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData == null ? null : info.metaData.getString("jp.co.sdk.SITE_ID");
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** The SHA-256 digest of the IMEI, in hex; null where the device gives none. */
    public static String getEncryptedImei(Context context) {
        try {
            String imei = telephony(context).getDeviceId();
            if (imei == null) {
                return null;
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(imei.getBytes("UTF-8"))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return null;
        }
    }

    /** The Android ID. */
    public static String getDeviceId2(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** The network operator's MCC and MNC. */
    public static String getCarrierCode(Context context) {
        return telephony(context).getNetworkOperator();
    }

    public static String getOsName(Context context) {
        return "android";
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    private static TelephonyManager telephony(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }
}
