/*
 * Builds a CPA conversion URL. The endpoint carries conversion_time in seconds, and appendParams
 * adds cp, a result flag, sales and uid. result is 1 only when the reported cpId equals
 * expectedCp. So expectedCp, cpId and userId, plus sales if needed, are set with the chained
 * setters before buildTrackingUrl runs.
 */
package jp.co.a.a.tracking;

import android.content.Context;

import jp.co.sdk.SdkUtils;

/**
 * Rastreamento de CPA
 */
public class CpaTracker extends UrlBuilder {
    protected String expectedCp;
    protected String cpId;
    protected String userId;
    /**
     * Defaults to 0, so a URL built without calling setSales carries sales=0.
     */
    protected int sales = 0;

    public CpaTracker(Context context) {
        super(context);
    }

    @Override
    public String buildUrl() {
        long conversionTime = System.currentTimeMillis();
        conversionTime = conversionTime / 1000;

        String url = "https://ssl.pc.eeaf.jp/qsp_cpa_trac";
        url = url + "?conversion_time=" + String.valueOf(conversionTime);

        return url;
    }

    @Override
    public String appendParams(String url) {
        url = SdkUtils.appendQueryParam(url, "cp", cpId);

        // For example, expectedCp "A1" with cpId "A1" gives result=1, while cpId "B2" gives
        // result=0. equals is called on expectedCp, so it must be set before building.
        if (expectedCp.equals(cpId)) {
            url = SdkUtils.appendQueryParam(url, "result", "1");
        } else {
            url = SdkUtils.appendQueryParam(url, "result", "0");
        }

        url = SdkUtils.appendQueryParam(url, "sales", Integer.toString(sales));
        url = SdkUtils.appendQueryParam(url, "uid", userId);

        return url;
    }

    public CpaTracker setSales(int sales) {
        this.sales = sales;
        return this;
    }

    public CpaTracker setCpId(String cpId) {
        this.cpId = cpId;
        return this;
    }

    public CpaTracker setExpectedCp(String expectedCp) {
        this.expectedCp = expectedCp;
        return this;
    }

    public CpaTracker setUserId(String userId) {
        this.userId = userId;
        return this;
    }
}
