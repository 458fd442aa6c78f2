/*
 * Persistent string-to-string map: put upserts and reports success, get yields null when the key
 * is absent, remove deletes one key, clear deletes every key.
 */
package jp.co.obdavio.donketsu.storage;

public interface KeyValueStore {

    /**
     * すべてのレコードを削除します
     */
    public void clear();

    /**
     * KVSへ値を登録または更新します。
     * @param key キーと値は必ずセットにします
     */
    public boolean put(String key, String value);

    /**
     * キーに紐ずく値を取得します
     */
    public String get(String key);

    /**
     * キーに紐ずく値を削除します
     */
    public void remove(String key);
}
