package jp.co.obdavio.donketsu.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import java.util.ArrayList;

import com.android.vending.billing.IInAppBillingService;

import jp.co.obdavio.donketsu.verification.LicenseVerifier;

import org.json.JSONException;

/**
 * Talks to the Play Store's in-app billing service (version 3).
 * Bought items are sent to the licence server; its answer reaches the handler as message 257.
 */
public class BillingHelper {
    private final Activity activity;
    private final Handler handler;
    private IInAppBillingService service;
    private ServiceConnection connection;
    private int requestCode;
    private OnPurchaseListener purchaseListener;

    public BillingHelper(Activity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    public void startSetup(final OnSetupListener listener) {
        connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                service = IInAppBillingService.Stub.asInterface(binder);
                int response;
                try {
                    response = service.isBillingSupported(3, activity.getPackageName(), "inapp");
                } catch (RemoteException e) {
                    response = -1001;
                }
                listener.onSetupFinished(new PurchaseResult(response,
                        response == 0 ? "Setup successful." : "Billing v3 is not supported."));
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                service = null;
            }
        };
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        intent.setPackage("com.android.vending");
        if (!activity.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            connection = null;
            listener.onSetupFinished(new PurchaseResult(3, "Billing service unavailable on device."));
        }
    }

    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        try {
            return service.getPurchases(apiVersion, packageName, type, continuationToken);
        } catch (RemoteException e) {
            Log.e("billing", "getPurchases failed", e);
            return new Bundle();
        }
    }

    public void queryInventoryAsync(final OnInventoryListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Inventory inventory = new Inventory();
                PurchaseResult result;
                try {
                    Bundle owned = service.getPurchases(3, activity.getPackageName(), "inapp", null);
                    int response = owned.getInt("RESPONSE_CODE");
                    if (response != 0) {
                        result = new PurchaseResult(response, "Error refreshing inventory.");
                    } else {
                        ArrayList<String> dataList = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                        ArrayList<String> signatureList = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
                        for (int i = 0; i < dataList.size(); i++) {
                            inventory.purchases.add(new PurchaseData("inapp", dataList.get(i), signatureList.get(i)));
                        }
                        result = new PurchaseResult(0, "Inventory refresh successful.");
                    }
                } catch (RemoteException e) {
                    result = new PurchaseResult(-1001, "Remote exception while refreshing inventory.");
                } catch (JSONException e) {
                    result = new PurchaseResult(-1002, "Error parsing JSON response while refreshing inventory.");
                }
                final PurchaseResult answer = result;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onQueryInventoryFinished(answer, inventory);
                    }
                });
            }
        }).start();
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnPurchaseListener listener, String nonce) {
        try {
            Bundle buyIntentBundle = service.getBuyIntent(3, activity.getPackageName(), sku, "inapp", nonce);
            int response = buyIntentBundle.getInt("RESPONSE_CODE");
            if (response != 0) {
                listener.onPurchaseFinished(new PurchaseResult(response, "Unable to buy item"), null);
                return;
            }
            PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
            this.requestCode = requestCode;
            this.purchaseListener = listener;
            act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            listener.onPurchaseFinished(new PurchaseResult(-1004, "Failed to send intent."), null);
        } catch (RemoteException e) {
            listener.onPurchaseFinished(new PurchaseResult(-1001, "Remote exception while starting purchase flow"), null);
        }
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != this.requestCode) {
            return false;
        }
        Intent result = data == null ? new Intent() : data;
        int response = result.getIntExtra("RESPONSE_CODE", 0);
        String purchaseData = result.getStringExtra("INAPP_PURCHASE_DATA");
        String signature = result.getStringExtra("INAPP_DATA_SIGNATURE");
        if (resultCode == Activity.RESULT_OK && response == 0 && purchaseData != null && signature != null) {
            // the licence server's answer (message 257) finishes the purchase
            LicenseVerifier.verify(handler, signature, purchaseData, false);
        } else {
            purchaseListener.onPurchaseFinished(new PurchaseResult(response == 0 ? -1005 : response,
                    "Purchase not completed (result " + resultCode + ")"), null);
        }
        return true;
    }

    public void consumeAsync(final PurchaseData purchase, final OnConsumeListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int response;
                try {
                    response = service.consumePurchase(3, activity.getPackageName(), purchase.token);
                } catch (RemoteException e) {
                    response = -1001;
                }
                final PurchaseResult result = new PurchaseResult(response,
                        response == 0 ? "Successful consume of sku " + purchase.getSku() : "Error consuming sku " + purchase.getSku());
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onConsumeFinished(purchase, result);
                    }
                });
            }
        }).start();
    }

    public void dispose() {
        if (connection != null) {
            activity.unbindService(connection);
        }
        connection = null;
        service = null;
    }
}
