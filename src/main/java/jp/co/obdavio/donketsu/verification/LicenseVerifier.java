/*
 * Sends a purchase's signature and signed data to a verification server on a background thread.
 * verify calls sendRequestAndWait, which builds the POST parameters and picks one of two endpoints
 * depending on SecurityUtil.isEnabled(). It then reads the site's cookie from CookieManager and
 * starts a VerifyRequest thread. The call returns false at once, and the outcome arrives later as
 * a Message on the given handler. The static userAgent is read by each VerifyRequest when it
 * builds its headers.
 */
package jp.co.obdavio.donketsu.verification;

import android.os.Handler;
import android.webkit.CookieManager;

import java.util.ArrayList;
import java.util.List;

import jp.co.obdavio.donketsu.SecurityUtil;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Google Play ライセンス認証の結果を受け取り検証します
 */
public class LicenseVerifier {

    /** リクエストのヘッダにセットするUser-Agent */
    public static String userAgent = "";

    public static String cookie = "";

    /**
     * 検証サーバへライセンス情報を送出します
     */
    private static boolean sendRequestAndWait(Handler handler, String signature, String signedData, boolean resume) {

        String url;

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("signature", signature));
        params.add(new BasicNameValuePair("signedData", signedData));

        if(SecurityUtil.isEnabled()) {
            url = "http://game-server.example/app/src/payment/verify_v3.php";
        } else {
            url = "http://game-server.example/app/src/payment/verify.php";
        }

        // 端末に保存されているサイトのクッキーを一緒に送る
        String siteCookie = CookieManager.getInstance().getCookie("http://game-server.example/app/src/index.php");

        // One new thread is started per call, and the HTTP work runs there rather than on the
        // caller's thread.
        Thread t = new Thread(new VerifyRequest(url, siteCookie, params, handler, signature, signedData, resume));
        t.start();

        // Always false, since the result is only known later on the handler.
        return false;
    }

    /**
     * リクエストに使うUAをセットします
     * @param ua
     */
    public static void setUserAgent(String ua) {
        // An empty string means no User-Agent header is sent. A null value would make the check in
        // VerifyRequest throw, which its catch logs without sending any message.
        userAgent = ua;
    }

    /**
     * 検証を実行します
     * このメソッドは非同期で実行され、ハンドラを通じて結果を受け取ります
     * @param signature Google Play 発行の署名
     * @param signedData Google Play 発行のライセンス情報
     */
    public static boolean verify(Handler handler, String signature, String signedData, boolean resume) {

        // ライセンスサーバへリクエストを実行

        boolean success = sendRequestAndWait(handler, signature, signedData, resume);

        // 一応、戻り値を返しておく
        return success;
    }
}
