package jp.co.obdavio.donketsu;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import jp.co.obdavio.donketsu.billing.util.NonceGenerator;
import jp.co.obdavio.donketsu.billing.util.PurchaseData;
import jp.co.obdavio.donketsu.billing.util.PurchaseResult;
import jp.co.obdavio.donketsu.data.LocalStore;
import jp.co.obdavio.donketsu.policy.PolicyActivity;
import jp.co.analytics.tracker.PurchaseTracker;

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
                    activity.mainWebView.loadUrl(displayUrl);
                    // ポップアップ
                } else if (displayId.equals("popup")) {
                    if (displayUrl != null) {
                        activity.popupView.open(displayUrl);
                    } else {
                        activity.popupView.close();
                    }
                }
                break;

            case 2: {
                String itemCode = message.getData().getString("billing_id");
                DonketsuMainActivity.billingSuccessUrl = message.getData().getString("billing_success");
                DonketsuMainActivity.billingCancelUrl = message.getData().getString("billing_cancel");
                DonketsuMainActivity.billingErrorUrl = message.getData().getString("billing_error");

                if (SecurityUtil.isBillingEnabled()) {
                    activity.setLoading(true);
                    String nonce = Long.toString(NonceGenerator.generate());
                    Log.d("DonketsuMainActivity", "Launching purchase");
                    activity.billingHelper.launchPurchaseFlow(activity, itemCode, 10001, activity.purchaseFinishedListener, nonce);
                }
                break;
            }

            // ========================================
            // 機能系
            // ========================================
            // 1つ前のページへ戻る
            case 3:
                if (activity.mainWebView.canGoBack())
                    activity.mainWebView.goBack();
                break;
            // 1つ次のページへ進む
            case 4:
                if (activity.mainWebView.canGoForward())
                    activity.mainWebView.goForward();
                break;

            // アプリ内データ保存
            case 5:
                String saveKey = message.getData().getString("data_key");
                String saveValue = message.getData().getString("data_value");
                if (!LocalStore.getDataStore().save(saveKey, saveValue)) {
                    // 保存失敗時は何もしない
                }
                break;
            // アプリ内データ削除
            case 7:
                String deleteKey = message.getData().getString("data_key");
                LocalStore.getDataStore().remove(deleteKey);
                break;
            // アプリ内データ全削除
            case 8:
                LocalStore.getDataStore().clearAll();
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
                    activity.popupView.show(activity.footerWebView.getHeight());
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
                    activity.popupView.close();
                }
                break;

            // サイトを用意する
            case 11:
                String urlViewId = message.getData().getString("view_id");
                String url = message.getData().getString("view_url");
                // Main画面
                if (urlViewId.equals("main")) {
                    if (activity.mainWebView.getUrl() != null && activity.mainWebView.getUrl().equals(url))
                        return;
                    activity.mainWebView.loadUrl(url);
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
                    activity.popupView.load(url);
                }
                break;

            // リロードする
            case 12:
                String reloadViewId = message.getData().getString("view_id");
                // Main画面
                if (reloadViewId.equals("main")) {
                    activity.mainWebView.reload();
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
                String url2 = message.getData().getString("view_url");
                Intent i2 = new Intent(Intent.ACTION_VIEW, Uri.parse(url2));
                activity.startActivity(i2);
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
                if (!isResume && SecurityUtil.isBillingEnabled()) {
                    int pv = 0;
                    try {
                        pv = Integer.parseInt(price_vol);
                    } catch (Exception e) {
                    }
                    // 検証結果が0以下ならエラー画面を表示する
                    if (pv <= 0) {
                        activity.mainWebView.loadUrl(DonketsuMainActivity.billingErrorUrl);
                    } else if (SecurityUtil.isBillingEnabled()) {
                        try {
                            activity.setLoading(true);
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
                                        , SecurityUtil.getDeviceId(activity.getApplicationContext())
                                        , bc
                                );

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            activity.purchaseFinishedListener.onPurchaseFinished(new PurchaseResult(0, "Success"), purchaseData);
                        } catch (JSONException e) {
                            activity.setLoading(false);
                            PurchaseResult purchaseResult = new PurchaseResult(
                                    -1002,
                                    "Failed to parse purchase data.");

                            if (activity.purchaseFinishedListener != null) {
                                activity.purchaseFinishedListener.onPurchaseFinished(purchaseResult, null);
                            }
                        }
                    }
                }
                if (!SecurityUtil.isBillingEnabled()) {
                    LocalStore.getSignatureStore().store(signature);
                }
                break;
            }
        }
    }
}
