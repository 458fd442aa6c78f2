/*
 * Bridges calls into the app. Most public methods check their string arguments, pack them into a
 * Bundle under fixed keys and send a Handler message whose what code picks the action, so the work
 * runs later on the handler's thread and the call returns at once. The others answer directly: ui
 * and its aliases ai and si AES-encrypt the device serial with a caller-given key, ci hashes a
 * trimmed string together with a fixed salt, and the rest read version fields or a stored
 * registration id. The only state is the handler and context given to the constructor, and neither
 * is reassigned.
 */
package jp.co.obdavio.donketsu.jsinterface;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import jp.co.obdavio.donketsu.DonketsuMainActivity;
import jp.co.obdavio.donketsu.SecurityUtil;
import jp.co.obdavio.donketsu.storage.LocalStore;

/**
 * JavaScriptからのインターフェース定義
 */
public class JavascriptInterface {
	/**
	 * Target of every message built here; messages are queued and handled asynchronously on the
	 * thread of this handler's looper.
	 */
	private final Handler handler;

	/**
	 * Used only to read the device serial in ui.
	 */
	private final Context context;

	public JavascriptInterface(Context context, Handler handler) {
		this.handler = handler;
		this.context = context;
	}

	/**
	 * 共通鍵AESで暗号化を行う
	 * 
	 * @param key
	 *            鍵
	 * @param value
	 *            暗号化する値
	 * @return 暗号化された値
	 */
	private final static String encryptAes(String key, byte[] value) {

		String dst = null;
		// The key string's bytes in the platform default charset become the AES key, so it must
		// encode to 16, 24 or 32 bytes; any other length makes init throw, which the catch turns
		// into null.
		byte[] keyby = key.getBytes();
		SecretKeySpec aeskey = new SecretKeySpec(keyby, "AES");
		try {
			Cipher aes_cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			aes_cipher.init(Cipher.ENCRYPT_MODE, aeskey);
			// PKCS5 padding rounds up to whole 16-byte blocks: a 10-byte input gives one block,
			// whose Base64 form is 24 characters, and the DEFAULT flags add a trailing line break.
			dst = Base64.encodeToString(aes_cipher.doFinal(value),
					Base64.DEFAULT);
		} catch (Exception e) {
			Log.e(JavascriptInterface.class.getSimpleName(),
					"暗号化中に例外が発生しました");
			Log.w(JavascriptInterface.class.getSimpleName(),
					"encrypt not returned ");
			// A failure in cipher lookup, key setup or encryption reaches the caller only as null.
			return null;
		}

		return dst;
	}

	/**
	 * Gives the same result as ui for the same key.
	 */
	public final String ai(String raw) {
		return ui(raw);
	}

	public final String si(String raw) {
		return ui(raw);
	}

	/**
	 * Encrypts the device serial, not raw; raw serves as the AES key. Returns null when no serial
	 * is available or when encryption fails.
	 */
	public final String ui(String raw) {
		/** 鍵の取得 */
		String serial = SecurityUtil.getDeviceSerial(context);
		if (serial == null) {
			return null;
		}

		// 暗号化設定
		byte[] value = serial.getBytes();

		/** データの暗号化 */
		return encryptAes(raw, value);
	}

	/**
	 * Always reports 0.
	 */
	public int getStageAccess() {
		return 0;
	}

