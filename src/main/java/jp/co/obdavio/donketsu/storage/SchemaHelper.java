/*
 * SQLiteOpenHelper that builds CREATE TABLE statements from parallel arrays: tables[i] is paired
 * with schema[i], and each column is given as a name and type pair. An upgrade drops every listed
 * table and recreates it, discarding all stored data.
 */
package jp.co.obdavio.donketsu.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class SchemaHelper extends SQLiteOpenHelper {

    private final String[] tables;
    private final String[][][] schema;

    public SchemaHelper(Context context, String name, int version, String[] tables, String[][][] schema) {
        super(context, name, null, version);
        this.tables = tables;
        this.schema = schema;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        for(int i = 0; i < tables.length; i++) {

            String table = tables[i];
            String sql = "create table if not exists " + table + " ( ";

            String[][] columns = schema[i];

            int j = 0;
            for(String[] column : columns) {

                // Adds a comma before every column except the first, giving for example "create
                // table if not exists data ( _key text primary key, _value text )". schema must
                // have an entry for each table, and each column needs at least two strings.
                if(0 < j++) {
                    sql += ", ";
                }

                sql += column[0] + " " + column[1];
            }

            sql += " )";

            db.execSQL(sql);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        for(String table : tables) {
            // Only the tables listed in this helper are dropped before onCreate rebuilds them.
            db.execSQL("drop table if exists " + table);
        }

        onCreate(db);
    }
}
