/*
 * Stores pairs of linked codes in one SQLite table, where each row ties an A-side code, name and
 * type to a B-side code, name and type, keyed by code_a. getInstance creates the shared instance
 * once and opens the database. The other methods insert, update, delete and count rows, and return
 * cursors or CodeInfo arrays. The paged fetches filter on type_b and cut out a page by rowid
 * order. Every query uses mSQLiteDatabase, so open must have run first, as getInstance ensures.
 */
package com.wellebex.stockwinner.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.wellebex.stockwinner.publiclib.CodeInfo;

import java.util.Locale;

/**
 * 存储市场代码的数据库的辅助类
 */
public class AHDBUtils {

	private static AHDBUtils instance = null;
	
	/**
	 * Synchronized so that concurrent first calls create and open only one instance. The context
	 * from the first call is kept, and later contexts are ignored.
	 */
	public static synchronized AHDBUtils getInstance(Context cx){
		if (instance == null){
			instance = new AHDBUtils(cx);
			instance.open();
		}
		
		return instance;
	}
	
	/**
	 * True until getInstance has been called once. close does not reset it.
	 */
	public static boolean isEmpty() {
		return instance == null;
	}

	private final static String KEY_CODE_A = "code_a";// 代码
	private final static String KEY_NAME_A = "name_a";// 名称
	private final static String KEY_CODETYPE_A = "type_a";// 市场代码
	private final static String KEY_CODE_B = "code_b";// 代码
	private final static String KEY_NAME_B = "name_b";// 名称
	private final static String KEY_CODETYPE_B = "type_b";// 市场代码
	private final static String KEY_INDEX = "index";

	private SQLiteDatabase mSQLiteDatabase = null;
	private static String DATABASE_NAME = "ah_db";
	private SQLiteOpenHelper mSqlOpenHelper;
	private final static String DBTABLE = "ahcode";
	private Context mContext;

	/**
	 * code_a is the primary key, so a second row with the same A code is rejected.
	 */
	private static final String CREATETABLESTR = "CREATE TABLE "+ DBTABLE +" ("
            +KEY_CODE_A+" TEXT PRIMARY KEY,"
            +KEY_NAME_A+" TEXT,"
            +KEY_CODETYPE_A+" INTEGER,"
            + KEY_CODE_B+" TEXT,"
            +KEY_NAME_B + " TEXT," + KEY_CODETYPE_B + " INTEGER)";
	
	/**
	 * 构造方法
	 * 
	 * @param cx
	 */
	public AHDBUtils(Context cx) {
		// Only stores the context. Callers that construct directly must call open before any
		// query.
		this.mContext = cx;
	}


    /**
     * 开启数据库
     * 
     * @throws android.database.SQLException
     */
    public void open() throws SQLException {
        mSqlOpenHelper = new CodeSQLHelper(mContext);
        mSQLiteDatabase = mSqlOpenHelper.getWritableDatabase();
        // The Chinese locale affects comparisons that use the LOCALIZED collation.
        mSQLiteDatabase.setLocale(Locale.CHINESE);
    }

    /**
     * 关闭数据库
     */
    public void close() {
        mSqlOpenHelper.close();
    }
	

