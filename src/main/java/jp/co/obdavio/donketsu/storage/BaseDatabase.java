/*
 * Base for the SQLite-backed stores: the constructor hands table names and a parallel column
 * schema to SchemaHelper and keeps the opened writable database in db for subclasses. Each write
 * helper and rawQuery begins a transaction, marks it successful only after the call returns, and
 * ends it in finally. As a result, an exception rolls the work back and propagates to the caller.
 * Where clauses are raw SQL with no bind arguments, so callers must escape their values
 * themselves.
 */
package jp.co.obdavio.donketsu.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * 各データベースクラスの親クラスです
 */
public abstract class BaseDatabase {

    protected final SQLiteDatabase db;

    public BaseDatabase(Context context, String dbName, int version, String[] tables, String[][][] schema) {
        SchemaHelper helper = new SchemaHelper(context, dbName, version, tables, schema);
        // getWritableDatabase runs SchemaHelper.onCreate on first open, or onUpgrade when the
        // version rises, on the calling thread.
        this.db = helper.getWritableDatabase();
    }

    protected int deleteAll(String table) {
        db.beginTransaction();
        try {
            db.delete(table, null, null);
            db.setTransactionSuccessful();
            // Returns 0 whatever the number of deleted rows.
            return 0;
        } finally {
            db.endTransaction();
        }
    }

    protected int update(String table, ContentValues cv, String where) {
        db.beginTransaction();
        try {
            int ret = db.update(table, cv, where, null);
            db.setTransactionSuccessful();
            return ret;
        } finally {
            db.endTransaction();
        }
    }

    protected int delete(String table, String where) {
        db.beginTransaction();
        try {
            int ret = db.delete(table, where, null);
            db.setTransactionSuccessful();
            return ret;
        } finally {
            db.endTransaction();
        }
    }

    protected long insert(String table, ContentValues cv) {
        db.beginTransaction();
        try {
            // SQLiteDatabase.insert returns the new row id, or -1 when the insert fails.
            long ret = db.insert(table, null, cv);
            db.setTransactionSuccessful();
            return ret;
        } finally {
            db.endTransaction();
        }
    }

    public void close() {
        this.db.close();
    }

    /**
     * The caller owns the returned cursor and must close it.
     */
    protected Cursor rawQuery(String sql) {
        db.beginTransaction();
        try {
            Cursor cursor = db.rawQuery(sql, null);
            db.setTransactionSuccessful();
            return cursor;
        } finally {
            db.endTransaction();
        }
    }

}
