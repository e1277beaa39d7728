/*
 * Stores string values under string keys in one SQLite table, through a lazily created shared
 * instance that opens a writable connection at once. Callers take the instance with getInstance,
 * then insert, update, replace, delete or fetch rows on that one connection; close releases it and
 * clears the instance, so the next getInstance with a context opens a new one.
 */
package com.wellebex.stockwinner.util;

// The key/value store class.

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 键值配置数据库: one row per key, with the value and a free text column.
 */
public class DBUtils {
	private static DBUtils instance = null;
	private static String DATABASE_NAME = "config_db";
	private final static String DBTABLE = "config";
	private static final String KEY_KEY = "key";
	private static final String KEY_CONTENT = "content";
	private static final String KEY_REMARK = "remark";
	/**
	 * The key is the primary key, so each key has at most one row; insertOrThrow fails on a
	 * repeated key and replace overwrites it.
	 */
	private static final String CREATETABLESTR = "CREATE TABLE " + DBTABLE + " (" + KEY_KEY
			+ " TEXT PRIMARY KEY," + KEY_CONTENT + " TEXT," + KEY_REMARK + " TEXT)";
	private SQLiteDatabase mSQLiteDatabase = null;
	private SQLiteOpenHelper mSqlOpenHelper;

	/**
	 * With a null context and no instance yet, returns null.
	 */
	public static synchronized DBUtils getInstance(Context context) {
		if (instance == null) {
			if (context == null)
				return null;
			instance = new DBUtils(context);
		}
		return instance;
	}

	public static boolean isEmpty() {
		return instance == null;
	}

	private DBUtils(Context context) {
		mSqlOpenHelper = new ConfigSQLHelper(context);
		// Opening writable here runs onCreate on first use, so the table exists before any other
		// method runs.
		mSQLiteDatabase = mSqlOpenHelper.getWritableDatabase();
	}

	public synchronized void close() {
		mSqlOpenHelper.close();
		// Clearing the instance makes the next getInstance build a fresh one.
		instance = null;
	}

	public SQLiteDatabase getDataBase() {
		return mSQLiteDatabase;
	}

	private ContentValues values(String key, String value, String extra) {
		ContentValues cv = new ContentValues();
		cv.put(KEY_KEY, key);
		cv.put(KEY_CONTENT, value);
		cv.put(KEY_REMARK, extra);
		return cv;
	}

	/**
	 * Throws when the key already exists.
	 */
	public long insertData(String key, String value, String extra) {
		return mSQLiteDatabase.insertOrThrow(DBTABLE, null, values(key, value, extra));
	}

	/**
	 * Inserts the row when no row has the key.
	 */
	public long updateData(String key, String value, String extra) {
		// Example: key "a" present gives n = 1, which is returned; absent gives n = 0, and the
		// insert's row id is returned instead, or -1 if the insert fails.
		int n = mSQLiteDatabase.update(DBTABLE, values(key, value, extra), KEY_KEY + "=?", new String[] {key});
		if (n > 0)
			return n;
		return mSQLiteDatabase.insert(DBTABLE, null, values(key, value, extra));
	}

	public long replace(String key, String value, String extra) {
		// SQLite's REPLACE removes any row with the same key and inserts the new one, returning
		// its row id.
		return mSQLiteDatabase.replace(DBTABLE, null, values(key, value, extra));
	}

	public boolean deleteData(String key) {
		return mSQLiteDatabase.delete(DBTABLE, KEY_KEY + "=?", new String[] {key}) > 0;
	}

	public boolean deleteAllData() {
		return mSQLiteDatabase.delete(DBTABLE, null, null) > 0;
	}

	public Cursor fetchData(String key) {
		return mSQLiteDatabase.query(DBTABLE, new String[] {KEY_KEY, KEY_CONTENT, KEY_REMARK},
				KEY_KEY + "=?", new String[] {key}, null, null, null);
	}

	/**
	 * Returns null when the key is absent.
	 */
	public String getContent(String key) {
		Cursor c = fetchData(key);
		try {
			if (c.moveToFirst())
				return c.getString(1);
			return null;
		} finally {
			// The cursor is closed on every path, including the null return.
			c.close();
		}
	}

	public static final class ConfigSQLHelper extends SQLiteOpenHelper {

		public ConfigSQLHelper(Context context) {
			super(context, DATABASE_NAME, null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(CREATETABLESTR);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// An upgrade drops every stored pair before recreating the table.
			db.execSQL("DROP TABLE IF EXISTS " + DBTABLE);
			onCreate(db);
		}
	}
}
