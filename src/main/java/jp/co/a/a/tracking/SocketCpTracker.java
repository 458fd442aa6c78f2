/*
 * Builds a socket CP tracking URL. The endpoint carries conversion_time in seconds, then cp, uid
 * and sales come from the chained setters. buildTrackingUrl places these between UrlBuilder's
 * common and device parameters. Unlike the CPA tracker, this one sends no result flag.
 */
package jp.co.a.a.tracking;

import android.content.Context;

import jp.co.sdk.SdkUtils;

/**
 *  Socket CPA Tracking
 */
public class SocketCpTracker extends UrlBuilder {
    protected String cpId;
    protected String userId;
    /**
     * Stays 0 unless setSales is called, and is sent as its decimal string, e.g. 300 becomes
     * sales=300.
     */
    protected int sales = 0;

    public SocketCpTracker(Context context) {
        super(context);
    }

    @Override
    public String buildUrl() {
        long conversionTime = System.currentTimeMillis();
        conversionTime = conversionTime / 1000;

        String url = "https://ssl.pc.eeaf.jp/qsp_cp_socket_trac";
        url = url + "?conversion_time=" + String.valueOf(conversionTime);

        return url;
    }

    @Override
    public String appendParams(String url) {
        url = SdkUtils.appendQueryParam(url, "cp", cpId);
        url = SdkUtils.appendQueryParam(url, "uid", userId);
        url = SdkUtils.appendQueryParam(url, "sales", Integer.toString(sales));
        return url;
    }

    public SocketCpTracker setSales(int sales) {
        this.sales = sales;
        return this;
    }
    
    public SocketCpTracker setCpId(String cpId) {
        this.cpId = cpId;
        return this;
    }

    public SocketCpTracker setUserId(String userId) {
        this.userId = userId;
        return this;
    }
}
