/*
 * Builds the browse CPI conversion URL used by UrlBuilder.buildTrackingUrl. buildUrl gives the
 * endpoint with conversion_time in seconds. appendParams then adds app_uri, cp, a result flag and
 * uid, in that order. Callers set cpId, browseFlag and userId through the chained setters before
 * building, because appendParams reads all three.
 */
package jp.co.a.a.tracking;

import android.content.Context;
import android.util.Log;

import jp.co.sdk.SdkUtils;

/**
 * Rastreamento de CPI por navegador
 */
public class BrowseCpiTracker extends UrlBuilder {
    protected String cpId;
    protected String userId;
    protected String browseFlag;

    public BrowseCpiTracker(Context context) {
        super(context);
    }

    @Override
    public String buildUrl() {
        long conversionTime = System.currentTimeMillis();
        // Integer division turns milliseconds into whole seconds and drops the remainder, e.g.
        // 12345 ms becomes 12.
        conversionTime = conversionTime / 1000;

        String url = "https://ssl.pc.eeaf.jp/qadtruth";
        url = url + "?conversion_time=" + String.valueOf(conversionTime);

        return url;
    }

    @Override
    public String appendParams(String url) {
        url = SdkUtils.appendQueryParam(url, "app_uri", SdkUtils.getAppUri(context));
        url = SdkUtils.appendQueryParam(url, "cp", cpId);

        // Only the exact string "0" gives result=1, and any other value such as "1" gives
        // result=0. equals is called on browseFlag, so setBrowseFlag must run before building.
        if (browseFlag.equals("0")) {
			Log.d("TestApp", "EEAF-CPI-brwsON+result");
            url = SdkUtils.appendQueryParam(url, "result", "1");
        } else {
			Log.d("TestApp", "EEAF-CPI-brwsOFF+result");
            url = SdkUtils.appendQueryParam(url, "result", "0");
        }

        url = SdkUtils.appendQueryParam(url, "uid", userId);

        return url;
    }

    public BrowseCpiTracker setCpId(String cpId) {
        this.cpId = cpId;
        return this;
    }

    public BrowseCpiTracker setBrowseFlag(String browseFlag) {
        this.browseFlag = browseFlag;
        return this;
    }

    public BrowseCpiTracker setUserId(String userId) {
        this.userId = userId;
        return this;
    }
}
