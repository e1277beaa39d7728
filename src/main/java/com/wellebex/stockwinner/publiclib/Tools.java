/*
 * Static helpers for a stock-trading app. The watch list, login accounts and recently viewed codes
 * are stored in SharedPreferences as delimited strings, and these methods rebuild, edit and write
 * them back. Other helpers check price and amount input and return a message or null. Some turn
 * code strings into CodeInfo objects, trying QuoteConfig first and the local code database second.
 * Others rewrite JDataSet columns in place, build small widgets and dialogs, and read typed
 * resource values. The one shared mutable state is the in-memory history list: loadHistoryCode
 * fills it, addHistoryCode and clearLatestScan change it, and only saveHistoryCode persists it.
 */
package com.wellebex.stockwinner.publiclib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.stockwinner.R;
import com.wellebex.stockwinner.fragments.tradebasicwidget.TradeLoginWidget;
import com.wellebex.stockwinner.model.FunctionObj;
import com.wellebex.stockwinner.model.FunctionParam;
import com.wellebex.stockwinner.protocol.quote.AnsStockBaseData;
import com.wellebex.stockwinner.protocol.tzyj.JDataSet;
import com.wellebex.stockwinner.sendandreceive.quote.QuoteConfig;
import com.wellebex.stockwinner.util.CodeDBUtils;
import com.wellebex.stockwinner.widget.ViewGroupAdapter;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 静态Tool类
 * 
 */
public class Tools {
	
	public static final boolean DEBUG = true;
    public static final String PACKAGE_NAME = "com.wellebex.stockwinner";
    /** 是否使用手势,SDK版本5及以上可以使用手势 */
    public static boolean USE_GESTURE = Integer.valueOf(Build.VERSION.SDK).intValue() >= 5;
	
	public static final boolean HAS_PAGE_BUTTON = false;
    public static final short PAGE_SIZE = 10;
    public static final short CACHE_PAGE_SIZE = 5;
	
	/** K线导航按钮的文本颜色 */
	public static final int KLINE_NAV_BUTTON_COLOR = 0xFF000000;
	/** 主页面导航按钮的文本颜色 */
	public static final int HOME_NAV_BUTTON_COLOR = 0xFF000000;

	/** 更多菜单按钮的文本颜色 */
	public static final int MORE_MENU_BUTTON_COLOR = 0xFFD2D2D2;

	public static final int CONTEXT_MENU_BUTTON_COLOR = 0xFFD2D2D2;

	public static final int MY_STOCK_ACTIVITY = 0x02;
	public static final int HOME_ACTIVITY = 0x01;

	public static Activity CACHEACTIVITY;

	/** 菜单字体大小 */
	public static final int MENU_TEXT_SIZE = 12;
	/** 资讯文本大小的最大值 */
	public static final int MAX_INFO_TEXT_SIZE = 30;

	public static final int MIN_INFO_TEXT_SIZE = 10;

	public static final String SHICHANGTYPE = "HKShiChangType";

	public static final int STOCK_UPDATE_TIME = 3 * 1000;

	/** 赚钱的颜色 */
	public static   int TRADERED = 0xFFC20A0B;
	/** 赔钱的颜色 */
	public static   int TRADEGREEN = 0xFF097C25;
	/** 相对持平 字体的颜色 */
	public static int TRADEFONTCOLOR = 0xFF000000;
	
	/**
	 * In-memory history of viewed stock codes, oldest first and newest last. It is shared by every
	 * caller in the process and is separate from the saved copy until saveHistoryCode runs.
	 */
	private static ArrayList<String> HISTORY_CODE = new ArrayList<String>();
	
	/**
	 * Public and non-final, so callers can replace entries; getBottomIndexCodeInfos reads whatever
	 * the array holds at call time.
	 */
	public static String[] BOTTOM_INDEX_CODES = {
		"1A0001",
		"2A01",
		"1B0300",
		"2C02"
	};
	
	/**
	 * Moves the code to the end, so a code seen again becomes newest with no duplicate entry. It
	 * then trims the oldest entry once the size passes HISTORY_COUNT. For example, 20 entries plus
	 * a new code gives 21, and index 0 is dropped to return to 20.
	 */
	public static void addHistoryCode(CodeInfo stock){
		if(HISTORY_CODE.contains(stock.getCode())){
			HISTORY_CODE.remove(stock.getCode());
		}
		HISTORY_CODE.add(stock.getCode());
		
		if(HISTORY_CODE.size() > HISTORY_COUNT){
			HISTORY_CODE.remove(0);
		}
	}
	
	public static void deleteHistoryCode(String code){
		
	}
	
	/**
	 * Replaces the in-memory history with the comma-joined string saved under "historys". The list
	 * is cleared first, so loading twice does not double the entries, and an empty or missing
	 * value leaves the list empty.
	 */
	public static void loadHistoryCode(Activity context){
		SharedPreferences spf = context.getSharedPreferences(HISTORY_PREF, Activity.MODE_PRIVATE);
		String his = spf.getString("historys", "");
		HISTORY_CODE.clear();
		
		if(his != null && !his.equals("")){
			String[] codes = his.split(",");
			
			for(int i=0;i<codes.length;i++){
				HISTORY_CODE.add(codes[i]);
			}
		}
		
	}
	
