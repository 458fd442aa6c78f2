package jp.co.obdavio.donketsu;

import android.graphics.Bitmap;
import android.webkit.WebView;

public class PopupWebViewClient extends MainWebViewClient {

    public PopupWebViewClient(DonketsuMainActivity activity) {
        super(activity);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        activity.popupView.showAtOffset(activity.footerWebView.getHeight());
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

}
