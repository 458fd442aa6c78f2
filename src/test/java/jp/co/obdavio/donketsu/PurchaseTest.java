package jp.co.obdavio.donketsu;

import static jp.co.obdavio.donketsu.AppTest.bridge;
import static jp.co.obdavio.donketsu.AppTest.idle;
import static jp.co.obdavio.donketsu.AppTest.idleUntil;
import static jp.co.obdavio.donketsu.AppTest.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.android.vending.billing.IInAppBillingService;

import gameserver.LicenseServer;

import jp.co.obdavio.donketsu.storage.LocalStore;
import jp.co.obdavio.donketsu.storage.LocalStoreTest;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
    static LicenseServer server;

    /** A Play Store where the user pays: bound by these tests alone. */
    static class PaidStore extends IInAppBillingService.Stub {
        int purchasesResponse = 0;
        String payload;
        final ArrayList<String> skus = new ArrayList<String>();
        final ArrayList<String> data = new ArrayList<String>();
        final ArrayList<String> signatures = new ArrayList<String>();
        final List<String> consumed = new ArrayList<String>();

        String own(String sku, String nonce) {
            String json = "{\"productId\":\"" + sku + "\",\"nonce\":\"" + nonce + "\",\"purchaseToken\":\"token-" + sku + "\"}";
            skus.add(sku);
            data.add(json);
            signatures.add("signature-" + sku);
            return json;
        }

        @Override
        public int isBillingSupported(int apiVersion, String packageName, String type) {
            return 0;
        }

        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
            payload = developerPayload;
            Bundle bundle = new Bundle();
            bundle.putInt("RESPONSE_CODE", 0);
            bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0,
                    new Intent("buy"), PendingIntent.FLAG_IMMUTABLE));
            return bundle;
        }

        @Override
        public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
            Bundle bundle = new Bundle();
            bundle.putInt("RESPONSE_CODE", purchasesResponse);
            bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
            bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
            bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
            return bundle;
        }

        @Override
        public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
            consumed.add(purchaseToken);
            return 0;
        }
    }

    static PaidStore bindPaidStore() {
        PaidStore store = new PaidStore();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName("com.android.vending", "InAppBillingService"), store);
        return store;
    }

    @BeforeClass
    public static void startLicenseServer() throws Exception {
        server = new LicenseServer().start(80);
    }

    @AfterClass
    public static void stopLicenseServer() {
        server.stop();
    }

    @Before
    public void clearForms() {
        server.forms.clear();
    }

    @After
    public void closeStores() {
        LocalStore.closeAll();
    }

    static void assertProgressHidden(DonketsuMainActivity a) {
        assertEquals(View.GONE, a.findViewById(R.id.progressLayoutOne).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.progressLayout).getVisibility());
    }

    @Test
    public void unpaidPurchaseEndsInAReportedFailure() throws Exception {
        DonketsuMainActivity a = AppTest.main();
        bridge(a.webView).b("bc100_coin", "http://app.example/ok", "http://app.example/cancel", "http://app.example/error");
        idle();
        assertProgressHidden(a);
        assertTrue(logged("DonketsuMainActivity", "Error purchasing: PurchaseResult"));
        assertEquals("http://app.example/error", DonketsuMainActivity.errorUrl);
    }

    @Test
    public void paidPurchaseGoesToTheLicenseServerWhichRefuses() throws Exception {
        bindPaidStore();
        final DonketsuMainActivity a = AppTest.main();
        bridge(a.webView).b("bc100_coin", "http://app.example/ok", "http://app.example/cancel", "http://app.example/error");
        idle();
        assertEquals(10001, shadowOf(a).getLastIntentSenderRequest().requestCode);
        assertEquals(View.VISIBLE, a.findViewById(R.id.progressLayoutOne).getVisibility());

        // a cancelled buy screen is reported as a failure
        a.onActivityResult(10001, Activity.RESULT_CANCELED, null);
        assertProgressHidden(a);
        assertTrue(logged("DonketsuMainActivity", "Error purchasing: PurchaseResult"));
        assertTrue(server.forms.isEmpty());

        String json = new PaidStore().own("bc100_coin", "1234");
        a.onActivityResult(10001, Activity.RESULT_OK, new Intent().putExtra("RESPONSE_CODE", 0)
                .putExtra("INAPP_PURCHASE_DATA", json).putExtra("INAPP_DATA_SIGNATURE", "signature-bc100_coin"));
        idleUntil(() -> "http://app.example/error".equals(shadowOf(a.webView).getLastLoadedUrl()));
        assertEquals(Arrays.asList("signature=signature-bc100_coin&signedData=" + json), server.forms);
    }

    @Test
    public void resumePurchaseSendsOwnedPurchasesForVerification() throws Exception {
        PaidStore store = bindPaidStore();
        String json = store.own("bc300_coin", "77");
        final DonketsuMainActivity a = AppTest.main();
        bridge(a.webView).resumePurchase();
        idleUntil(() -> server.forms.size() == 1);
        assertEquals("signature=signature-bc300_coin&signedData=" + json, server.forms.get(0));
        // a resumed purchase that the server refuses shows no error page
        for (int i = 0; i < 50; i++) {
            Thread.sleep(10);
            idle();
        }
        assertEquals("https://app.example/donketsu/src/index.php", shadowOf(a.webView).getLastLoadedUrl());
    }

    @Test
    public void ownedPurchasesAreConsumedWhenTheInventoryQueryFails() throws Exception {
        PaidStore store = bindPaidStore();
        store.purchasesResponse = 6;
        String json = store.own("bc500_coin", "42");
        LocalStore.init(RuntimeEnvironment.getApplication());
        LocalStore.getInAppStore().saveNonce(42);
        LocalStore.getInAppStore().savePurchaseState("signature-bc500_coin", json);
        assertEquals(1, LocalStoreTest.count("signature-bc500_coin"));

        final DonketsuMainActivity a = Robolectric.buildActivity(DonketsuMainActivity.class).setup().get();
        final String addCoin = DonketsuMainActivity.addCoinUrl + "&nonce=42";
        idleUntil(() -> addCoin.equals(shadowOf(a.webView).getLastLoadedUrl()));
        assertEquals(Arrays.asList("token-bc500_coin"), store.consumed);
        assertFalse(LocalStore.getInAppStore().hasNonce(42));
        assertEquals(0, LocalStoreTest.count("signature-bc500_coin"));
    }
}