	/**
	 * Joins the history with commas, for example ["A","B"] becomes "A,B", and writes it as the
	 * only key in the history preferences. It returns the result of the synchronous commit.
	 */
	public static boolean saveHistoryCode(Activity context){
		StringBuffer sb = new StringBuffer();
		int size = HISTORY_CODE.size();
		
		for(int i=0;i<size;i++){
			sb.append(HISTORY_CODE.get(i));
			sb.append(",");
		}
		
		// Drops the trailing comma left by the loop. The StringBuffer is empty when the history is
		// empty, so nothing is removed and "" is saved.
		if(sb.length() > 1){
			sb.deleteCharAt(sb.length() - 1);
		}
		
		SharedPreferences myShared = context.getSharedPreferences(HISTORY_PREF, Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = myShared.edit();
		// clear() runs in the same commit, so every other key in the history preferences file is
		// removed and only "historys" remains.
		editor.clear();
		editor.putString("historys", sb.toString());
		boolean result = editor.commit();
		
		return result;
	}
	
	/**
	 * Returns a new array copy, so changes to the returned array do not touch HISTORY_CODE. An
	 * empty history gives a zero-length array, not null.
	 */
	public static String[] getHistoryCode(){
		String[] history = null;
		
		if(HISTORY_CODE != null){
			history = new String[HISTORY_CODE.size()];
			for(int i=0;i<HISTORY_CODE.size();i++){
				history[i] = HISTORY_CODE.get(i);
			}
		}
		
		return history;
	}
	
	public static final String PREF_CONTENT_TEXT_SIZE_KEY = "pref_content_text_size_key"; //文本大小。
	/**记录上一次股票的key*/
	public static final String STOCK_KEY = "stock_key"; //股票key
	/** 股票价格key */
	public static final String STOCK_PRICE_KEY = "stock_price_key";
	
	public static final String FUND_SEARCH_TYPE_KEY = "fund_search_type_key";
	
	/** 各个Activit的 Title 键值 */
	public static final String ACTIVITY_TITLE_KEY = "activity_title_key";
	public static final String KEY_DESTADDR = "destaddr";

	public  static final String INFO_KEY = "info_key";
	public static final String INFO_CONTENT_KEY = "info_content_key";
	
	public static final String INFO_SERVICENO = "info_service";
	public static final String INFO_CODE = "info_code";
	public static final String INFO_DATE = "info_date";
	public static final String INFO_SITE_KEY = "info_site";
	public static final String INFO_PART_KEY = "info_part";
	
	public static final String CONTENT_TITLE_KEY = "content_title_key";
    public static final String SHOW_FENSHI_DETAIL_KEY = "fenshi_detail_key";
	
	/**从个股详情界面进入交易界面的 交易标志键值对
	*/
	public  static final String TRADE_IS_MARKET_KEY ="trade_is_market_key";
	public  static final String TRADE_IS_BUY_KEY ="trade_is_buy_key";
	
	/**交易类型的 key*/
	public static final String KEYTRADETYPE = "keytradetype";
	
	public static final String KEYCONTENT = "key_content";
	/**不同的币种对value的键值*/
	public  static final String MONEY_TYPE_KEY = "money_type_key";
	
	/** 保证金 */
	public final static String KEYMARGINTYPE = "keymargin";
	public  static final String PREFERENCES_MYSTOCK  = "pre_my_stock_key";
	/**
	 * Holds the same file name as PREFERENCES_MYSTOCK, so the account string and the watch list
	 * are keys in one preferences file.
	 */
	public static final String ACCOUNT_FILE_KEY = "pre_my_stock_key";
	/*** 自选股代码的键值 */
	public static final String PREFERENCES_MYSTOCK_KEY = "my_stock_key";
	/**是否已设置过默认自选股*/
	public static final String PREFERENCES_MYSTOCK_FIRST_SET_KEY = "my_stock_first_key";
	/** 是否第一次运行*/
	public static final String FIRST_RUN_KEY = "first_run_key"; 

	
	/** 最大历史留存记录个数 */
	public static final int HISTORY_COUNT = 20;
	public static final String HISTORY_PREF = "his_pref";

	public  static final String KEYURL = "key_url";
	/**F10详情的键值*/
	public  static final String F10ContentText = "F10Content_key";
	/** 持仓查询 请求的 键值 */
	public  static final String RequestData_KEY = "request_key";
	public static final String ACCOUNT_KEY = "account";
	
	/**人民币 的标志*/
	public static final int MONEY_TYPE_RMB = 00;
	/**美元 的标志*/
	public static final int MONEY_TYPE_MEIYUAN = 01;
	/**港币*/
	public static final int MONEY_TYPE_GANGBI = 02;

    /**
     * Comma-separated default watch list, written by setDefaultMyStock, resetDefaultMyStock and
     * resetDefaultMyStockAndAccount and split back by getMyStock.
     */
    public static final String MYSTOCK_DEFAULT = "1A0001,2A01";
	
	/**
	 * 将raw资源文件读入
	 * ${param context} Context对象
	 * ${param resource} 文件的resourceId
	 * ${return} raw文件的byte[]格式数据
	 */
	public static byte[] getBatysFromRawFile(Context context, int resource) {
		// Sizes the buffer from available() and fills it with a single read call. On a missing
		// resource or an IOException it prints the trace and returns null.
		InputStream is;
		int l;
		byte[] b;
		try {
			is = context.getResources().openRawResource(resource);
			l = is.available();
			b = new byte[l];
			is.read(b);
			return b;
			
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} 
		System.out.println("Read raw file failed!");
		return null;
	}
	
	public static String[] checkStockCode (String code) {
		return null;
	}
	
	/**
	 * ${param code} 股票代码,多支股票用','号隔开
	 */
	@SuppressWarnings("unused")
	public static void saveAfterDragMyStock(final String code, SharedPreferences mPreferences) {
		// clear() and putString are committed together, so the stored list becomes exactly the
		// given comma string and every other key in this preferences object is removed.
		SharedPreferences.Editor editor = mPreferences.edit();
		editor.clear();
		editor.putString(PREFERENCES_MYSTOCK_KEY, code);
		editor.commit();
	}
	
	/**
	 * ${param code} 股票代码
	 * ${param mPreferences} 
	 */
	@SuppressWarnings("unused")
	public static void saveMyStock(final String code, 
			SharedPreferences mPreferences) {
		// Appends the code to the stored comma list with no duplicate check. When the stored value
		// has one character or fewer it is replaced, not extended. For example, "1A0001" plus
		// "2A01" gives "1A0001,2A01".
		SharedPreferences.Editor editor = mPreferences.edit();
		String allCode = mPreferences.getString(PREFERENCES_MYSTOCK_KEY, "");
		if (allCode.length() > 1) {
			allCode = allCode + "," + code;
		} else {
			allCode = code;
		}
		editor.putString(PREFERENCES_MYSTOCK_KEY, allCode);
		editor.commit();
	}
	
	/**
	 * 保存自选股
	 * ${param code} 股票代码
	 * ${param mActivity} 
	 */
	@SuppressWarnings("unused")
	public static void saveMyStock(final String code, final Activity mActivity) {
		// Same append rule as the overload above, applied to the watch-list file opened from the
		// activity.
		SharedPreferences mPreferences = 
			mActivity.getSharedPreferences(PREFERENCES_MYSTOCK, Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = mPreferences.edit();
		String allCode = mPreferences.getString(PREFERENCES_MYSTOCK_KEY, "");
		if (allCode.length() > 1) {
			allCode = allCode + "," + code;
		} else {
			allCode = code;
		}
		editor.putString(PREFERENCES_MYSTOCK_KEY, allCode);
		editor.commit();
	}
	
	/**
	 * ${param code} 股票代码
	 * ${param mActivity} 
	 */
	public static void deleteMyStock(final String code, final Activity mActivity) {
		// Removes one code from the comma list. A match at the start drops the code and its
		// following comma, and a match further in removes ",code". Nothing is written when indexOf
		// finds no match.
		SharedPreferences mPreferences = 
			mActivity.getSharedPreferences(PREFERENCES_MYSTOCK, Activity.MODE_PRIVATE);
		String allCode = mPreferences.getString(PREFERENCES_MYSTOCK_KEY, "");
		// indexOf finds the first occurrence of the text anywhere in the string, not only a whole
		// entry between commas.
		int index = allCode.indexOf(code);
		if (index != -1) {
			// With "1A0001,2A01" and code "1A0001", the index is 0 and the lengths differ, so
			// substring(7) leaves "2A01". An exact match of the whole string leaves "".
			if (index == 0) {
				if (allCode.length() == code.length()) {
					allCode = "";
				} else {
					allCode = allCode.substring(code.length() + 1);	
				}
			} else {
				// With "1A0001,2A01" and code "2A01", the index is 7, so ",2A01" is replaced and
				// "1A0001" remains.
				allCode = allCode.replace("," + code, "");
			}
			SharedPreferences.Editor editor = mPreferences.edit();
			editor.putString(PREFERENCES_MYSTOCK_KEY, allCode);
			editor.commit();
		}
	}
	
	/**
	 * 获取保存的账户,按保存顺序倒序返回
	 * ${param mPreferences} 
	 */
	public static String[] getMyAccount(SharedPreferences mPreferences) {
		// Returns null when the account key is missing or empty. Otherwise it returns the
		// comma-split entries in reverse, so the most recently appended account comes first:
		// "a,b,c" gives ["c","b","a"].
		String allAccount = mPreferences.getString(ACCOUNT_KEY, null);
		String[] result = null;
		String[] temp = null;
		int size = 0;
		
		if (allAccount != null && allAccount.length() != 0) {
			temp = allAccount.split(",");
			size = temp.length;
			
			result = new String[size];
			
			for (int i = 0; i < size; i++) {
				result[i] = temp[size - i -1];
			}
		}
		
		return result;
	}
	
	
	/**
	 * 删除账户
	 * ${param account} 账户
	 * ${param mPreferences} 
	 */
	@SuppressWarnings("unused")
	public static void deleteMyAccount(final String account, 
			SharedPreferences mPreferences) {
		
		// Same removal rules as deleteMyStock, applied to the comma-separated account string under
		// ACCOUNT_KEY.
		String allAccount = mPreferences.getString(ACCOUNT_KEY, "");
		
		int index = allAccount.indexOf(account);
		
		if (index != -1) {
			if (index == 0) {
				if (allAccount.length() == account.length()) {
					allAccount = "";
				} else {
					allAccount = allAccount.substring(account.length() + 1);	
				}
			} else {
				allAccount = allAccount.replace("," + account, "");
			}
			SharedPreferences.Editor editor = mPreferences.edit();
			editor.putString(ACCOUNT_KEY, allAccount);
			editor.commit();
		}
	}
	
	/**
	 * 保存账户
	 * ${param code} 账户
	 * ${param mPreferences} 
	 */
	@SuppressWarnings("unused")
	public static void saveMyAccount(String code, SharedPreferences mPreferences) {
		// Appends the account to the comma list. When the stored value has one character or fewer
		// it is replaced.
		SharedPreferences.Editor editor = mPreferences.edit();
		String allCode = mPreferences.getString(ACCOUNT_KEY, "");
		
		if (allCode != null && allCode.length() > 1) {
			allCode = allCode + "," + code;
		} else {
			allCode = code;
		}
		
		editor.putString(ACCOUNT_KEY, allCode);
		editor.commit();
		
	}
	
	/**
	 * 判断账户是否已存在
	 * return true 存在 false 不存在
	 */
	@SuppressWarnings("unused")
	public static boolean existMyAccount(String code, SharedPreferences preferences) {
		// contains() checks for a substring of the whole stored string, so a code that appears
		// inside a longer entry also returns true.
		String allCode = preferences.getString(ACCOUNT_KEY, "");
		return allCode.contains(code);
	}
	
	/**
	 * 判断自选股是否已存在
	 * return true 存在 false 不存在
	 */
	@SuppressWarnings("unused")
	public static boolean existMyStock(String code, SharedPreferences preferences) {
		// Substring check over the raw comma list. isExistMyStock, by contrast, compares whole
		// entries after splitting.
		String allCode = preferences.getString(PREFERENCES_MYSTOCK_KEY, "");
		return allCode.contains(code);
	}
	
	/**
	 * 设置自选股默认值
	 */
	public static void setDefaultMyStock(SharedPreferences mPreferences) {
		mPreferences.getBoolean(PREFERENCES_MYSTOCK_FIRST_SET_KEY, false);
		boolean isSet = false;
		if (!isSet) {
			SharedPreferences.Editor editor = mPreferences.edit();
			editor.putString(PREFERENCES_MYSTOCK_KEY, MYSTOCK_DEFAULT);
			editor.putBoolean(PREFERENCES_MYSTOCK_FIRST_SET_KEY, true);
			editor.commit();
		}
	}
	
	
	/**
	 * 设置自选股默认值
	 */
	public static void resetDefaultMyStock(SharedPreferences mPreferences) {
		// Unconditionally restores the default watch list and sets the first-set flag, so
		// getMyStock will not reapply defaults when the user later empties the list.
		SharedPreferences.Editor editor = mPreferences.edit();
		editor.putString(PREFERENCES_MYSTOCK_KEY, MYSTOCK_DEFAULT);
		editor.putBoolean(PREFERENCES_MYSTOCK_FIRST_SET_KEY, true);
		editor.commit();
	}
	
	/**
	 * 重设文本大小设置
	 * mPref
	 */
	public static void resetContentInfoTextSize(SharedPreferences mPref) {
		// The size is stored as the string "18", not an int, so readers must fetch it with
		// getString.
		SharedPreferences.Editor editor = mPref.edit();
		editor.putString(PREF_CONTENT_TEXT_SIZE_KEY, "18");
		editor.commit();
	}
	
	
	/**
	 * Reading the flag also consumes it. The first call returns true and commits false, and every
	 * later call returns false.
	 */
	public static boolean isFirstRun(SharedPreferences pre) {
		boolean first = pre.getBoolean(FIRST_RUN_KEY, true);
		if (first) {
			SharedPreferences.Editor editor = pre.edit();
			editor.putBoolean(FIRST_RUN_KEY, false);
			editor.commit();
			return true;
		} else return false;
	} 
	
	
	/**
	 * Builds a launch intent with NEW_TASK and CLEAR_TOP, wraps it with the app_name label and the
	 * icon resource, and sends it as a broadcast with the create-shortcut action.
	 */
	public static void makeShortcut(Context context, Class<?> clz) {
		Intent shortcutIntent = new Intent(context, clz);
		shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		Intent intent2 = new Intent();
		intent2.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
		intent2.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getResources().getString(R.string.app_name));
		Parcelable parcel = Intent.ShortcutIconResource.fromContext(context, R.drawable.icon);
		intent2.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, parcel);
		intent2.setAction("android.intent.action.CREATE_SHORTCUT");
		context.sendBroadcast(intent2);
	}
	