	// ===================================SQL操作=====================================
	/**
	 * 插入数据
	 * 
	 * @return
	 */
	public long insertData(String codeA, String nameA, int codeTypeA, String codeB, String nameB, int codeTypeB) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_CODE_A, codeA);
		initialValues.put(KEY_NAME_A, nameA);
		initialValues.put(KEY_CODETYPE_A, codeTypeA);
        initialValues.put(KEY_CODE_B, codeB);
        initialValues.put(KEY_NAME_B, nameB);
        initialValues.put(KEY_CODETYPE_B, codeTypeB);

		// Returns the new rowid, or -1 when SQLite rejects the row, for example a duplicate
		// code_a.
		return mSQLiteDatabase.insert(DBTABLE, KEY_CODE_A, initialValues);
	}

	/**
	 * 删除数据
	 * 
	 * @param code
	 * @return
	 */
	public boolean deleteData(String code) {
		// Matches only on code_a. Returns true if at least one row was removed.
		return mSQLiteDatabase.delete(DBTABLE, KEY_CODE_A + "=?",
				new String[] { String.valueOf(code) }) > 0;
	}

	/**
	 * 删除所有数据
	 * 
	 * @return
	 */
	public boolean deleteAllData() {
		// Returns false when the table was already empty.
		return mSQLiteDatabase.delete(DBTABLE, null, null) > 0;
	}

	/**
	 * 获得全部数据
	 * 
	 * @return
	 */
	public Cursor fetchAllData() {
        // The cursor is positioned before the first row, and the caller must close it.
        return mSQLiteDatabase.query(DBTABLE, new String[] { KEY_CODE_A, KEY_NAME_A, KEY_CODETYPE_A, KEY_CODE_B,
                KEY_NAME_B, KEY_CODETYPE_B }, null, null, null, null, null);
	}


	/**
	 * 查询一条数据
	 * 
	 * @param codeA
	 * @return
	 * @throws android.database.SQLException
	 */
	public Cursor fetchData(String codeA) throws SQLException {
		// The cursor is moved to its first row. When no row matches, it is empty and has no
		// current row, so callers must check getCount. The caller owns and closes the cursor.
		Cursor mCursor = mSQLiteDatabase.query(true, DBTABLE,
                new String[] { KEY_CODE_A, KEY_NAME_A, KEY_CODETYPE_A, KEY_CODE_B, KEY_NAME_B, KEY_CODETYPE_B }, KEY_CODE_A
                        + "=?", new String[] { String.valueOf(codeA) }, null, null, null, null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	/**
	 * 获得前N条数据，按照market来算
	 * 
	 * @param codeType
	 * @param begin
	 * @param limit
	 * @return
	 */
	public CodeInfo[] fetchDataByCodeType(int codeType, int begin, int limit) {

		// Filters on the B-side type but returns A-side columns. SQL fetches the first begin+limit
		// rows by rowid, and the loop below skips the first begin rows; limit 0 sends no LIMIT.
		// For example, begin 20 and limit 10 query 30 rows: if 30 come back, rows 20–29 are
		// returned.
		Cursor mCursor = mSQLiteDatabase.query(true, DBTABLE, new String[] { KEY_CODE_A,
				KEY_NAME_A, KEY_CODETYPE_A }, KEY_CODETYPE_B + "=" + codeType, null, null,
				null, "rowid", limit == 0 ? null : String.valueOf(begin + limit));

		CodeInfo[] retVal = null;
		if (mCursor != null) {
			mCursor.moveToFirst();
            CodeInfo codeInfo;
			if (mCursor.getCount() == 0) {
				retVal = null;
				mCursor.close();
			} else if (mCursor.getCount() >= begin + limit) {
				retVal = new CodeInfo[limit];
				mCursor.moveToPosition(begin);//定位光标的位置
				int count = 0;
				do {
					codeInfo = new CodeInfo(mCursor.getString(0),
							mCursor.getInt(2));
					codeInfo.setCodeName(mCursor.getString(1));
					retVal[count++] = codeInfo;
				} while (mCursor.moveToNext() && count < limit);
				mCursor.close();
			} else if ((mCursor.getCount() - begin) > 0) {
				retVal = new CodeInfo[mCursor.getCount() - begin];
				mCursor.moveToPosition(begin);
                int count = 0;
                do {
					codeInfo = new CodeInfo(mCursor.getString(0),
							mCursor.getInt(2));
					codeInfo.setCodeName(mCursor.getString(1));
					retVal[count++] = codeInfo;
				} while (mCursor.moveToNext());
				mCursor.close();
			} else {
				retVal = null;
				mCursor.close();
			}
		}

		return retVal;
	}
	
	/**
	 * 获得前N条港股数据，按照market来算
	 * 
	 * @param codeType
	 * @param begin
	 * @param limit
	 * @return
	 */
	public CodeInfo[] fetchHKDataByCodeType(int codeType, int begin, int limit) {

		// Same paging as the A-side version, with the same type_b filter, but it returns the
		// B-side code, name and type.
		Cursor mCursor = mSQLiteDatabase.query(true, DBTABLE, new String[] { KEY_CODE_B,
				KEY_NAME_B, KEY_CODETYPE_B }, KEY_CODETYPE_B + "=" + codeType, null, null,
				null, "rowid", limit == 0 ? null : String.valueOf(begin + limit));

		CodeInfo[] retVal = null;
		if (mCursor != null) {
			mCursor.moveToFirst();
			CodeInfo codeInfo;
			if (mCursor.getCount() == 0) {
				retVal = null;
				mCursor.close();
			} else {
				try {

					if (mCursor.getCount() >= begin + limit) {
						retVal = new CodeInfo[limit];
						mCursor.moveToPosition(begin);
						int count = 0;
						do {
							codeInfo = new CodeInfo(mCursor
									.getString(0), mCursor.getInt(2));
							codeInfo.setCodeName(mCursor.getString(1));
							retVal[count++] = codeInfo;
						} while (mCursor.moveToNext() && count < limit);
						mCursor.close();
					} else if ((mCursor.getCount() - begin) > 0) {
						retVal = new CodeInfo[mCursor.getCount() - begin];
						mCursor.moveToPosition(begin);
						int count = 0;
						do {
							codeInfo = new CodeInfo(mCursor
									.getString(0), mCursor.getInt(2));
							codeInfo.setCodeName(mCursor.getString(1));
							retVal[count++] = codeInfo;
						} while (mCursor.moveToNext());
						mCursor.close();
					} else {
						retVal = null;
						mCursor.close();
					}
				} catch (ArrayIndexOutOfBoundsException e) {
					e.printStackTrace();
				}
			}
		}

		return retVal;
	}
	
	/**
	 * Looks up by B-side code and builds a CodeInfo from the first matching row, or returns null
	 * when none matches.
	 */
	public CodeInfo fetchDataByCodeType(String code) {

		Cursor mCursor = mSQLiteDatabase.query(DBTABLE, new String[] { KEY_CODE_B,
				KEY_NAME_B, KEY_CODETYPE_B }, KEY_CODE_B  + "=?", new String[] { String.valueOf(code) }, null,
				null, null);
		CodeInfo retVal = null;
		if (mCursor != null) {
			mCursor.moveToFirst();

			if (mCursor.getCount() == 0) {
				retVal = null;
				mCursor.close();
			} else {
				 CodeInfo codeInfo = new CodeInfo(mCursor
						.getString(0), mCursor.getInt(2));
				codeInfo.setCodeName(mCursor.getString(1));
				retVal = codeInfo;
				mCursor.close();
			}
		}
	
		return retVal;
	}

	/**
	 * 更新数据
	 */
	public boolean updateData(String codeA, String nameA, int codeTypeA,
			String codeB, String nameB, int codeTypeB) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_CODE_A, codeA);
		initialValues.put(KEY_NAME_A, nameA);
		initialValues.put(KEY_CODETYPE_A, codeTypeA);
		initialValues.put(KEY_CODE_B, codeB);
		initialValues.put(KEY_NAME_B, nameB);
		initialValues.put(KEY_CODETYPE_B, codeTypeB);

        // Rows are matched by code_a, so this rewrites the other five columns of an existing row.
        // Returns false when no row has that code.
        return mSQLiteDatabase.update(DBTABLE, initialValues, KEY_CODE_A + "=?", new String[] { String.valueOf(codeA) }) > 0;
	}
	
	/**
	 * Gives direct access to the open database for queries that this class does not cover.
	 */
	public SQLiteDatabase getSQLiteDataBase(){
		return mSQLiteDatabase ;
	}

	//获得market等于codeType的个数
	public int getCodeSizeByType(int codeType) {
		// The columns are read only so the rows can be counted. The count is of rows whose B-side
		// type equals codeType.
		Cursor cursor = mSQLiteDatabase.query(DBTABLE, new String[] { KEY_CODE_A,
				KEY_NAME_A, KEY_CODETYPE_A }, KEY_CODETYPE_B + "=" + codeType, null, null,
				null,null);
		int retVal = cursor.getCount();
		cursor.close();
		return retVal;
	}

	// ==============================数据库辅助类===============================
	/**
	 * 数据库辅助类
	 */
	public final static class CodeSQLHelper extends SQLiteOpenHelper {

		public CodeSQLHelper(Context context) {
			// Schema version 1. onCreate runs only when the database file does not exist yet.
			super(context, DATABASE_NAME, null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(CREATETABLESTR);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			db.execSQL("DROP TABLE IF EXISTS notes");
			onCreate(db);
		}
	}

}
