/*
 * Contract for persisting billing nonces and signature plus signed-data pairs; InAppDatabase
 * implements it and LocalStore.getInAppStore hands it out.
 */
package jp.co.obdavio.donketsu.storage;

public interface InAppStore {

    /**
     * 指定したnonce値をデータベースに保存します
     */
    public void saveNonce(long nonce);

    /**
     * 指定したnonce値をデータベースから削除します
     */
    public void deleteNonce(long nonce);

    /**
     * 指定したnonce値と一致する値がDB上に存在するかどうかを検査します
     */
    public boolean hasNonce(long nonce);

    /**
     * 指定した署名、ライセンスデータのセットを保存します
     */
    public void savePurchaseState(String signature, String signedData);

    /**
     * 指定した署名と一致するライセンスデータをデータベースから削除します
     */
    public void removePurchaseState(String signature);
}
