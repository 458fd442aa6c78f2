package jp.co.obdavio.donketsu;

import android.content.DialogInterface;

class RetryClickListener implements DialogInterface.OnClickListener {

    final MainWebViewClient outer;
    private final String url;

    RetryClickListener(MainWebViewClient outer, String url) {
        this.outer = outer;
        this.url = url;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        outer.activity.webView.loadUrl(url);
    }

}
