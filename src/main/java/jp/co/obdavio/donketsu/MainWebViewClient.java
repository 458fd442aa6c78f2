package jp.co.obdavio.donketsu;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

/**
 * メインのWebViewClient
 */
public class MainWebViewClient extends WebViewClient {

    private ProgressDialog progressDialog;
    final DonketsuMainActivity activity;

    public MainWebViewClient(DonketsuMainActivity activity) {
        this.activity = activity;
    }

    private String buildErrorMessage(int errorCode, String message) {
        String detailMessage = message + "\n";

        switch (errorCode) {
            // 接続エラー
            case ERROR_CONNECT:
                detailMessage += "ネットワークに接続されていることを確認しください。";
                break;
        }

        return detailMessage;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (progressDialog.isShowing()) {
            activity.popupView.dismiss();
            progressDialog.dismiss();
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // プログレスダイアログが未作成の場合
        if (progressDialog == null) {
            // プログレスダイアログの設定
            progressDialog = new ProgressDialog(view.getContext());
            // プログレスダイアログのスタイルを決定
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // プログレスダイアログにメッセージを表示
            progressDialog.setMessage("読み込み中");
            // プログレスダイアログの戻るボタンの設定(trueで戻るボタンで処理を破棄する
            progressDialog.setCancelable(false);
        }

        // プログレスダイアログを表示
        progressDialog.show();
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        Log.e("DonketsuMainActivity", "onReceivedError: errorCode:" + errorCode + "\n" + description + "\n" + "url" + failingUrl);

        String detailMessage = buildErrorMessage(errorCode, description);

        activity.webView.loadUrl("file:///android_asset/error.html");

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("ネットワークエラー");
        builder.setMessage(detailMessage);
        builder.setCancelable(false);
        builder.setPositiveButton("再接続", new RetryClickListener(this, failingUrl));
        builder.setNegativeButton("アプリの終了", new ExitClickListener(this));
        AlertDialog dialog = builder.create();
        builder.show();
    }

    /**
     * リンクの遷移先に応じてメーラーや外部ブラウザを起動します。
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        try {
            URL gameUrl = new URL("http://app-server.example/game/src/index.php");
            URI uri = new URI(url);
            String host = uri.getHost();
            // メーラーを起動する
            if (uri.getScheme().equals("mailto")) {
                final Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
                activity.startActivity(intent);
                view.reload();
            }
            // 外部サイトを表示させる
            else if (!host.equals(gameUrl.getHost())) {
                // 停止させ
                view.stopLoading();
                // 外部ブラウザを起動する
                Intent intent = new Intent();
                intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
                intent.setData(Uri.parse(url));
                intent.setAction(Intent.ACTION_VIEW);
                activity.startActivity(intent);
                return false;
            }
        } catch (MalformedURLException e1) {
            e1.printStackTrace();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }

        return super.shouldOverrideUrlLoading(view, url);
    }

}
