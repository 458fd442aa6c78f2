/*
 * SQLite store for in-app billing data in its own database file with three tables: notifications,
 * purchase states and nonces. schema is passed to BaseDatabase, where SchemaHelper turns entry i
 * into the CREATE TABLE for tables[i]. Nonces are saved, checked and deleted by value. Purchase
 * states are saved as a signature and signed-data pair with confirmed set to 0, and removed by
 * signature. Insert errors are logged and swallowed, not thrown.
 */
package jp.co.obdavio.donketsu.storage;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.util.Log;

/**
 * GooglePlayのアプリ内課金ライセンス保存データベースです
 */
class InAppDatabase extends BaseDatabase implements InAppStore {

    private static final String DB = "donketsu_inapp.db";
    /**
     * Raising this makes SchemaHelper.onUpgrade drop and recreate every table, discarding all
     * stored nonces and purchase states.
     */
    private static final int VERSION = 1;
    private static final String TABLE_NOTIFY = "in_app_notify";
    private static final String TABLE_PURCHASE_STATE_CHANGED = "purchase_state_changed";
    private static final String TABLE_NONCES = "nonces";
    private static final String INT_TYPE = "integer";
    private static final String STRING_TYPE = "text";
    private static final String[] tables = new String[] { TABLE_NOTIFY, TABLE_PURCHASE_STATE_CHANGED, TABLE_NONCES };

    /**
     * Order must match tables: the third entry becomes "create table if not exists nonces ( nonce
     * integer primary key )".
     */
    public static final String[][][] schema = new String[][][] {
            new String[][] {
                    new String[] { "_id", INT_TYPE  + " primary key"},
                    new String[] { "notify_id", STRING_TYPE },
                    new String[] { "requested", INT_TYPE + " not null" }
            },
            new String[][] {
                    new String[] { "_id", INT_TYPE + " primary key" },
                    new String[] { "signature", STRING_TYPE + " unique not null" },
                    new String[] { "signed_data", STRING_TYPE + " not null" },
                    new String[] { "confirmed", INT_TYPE + " not null" }
            },
            new String[][] {
                    new String[] { "nonce", INT_TYPE + " primary key" }
            }
    };

    public InAppDatabase(Context context) {
        super(context, DB, VERSION, tables, schema);
    }

    @Override
    public void saveNonce(long nonce) {
        try {
            // nonce is the primary key, so saving the same value twice raises SQLException, which
            // is logged here, and one row remains.
            db.execSQL("insert into " + TABLE_NONCES + " VALUES ( '" + nonce + "' )");
        } catch(SQLException e) {
            Log.e("DB", "saveNonce exception\n" + e);
        }
    }

    /**
     * 署名で一致するデータを削除します。
     *
     * @param signature
     */
    @Override
    public void removePurchaseState(String signature) {
        // sqlEscapeString wraps the value in single quotes and doubles any inner ones, so ab'c
        // becomes 'ab''c'. A null signature becomes the text null.
        super.delete(TABLE_PURCHASE_STATE_CHANGED, "signature=" + DatabaseUtils.sqlEscapeString(String.valueOf(signature)));
    }

    /**
     * 署名とライセンスデータをデータベースに保存します。
     *
     * @param signature
     * @param signedData
     */
    @Override
    public void savePurchaseState(String signature, String signedData) {

        String SQL = "insert into " + TABLE_PURCHASE_STATE_CHANGED + " (signature, signed_data, confirmed) VALUES " +
                "(" + DatabaseUtils.sqlEscapeString(String.valueOf(signature)) + ", "
                + DatabaseUtils.sqlEscapeString(signedData) + ", 0 )";

        try {
            // signature is unique, so saving a duplicate signature fails here and is only logged.
            db.execSQL(SQL);
        } catch(SQLException e) {
            Log.e("DB", "savePurchaseStateChanged exception\n" + e);
        }
    }

    @Override
    public void deleteNonce(long nonce) {
        super.delete(TABLE_NONCES, "nonce='" + nonce + "'");
    }

    @Override
    public boolean hasNonce(long nonce) {
        Cursor c = super.rawQuery("select nonce from " + TABLE_NONCES + " where nonce='" + nonce + "'");
        int cnt = c.getCount();
        c.close();
        // True when at least one row matched. The cursor is closed before returning.
        return 1 <= cnt;
    }

}
