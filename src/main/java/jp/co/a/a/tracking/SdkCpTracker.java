/*
 * Builds the SDK URL without a timestamp. Both hooks in UrlBuilder.buildTrackingUrl are overridden
 * to return the URL unchanged. The fixed endpoint therefore gets only csid, the site id, and no
 * common or device parameters.
 */
package jp.co.a.a.tracking;

import android.content.Context;

import jp.co.sdk.SdkUtils;

/**
 * Rastreamento EEAF SDK
 */
public class SdkCpTracker extends UrlBuilder {

    public SdkCpTracker(Context context) {
        super(context);
    }

    @Override
    public String buildUrl() {
        return "https://ssl.pc.eeaf.jp/qsdk_cp";
    }

    @Override
    public String appendParams(String url) {
        return SdkUtils.appendQueryParam(url, "csid", SdkUtils.getSiteId(context));
    }

    @Override
    protected String addCommonParams(String url) {
        return url;
    }

    @Override
    protected String addDeviceParams(String url) {
        return url;
    }
}
