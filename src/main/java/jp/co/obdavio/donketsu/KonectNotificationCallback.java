package jp.co.obdavio.donketsu;

import android.util.Log;

import com.unicon_ltd.konect.sdk.a;

import org.json.JSONObject;

public class KonectNotificationCallback implements a {

    @Override
    public void a(String campaignParam) {
        // ここで広告が開いたイベントを受け取る事が出来ます
        Log.d("KonectNotificationCallback", "ここで広告が開いたイベントを受け取る事が出来ます");
    }

    @Override
    public void a(String campaignParam, String action) {
        // ここで広告が閉じたイベントを受け取る事が出来ます
        Log.d("KonectNotificationCallback", "ここで広告が閉じたイベントを受け取る事が出来ます");
    }

    @Override
    public void a(String campaignParam, boolean result) {
        // ここで広告リクエストの成否を受け取る事が出来ます
        Log.d("KonectNotificationCallback", "ここで広告リクエストの成否を受け取る事が出来ます");
    }

    @Override
    public void a(String campaignParam, String packageName, JSONObject data) {
        // プッシュ通知から起動しました
        Log.d("KonectNotificationCallback", "プッシュ通知から起動しました");
    }

}
