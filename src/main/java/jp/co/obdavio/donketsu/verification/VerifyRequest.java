/*
 * Runnable that performs one blocking HTTP POST. It parses the URL, adds the User-Agent from
 * LicenseVerifier and the cookie as headers when non-empty, form-encodes the parameters as UTF-8
 * and reads the whole response body. Only on status 200 does it send the handler a message with
 * what set to 257, carrying the signature, the signed data, the response text and the resume flag.
 * A bad URL, any other status or an exception is only logged, so the handler then receives
 * nothing.
 */
package jp.co.obdavio.donketsu.verification;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * ライセンス認証リクエストを送出します
 */
class VerifyRequest implements Runnable {

    private String cookie;
    private String url;
    private List<NameValuePair> params;
    private boolean resume;
    private Handler handler;
    private final String signature;
    private final String signedData;

    /**
     *
     * @param url リモートサーバーのURLです。
     * @param cookie ライセンスサーバへ送出するクッキー。
     *                          通常は端末から該当サイトのドメインへ向けて発行されたクッキーを入れて下さい。
     * @param params リモートサーバーへ渡すPOSTパラメータ。
     * @param handler リモートサーバーからの受け取り結果をこのハンドラーへ送出します。
     */
    VerifyRequest(String url, String cookie, List<NameValuePair> params, Handler handler, String signature,
                  String signedData, boolean resume) {
        this.url = url;
        this.cookie = cookie;
        this.params = params;
        this.handler = handler;
        this.signature = signature;
        this.signedData = signedData;
        this.resume = resume;
    }

    @Override
    public void run() {

        // リモートサーバとの通信を行い検証結果を受け取る

        URI uri = null;

        try {
            // A malformed URL ends the run here, before any network access, and sends no message.
            uri = new URI(url);
        } catch(URISyntaxException e) {
            Log.e("RemoteServer", "URLの文法に間違いがあります: " + url);
            e.printStackTrace();
            return;
        }

        HttpClient client = new DefaultHttpClient();
        HttpPost post = new HttpPost(uri);

        try {

            // LicenseVerifier.userAgent is read at run time, so a change made after the thread
            // starts can still apply.
            if(!LicenseVerifier.userAgent.equals("")) {
                post.setHeader("User-Agent", LicenseVerifier.userAgent);
            }

            // The cookie passed in may be null when CookieManager holds none, so both null and
            // empty skip the header.
            if(cookie != null && !cookie.equals("")) {
                post.setHeader("Cookie", cookie);
            }

            post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
            // Blocks until the server responds, which is why this runs on its own thread.
            HttpResponse res = client.execute(post);
            ByteArrayOutputStream o = new ByteArrayOutputStream();
            // The full body is buffered in memory before the status is checked.
            res.getEntity().writeTo(o);
            int code = res.getStatusLine().getStatusCode();

            // リクエスト送信成功
            if (code == HttpStatus.SC_OK) {

                // ByteArrayOutputStream.toString decodes the bytes with the platform default
                // charset.
                String resultStr = o.toString();

                // 結果を受け取るメッセージに署名、ライセンス原本、検証結果をセットして送る
                Message message = this.handler.obtainMessage(257);
                Bundle bundle = new Bundle();
                bundle.putString("verify_signature", this.signature);
                bundle.putString("verify_data", this.signedData);
                bundle.putString("verify_result", resultStr);
                // resume is passed through unchanged so the receiver can tell which flow started
                // the check.
                bundle.putBoolean("verify_resume", resume);
                message.setData(bundle);
                // The message is handled on the handler's own looper thread, not on this worker
                // thread.
                this.handler.sendMessage(message);
            }
        } catch(Exception e) {
            Log.e("RemoteServer", "リモートサーバーとの通信に失敗しました");
            e.printStackTrace();
        }
    }
}
