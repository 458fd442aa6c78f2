package jp.co.obdavio.donketsu;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import jp.co.obdavio.donketsu.billing.util.NonceGenerator;
import jp.co.obdavio.donketsu.billing.PurchaseData;
import jp.co.obdavio.donketsu.billing.PurchaseResult;
import jp.co.obdavio.donketsu.storage.LocalStore;
import jp.co.obdavio.donketsu.policy.PolicyActivity;
import jp.co.obdavio.donketsu.verification.LicenseVerifier;
import jp.co.analytics.tracker.PurchaseTracker;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

class MessageHandler extends Handler {

    final DonketsuMainActivity activity;

    MessageHandler(DonketsuMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {

            // ========================================
            // 画面表示系
            // ========================================
            case 1:
                String displayId = message.getData().getString("view_id");
                String displayUrl = message.getData().getString("view_url");
                // ヘッダー
                if (displayId.equals("header")) {
                    if (displayUrl != null) {
                        activity.headerWebView.setVisibility(View.VISIBLE);
                        activity.headerWebView.loadUrl(displayUrl);
                    } else {
                        activity.headerWebView.setVisibility(View.GONE);
                    }
                    // フッター
                } else if (displayId.equals("footer")) {
                    if (displayUrl != null) {
                        activity.footerWebView.setVisibility(View.VISIBLE);
                        activity.footerWebView.loadUrl(displayUrl);
                    } else {
                        activity.footerWebView.setVisibility(View.GONE);
                    }
                    // メイン
                } else if (displayId.equals("main")) {
                    activity.webView.loadUrl(displayUrl);
                    // ポップアップ
                } else if (displayId.equals("popup")) {
                    if (displayUrl != null) {
                        activity.popupView.clearAndLoad(displayUrl);
                    } else {
                        activity.popupView.dismiss();
                    }
                }
                break;

            case 2: {
                String itemCode = message.getData().getString("billing_id");
                DonketsuMainActivity.addCoinUrl = message.getData().getString("billing_success");
                DonketsuMainActivity.cancelUrl = message.getData().getString("billing_cancel");
                DonketsuMainActivity.errorUrl = message.getData().getString("billing_error");

                if (SecurityUtil.isEnabled()) {
                    activity.setProgressVisible(true);
                    String nonce = Long.toString(NonceGenerator.generate());
                    Log.d("DonketsuMainActivity", "Launching purchase");
                    activity.billingHelper.launchPurchaseFlow(activity, itemCode, 10001, activity.purchaseListener, nonce);
                }
                break;
            }

            // ========================================
            // 機能系
            // ========================================
            // 1つ前のページへ戻る
            case 3:
                if (activity.webView.canGoBack())
                    activity.webView.goBack();
                break;
            // 1つ次のページへ進む
            case 4:
                if (activity.webView.canGoForward())
                    activity.webView.goForward();
                break;

            // アプリ内データ保存
            case 5:
                String saveKey = message.getData().getString("data_key");
                String saveValue = message.getData().getString("data_value");
                if (!LocalStore.getKeyValueStore().put(saveKey, saveValue)) {
                    // 保存失敗時は何もしない
                }
                break;
            // アプリ内データ削除
            case 7:
                String deleteKey = message.getData().getString("data_key");
                LocalStore.getKeyValueStore().remove(deleteKey);
                break;
            // アプリ内データ全削除
            case 8:
                LocalStore.getKeyValueStore().clear();
                break;

            // ========================================
            // 汎用系
            // ========================================
            // 表示する
            case 9:
                String showId = message.getData().getString("view_id");
                // ヘッダー
                if (showId.equals("header")) {
                    activity.headerWebView.setVisibility(View.VISIBLE);
                    // フッター
                } else if (showId.equals("footer")) {
                    activity.footerWebView.setVisibility(View.VISIBLE);
                } else if (showId.equals("popup")) {
                    activity.popupView.showAtOffset(activity.footerWebView.getHeight());
                }
                break;

            // 非表示にする
            case 10:
                String hideId = message.getData().getString("view_id");
                // ヘッダー
                if (hideId.equals("header")) {
                    activity.headerWebView.setVisibility(View.GONE);
                    // フッター
                } else if (hideId.equals("footer")) {
                    activity.footerWebView.setVisibility(View.GONE);
                    // ポップアップ
                } else if (hideId.equals("popup")) {
                    activity.popupView.dismiss();
                }
                break;

            // サイトを用意する
            case 11:
                String urlViewId = message.getData().getString("view_id");
                String url = message.getData().getString("view_url");
                // Main画面
                if (urlViewId.equals("main")) {
                    if (activity.webView.getUrl() != null && activity.webView.getUrl().equals(url))
                        return;
                    activity.webView.loadUrl(url);
                    // ヘッダー
                } else if (urlViewId.equals("header")) {
                    if (activity.headerWebView.getUrl() != null && activity.headerWebView.getUrl().equals(url))
                        return;
                    activity.headerWebView.loadUrl(url);
                    // フッター
                } else if (urlViewId.equals("footer")) {
                    if (activity.footerWebView.getUrl() != null && activity.footerWebView.getUrl().equals(url))
                        return;
                    activity.footerWebView.loadUrl(url);
                } else if (urlViewId.equals("popup")) {
                    if (activity.popupView.getUrl() != null && activity.popupView.getUrl().equals(url))
                        return;
                    activity.popupView.loadUrl(url);
                }
                break;

            // リロードする
            case 12:
                String reloadViewId = message.getData().getString("view_id");
                // Main画面
                if (reloadViewId.equals("main")) {
                    activity.webView.reload();
                    // ヘッダー
                } else if (reloadViewId.equals("header")) {
                    activity.headerWebView.reload();
                    // フッター
                } else if (reloadViewId.equals("footer")) {
                    activity.footerWebView.reload();
                    // ポップアップ
                } else if (reloadViewId.equals("popup")) {
                    activity.popupView.reload();
                }
                break;

            // 未完了の購入を再検証する
            case 13: {
                Bundle owned = activity.billingHelper.getPurchases(3, activity.getPackageName(), "inapp", null);
                ArrayList<String> dataList = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                ArrayList<String> signatureList = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
                for (int i = 0; i < dataList.size(); i++) {
                    LicenseVerifier.verify(this, signatureList.get(i), dataList.get(i), true);
                }
                break;
            }

            // 規約画面を表示する(policy_flag 0)
            case 14:

                Intent leg = new Intent(activity, PolicyActivity.class);
                leg.putExtra("policy_flag", 0);
                activity.startActivity(leg);

                break;
            // 規約画面を表示する(policy_flag 1)
            case 15:

                Intent pol = new Intent(activity, PolicyActivity.class);
                pol.putExtra("policy_flag", 1);
                activity.startActivity(pol);
                break;
            // 規約画面を表示する(policy_flag 2)
            case 16:
                Intent priv = new Intent(activity, PolicyActivity.class);
                priv.putExtra("policy_flag", 2);
                activity.startActivity(priv);
                break;

            // 外部ブラウザを起動する
            case 32: {
                String browserUrl = message.getData().getString("view_url");
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(browserUrl));
                activity.startActivity(browserIntent);
                break;
            }

            // 購入データの検証結果
            case 257: {

                String signature = message.getData().getString("verify_signature");
                String signed_data = message.getData().getString("verify_data");
                String price_vol = message.getData().getString("verify_result");
                final boolean isResume = message.getData().getBoolean("verify_resume");

                long chk = 0;
                try {
                    JSONObject jsonobj1 = new JSONObject(signed_data);
                    chk = jsonobj1.optLong("nonce");
                } catch (JSONException e) {
                }
                if (!isResume && SecurityUtil.isEnabled()) {
                    int pv = 0;
                    try {
                        pv = Integer.parseInt(price_vol);
                    } catch (Exception e) {
                    }
                    // 検証結果が0以下ならエラー画面を表示する
                    if (pv <= 0) {
                        activity.webView.loadUrl(DonketsuMainActivity.errorUrl);
                    } else if (SecurityUtil.isEnabled()) {
                        try {
                            activity.setProgressVisible(true);
                            PurchaseData purchaseData = new PurchaseData("inapp", signed_data, signature);

                            // 購入額の計測
                            try {

                                int bc = Integer.parseInt(purchaseData.getSku().split("_")[0].replace("bc", ""));
                                String itemId = "10";
                                if (bc == 100) itemId = "4";
                                else if (bc == 300) itemId = "4";
                                else if (bc == 500) itemId = "5";
                                else if (bc == 1000) itemId = "6";
                                else if (bc == 2800) itemId = "7";
                                else if (bc == 4500) itemId = "8";
                                else if (bc == 8800) itemId = "9";

                                PurchaseTracker.trackPurchase(activity.getApplicationContext()
                                        , itemId
                                        , SecurityUtil.getDeviceSerial(activity.getApplicationContext())
                                        , bc
                                );

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            activity.purchaseListener.onPurchaseFinished(new PurchaseResult(0, "Success"), purchaseData);
                        } catch (JSONException e) {
                            activity.setProgressVisible(false);
                            PurchaseResult purchaseResult = new PurchaseResult(
                                    -1002,
                                    "Failed to parse purchase data.");

                            if (activity.purchaseListener != null) {
                                activity.purchaseListener.onPurchaseFinished(purchaseResult, null);
                            }
                        }
                    }
                }
                if (!SecurityUtil.isEnabled()) {
                    LocalStore.getInAppStore().savePurchaseState(signature, signed_data);
                }
                break;
            }
        }
    }
}