	public final String ci(String raw) {
		// Returns the hex of MD5 over (hex of MD5 of a fixed string, followed by raw with
		// surrounding whitespace trimmed); if raw is null or hashing fails, the exception is
		// logged and this initial empty string is returned.
		String digest = "";
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			md5.update("client app version 1.0.0".getBytes());
			byte[] keys = md5.digest();
			String key = SecurityUtil.toHexString(keys);
			StringBuilder temp = new StringBuilder();
			temp.append(key);
			temp.append(raw.trim());
			digest = temp.toString();
			// Clears the digest state so the second hash covers only the combined string.
			md5.reset();
			md5.update(digest.getBytes());
			digest = SecurityUtil.toHexString(md5.digest());
		} catch (Exception e) {
			Log.e(JavascriptInterface.class.getSimpleName(),
					"暗号化中に例外が発生しました");
			Log.d(JavascriptInterface.class.getSimpleName(),
					"digest not returned ");
		}
		return digest;
	}

	public int getVersionCode() {
		return DonketsuMainActivity.appVersionCode;
	}

	public String getVersionName() {
		return DonketsuMainActivity.appVersionName;
	}

	/**
	 * メソッド概要：ホームのストアページにアクセス</br> アクセス手順：WEB->EXT<br />
	 */
	public void gotoHomeStore() {
		// メッセージクラスを準備する。
		Message ms = handler.obtainMessage(32);
		// Carries the store link for message 32 under view_url.
		Bundle values = new Bundle();
		values.putString("view_url", "market://details?id=jp.co.obdavio.donketsu");
		ms.setData(values);
		handler.sendMessage(ms);
	}

	public void hb() {
		// メッセージクラスを準備する。
		Message message = handler.obtainMessage(3);
		handler.sendMessage(message);
	}

	/**
	 * メソッド概要：フッタの領域を非表示とする</br> アクセス手順：WEB->EXT<br />
	 */
	public void hf() {
		// メッセージクラスを準備する。
		Message message = handler.obtainMessage(4);
		// メッセージの送信
		handler.sendMessage(message);
	}

	/**
	 * メソッド概要：画面の表示（WebViewクラスの表示）を非表示とする</br>
	 * アクセス手順：WEB->EXT<br />
	 * 
	 * @param viewId
	 *            画面に表示する領域
	 */
	public void hv(String viewId) {
		// A null or empty viewId sends nothing; lp, lv, re and sv use the same guard.
		if (viewId != null && viewId.length() > 0) {
			// メッセージクラスを準備する。
			Message message = handler.obtainMessage(10);
			// データの設定を行う
			Bundle param = new Bundle();
			param.putString("view_id", viewId);
			// 設定のセット
			message.setData(param);
			// メッセージの送信
			handler.sendMessage(message);
		}

	}

	/**
	 * メソッド概要：指定WEB画面を表示する</br>
	 * アクセス手順：WEB->EXT<br />
	 * 
	 * @param viewId
	 *            画面に表示する領域
	 * @param viewUrl
	 *            指定URL
	 */
	public void lp(String viewId, String viewUrl) {
		if (viewId != null && viewId.length() > 0) {
			// メッセージクラスを準備する。
			Message message = handler.obtainMessage(1);
			// データの設定を行う
			Bundle param = new Bundle();
			param.putString("view_id", viewId);
			// Only viewId is checked in this method, so viewUrl may be stored as null.
			param.putString("view_url", viewUrl);
			// 設定のセット
			message.setData(param);
			// メッセージの送信
			handler.sendMessage(message);
		}
	}

	/**
	 * メソッド概要：WEB画面を読み込む</br> アクセス手順：WEB->EXT<br />
	 * 
	 * @param viewId
	 *            画面に表示する領域
	 * @param viewUrl
	 *            指定URL
	 */
	public void lv(String viewId, String viewUrl) {
		if (viewId != null && viewId.length() > 0) {
			// Unlike lp, this method also needs a non-empty URL before it sends message 11.
			if (viewUrl != null && viewUrl.length() > 0) {
				// メッセージクラスを準備する。
				Message message = handler
						.obtainMessage(11);
				// データの設定を行う
				Bundle param = new Bundle();
				param.putString("view_id", viewId);
				param.putString("view_url", viewUrl);
				// 設定のセット
				message.setData(param);
				// メッセージの送信
				handler.sendMessage(message);
			}
		}
	}

	/**
	 * メソッド概要：WEB画面を削除する</br> アクセス手順：WEB->EXT<br />
	 * 
	 * @param viewId
	 *            画面に表示する領域
	 */
	public void re(String viewId) {
		if (viewId != null && viewId.length() > 0) {
			// メッセージクラスを準備する。
			Message message = handler.obtainMessage(12);
			// データの設定を行う
			Bundle param = new Bundle();
			param.putString("view_id", viewId);
			// 設定のセット
			message.setData(param);
			// メッセージの送信
			handler.sendMessage(message);
		}
	}

	/**
	 * メソッド概要：指定されたWEB画面を選択する</br>
	 * アクセス手順：WEB->EXT<br />
	 * 
	 * @param viewId
	 *            画面に表示する領域
	 */
	public void sv(String viewId) {
		if (viewId != null && viewId.length() > 0) {
			// メッセージクラスを準備する。
			Message message = handler
					.obtainMessage(9);
			// データの設定を行う
			Bundle param = new Bundle();
			param.putString("view_id", viewId);
			// 設定のセット
			message.setData(param);
			// メッセージの送信
			handler.sendMessage(message);
		}
	}

	public void resumePurchase() {
		// sendToTarget delivers to the same handler, with no data bundle.
		handler.obtainMessage(13).sendToTarget();
	}

	public final String ri() {
		// Reads the value stored under the gcm_registration_id key in the shared key-value store.
		return LocalStore.getKeyValueStore().get("gcm_registration_id");
	}

	public void showPrivacyPolicy() {
		handler.obtainMessage(14).sendToTarget();
	}

	public void showSCTL() {
		handler.obtainMessage(16).sendToTarget();
	}

	public void showUserPolicy() {
		handler.obtainMessage(15).sendToTarget();
	}

	public void b(String billingId, String successUrl,
			String cancelUrl, String errorUrl) {
		// Only billingId is checked; the three URLs go into the bundle as given, null included.
		if (billingId != null) {
			Message message = handler
					.obtainMessage(2);
			Bundle param = new Bundle();
			param.putString("billing_id", billingId);
			param.putString("billing_success", successUrl);
			param.putString("billing_cancel", cancelUrl);
			param.putString("billing_error", errorUrl);
			message.setData(param);
			handler.sendMessage(message);
		}
	}

	/**
	 * Both sound arguments pass through as strings without checks, and the return value is always
	 * null.
	 */
	public final String bgs(String id, String loopcount) {
		Message message = handler.obtainMessage(48);
		Bundle param = new Bundle();
		param.putString("sound_id", id);
		param.putString("sound_loop", loopcount);
		message.setData(param);
		handler.sendMessage(message);
		return null;
	}

	public final String ses(String id) {
		Message message = handler.obtainMessage(53);
		Bundle param = new Bundle();
		param.putString("sound_id", id);
		message.setData(param);
		handler.sendMessage(message);
		return null;
	}

	public final String bge() {
		Message message = handler.obtainMessage(49);
		Bundle param = new Bundle();
		// With no id, message 49 carries an empty sound_id rather than none, so the receiver
		// always finds the key.
		param.putString("sound_id", "");
		message.setData(param);
		handler.sendMessage(message);
		return null;
	}

	public final String bge(String id) {
		Message message = handler.obtainMessage(49);
		Bundle param = new Bundle();
		param.putString("sound_id", id);
		message.setData(param);
		handler.sendMessage(message);
		return null;
	}
}
