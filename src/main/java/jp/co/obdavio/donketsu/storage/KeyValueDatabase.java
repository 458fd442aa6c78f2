/*
 * String key-value store kept in a single table, data, in its own database file. put performs an
 * upsert: it tries an update first and inserts only when no row changed. get returns the first
 * matching value or null, and keys are always escaped with sqlEscapeString before being placed in
 * SQL.
 */
package jp.co.obdavio.donketsu.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

/**
 * Key-Valueストアの実装クラス
 */
class KeyValueDatabase extends BaseDatabase implements KeyValueStore {

    private static final String DB = "donketsu_data.db";
    private static final int VERSION = 1;
    private static final String[] tables = new String[] { "data" };

    public static final String[][][] schema = new String[][][] {
            new String[][]{
                    new String[] { "_key", "text primary key" },
                    new String[] { "_value", "text" }
            }
    };

    public KeyValueDatabase(Context context) {
        super(context, DB, VERSION, tables, schema);
    }

    @Override
    public void clear() {
        deleteAll("data");
    }

    @Override
    public boolean put(String key, String value) {
        ContentValues values = new ContentValues();
        values.put("_key", key);
        values.put("_value", value);

        // _key is the primary key, so at most one row matches, and 1 means the key already existed
        // and now holds the new value.
        if(1 == super.update("data", values, "_key=" + DatabaseUtils.sqlEscapeString(String.valueOf(key)))) {
            return true;
        }

        // Reached for a new key. insert returns a row id of 0 or more on success and -1 on
        // failure, which makes put return false.
        if(0 <= super.insert("data", values)) {
            return true;
        }

        return false;
    }

    @Override
    public String get(String key) {

        Cursor c = rawQuery("select _value from data where _key=" + DatabaseUtils.sqlEscapeString(String.valueOf(key)));
        String ret = null;
        // An absent key and a key stored with a null value both yield null.
        if(1 <= c.getCount()) {
            c.moveToFirst();
            ret = c.getString(0);
        }

        c.close();

        return ret;
    }

    @Override
    public void remove(String key) {
        delete("data", "_key=" + DatabaseUtils.sqlEscapeString(String.valueOf(key)));
    }
}
