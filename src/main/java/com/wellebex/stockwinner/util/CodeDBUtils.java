/*
 * Keeps a local SQLite table of security codes with their names, three pyjc strings and a numeric
 * type, and answers lookups and search-box suggestions from it. Callers get one shared instance
 * through getInstance, which opens the database and reopens it when the previous open left no
 * database handle; close drops the instance so the next getInstance builds a new one. insertData
 * and updateData also store Tools.getPyNum forms of the code and of the first two pyjc values,
 * which likePyorNum searches, while like searches the raw columns. Lookups return CodeInfo
 * objects, arrays, maps or open cursors that the caller must close.
 */
package com.wellebex.stockwinner.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.wellebex.stockwinner.publiclib.CodeInfo;
import com.wellebex.stockwinner.publiclib.SimpleCodeInfo;
import com.wellebex.stockwinner.publiclib.Tools;
import com.wellebex.stockwinner.sendandreceive.quote.QuoteConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class CodeDBUtils {
	/**
	 * Shared instance; null before the first getInstance call and again after close.
	 */
	private static CodeDBUtils instance = null;
	private static String DATABASE_NAME = "code_db";
	private final static String DBTABLE = "tbcode";
	private static final String KEY_CODE = "code";
	private static final String KEY_CODE_CHAXUN= "code_chaxun";
	private static final String KEY_NAME = "name";
	private static final String KEY_PYJC1 = "pyjc1";
	private static final String KEY_PYJC2 = "pyjc2";
	private static final String KEY_PYJC3 = "pyjc3";
	private static final String KEY_PYJC1NUM = "pyjc1num";
	private static final String KEY_PYJC1NUM2= "pyjc1num2";
	private final static String KEY_CODETYPE = "type";
	private SQLiteDatabase mSQLiteDatabase = null;
	private SQLiteOpenHelper mSqlOpenHelper;
	private Context mContext;
	/**
	 * Table schema: code is the primary key, so each code has at most one row, and type is the
	 * only integer column. SELECT * returns the columns in this order, which like relies on when
	 * it reads name at index 2 and type at index 8.
	 */
	private static final String CREATETABLESTR = "CREATE TABLE " + DBTABLE + " (" + KEY_CODE + " TEXT PRIMARY KEY," + KEY_CODE_CHAXUN + " TEXT,"+ KEY_NAME + " TEXT," + KEY_PYJC1 + " TEXT," + KEY_PYJC2
	+ " TEXT," +  KEY_PYJC3 + " TEXT," + KEY_PYJC1NUM + " TEXT," +KEY_PYJC1NUM2+" TEXT,"+KEY_CODETYPE +" INTEGER)";
	

	/**
	 * Creates and opens the instance when there is none, and also replaces it when its database
	 * handle is null, which happens when both attempts in open failed; the synchronized lock keeps
	 * two callers from building separate instances at once.
	 */
	public static synchronized CodeDBUtils getInstance(Context context){
		if (instance == null) {
			instance = new CodeDBUtils(context);
			instance.open();
		} else{
			if (instance.getSQLiteDataBase() == null) {
				instance = new CodeDBUtils(context);
				instance.open();
			}	
		}

		return instance;
	}

	/**
	 * Reports only whether a shared instance exists, not whether the table holds any rows.
	 */
	public static boolean isEmpty() {
		if (instance == null) {
			return true;
		} else 
			return false;
	}


	private CodeDBUtils(Context context) {
		this.mContext = context;
	}



	/**
	 * Tries a writable database first and falls back to a readable one if that throws; if the
	 * fallback also throws, mSQLiteDatabase stays null and getInstance retries on its next call.
	 * The Chinese locale is set on whichever handle opened.
	 */
	private void open() {
		try {
			mSqlOpenHelper = new CodeSQLHelper(mContext);
			mSQLiteDatabase = mSqlOpenHelper.getWritableDatabase();	   
			mSQLiteDatabase.setLocale(Locale.CHINESE);
		} catch (Exception e) {
			try {
				mSqlOpenHelper = new CodeSQLHelper(mContext);
				mSQLiteDatabase = mSqlOpenHelper.getReadableDatabase();	   
				mSQLiteDatabase.setLocale(Locale.CHINESE);
				e.printStackTrace();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
	}


	/**
	 * Closes the helper and clears the shared instance, so the next getInstance builds and opens a
	 * new one.
	 */
	public void close() {
		mSqlOpenHelper.close();
		instance = null;
	}


	public void insertData(String code, String name, String pyjc1, String pyjc2,String pyjc3,
			int type) {
		
			ContentValues initialValues = new ContentValues();
			initialValues.put(KEY_CODE, code);
			initialValues.put(KEY_NAME, name);
			initialValues.put(KEY_PYJC1, pyjc1);
			initialValues.put(KEY_PYJC2, pyjc2);
			initialValues.put(KEY_PYJC3, pyjc3);
			// The derived columns are filled here so likePyorNum can match against them;
			// updateData computes the same three values.
			String codechaxun=Tools.getPyNum(code);
			initialValues.put(KEY_CODE_CHAXUN, codechaxun);
			initialValues.put(KEY_CODETYPE, type);
			String pynum=Tools.getPyNum(pyjc1);
			String pynum2=Tools.getPyNum(pyjc2);
			initialValues.put(KEY_PYJC1NUM,pynum);
			initialValues.put(KEY_PYJC1NUM2, pynum2);
			
		 // Because code is the primary key, inserting a code that already exists fails and leaves
		 // the stored row unchanged; updateData is the way to change an existing row.
		 try {
				mSQLiteDatabase.insert(DBTABLE, KEY_CODE, initialValues);
			} catch (Exception e) {
				e.printStackTrace();
			}

	}


	public boolean deleteData(String key) {
		return mSQLiteDatabase.delete(DBTABLE, KEY_CODE + "=?", new String[] {String.valueOf(key)}) > 0;
	}
	/**
	 * The market string is compared with the integer type column.
	 */
	public boolean deleteDataByMarket(String market){
		return mSQLiteDatabase.delete(DBTABLE, KEY_CODETYPE +"=?", new String[] {String.valueOf(market)}) > 0;
	}
	public boolean deleteAllData() {
		return mSQLiteDatabase.delete(DBTABLE,null,null) > 0;
	}




	/**
	 * Returns an unpositioned cursor over code, name, pyjc1 and type for every row; the caller
	 * closes it.
	 */
	public Cursor fetchAllData() {	
		return mSQLiteDatabase.query(DBTABLE, new String[] {KEY_CODE,
				KEY_NAME,KEY_PYJC1,KEY_CODETYPE}, null, null, null, null, null);
	}

	
	/**
	 * The cursor is moved to its first row before it is returned, so a caller can read a match
	 * right after checking getCount; the caller must close it.
	 */
	public Cursor fetchData(String key) throws SQLException {
		Cursor mCursor = mSQLiteDatabase.query(true, DBTABLE, new String[] {
				KEY_CODE, KEY_NAME,KEY_PYJC1,KEY_CODETYPE},
				KEY_CODE + "=?", new String[] {String.valueOf(key)}, null, null, null, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}		
		return mCursor;
	}

	/*
	 *按类型分页查询代码信息，从begin开始最多返回limit条
	 * 
	 */

	public CodeInfo[] fetchDataByCodeType(int codeType,int begin,int limit){
		// The SQL limit is begin+limit, so only rows up to the end of the requested page are read,
		// and the page is then cut out of the cursor. Example: begin 20 and limit 10 give LIMIT
		// 30; 30 rows yield the ten rows at positions 20 to 29, 25 rows yield the five rows at 20
		// to 24, and 15 rows yield null. With limit 0 no SQL limit is applied.
		CodeInfo[] retVal=null;
		Cursor mCursor=null;
		try {
			if (mSQLiteDatabase.isDbLockedByOtherThreads()) {
				synchronized (mSQLiteDatabase) {
					mSQLiteDatabase.notify();
				}
			}
			
			mCursor = mSQLiteDatabase.query(true,DBTABLE, new String[] {KEY_CODE,
					KEY_NAME,KEY_PYJC1,KEY_CODETYPE}, KEY_CODETYPE+"="+codeType, null, null, null, null, limit==0?null:String.valueOf(begin+limit));
	
			if (mCursor!=null) {
				mCursor.moveToFirst();
				if((mCursor.getCount()==0)){
					mCursor.close();
					retVal=null;
				}else if(mCursor.getCount()>=begin+limit){
					int count=0;
					retVal=new CodeInfo[limit];
					mCursor.moveToPosition(begin);
					do{
						CodeInfo codeInfo= new CodeInfo(mCursor.getString(0),mCursor.getInt(3));
						codeInfo.setCodeName(mCursor.getString(1));
						retVal[count++]=codeInfo;
					}while(mCursor.moveToNext()&&count<limit);
					mCursor.close();
				}else if(mCursor.getCount()-begin>0){
					int count=0;
					retVal=new CodeInfo[mCursor.getCount()-begin];
					mCursor.moveToPosition(begin);
					do{
						CodeInfo codeInfo= new CodeInfo(mCursor.getString(0),mCursor.getInt(3));
						codeInfo.setCodeName(mCursor.getString(1));
						retVal[count++]=codeInfo;
					}while(mCursor.moveToNext());
					mCursor.close();
				}else{
					mCursor.close();
					retVal=null;
				}
				
			}
			
		
			} catch (Exception e) {
				// The exception is only printed; the cursor is closed here and whatever retVal
				// holds is returned.
				e.printStackTrace();
				if (mCursor!=null) {
					mCursor.close();
				}
			}		
		return retVal;
	}

	/*
	 *查询指定code的信息
	 * 
	 */
	public CodeInfo fetchDataByCodeType(String code) {
		// Although it shares its name with the paging method, this looks up one row by exact code
		// and returns null when none matches; the cursor is closed in both cases.
		CodeInfo retVal = null;
		Cursor mCursor = mSQLiteDatabase.query(DBTABLE, new String[] {KEY_CODE,
				KEY_NAME,KEY_PYJC1,KEY_CODETYPE}, KEY_CODE+"=?", new String[] {String.valueOf(code)}, null, null, null);
		if (mCursor!=null) {
			mCursor.moveToFirst();
			if((mCursor.getCount()==0)){
				mCursor.close();
				retVal=null;
			}else{
					CodeInfo codeInfo= new CodeInfo(mCursor.getString(0),mCursor.getInt(3));
					codeInfo.setCodeName(mCursor.getString(1));
					retVal=codeInfo;
					mCursor.close();
				}
			}
		return retVal;
	}

	/*
	 * 联想框结果返回, 处理截取
	 */
	public List<CodeInfo> like(String py,String count) throws SQLException {

		// Builds suggestions from four queries joined by UNION ALL in priority order: code
		// starting with the input, code containing it, any of pyjc3, pyjc2 or pyjc1 starting with
		// it, and that same prefix test on the pyjc columns a second time. The input is uppercased
		// first.
		List<CodeInfo> retVal=new ArrayList<CodeInfo>();
		py=py.toUpperCase();
		 // The result cap is 20 unless count parses as an integer; a non-numeric count leaves it
		 // at 20.
		 int nCount =20;
		if (count!=null) {
			try{
				 nCount =Integer.parseInt(count);
			}catch(NumberFormatException e){
				e.printStackTrace();
			}
		}
		StringBuffer sb = new StringBuffer();

		sb.append("SELECT * FROM " );
		sb.append(DBTABLE);
		sb.append( " WHERE "+KEY_CODE);
		sb.append( " like ?");
		sb.append(" union all SELECT * FROM ");
		sb.append(DBTABLE);
		sb.append(" WHERE "+KEY_CODE);
		sb.append(" like ?");
		sb.append(" union all SELECT * FROM ");
		sb.append(DBTABLE);
		sb.append(" WHERE "+KEY_PYJC3+" like ?");
		sb.append(" or "+KEY_PYJC2+" like ?");
		sb.append(" or "+KEY_PYJC1+" like ?");
		sb.append(" union all SELECT * FROM ");
		sb.append(DBTABLE);
		sb.append(" WHERE "+ KEY_PYJC3+" like ?");
		sb.append(" or "+ KEY_PYJC2+" like ?");
		sb.append(" or "+KEY_PYJC1+" like ?");
		// The SQL LIMIT applies to the whole union and allows three times the cap, because one
		// code can match several branches and duplicates are dropped below.
		sb.append( " LIMIT ");
		sb.append(nCount*3);		
		String sql = sb.toString();
		String prefix = py + "%";
		// Only the second placeholder gets a leading wildcard; the other seven test prefixes.
		// Example: input 60 binds 60% and %60%, so a code 6001 matches the first two branches but
		// is returned once.
		String[] args = {prefix, "%" + py + "%", prefix, prefix, prefix, prefix, prefix, prefix};
		Set<String> seenCodes = new HashSet<String>();            
		Cursor c = mSQLiteDatabase.rawQuery(sql, args);
		int found=0; 
		if (c.moveToFirst()) {
			do {
				// seenCodes keeps the first, highest-priority row for each code; the loop ends
				// when the cursor runs out or nCount distinct codes have been collected.
				if(!seenCodes.contains(c.getString(0)))
				{
					// Prefers the CodeInfo from QuoteConfig and builds one from the row, with name
					// from column 2 and type from column 8, only when QuoteConfig returns null.
					CodeInfo codeInfo = QuoteConfig.getCodeInfo(mContext, c.getString(0));
					if(codeInfo == null)
					{
						 codeInfo= new CodeInfo(c.getString(0),c.getInt(8));
					     codeInfo.setCodeName(c.getString(2));
					}
					retVal.add(codeInfo);
					found++;
					seenCodes.add(c.getString(0));
				}
			} while (c.moveToNext() && (found < nCount));
		}
		 	c.close();
		return retVal;
	}

	/*
	 * 联想框结果返回, 处理截取
	 */
	public List<CodeInfo> likePyorNum(String py,String count) throws SQLException {

		// Matches the input against the Tools.getPyNum columns rather than the raw pyjc text.
		// Three sources are joined: code_chaxun starting with the input, code containing the input
		// after at least one leading character, and pyjc1num or pyjc1num2 starting with it.
		List<CodeInfo> retVal=new ArrayList<CodeInfo>();
		py=py.toUpperCase();
		int nCount =20;
		// A null count becomes the string 20 because count itself is concatenated into the SQL
		// limits below; nCount keeps its default of 20 unless count parses.
		if (count==null) {
			count="20";
		} else{
			try{
			 nCount =Integer.parseInt(count);
			}catch(NumberFormatException e){
				e.printStackTrace();
			}
		}

		StringBuffer sb = new StringBuffer();
		sb.append("SELECT * FROM");
		sb.append("  (select * from ");
		sb.append(DBTABLE);
		sb.append(" where ");
		sb.append( KEY_CODE_CHAXUN);
		sb.append(" like ?");
		// Each branch is limited on its own, and in SQLite the trailing limit applies to the whole
		// compound result, so at most count rows come back before duplicates are removed.
		sb.append(" order by code limit "+count+")");
		sb.append( " union all select distinct * from ");
		sb.append("(select * from ");
		sb.append("(select * from "+DBTABLE+" where code like ? order by code limit "+count+")");
		sb.append( " union all " );
		sb.append(" select * from (select * from "+DBTABLE+" where "+KEY_PYJC1NUM+" like ? or "+KEY_PYJC1NUM2+" like ? limit "+count+")" );
		sb.append(") limit "+count);
		String sql = sb.toString();
		// The second pattern puts _% before the input, so it needs at least one character before
		// the match. Example: input 60 binds 60%, _%60%, 60% and 60%.
		String[] args = {py + "%", "_%" + py + "%", py + "%", py + "%"};
		Set<String> seenCodes = new HashSet<String>();            
		Cursor c = mSQLiteDatabase.rawQuery(sql, args);
		int found=0; 
		if (c.moveToFirst()) {
			do {
				if(!seenCodes.contains(c.getString(0)))
				{
					CodeInfo codeInfo = QuoteConfig.getCodeInfo(mContext, c.getString(0));
					if(codeInfo == null)
					{
						 // Columns are read by name here, whereas like reads fixed SELECT *
						 // positions.
						 codeInfo= new CodeInfo(c.getString(0),c.getInt(c.getColumnIndex(KEY_CODETYPE)));
					     codeInfo.setCodeName(c.getString(c.getColumnIndex(KEY_NAME)));
					     
					}
					// py is set from pyjc1 on every result, including results taken from
					// QuoteConfig.
					codeInfo.setPy(c.getString(c.getColumnIndex(KEY_PYJC1)));
					
					retVal.add(codeInfo);
					found++;
					seenCodes.add(c.getString(0));
				}
			} while (c.moveToNext() && (found < nCount));
		}
		 	c.close();
		return retVal;
	}


	
	/**
	 * Returns a cursor already on its first row for names starting with XD or N, or null when none
	 * match; the caller closes a returned cursor.
	 */
	public Cursor selectXDN() throws SQLException {
		Cursor c=null;
			String sql="select * from "+DBTABLE+" where name like 'XD%' or name like 'N%'";
		  
			c= mSQLiteDatabase.rawQuery(sql, null);
			if (c != null) {
				// Make sure the cursor is pointing to the first entry
				boolean first= c.moveToFirst();
				if (first){
					return c;
				}else{
					c.close();
					c=null;
				}
			}
		return c;
	}





	/**
	 * Rewrites every column of the row with this code and recomputes the derived columns as
	 * insertData does; returns false when no row has the code, since update never inserts.
	 */
	public boolean updateData(String code, String name, String pyjc1, String pyjc2,String pyjc3,
			int type) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_CODE, code);
		initialValues.put(KEY_NAME, name);
		initialValues.put(KEY_PYJC1, pyjc1);
		initialValues.put(KEY_PYJC2, pyjc2);
		initialValues.put(KEY_PYJC3, pyjc3);
		initialValues.put(KEY_CODETYPE, type);
		initialValues.put(KEY_CODETYPE, type);
		String codechaxun=Tools.getPyNum(code);
		initialValues.put(KEY_CODE_CHAXUN, codechaxun);
		String pynum=Tools.getPyNum(pyjc1);
		String pynum2=Tools.getPyNum(pyjc2);
		initialValues.put(KEY_PYJC1NUM,pynum);
		initialValues.put(KEY_PYJC1NUM2, pynum2);
		return mSQLiteDatabase.update(DBTABLE, initialValues, KEY_CODE + "=?",
				new String[] {String.valueOf(code)}) > 0;
	}

	public SQLiteDatabase getSQLiteDataBase() {
		return mSQLiteDatabase;
	}


	/**
	 * Opens the code_db database at schema version 1 and creates the table the first time the
	 * database is opened.
	 */
	public static final class CodeSQLHelper extends SQLiteOpenHelper {

		public CodeSQLHelper(Context context) {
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
	/**
	 * Counts the rows of one type by running a query and reading the cursor count; the type is
	 * concatenated into the SQL as a number.
	 */
	public int getCodeSizeByType(int codeType) {
		Cursor cursor=null;
		cursor = mSQLiteDatabase.query(DBTABLE, new String[] {KEY_CODE,
				KEY_NAME, KEY_PYJC1, KEY_CODETYPE }, KEY_CODETYPE + "="+codeType, null, null, null, null);
		int size = cursor.getCount();
		cursor.close();
			return size;
		}
	
	/**
	 * Reads every row into a map keyed by code, and since code is the primary key each row gets
	 * its own entry. The type is read as a short for SimpleCodeInfo.
	 */
	public Map<String,SimpleCodeInfo> getCodeInfosInDb() {
		Cursor c = mSQLiteDatabase.query(DBTABLE, new String[]{KEY_CODE,
				 KEY_NAME, KEY_CODETYPE}, null, null,
				null, null, null);
		Map<String,SimpleCodeInfo> m = new HashMap<String,SimpleCodeInfo>();
		if (c != null) {
			while (c.moveToNext()) {
				String code = c.getString(c.getColumnIndex(KEY_CODE));
				String name=c.getString(c.getColumnIndex(KEY_NAME));
				short codeType=c.getShort(c.getColumnIndex(KEY_CODETYPE));
				SimpleCodeInfo codeInfo=new SimpleCodeInfo(code, codeType);
				codeInfo.setCodeName(name);
				m.put(c.getString(c.getColumnIndex(KEY_CODE)), codeInfo);
			}
			c.close();
		} 
		
		return m;
	}

	
}
