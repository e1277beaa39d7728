/*
 * Static helpers shared across screens. They map trade direction and market codes to display names
 * and split delimited text into arrays and maps. They build date and time strings and format
 * numbers by a field's point code. They save and restore a JDataSet in app-private files, and
 * choose where connection settings are loaded from. Most helpers are stateless. The shared state
 * is the direction table, one DecimalFormat, and the "var-first" database marker used by both
 * loadConfig methods.
 */
package com.wellebex.stockwinner.publiclib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.wellebex.stockwinner.businesslogic.TzyjConfig;
import com.wellebex.stockwinner.model.FunctionParam;
import com.wellebex.stockwinner.protocol.tzyj.JDataSet;
import com.wellebex.stockwinner.sendandreceive.NetManager;
import com.wellebex.stockwinner.util.DBUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.StreamCorruptedException;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * 直接定义可以不进行引用的方法及参数
 */
public class GMethod {
	
	/**
	 * Filled once in the static block below and only read afterwards.
	 */
	private static Map<String, String> tagMap = new HashMap<String, String>();

	static {
		tagMap.put("1", "买入");
		tagMap.put("2", "卖出");
	}

	/**
	 * 取交易委托信息中的委托方向
	 * 
	 * @param tag
	 *            委托方向代码
	 * @return 委托方向名称
	 */
	public static CharSequence getEntustBsName(String tag) {
		// Codes other than "1" and "2" come back unchanged, so callers always get displayable
		// text.
		String ret = tagMap.get(tag);
		if (ret == null) {
			return tag;
		} else {
			return ret;
		}
	}

	/**
	 * 为跳转的页面传递DataSet
	 * 
	 * @param context
	 *            页面上下文
	 * @param activity
	 *            目标Activity
	 * @param ds
	 *            业务DataSet
	 */
	public static void startActivityWithDs(Context context, Class<? extends Activity> activity, JDataSet ds) {
		// The target activity reads the set back from the "ke_ds" extra.
		Intent intent = new Intent();
		intent.putExtra("ke_ds", ds);
		intent.setClass(context, activity);
		context.startActivity(intent);
	}

	/**
	 * 将文本他分解为数组
	 * 
	 * @param text
	 *            被分隔的文本
	 * @param splitter
	 *            分隔符
	 * @return 分解后的数组
	 */
	public static String[] str2Array(String text, String splitter) {
		String[] retValue = null;
		if (text != null) {
			// String.split treats the splitter as a regular expression, and trailing empty pieces
			// are dropped.
			retValue = text.split(splitter);
		}
		return retValue;
	}

	/**
	 * 将文本进行分割合并为一个MAP
	 * 
	 * @param text
	 *            源文本
	 * @param outerSplit
	 *            外圈分割符
	 * @param innerSplit
	 *            内圈分分割符
	 * @return 合并后的MAP
	 */
	public static Map<String, String> str2Map(String text, String outerSplit, String innerSplit) {
		Map<String, String> retMap = new HashMap<String, String>();
		if (text == null || outerSplit == null || innerSplit == null) {
			return retMap;
		}

		String[] arr = str2Array(text, outerSplit);
		String[] temp = null;
		// For example, "a=1;b=2;c" split on ";" and "=" gives {a=1, b=2}. "c" has no pair and is
		// skipped, and "a=" splits to one piece and is skipped too. A repeated key keeps the later
		// value.
		for (int i = 0; i < arr.length; i++) {
			temp = str2Array(arr[i], innerSplit);
			if (temp == null || temp.length != 2) {
				continue;
			}
			retMap.put(temp[0], temp[1]);
		}
		return retMap;
	}

	/**
	 * 根据日期对象，获得日期字符串
	 */
	public static String getDateByCalendar(Calendar cal) {
		int year = cal.get(Calendar.YEAR);
		// Calendar.MONTH counts from 0, so it is raised by one below. March 5 therefore ends as
		// "0305" after the year, giving yyyyMMdd.
		int monthOfYear = cal.get(Calendar.MONTH);
		int dayOfMonth = cal.get(Calendar.DAY_OF_MONTH);

		String text = String.valueOf(year);
		monthOfYear++;
		if (monthOfYear < 10) {
			text += "0";
		}
		text += monthOfYear;

		if (dayOfMonth < 10) {
			text += "0";
		}
		text += dayOfMonth;
		return text;
	}

	/**
	 * 根据日期对象，获得时间字符串，只精确到秒
	 */
	public static String getTimeByCalendar(Calendar cal) {
		String ret;
		// Builds HHmmss on the 24-hour clock; 9:05:07 becomes "090507".
		int hour = cal.get(Calendar.HOUR_OF_DAY);
		int minute = cal.get(Calendar.MINUTE);
		int second = cal.get(Calendar.SECOND);
		if (hour < 10) {
			ret = "0" + hour;
		} else {
			ret = String.valueOf(hour);
		}
		if (minute < 10) {
			ret += "0" + minute;
		} else {
			ret += minute;
		}
		if (second < 10) {
			ret += "0" + second;
		} else {
			ret += second;
		}
		return ret;
	}