	/**
	 * 某个String 的数字部分是否为0
	 * ${param str}
	 */
	public static boolean isStringZero(String str) {
		// Null counts as zero. Dots are removed before parsing, so "0.00" becomes "000" and is
		// zero, while "1.5" becomes "15" and is not zero. Non-numeric or out-of-int-range text
		// fails the parse and returns false.
		if (str == null) {
			return true;
		}
		str = str.replace(".", "");
		int num;
		try {
			num = Integer.valueOf(str);
		} catch (Exception e) {
			return false;
		}
		return num == 0;
	}

	
	/**
	 * The string resource id `name` is used both as the label and as the view id, so click
	 * handlers can tell buttons apart with getId().
	 */
	public static Button getTradeBtn(int drawableLeftId, int name, Context context, View.OnClickListener listener) {
		Button btn = new Button(context);
        btn.setPadding(40, 4, 40, 4);
        btn.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        btn.setText(name);
        btn.setId(name);
        btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        btn.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        btn.setBackgroundResource(R.color.white);
        btn.setCompoundDrawablesWithIntrinsicBounds(drawableLeftId, 0, 0, 0);
        
        btn.setOnClickListener(listener);
        
        btn.setTextColor(Color.BLACK);
        return btn;
	}

	/**
	 * 将文本中的大写字母按电话键盘转换为数字,其他字符保持不变
	 * ${param name} 文本
	 * ${return} 转换后的文本
	 */
	public static String getPyNum(String name) {
		// Null gives "". Each character goes through getNumberFromChar, so "PAB" becomes "722" and
		// lowercase letters or digits pass through unchanged.
		if (name == null) return "";
		String pynum = "";
		int length = name.length();
		char c;
		for (int i = 0; i < length; i++) {
			c = name.charAt(i);
			pynum += getNumberFromChar(c);
		}
		return pynum;
	}

