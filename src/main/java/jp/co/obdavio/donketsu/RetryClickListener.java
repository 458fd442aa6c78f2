package jp.co.obdavio.donketsu;

import android.content.DialogInterface;

class RetryClickListener implements DialogInterface.OnClickListener {

    final MainWebViewClient webViewClient;
    private final String url;

    RetryClickListener(MainWebViewClient webViewClient, String url) {
        this.webViewClient = webViewClient;
        this.url = url;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        webViewClient.activity.webView.loadUrl(url);
    }

}
