package jp.co.a.a.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TrackerTest {

    static void assertTracking(String base, String params, String url) {
        assertTrue(url, url.matches(base.replace("?", "\\?") + "[0-9]+&ver=6\\.0&csid=site-7&im=[0-9a-f]{64}"
                + params.replace("+", "\\+") + "&upid=android-1&carrier=[0-9]*&os_type=android&model=[^&]+"));
    }

    @Test
    public void eachTrackerBuildsItsUrlWithItsParametersAndResultRule() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Bundle metaData = new Bundle();
        metaData.putString("jp.co.sdk.SITE_ID", "site-7");
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = metaData;
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "android-1");
        shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId("352099001761481");
        String appUri = "&app_uri=android-app%3A%2F%2Fjp.co.obdavio.donketsu";

        assertTracking("https://ssl.pc.eeaf.jp/qsp_cpa_trac?conversion_time=", "&cp=4&result=1&sales=300&uid=user+1",
                new CpaTracker(app).setCpId("4").setExpectedCp("4").setSales(300).setUserId("user 1").buildTrackingUrl());
        assertTracking("https://ssl.pc.eeaf.jp/qsp_cpa_trac?conversion_time=", "&cp=4&result=0&sales=0&uid=u",
                new CpaTracker(app).setCpId("4").setExpectedCp("5").setUserId("u").buildTrackingUrl());
        assertTracking("https://ssl.pc.eeaf.jp/qsp_cpi_trac?conversion_time=", appUri + "&cp=4&result=1&uid=u",
                new CpiTracker(app).setCpId("4").setBrowseFlag("0").setUserId("u").buildTrackingUrl());
        assertTracking("https://ssl.pc.eeaf.jp/qsp_cpi_trac?conversion_time=", appUri + "&cp=4&result=0&uid=u",
                new CpiTracker(app).setCpId("4").setBrowseFlag("1").setUserId("u").buildTrackingUrl());
        assertTracking("https://ssl.pc.eeaf.jp/qadtruth?conversion_time=", appUri + "&cp=4&result=1&uid=u",
                new BrowseCpiTracker(app).setCpId("4").setBrowseFlag("0").setUserId("u").buildTrackingUrl());
        assertTracking("https://ssl.pc.eeaf.jp/qadtruth?conversion_time=", appUri + "&cp=4&result=0&uid=u",
                new BrowseCpiTracker(app).setCpId("4").setBrowseFlag("1").setUserId("u").buildTrackingUrl());
        assertTracking("https://ssl.pc.eeaf.jp/qsp_cp_socket_trac?conversion_time=", "&cp=6&uid=u&sales=1000",
                new SocketCpTracker(app).setCpId("6").setUserId("u").setSales(1000).buildTrackingUrl());
        assertEquals("https://ssl.pc.eeaf.jp/qsdk_cp?csid=site-7", new SdkCpTracker(app).buildTrackingUrl());
    }
}
