/*
 * Wraps a WebView in a PopupWindow and shows it as a strip at the bottom of the screen. The
 * constructor inflates the layout, sizes the window to full width and content height, and makes
 * touches outside it reachable. It enables JavaScript and binds a JavascriptInterface built from
 * the activity and handler. The remaining methods forward either to the WebView (client, loading,
 * reload, URL) or to the PopupWindow (show, dismiss). A caller would typically set a WebViewClient
 * and load a URL before calling showAtOffset.
 */
package jp.co.obdavio.donketsu.popup;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import jp.co.obdavio.donketsu.R;
import jp.co.obdavio.donketsu.jsinterface.JavascriptInterface;

/**
 * WebViewをポップアップとして表示させるためのクラスです。
 */
@SuppressLint("SetJavaScriptEnabled")
public class WebPopup {

    private final LinearLayout container;
    private final WebView wv;
    private final PopupWindow popup;

    public WebPopup(Activity activity, Handler messageHandler) {

        LayoutInflater inflater = (LayoutInflater)
                activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.webview, null);
        popupView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        PopupWindow popupWindow = new PopupWindow(popupView);

        popupWindow.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable is set because on older Android releases PopupWindow only
        // dismisses on outside touches when it has one.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        popupWindow.setOutsideTouchable(true);
        // The interceptor returns false, so outside touches still reach PopupWindow's own handling
        // together with setOutsideTouchable(true).
        popupWindow.setTouchInterceptor(new OutsideTouchListener(this));
        // アニメーション
        popupWindow.setAnimationStyle(R.style.PopupTopWindowAnimation);
        wv = (WebView) popupView.findViewById(R.id.webview);
        wv.setBackgroundColor(Color.TRANSPARENT);
        wv.getSettings().setJavaScriptEnabled(true); // allow JavaScript
        JavascriptInterface jsif = new JavascriptInterface(activity, messageHandler);
        // Page scripts reach jsif through the global name bbjbridge, so scripts loaded later can
        // call back into the activity and handler given here.
        wv.addJavascriptInterface(jsif, "bbjbridge");
        wv.setVerticalScrollbarOverlay(true);
        wv.setVerticalScrollBarEnabled(false);
        container = (LinearLayout) popupView
                .findViewById(R.id.webview_popup_layout);
        container.setOnTouchListener(new LayoutTouchListener(this));

        this.popup = popupWindow;
    }

    public void dismiss() {
        this.popup.dismiss();
    }

    public void showAtOffset(int offY) {
        // With Gravity.BOTTOM the y offset is measured up from the bottom edge, so offY lifts the
        // popup by that many pixels, for example 100 places its bottom edge 100 pixels above the
        // screen bottom.
        this.popup.showAtLocation(this.container, Gravity.BOTTOM, 0, offY);
    }

    public void setWebViewClient(WebViewClient client) {
        this.wv.setWebViewClient(client);
    }

    public void clearAndLoad(String url) {
        // Blanks the current page first so the previous content is not left showing while the new
        // URL loads.
        wv.clearView();
        wv.loadUrl(url);
    }


    public void addJavascriptInterface(JavascriptInterface jsif, String name) {
        // The WebView only makes a newly added object visible to JavaScript after the next page
        // load or reload.
        this.wv.addJavascriptInterface(jsif, name);
    }

    public void reload() {
        wv.reload();
    }

    public void loadUrl(String url) {
        wv.loadUrl(url);
    }

    public String getUrl() {
        return wv.getUrl();
    }
}