	/**
	 * Phone keypad grouping for uppercase A–Z only: ABC→2, DEF→3, GHI→4, JKL→5, MNO→6, PQRS→7,
	 * TUV→8, WXYZ→9. Any other character is returned as itself.
	 */
	private static String getNumberFromChar(char c) {
		String num = "" + c;
		switch (c) {
			case 'A':
			case 'B':
			case 'C':
				num = "2";
				break;
			case 'D':
			case 'E':
			case 'F':
				num = "3";
				break;
			case 'G':
			case 'H':
			case 'I':
				num = "4";
				break;
			case 'J':
			case 'K':
			case 'L':
				num = "5";
				break;
			case 'M':
			case 'N':
			case 'O':
				num = "6";
				break;
			case 'P':
			case 'Q':
			case 'R':
			case 'S':
				num = "7";
				break;
			case 'T':
			case 'U':
			case 'V':
				num = "8";
				break;
			case 'W':
			case 'X':
			case 'Y':
			case 'Z':
				num = "9";
				break;

		}
		return num;
	}
	
	/**
	 * 提示框
	 * ${param context} 
	 * ${param icon} 图标id。R.drawable.icon
	 * ${param msg} String 要显示的内容。
	 * ${param title} String 标题
	 */
	public static AlertDialog showSelfAlertDialog(Context context, int icon, 
			CharSequence msg, String title, String okBtn) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context)
				.setIcon(icon)
				.setTitle(title)
				.setMessage(msg);
		// The listener only dismisses on the positive button, which is the only button the builder
		// adds.
		DialogInterface.OnClickListener l = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
					case DialogInterface.BUTTON_POSITIVE:
						dialog.dismiss();
						break;
				}
			}
        };
        // The button label comes from the platform's android.R.string.ok. show() creates and
        // displays the dialog and returns it so the caller can dismiss it later.
        builder.setPositiveButton(android.R.string.ok, l);
        return builder.show();
	}

	
	/**
	 * Returns the comma-split watch list. When nothing is stored and the first-set flag is false,
	 * it writes MYSTOCK_DEFAULT and returns it split as ["1A0001","2A01"]. When the list is empty
	 * but the flag is already true, it returns null.
	 */
	public static String[] getMyStock(SharedPreferences mPreferences) {
		String allCode = mPreferences.getString(PREFERENCES_MYSTOCK_KEY, null);
		String[] result = null;
		/** 没有自选股时，若尚未设置过默认值，则设置默认自选股*/
		if (allCode == null || allCode.length() == 0) {
			boolean isSet = mPreferences.getBoolean(PREFERENCES_MYSTOCK_FIRST_SET_KEY, false);
			if (!isSet) {
				setDefaultMyStock(mPreferences);
				result = MYSTOCK_DEFAULT.split(",");
			}
		} else if (allCode != null && allCode.length() != 0){
			result = allCode.split(",");
		}
		return result;
	}
	
	
	/**
	 * Resolves each code through QuoteConfig and falls back to the local code database. Codes
	 * neither source knows are skipped, so the list can be shorter than the input. It never
	 * returns null.
	 */
	public static List<CodeInfo> getStockListByArray(String[] codes, Context mContext) {
		List<CodeInfo> list = new ArrayList<CodeInfo>();
		if (codes != null && codes.length != 0) {
			for (String code : codes) {
				CodeInfo tCodeInfo = QuoteConfig.getCodeInfo(mContext, code);
				if (tCodeInfo != null) {
					list.add(tCodeInfo);
				} else {
					/** 在本地数据库中查询 */
					tCodeInfo = CodeDBUtils.getInstance(mContext).fetchDataByCodeType(code);
					if (tCodeInfo != null) {
						list.add(tCodeInfo);
					}
				}
			}
		}
		return list;
	}
	
	/**
	 * Returns null for a null or empty list, so callers must handle null rather than a zero-length
	 * array.
	 */
	public static CodeInfo[] getStockArrayByList(List<CodeInfo> list) {
		CodeInfo[] codeInfos = null;
		if (list != null && list.size() != 0) {
			codeInfos = new CodeInfo[list.size()];
			list.toArray(codeInfos);
		}
		return codeInfos;
	}
	
	/**
	 * ${param resList} 原先的列表
	 * ${param addList} 要添加的列表
	 * ${return} 增加完的列表
	 */
	public static List<CodeInfo> addCodeInfos(List<CodeInfo> resList, List<CodeInfo> addList) {
		// Returns a new list holding resList followed by the addList entries not already in
		// resList (by equals). Null entries are dropped, and neither input list is changed. For
		// example, [A,B] plus [B,C] gives [A,B,C]. Two equal entries within addList are both kept,
		// because each is checked only against resList.
		List<CodeInfo> newCodes = new ArrayList<CodeInfo>();
		for (CodeInfo add : addList) {
			if (add != null && resList.indexOf(add) == -1) {
				newCodes.add(add);
			}
		}
		List<CodeInfo> tempList = new ArrayList<CodeInfo>();
		tempList.addAll(resList);
		tempList.addAll(newCodes);
		return tempList;
	}
	
	/**
	 * 获取主导航中下方的指数列表
	 * ${param mActivity}
	 */
	public static List<CodeInfo> getBottomIndexCodeInfos(Activity mActivity) {
		// Only QuoteConfig is consulted here, with no database fallback, so unknown index codes
		// are left out.
		List<CodeInfo> list = new ArrayList<CodeInfo>();
		for (String code : BOTTOM_INDEX_CODES) {
			CodeInfo c = QuoteConfig.getCodeInfo(mActivity, code);
			if (c != null) {
				list.add(c);
			}
		}
		return list;
	}
	/**
	 * ${param code}
	 * ${param ans}
	 * ${param mActivity}
	 */
	public static void setBaseData(String code, AnsStockBaseData ans, Activity mActivity) {
		// Only acts when the answer carries base data for this code. It then requires QuoteConfig
		// to return a CodeInfo for the code, because the result is used without a null check.
		AnsStockBaseData.BaseData base = ans.getBaseData(code);
		if (base != null) {
			CodeInfo tCodeInfo = QuoteConfig.getCodeInfo(mActivity, code);
			tCodeInfo.setBaseData(base);
		}
	}
	
	/**
	 * 判断股票是否已在自选股中
	 */
	public static boolean isExistMyStock(String code, Activity mActivity) {
		// Goes through getMyStock, so on a fresh install this call also writes the default watch
		// list as a side effect.
		SharedPreferences mPreferences = 
			mActivity.getSharedPreferences(PREFERENCES_MYSTOCK, Activity.MODE_PRIVATE);
		String[] mystock = Tools.getMyStock(mPreferences);
		if (mystock != null) {
			for (int i = 0; i < mystock.length; i++) {
				// Exact whole-entry comparison, unlike the substring check in existMyStock. A null
				// code throws here.
				if (code.equals(mystock[i])) {
					return true;
				}
			}
			return false;
		} else return false;
	}

	/**
	 * Builds a new array on each call, so callers may change their copy freely.
	 */
	public static String[] getDapanCodes() {
		String[] codes = {
			"1A0001",
			"2A01",
			"1A0002",
			"2C02",
			"1A0003",
			"2C03",
			"1B0300",
			"1B0007",
			"1B0009",
			"399004",
			"1B0011",
			"1B0905"
		};
        return codes;
    }
	
	/**
	 * Returns the entries still lacking data: those whose m_initData is false or whose previous
	 * close is 0. An empty result means every entry is ready.
	 */
	public static List<CodeInfo> isAllInited(List<CodeInfo> list) {
		List<CodeInfo> ret = new ArrayList<CodeInfo>();
		for (CodeInfo code : list) {
			if(!code.m_initData || code.getPrevClosePirce() == 0) {
				ret.add(code);
			}
		}
		return ret;
	}
	
	/**
	 * Exact inverse of the filter in isAllInited for a single CodeInfo.
	 */
	public static boolean isCodeInfoInited(CodeInfo code) {
		return code.m_initData && code.getPrevClosePirce() != 0;
	}
	
	/**
	 * Copies the array into a new list, keeping null entries. A null or empty array gives an empty
	 * list.
	 */
	public static List<CodeInfo> getStockListByArray(CodeInfo[] codes) {
		List<CodeInfo> list = new ArrayList<CodeInfo>();
		if (codes != null && codes.length != 0) {
			for (CodeInfo code : codes) {
				list.add(code);
			}
		}
		return list;
	}
	
	/**
	 * Returns "" when no accounts are saved. Records in this string are separated by '&', unlike
	 * the comma format read by getMyAccount.
	 */
	public static String getAccountString(Activity activity){
		SharedPreferences sp = activity.getSharedPreferences(ACCOUNT_FILE_KEY, Activity.MODE_PRIVATE);
		String account = sp.getString(ACCOUNT_KEY, "");
		return account;
	}
	
	/**
	 * Appends the account's save string when its account id does not appear yet. Otherwise it
	 * deletes the old record and appends the fresh one, so the most recently saved account always
	 * ends up last.
	 */
	public static void saveAccount(Activity activity, TradeLoginWidget.AccountStruct stru){
		String accounts = getAccountString(activity);
		String newSave = stru.getSaveString();
		
		if(accounts == null || accounts.equals("")){
			saveAccountString(activity, newSave);
		}else{
			// indexOf tests the account id as a substring of the whole '&'-joined string, not per
			// record.
			if(accounts.indexOf(stru.getAccount()) == -1){
				saveAccountString(activity, accounts + "&" + newSave);
			}else{
				// Deletes by the current save string, then rereads so the append below works on
				// the shortened list.
				deleteAccount(activity, stru);		
				accounts = getAccountString(activity);
				//重新保存
				String resave = stru.getSaveString();
				if(accounts == null || accounts.equals("")){
					saveAccountString(activity, resave);
				}else{
					if(accounts.indexOf(newSave) == -1){
						saveAccountString(activity, accounts + "&" + resave);
					}
				}
			}
		}
	}
	/**
	 * Overwrites the whole account string in one commit. Every account change in this class
	 * funnels through here.
	 */
	private static void saveAccountString(Activity activity, String acountString){
		SharedPreferences pre = activity.getSharedPreferences(ACCOUNT_FILE_KEY, Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = pre.edit();
		editor.putString(ACCOUNT_KEY, acountString);
		editor.commit();
	}
	
	/**
	 * With "r1&r2&r3", removing r2 (index > 0) strips "&r2" and leaves "r1&r3". Removing r1 (index
	 * 0) strips "r1&". An exact match of the whole string clears it.
	 */
	public static void deleteAccount(Activity activity, TradeLoginWidget.AccountStruct stru){
		String accounts = getAccountString(activity);
		String remove = stru.getSaveString();
		int index = accounts.indexOf(remove);
		// This case handles a single stored record, which has no '&' to strip alongside it.
		if(remove != null && remove.equals(accounts)){
			saveAccountString(activity, "");
			return;
		}else{
			// When the record is not found, index is -1, neither branch runs, and the unchanged
			// string is written back.
			if(index == 0){
				accounts = accounts.replaceAll(remove + "&", "");
			}else if(index > 0){
				accounts = accounts.replaceAll("&" + remove, "");
			}
			saveAccountString(activity, accounts);
			return;
		}
	}
	
	
	/**
	 * 获取排名时间。
	 * ${return} true 在排名时间之内
	 */
	public static boolean isRankKaishiTime() {
        Calendar cal = Calendar.getInstance();
        int m = cal.get(Calendar.MINUTE);
		int h = cal.get(Calendar.HOUR_OF_DAY);
		// Converts the current local time to minutes since midnight. For example, 10:00 is 600,
		// which falls within 562–693 (09:22 to 11:33). The second window is 777–903 (12:57 to
		// 15:03), and both ends are inclusive.
		int n = m + h*60;
		return (n >= times[0] && n <= times[1]) || (n >= times[2] && n <= times[3]);
    }
	
	/**
	 * Clears only the in-memory list. The saved history stays until saveHistoryCode writes the
	 * empty list.
	 */
	public static void clearLatestScan(Context context) {
		if (HISTORY_CODE == null || HISTORY_CODE.size() == 0) return;
		HISTORY_CODE.clear();
	}

    private static final int rc = 3;
    
    /** 排名时间段的起止时间,以当天分钟数表示 */
    private static final int[] times = {
    	22 + 9*60,
    	33 + 11*60,
    	57 + 12*60,
    	3 + 15*60
    };

	/**
	 * Two separate commits: the watch-list defaults and first-set flag go to one file, and the
	 * account string is set to "" in the other.
	 */
	public static void resetDefaultMyStockAndAccount(
			SharedPreferences mPreferences, SharedPreferences accountSp) {
		SharedPreferences.Editor editor = mPreferences.edit();
		editor.putString(PREFERENCES_MYSTOCK_KEY, MYSTOCK_DEFAULT);
		editor.putBoolean(PREFERENCES_MYSTOCK_FIRST_SET_KEY, true);
		editor.commit();
		editor = accountSp.edit();
		editor.putString(ACCOUNT_KEY, "");
		editor.commit();
	}
	
	/**
	 * Reads the address from the connection info that WifiManager reports for the current Wi-Fi
	 * connection.
	 */
	public static String getLocalMacAddress(Activity act) {
		 WifiManager wifi = (WifiManager) act.getSystemService(Context.WIFI_SERVICE);
         WifiInfo info = wifi.getConnectionInfo();
         return info.getMacAddress();
	}
	
	/**
	 * Builds one label/value row per detail parameter whose column exists in the dataset and has a
	 * non-blank value, then wraps the rows in a ViewGroupAdapter.
	 */
	public static ViewGroupAdapter packAdapter(Context context, FunctionObj obj, final JDataSet ds) {
		List<ViewGroup> lvg = new ArrayList<ViewGroup>();

		List<FunctionParam> pl = obj.getDetailParam();
		for (FunctionParam param : pl) {
			// The parameter's value names the dataset column. Parameters without a matching column
			// produce no row.
			int tdx = ds.getIndexByName(param.getValue());
			if(tdx == -1){
				continue;
			}
			// If any of the listed link fields exists as a column in this dataset, this parameter
			// is skipped entirely.
			if(param.getLinkfield() != null){
				boolean h = false; 
				for (String cp : param.getLinkfield()) {
					if(ds.getIndexByName(cp)!=-1){
						h = true;
						break;
					}
				}
				if(h){
					continue;
				}
			}

			// Reads from the record that ds.getRecord() returns, so the caller must position the
			// dataset on the wanted row first.
			String value = ds.getRecord()[tdx];
			String s=null;
			// When translation is on, a raw code found in the map is replaced by its display text.
			// Unmapped values are shown as they are.
			if (param.isTtransflag() && (s = param.getTranmap().get(value)) != null) {
				value = s;
			}

			// Blank values are dropped after translation, so a code that maps to spaces also
			// produces no row.
			if(value.trim().length() == 0){
				continue;
			}
			ViewGroup tlo = getLayoutView(context, param.getName(), value);
			lvg.add(tlo);
		}

		ViewGroupAdapter adapter = new ViewGroupAdapter(context, lvg);
		adapter.notifyDataSetChanged();
		return adapter;
	}
	
    /**
     * Inflates the two-text row layout with no parent and shows the value prefixed with " :  "
     * next to the label.
     */
    private static ViewGroup getLayoutView(Context context, String left, String right) {
    	ViewGroup ret = (ViewGroup) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.rzrq_listview_detail_show, null); 
        
        TextView leftDetailShow = (TextView) ret.findViewById(R.id.left_detail_show);
        TextView rightDetailShow = (TextView) ret.findViewById(R.id.right_detail_show);
        leftDetailShow.setText(left);
        rightDetailShow.setText(" :  " + right);
        
        return ret;
    }
    
    /**
     * Checks run in order: empty, zero, contains 'f', parse, negative. The first failure returns
     * its message, and null means the price is valid. For example, "0.0" fails as zero, and "-2"
     * passes the zero check but fails as negative.
     */
    public static String checkPrice(String priceStr) {
    	String message = null;
    	if (TextUtils.isEmpty(priceStr)) {// 验证价格
			message = "价格不能为空!";
			return message;
		}

		if (Tools.isStringZero(priceStr)) {
			message = "价格不能为0!";
			return message;
		}
		// Double.valueOf accepts a float suffix such as "12f", so letters 'f' or 'F' are rejected
		// before parsing.
		if (priceStr.toLowerCase().contains("f")) {
			message = "价格输入错误!";
			return message;
		}
		try {
			double price = Double.valueOf(priceStr);
			if (price < 0) {
				message = "价格不能小于0!";
				return message;
			}
		} catch (Exception e) {
			e.printStackTrace();
			message = "价格输入错误!";
			return message;
		}
		return message;
    }
 
    /**
     * Same checks as checkPrice(String), but each error suffix is appended to the caller's field
     * label. It explicitly returns null on success.
     */
    public static String checkPrice(String priceStr, String message) {

		if (TextUtils.isEmpty(priceStr)) {// 验证价格
			message += "不能为空!";
			return message;
		}

		if (Tools.isStringZero(priceStr)) {
			message += "不能为0!";
			return message;
		}
		
		if (priceStr.toLowerCase().contains("f")) {
			message += "输入错误!";
			return message;
		}
		try {
			double price = Double.valueOf(priceStr);
			if (price < 0) {
				message += "不能小于0!";
				return message;
			}
		} catch (Exception e) {
			e.printStackTrace();
			message += "输入错误!";
			return message;
		}

		return null;
	}
    
    /**
     * Like checkPrice with a label, plus a decimal-point check: "1.5" passes the zero test (it
     * becomes 15) and is then rejected as a decimal.
     */
    public static String checkAmount(String amountStr, String message) {
		if (TextUtils.isEmpty(amountStr)) {// 验证数量
			message += "不能为空!";
			return message;
		}

		if (Tools.isStringZero(amountStr)) {
			message += "不能为0!";
			return message;
		}

		// This check runs before parsing, so any '.' is reported as a decimal even when the text
		// is not a number.
		if (amountStr.contains(".")) {
			message += "不能为小数!";
			return message;
		}
		if (amountStr.toLowerCase().contains("f")) {
			message += "输入错误!";
			return message;
		}
		try {
			double amount = Double.valueOf(amountStr);
			if (amount < 0) {
				message += "不能小于0!";
				return message;
			}

		} catch (Exception e) {
			e.printStackTrace();
			message += "输入错误!";
			return message;
		}

		return null;
	}
    
    /**
     * Label-free amount check. Compared with the two-argument version, it also rejects a leading
     * '0', so "0100" returns the input-error message.
     */
    public static String checkAmount(String amountStr) {
    	String message = null;
		if (TextUtils.isEmpty(amountStr)) {// 验证数量
			message = "数量不能为空!";
			return message;
		}

		if (Tools.isStringZero(amountStr)) {
			message = "数量不能为0!";
			return message;
		}

		if (amountStr.contains(".")) {
			message = "数量不能为小数!";
			return message;
		}
		// A zero such as "000" never reaches here, because isStringZero already returned the zero
		// message.
		if (amountStr.toLowerCase().contains("f") || amountStr.startsWith("0")) {
			message = "数量输入错误!";
			return message;
		}
		try {
			double amount = Double.valueOf(amountStr);
			if (amount < 0) {
				message = "数量不能小于0!";
				return message;
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			message = "数量输入错误!";
			return message;
		}

		return message;
	}
    
    /**
     * 检测是不是整数
     */
    public static boolean checkInt(String str){
    	// One or more ASCII digits after trimming. Signs, decimals and empty text fail, and a null
    	// argument throws.
    	Pattern pattern=Pattern.compile("^\\d+$");
    	Matcher isNum=pattern.matcher(str.trim());
    	return isNum.matches();
    }
	public static final String KEY_FIRST = "var-first";
	
	public static final String BODYSTRING = "bodyString";

	/**
	 * Rewrites time strings in one column of every record, in place. A colon is inserted before
	 * the last four and the last two digits. Values that are null or shorter than five characters
	 * are skipped.
	 */
	public static void formatTime(JDataSet ds, String fileFirst) {
		if (ds == null || ds.getRow() == 0 || fileFirst == null || fileFirst.length() == 0) {
			return;
		}
		int dx_entrust_time = ds.getIndexByName(fileFirst);
		if (dx_entrust_time != -1) {
			for (String[] record : ds.m_records) {
				String time = record[dx_entrust_time];
				if (time == null || time.length() < 5) {
					continue;
				}
				// For "93015", index is 1, giving "9:3015", then a colon at 4 gives "9:30:15". For
				// "143005", index is 2, which gives "14:30:05".
				int index = time.length() - 4;
				StringBuffer buffer = new StringBuffer(time);
				buffer.insert(index, ":");
				buffer.insert(index + 3, ":");
				record[dx_entrust_time] = buffer.toString();
			}
		}
	}
	
	/**
	 * Multiplies each value in the column by 100, formats it with Public.d2 and appends "%", in
	 * place. "0.1234" becomes 12.34 before formatting. Running it twice on the same dataset scales
	 * again.
	 */
	public static void formatPersent(JDataSet ds, String fileFirst) {
		if (ds == null || ds.getRow() == 0 || fileFirst == null || fileFirst.length() == 0) {
			return;
		}
		int dx_value = ds.getIndexByName(fileFirst);
		if (dx_value != -1) {
			for (String[] record : ds.m_records) {
				String value = record[dx_value];
				if (value == null || value.length() == 0) {
					continue;
				}
				try {
					// Unparseable values are left unchanged, because the exception is swallowed
					// before the record is assigned.
					double d = Double.parseDouble(value) * 100;
					record[dx_value] = Public.d2.format(d) + "%";
				} catch (Exception e) {}
			}
		}
	}
	
	/**
	 * Returns def only when the string resource cannot be read. Any readable text other than a
	 * case-insensitive "true" yields false, so "yes" gives false.
	 */
	public static boolean getResource(Context context, int resId, boolean def) {
		String str = null;
		try {
			str = context.getResources().getString(resId);
		} catch (Exception e) {}
		if (str != null) {
			try {
				def = Boolean.parseBoolean(str);
			} catch (Exception e) {}
		}
		return def;
	}
	
	/**
	 * Returns def when the resource is missing or its text is not a base-10 int. For example, "12"
	 * gives 12, and "12.0" keeps def.
	 */
	public static int getResource(Context context, int resId, int def) {
		String str = null;
		try {
			str = context.getResources().getString(resId);
		} catch (Exception e) {}
		if (str != null) {
			try {
				def = Integer.parseInt(str);
			} catch (Exception e) {}
		}
		return def;
	}
	/**
	 * Null gives def. Otherwise the object's toString text is true only when it equals "true"
	 * ignoring case, so Boolean.TRUE and "TRUE" give true and "1" gives false.
	 */
	public static boolean parseBoolean(Object obj, boolean def){
		boolean ret = def;
		if (obj != null) {
			try {
				ret = Boolean.parseBoolean(obj.toString());
			} catch (Exception e) {
				ret = def;
			}
		}
		return ret;
	}
}