	/**
	 * 设置查询起始时间，时间差为7天
	 */
	public static void setSearchDate(EditText startText, EditText endText) {
		Calendar cal = Calendar.getInstance();
		// 设置初始时间为查询当前日期的前一天
		cal.set(Calendar.DATE, cal.get(Calendar.DATE) - 1);
		endText.setText(getDateByCalendar(cal));

		// Counts from the already shifted date, so the start date is eight days before today.
		cal.set(Calendar.DATE, cal.get(Calendar.DATE) - 7);
		startText.setText(getDateByCalendar(cal));
	}

	/**
	 * 根据字段描述对查询返回的数据进行格式化
	 * 
	 * @param param
	 *            字段描述内容
	 * @param value
	 *            待格式化数据
	 * @return 格式化后的内容
	 */
	public static String formatData(FunctionParam param, String value, boolean isShowList) {
		String retVal = null;
		// Any exception, such as a number that does not parse or a null param, is caught below and
		// the raw value is returned.
		try {
			switch (param.getPointnum()) {
			case 0:
				// 默认无需格式化
				retVal = value;
				break;
				
			case 1:
				// formatDouble counts the point itself in its length. Codes 1, 2 and 3 therefore
				// keep one, two and three decimal places.
				retVal = formatDouble(2, value);
				break;

			case 2:
				retVal = formatDouble(3, value);
				break;

			case 3:
				retVal = formatDouble(4, value);
				break;

			case 4:
				//用于处理小数显示，直接去掉点以后的数据。
				int dx = value.indexOf('.');
				// Truncates toward the integer part without rounding; "12.9" gives "12".
				if(dx != -1)
					retVal = value.substring(0,dx);
				else
					retVal = value;
				break;
				
			case 7:
				double d = Double.parseDouble(value);
				retVal = formatAmount(d);
				break;

			case 8:
				retVal = formatBalance(value);
				break;

			// Outside lists the value is kept whole. In lists, text longer than six characters is
			// cut to six plus an ellipsis.
			case 9:
				retVal = value;
				if (isShowList) {
					if (value.length() > 6) {
						retVal = value.substring(0, 6) + "…";
					} else {
						retVal = value;
					}
				}
				break;
				
			case 20 :
				retVal = formatTime(value);
				break;

			default:
				retVal = value;
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			retVal = value;
		}

		return retVal;
	}
	
	/**
	 * 123456789 is above 10^8, so it becomes 1.23456789 and then "1.2亿". 25000 becomes "2.5万".
	 * Values of 10000 or less are not scaled and keep Java's default text, such as "500.0". A
	 * minus sign is put back in front at the end.
	 */
	private static String formatAmount(double d){
		boolean negative = false;
		if (d < 0) { // 负数
			d = d * -1;
			negative = true;
		}
		
		String retVal;
		if (d > 10000) {
			if (d > 100000000) {
				d = d / 100000000;
				retVal = formatDouble(2, String.valueOf(d))
						+ "亿";
			} else {
				d = d / 10000;
				retVal = formatDouble(2, String.valueOf(d))
						+ "万";
			}
		} else {
			retVal = String.valueOf(d);
		}
		
		if (negative) {
			retVal = "-" + retVal;
		}
		return retVal;
	}

	/**
	 * "093015" gives "09:30:15" and "93015" gives "9:30:15". Any other length returns null.
	 */
	private static String formatTime(String value){
		String ret = null;
		if(value.length() == 6){
			ret = value.substring(0,2)+":"+value.substring(2,4)+":"+value.substring(4);
		}else if(value.length() == 5){
			ret = value.substring(0,1)+":"+value.substring(1,3)+":"+value.substring(3);
		}
		return ret;
	}
	
	/**
	 * count is the point plus the decimals kept, and longer fractions are cut, not rounded. With
	 * count 2, "3.14159" gives "3.1". With count 3, "2.5" is padded to "2.50" and "5" becomes
	 * "5.00".
	 */
	private static String formatDouble(int count, String value) {
		String retVal;
		int dx = value.indexOf('.');
		if (dx != -1) {
			// 如果存在小数点
			if (value.length() - dx == count) {
				retVal = value;
			} else if (value.length() - dx < count) {
				retVal = value;
				for (int i = 0; i < count - (value.length() - dx); i++) {
					retVal += "0";
				}
			} else {
				retVal = value.substring(0, dx + count);
			}
		} else {
			retVal = value + ".";
			for (int i = 1; i < count; i++) {
				retVal += "0";
			}
		}
		return retVal;
	}

	/**
	 * 将传入的DataSet保存到文件系统中
	 * 
	 * @param context
	 *            存储的Context对像
	 * @param ds
	 *            待存储的DataSet
	 * @return 执行结果
	 */
	public static boolean saveDsToFile(Context context, JDataSet ds) {
		boolean ret = false;
		OutputStream output = null;
		try {
			// The file name is the function id plus ".cfg". readDsFormFile must be given the same
			// id to find it. Saving again for an id replaces its earlier file.
			output = context.openFileOutput((int) ds.m_funcId + ".cfg",
					Context.MODE_PRIVATE);
			ObjectOutputStream oo = new ObjectOutputStream(output);
			oo.writeObject(ds);
			oo.close();
			ret = true;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (output != null) {
				try {
					output.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return ret;
	}

	/**
	 * 从文件系统中恢复DataSet
	 * 
	 * @param context
	 *            读取的Context
	 * @param funcId
	 *            DataSet的业务ID
	 * @return 从文件中恢复的DataSet
	 */
	public static JDataSet readDsFormFile(Context context, short funcId) {
		// Stays null when the file is missing, unreadable or of an unknown class, so callers must
		// handle null.
		JDataSet ret = null;
		InputStream input = null;
		try {
			input = context.openFileInput((int) funcId + ".cfg");
			ObjectInputStream oi = new ObjectInputStream(input);
			ret = (JDataSet) oi.readObject();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (StreamCorruptedException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return ret;
	}

	/**
	 * 获取市场名称
	 */
	public static CharSequence getMarketName(CharSequence value){
		String ret;
		if ("1".equals(value)) {
			ret = "沪A";
		} else if ("2".equals(value)) {
			ret = "深A";
		} else if ("D".equals(value)) {
			ret = "沪B";
		} else if ("H".equals(value)) {
			ret = "深B";
		} else if ("9".equals(value)) {
			ret = "三A";
		} else {
			// Codes not listed here give an empty string.
			ret = "";
		}
		
		return ret;
	}
	
	public static String getEntrustProp(CharSequence eptext){
		// 按引用比较
		String ep = eptext == TzyjConfig.PROP_Q ? "Q" : eptext == TzyjConfig.PROP_R ? "R"
				: eptext == TzyjConfig.PROP_S ? "S" : eptext == TzyjConfig.PROP_T ? "T"
				: eptext == TzyjConfig.PROP_U ? "U" : eptext == TzyjConfig.PROP_V ? "V"
				: eptext == TzyjConfig.PROP_0 ? "0" : null;
		return ep;
	}
	
	/**
	 * 将double余额，格式化为字符串
	 */
	public static String formatBalance(String value){
		double d = Double.parseDouble(value);
		return formatBalance(d);
	}
	
	/**
	 * 对录入的double型格式进行整理，对于大于1万或者大于1亿的数据进行自定义格式化
	 */
	public static String formatBalance(double d){
		
		String retVal;
		// Uses three-character precision, that is two decimals; 12345 gives "1.23万". Negative
		// values are not scaled and only get two decimals.
		if (d > 10000) {
			if (d > 100000000) {
				d = d / 100000000;
				retVal = formatDouble(3, String.valueOf(d))
						+ "亿";
			} else {
				d = d / 10000;
				retVal = formatDouble(3, String.valueOf(d))
						+ "万";
			}
		} else {
			retVal = formatDouble(3, String.valueOf(d));
		}
		
		return retVal;
	}
	
	/**
	 * Pattern "0.00%" shows 0.1234 as "12.34%".
	 */
	private static DecimalFormat df = new DecimalFormat("0.00%");
	
	public static String formatPrecent(double value){
		return df.format(value);
	}
	
	/**
	 * 获取连接配置
	 */
	public static Map<String, String> loadConfig(Context context) {
		// "var-first" marks that the first load has happened. The first call loads via
		// loadConnConfig and then sets the marker. Later calls read the database, going back to
		// loadConnConfig if that throws.
		String first = DBUtils.getInstance(context).getContent("var-first");
		Map<String, String> ret;
		if (first == null) {
			//第一次进入
			ret = NetManager.loadConnConfig(context);
			DBUtils.getInstance(context).insertData("var-first", "done", null);
		} else {
			try {
				ret = NetManager.loadConnConfigFromDB(context);
			} catch (Exception e) {
				ret = NetManager.loadConnConfig(context);
			}
		}
		return ret;
	}
	/**
	 * 获取连接配置
	 */
	public static Map<String, String> loadConfig2(Context context) {
		// Takes the same steps as loadConfig and shares its "var-first" marker.
		String first = DBUtils.getInstance(context).getContent("var-first");
		Map<String, String> ret;
		if (first == null) {
			//第一次进入
			ret = NetManager.loadConnConfig(context);
			DBUtils.getInstance(context).insertData("var-first", "done", null);
		} else {
			try {
				ret = NetManager.loadConnConfigFromDB(context);
			} catch (Exception e) {
				ret = NetManager.loadConnConfig(context);
			}
		}
		return ret;
	}
	
}
