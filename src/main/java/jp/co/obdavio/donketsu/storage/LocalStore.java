/*
 * Static holder of one KeyValueDatabase and one InAppDatabase, shared across the process together
 * with the Context used to open them. init stores the context and opens both databases. The
 * getters lazily reopen a database using that stored context. closeAll closes both databases and
 * nulls them, so the next getter call opens them again.
 */
package jp.co.obdavio.donketsu.storage;

import android.content.Context;

public class LocalStore {
    private static KeyValueDatabase keyValueStore = null;
    private static InAppDatabase inAppStore = null;
    private static Context context = null;

    /**
     * LocalStoreを利用する前に必ずアプリケーション初期化時に呼び出して下さい。
     * @param context Androidのコンテキスト
     */
    public static void init(Context context) {
        // Repeated calls replace the stored context but keep any databases that are already open.
        LocalStore.context = context;
        if(null == keyValueStore) {
            keyValueStore = new KeyValueDatabase(context);
        }
        if(null == inAppStore) {
            inAppStore = new InAppDatabase(context);
        }
    }

    /**
     * Key-Valueストアを返します。
     * @return KeyValueStoreインターフェース
     */
    public static KeyValueStore getKeyValueStore() {
        if(null == keyValueStore) {
            keyValueStore = new KeyValueDatabase(context);
        }
        return keyValueStore;
    }

    /**
     * GooglePlayのアプリ内課金ライセンスストアを返します
     * @return InAppStoreインターフェース
     */
    public static InAppStore getInAppStore() {
        if(null == inAppStore) {
            inAppStore = new InAppDatabase(context);
        }
        return inAppStore;
    }

    public static void closeAll() {
        if(null != keyValueStore) {
            keyValueStore.close();
        }
        if(null != inAppStore) {
            inAppStore.close();
        }
        // Nulled after closing so the getters create fresh instances instead of returning closed
        // databases.
        inAppStore = null;
        keyValueStore = null;
    }
}
