package jp.co.obdavio.donketsu;

import android.graphics.Bitmap;
import android.webkit.WebView;

public class PopupWebViewClient extends MainWebViewClient {

    final DonketsuMainActivity activity2;

    public PopupWebViewClient(DonketsuMainActivity activity) {
        super(activity);
        this.activity2 = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        activity2.webPopup.showAtOffset(activity2.footerWebView.getHeight());
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

}
