package jp.co.obdavio.donketsu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import com.unicon_ltd.konect.sdk.b;

import jp.co.obdavio.donketsu.jsinterface.JavascriptInterface;
import jp.co.obdavio.donketsu.policy.PolicyActivity;
import jp.co.obdavio.donketsu.popup.WebPopup;
import jp.co.obdavio.donketsu.storage.LocalStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    static void idleUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
            idle();
        }
    }

    static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) return true;
        }
        return false;
    }

    static DonketsuMainActivity main() throws Exception {
        DonketsuMainActivity a = Robolectric.buildActivity(DonketsuMainActivity.class).setup().get();
        idleUntil(() -> logged("billing", "Query inventory finished."));
        return a;
    }

    static JavascriptInterface bridge(WebView view) {
        return (JavascriptInterface) shadowOf(view).getJavascriptInterface("bbjbridge");
    }

    static Intent nextStarted(DonketsuMainActivity a) {
        idle();
        return shadowOf(a).getNextStartedActivity();
    }

    static void assertPolicy(int flag, Intent intent) {
        assertEquals(PolicyActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(flag, intent.getIntExtra("policy_flag", -1));
    }

    @After
    public void closeStores() {
        LocalStore.closeAll();
    }

    @Test
    public void splashStartsTheMainScreen() throws Exception {
        ActivityController<Splash1Activity> splash = Robolectric.buildActivity(Splash1Activity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(DonketsuMainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.get().isFinishing());

        next.putExtra(b.EXTRA_CAMPAIGN, "campaign");
        DonketsuMainActivity a = Robolectric.buildActivity(DonketsuMainActivity.class, next).setup().get();
        idleUntil(() -> logged("billing", "Query inventory finished."));
        assertTrue(logged("billing", "Setup successful. Querying inventory."));
        assertTrue(logged("KonectNotificationCallback", "プッシュ通知から起動しました"));
        assertEquals("https://app.example/donketsu/src/index.php", shadowOf(a.webView).getLastLoadedUrl());
        assertEquals(View.GONE, a.headerWebView.getVisibility());
        assertEquals(View.GONE, a.footerWebView.getVisibility());
        assertNotNull(bridge(a.webView));
        assertNotNull(bridge(a.headerWebView));
        assertNotNull(bridge(a.footerWebView));
    }

    @Test
    public void optionsMenuFinishesOrOpensPolicies() throws Exception {
        DonketsuMainActivity a = main();
        Menu menu = new RoboMenu(a);
        a.onCreateOptionsMenu(menu);
        a.onOptionsItemSelected(item(menu, "利用規約"));
        assertPolicy(1, nextStarted(a));
        a.onOptionsItemSelected(item(menu, "個人情報保護方針"));
        assertPolicy(0, nextStarted(a));
        assertFalse(a.isFinishing());
        a.onOptionsItemSelected(item(menu, "終了"));
        assertTrue(a.isFinishing());
    }

    static MenuItem item(Menu menu, String title) {
        for (int i = 0; i < menu.size(); i++) {
            if (title.equals(menu.getItem(i).getTitle())) return menu.getItem(i);
        }
        throw new AssertionError(title);
    }

    @Test
    public void backKeyGoesBackInTheMainView() throws Exception {
        DonketsuMainActivity a = main();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(0, shadowOf(a.webView).getGoBackInvocations());
        shadowOf(a.webView).pushEntryToHistory("http://app.example/donketsu/src/index.php");
        shadowOf(a.webView).pushEntryToHistory("http://app.example/donketsu/src/next.php");
        assertFalse(a.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(1, shadowOf(a.webView).getGoBackInvocations());
    }

    @Test
    public void bridgeDrivesTheViews() throws Exception {
        DonketsuMainActivity a = main();
        JavascriptInterface js = bridge(a.webView);
        String page = "http://app.example/donketsu/src/header.php";
        js.lp("header", page);
        js.sv("footer");
        idle();
        assertEquals(View.VISIBLE, a.headerWebView.getVisibility());
        assertEquals(page, shadowOf(a.headerWebView).getLastLoadedUrl());
        assertEquals(View.VISIBLE, a.footerWebView.getVisibility());
        js.lp("header", null);
        js.hv("footer");
        js.lv("footer", page);
        js.re("header");
        js.lv("main", "http://app.example/donketsu/src/index.php");
        js.re("main");
        idle();
        assertEquals(View.GONE, a.headerWebView.getVisibility());
        assertEquals(View.GONE, a.footerWebView.getVisibility());
        assertEquals(page, shadowOf(a.footerWebView).getLastLoadedUrl());
        assertEquals(1, shadowOf(a.headerWebView).getReloadInvocations());
        assertEquals(1, shadowOf(a.webView).getReloadInvocations());

        // lv loads a page only where the view is not on it already
        js.lv("main", "http://app.example/donketsu/src/next.php");
        js.lp("main", "http://app.example/donketsu/src/shop.php");
        idle();
        assertEquals("http://app.example/donketsu/src/shop.php", shadowOf(a.webView).getLastLoadedUrl());

        shadowOf(a.webView).pushEntryToHistory("http://app.example/donketsu/src/index.php");
        shadowOf(a.webView).pushEntryToHistory("http://app.example/donketsu/src/shop.php");
        js.hb();
        idle();
        js.hf();
        idle();
        assertEquals(1, shadowOf(a.webView).getGoBackInvocations());
        assertEquals(1, shadowOf(a.webView).getGoForwardInvocations());
    }

    @Test
    public void popupShowsAboveTheFooterOnceLoadedAndClosesOnHide() throws Exception {
        DonketsuMainActivity a = main();
        JavascriptInterface js = bridge(a.webView);
        js.sv("footer");
        idle();
        a.footerWebView.setBottom(60); // the footer page's height (Robolectric's WebView measures none)
        Field field = WebPopup.class.getDeclaredField("wv");
        field.setAccessible(true);
        WebView view = (WebView) field.get(a.popupView);
        assertNotNull(bridge(view));
        shadowOf(view).performSuccessfulPageLoadClientCallbacks();
        String page = "http://app.example/donketsu/src/popup.php";
        js.lp("popup", page);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        idle();
        assertEquals(page, view.getUrl());
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) popup.getContentView().getRootView().getLayoutParams();
        assertEquals(Gravity.BOTTOM, params.gravity);
        assertEquals(60, params.y);
        js.hv("popup");
        idle();
        assertFalse(popup.isShowing());
    }

    @Test
    public void bridgeOpensStoreAndPolicyScreens() throws Exception {
        DonketsuMainActivity a = main();
        JavascriptInterface js = bridge(a.webView);
        js.gotoHomeStore();
        Intent store = nextStarted(a);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=jp.co.obdavio.donketsu", store.getDataString());
        js.showPrivacyPolicy();
        assertPolicy(0, nextStarted(a));
        js.showUserPolicy();
        assertPolicy(1, nextStarted(a));
        js.showSCTL();
        assertPolicy(2, nextStarted(a));
    }

    @Test
    public void bridgeValues() throws Exception {
        DonketsuMainActivity a = main();
        JavascriptInterface js = bridge(a.webView);
        String key = "0123456789abcdef";
        Cipher aes = Cipher.getInstance("AES/ECB/PKCS5Padding");
        aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(), "AES"));
        // the device key is the SIM's serial, or else the Android ID
        Settings.Secure.putString(a.getContentResolver(), Settings.Secure.ANDROID_ID, "android-1");
        assertEquals("android-1", new String(aes.doFinal(Base64.decode(js.ui(key), Base64.DEFAULT))));
        shadowOf(a.getSystemService(TelephonyManager.class)).setSimSerialNumber("8981100000000000000");
        assertEquals("8981100000000000000", new String(aes.doFinal(Base64.decode(js.ui(key), Base64.DEFAULT))));
        assertEquals(js.ui(key), js.ai(key));
        assertEquals(js.ui(key), js.si(key));
        assertNull("a key of the wrong length encrypts nothing", js.ui("short"));
        // md5(md5("client app version 1.0.0") in hex + "player")
        assertEquals("052f0213a88de3563b38f8ca6ea4a2f3", js.ci(" player "));
        assertEquals(1, js.getVersionCode());
        assertEquals("1.0", js.getVersionName());
        LocalStore.getKeyValueStore().put("gcm_registration_id", "registration-1");
        assertEquals("registration-1", js.ri());
    }

    @Test
    public void pageErrorShowsErrorPageAndDialog() throws Exception {
        DonketsuMainActivity a = main();
        WebViewClient client = shadowOf(a.webView).getWebViewClient();
        String failing = "http://app.example/donketsu/src/shop.php";
        client.onReceivedError(a.webView, -6, "net::ERR_CONNECTION_REFUSED", failing);
        assertEquals("file:///android_asset/error.html", shadowOf(a.webView).getLastLoadedUrl());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertTrue(shadowOf(dialog).getMessage().toString().contains("ネットワークに接続されていることを確認しください。"));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(failing, shadowOf(a.webView).getLastLoadedUrl());

        client.onReceivedError(a.webView, -2, "net::ERR_NAME_NOT_RESOLVED", failing);
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("net::ERR_NAME_NOT_RESOLVED\n", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(a.isFinishing());
    }

    @Test
    public void linksOpenMailerOrBrowser() throws Exception {
        DonketsuMainActivity a = main();
        WebViewClient client = shadowOf(a.webView).getWebViewClient();
        client.shouldOverrideUrlLoading(a.webView, "mailto:support@app.example");
        Intent mail = nextStarted(a);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:support@app.example", mail.getDataString());

        assertFalse(client.shouldOverrideUrlLoading(a.webView, "http://other.example/news"));
        Intent browser = nextStarted(a);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("com.android.browser", browser.getComponent().getPackageName());
        assertEquals("http://other.example/news", browser.getDataString());

        client.shouldOverrideUrlLoading(a.webView, "http://app-server.example/game/src/stage.php");
        assertNull(nextStarted(a));
    }

    @Test
    public void progressDialogShowsWhileTheMainPageLoads() throws Exception {
        DonketsuMainActivity a = main();
        WebViewClient client = shadowOf(a.webView).getWebViewClient();
        client.onPageStarted(a.webView, "http://app.example/donketsu/src/shop.php", null);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        client.onPageFinished(a.webView, "http://app.example/donketsu/src/shop.php");
        assertFalse(progress.isShowing());
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
