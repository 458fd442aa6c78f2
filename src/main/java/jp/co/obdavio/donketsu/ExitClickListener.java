package jp.co.obdavio.donketsu;

import android.content.DialogInterface;

class ExitClickListener implements DialogInterface.OnClickListener {

    final MainWebViewClient webViewClient;

    ExitClickListener(MainWebViewClient webViewClient) {
        this.webViewClient = webViewClient;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        webViewClient.activity.finish();
    }

}
