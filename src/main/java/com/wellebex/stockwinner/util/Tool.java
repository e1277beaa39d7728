/*
 * Static helpers for a quote client. They read and write little- and big-endian ints, shorts,
 * chars and floats at offsets in protocol byte arrays. They format scaled integers as prices,
 * amounts, percentages, times and dates. On first run they copy bundled raw resources into the
 * app's files and databases directories, and they build IndexModel values from CodeInfo or
 * RealTimeData and a sorted menu from QuoteConfig stock types. Most methods are stateless; the
 * shared state is the static DecimalFormat d3 and the public path fields.
 */
package com.wellebex.stockwinner.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import com.wellebex.stockwinner.R;
import com.wellebex.stockwinner.allstruct.IndexModel;
import com.wellebex.stockwinner.protocol.quote.init.StockType;
import com.wellebex.stockwinner.protocol.quote.realtime.RealTimeData;
import com.wellebex.stockwinner.publiclib.CodeInfo;
import com.wellebex.stockwinner.publiclib.Public;
import com.wellebex.stockwinner.sendandreceive.quote.QuoteConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class Tool {

	/**
	 * Splits history dates: the quotient is a year offset added to 1990, and the remainder holds
	 * the low eight digits.
	 */
	public static final long MODE = 100000000;

	public static final int NOT_DEFINED = -1;

	/**
	 * File names of the copied databases, which are also the names of their raw resources.
	 */
	private static final String ah_db = "ah_db";

	private static final String code_db = "code_db";

	/*
	 * 字节数据转换为长整型
	 */
	public static long byteToLong(byte[] b, int position) {
		// b是小端序
		int s = 0;
		// Builds a signed 32-bit little-endian int and widens it, so bytes FF FF FF FF give -1,
		// not 4294967295.
		int s0 = b[position++] & 0xff;
		int s1 = b[position++] & 0xff;
		int s2 = b[position++] & 0xff;
		int s3 = b[position] & 0xff;
		s3 <<= 24;
		s2 <<= 16;
		s1 <<= 8;
		s = s0 | s1 | s2 | s3;
		return s;
	}

	/*
	 * 字节数据转换为无符号长整型
	 */
	public static long unsignByteToLong(byte[] b, int position) {
		// Goes through byteToBigInteger, so the result is the unsigned value in the range 0 to
		// 4294967295.
		long temp = byteToBigInteger(b, position).longValue();
		return temp;
	}

	/**
	 * Reverses the four little-endian bytes into big-endian order and adds a leading zero byte so
	 * BigInteger reads them as positive. FF FF FF FF gives 4294967295.
	 */
	public static BigInteger byteToBigInteger(byte[] b, int position) {
		return new BigInteger(new byte[] { 0x0, b[position + 3],
				b[position + 2], b[position + 1], b[position] });
	}

	/**
	 * 
	 * @param b
	 *            包含data的byte流
	 * @param position
	 *            Value在byte数组中的偏移
	 * @return 浮点数
	 */
	public static double byteToDoublePrice(byte[] b, int position) {

		// A signed little-endian int divided by 1000, so a stored 12345 becomes 12.345.
		int s = 0;
		int s0 = b[position++] & 0xff;
		int s1 = b[position++] & 0xff;
		int s2 = b[position++] & 0xff;
		int s3 = b[position] & 0xff;
		s3 <<= 24;
		s2 <<= 16;
		s1 <<= 8;
		s = s0 | s1 | s2 | s3;
		return s / 1000.0;
	}

	/**
	 * 字节数据转化为浮点型
	 * 
	 * @param b
	 *            包含data的byte流
	 * @param position
	 *            Value在byte数组中的偏移
	 * @return 浮点数
	 */
	public static float byteToFloat(byte[] b, int position) {
		// Reads the four little-endian bytes as IEEE 754 float bits; this is the inverse of
		// floatToByte.
		return Float.intBitsToFloat(byteToInt(b, position));
	}

	/*
	 * 字节数据转换为整型
	 */
	public static int byteToInt(byte[] b, int position) {
		// b是小端序
		int s = 0;
		int s0 = b[position++] & 0xff; // 最低位
		int s1 = b[position++] & 0xff;
		int s2 = b[position++] & 0xff;
		int s3 = b[position] & 0xff; // 最高位
		s3 <<= 24;
		s2 <<= 16;
		s1 <<= 8;
		s = s0 | s1 | s2 | s3;
		return s;
	}

	/*
	 * isLittleEdian : true表示组成int的byte数组是小端序的 false 表示是大端序
	 */
	public static int byteToInt(byte[] b, int position, boolean isLittleEdian) {
		// Stays 0 if an index is out of range, because the exception is caught before s is
		// assigned.
		int s = 0;
		try {
			// 组成int中的byte是小端序
			if (isLittleEdian) {
				int s0 = b[position++] & 0xff; // 最低位
				int s1 = b[position++] & 0xff;
				int s2 = b[position++] & 0xff;
				int s3 = b[position] & 0xff; // 最高位
				s3 <<= 24;
				s2 <<= 16;
				s1 <<= 8;
				s = s0 | s1 | s2 | s3;
			} else {// 大端序
				// Shifting a byte sign-extends it, so each term is masked to its own byte lane.
				int s0 = (b[position++] << 24) & 0xff000000; // 最高位
				int s1 = (b[position++] << 16) & 0x00ff0000;
				int s2 = (b[position++] << 8) & 0x0000ff00;
				int s3 = b[position] & 0x000000ff; // 最低位

				s = s0 | s1 | s2 | s3;
			}
		} catch (Exception e) {
		}
		return s;
	}

	/**
	 * 字节转换为短整型
	 * 
	 * @param b
	 *            包含数据的byte流
	 * @param position
	 *            此数值byte的在byte数组中偏移
	 * @return 短整型
	 */
	public static short byteToShort(byte[] b, int position) {
		// b是小端序
		return (short) (((b[position + 1] & 0xFF) << 8) + (b[position] & 0xFF));
	}

	/**
	 * 字符转换为字节
	 * 
	 * @param c
	 *            字符型
	 * @return 字节数据
	 */
	public static byte[] charToByte(char c) {
		byte b[] = new byte[2];
		// Low byte first, matching the little-endian readers.
		b[0] = (byte) (c & 0xff);
		b[1] = (byte) ((c >> 8) & 0xff);
		return b;
	}

	/**
	 * 浮点型转化为字节
	 * 
	 * @param f
	 *            浮点数
	 * @return 字节数据
	 */
	public static byte[] floatToByte(float f) {
		return intToByte(Float.floatToRawIntBits(f));
	}

	/**
	 * 整型转换为字节
	 * 
	 * @param n
	 *            整型
	 * @return 字节数据
	 */
	public static byte[] intToByte(long n) {
		// Defaults to little-endian. Only the low 32 bits of n are kept.
		return intToByte(n, false);
	}

	/*
	 * isBigEndian: true表示大端序 false 表示 小端序
	 */
	public static byte[] intToByte(long n, boolean isBigEndian) {
		byte b[] = new byte[4];
		if (!isBigEndian) {
			b[0] = (byte) (n & 0xff); // 小端序
			b[1] = (byte) ((n >> 8) & 0xff);
			b[2] = (byte) ((n >> 16) & 0xff);
			b[3] = (byte) ((n >> 24) & 0xff);
		} else {
			b[3] = (byte) (n & 0xff); // 大端序
			b[2] = (byte) ((n >> 8) & 0xff);
			b[1] = (byte) ((n >> 16) & 0xff);
			b[0] = (byte) ((n >> 24) & 0xff);
		}
		return b;
	}

	/**
	 * 短整型转换为字节
	 * 
	 * @param n
	 *            短整型
	 * @return 字节数据
	 */
	public static byte[] shortToByte(int n) {
		byte b[] = new byte[2];
		b[0] = (byte) (n & 0xff);// 最小位
		b[1] = (byte) ((n >> 8) & 0xff);// 最大位
		return b;
	}

	/**
	 * 字节转换为字符
	 * 
	 * @param b
	 *            字节数据
	 * @param position
	 *            字符在byte数组中偏移
	 * @return 字符
	 */
	public static char byteToChar(byte[] b, int position) {
		char c;
		// Masking gives 0 to 255, so a negative byte becomes a char in that range instead of being
		// sign-extended.
		c = (char) (b[position] & 0xff);
		return c;
	}

	/**
	 * 转换成 ###.##/###.## 例 200.56 88.9-1.6
	 * 
	 * @param price
	 *            价格（int型*100）
	 * @param format
	 *            是否要格式化位数 出现异动数据启用
	 */
	public static String priceToString(int price, boolean format) {
		String strReturn;
		if (price == 0) {
			strReturn = "--";
		} else {
			StringBuffer buf;
			// With format on, values above 100000 drop the decimals: 123456 prints as "1234".
			if (format && price > 100000) {
				strReturn = price / 100 + "";
			} else {
				buf = new StringBuffer();
				// Integer division loses the sign for -99 to -1, so it is added by hand: -5 prints
				// as "-0.05". -160 already gives "-1." and prints "-1.60".
				if (price < 0 && (price / 100 == 0)) {
					buf.append('-');
				}

				buf.append(price / 100).append('.');
				if (price < 0) {
					price = 0 - price;
				}

				// Pads a single-digit remainder, so 20005 prints as "200.05".
				if (price % 100 < 10) {
					buf.append('0');
				}

				buf.append(price % 100);
				strReturn = buf.toString();
			}
		}
		return strReturn;
	}

	public static String priceToString(double price, boolean formatLength,
			boolean isQuanzheng, DecimalFormat decimalFormat) {
		String temp = "";
		if (decimalFormat != null) {
			// Prices arrive scaled by 1000. Without a format the raw double string is used, so
			// 12345 gives "12.345".
			temp = decimalFormat.format(price / 1000);
		} else {
			temp += price / 1000;
		}

		return temp;
	}

	/**
	 * 格式化成金额，bs表示倍数
	 * 
	 * */
	public static String amountToString(long l, long bs) {
		// A multiplier of zero or less leaves l unchanged. Above 100000000, two truncated decimals
		// of that unit are shown: 123456789 gives "1.23" plus the suffix. Above 1000000, whole
		// units of 10000 are shown: 5000000 gives "500". Smaller values print as they are.
		if (bs > 0) {
			l *= bs;
		}
		String strReturn;
		if (l == 0) {
			strReturn = "--";
		} else {
			String hndCount = "" + l;
			if (l > 100 * 1000000) {
				strReturn = l / 100000000 + ".";

				if (l / 1000000 % 100 < 10) {
					strReturn += "0";
				}

				strReturn += l / 1000000 % 100 + "亿";
			} else if (l > 100 * 10000) {
				strReturn = l / 10000 + "万";
			} else {
				strReturn = "" + l;
			}
		}
		return strReturn;
	}

	/**
	 * 格式化成金额，bs表示倍数
	 * 
	 */
	public static String amountToString2(long l, long bs) {
		if (bs > 0) {
			l *= bs;
		}
		String strReturn;
		if (l == 0) {
			strReturn = "--";
		} else {
			String hndCount = "" + l;
			if (l > 100 * 1000000) {
				strReturn = l / 100000000 + ".";

				if (l / 1000000 % 100 < 10) {
					strReturn += "0";
				}

				strReturn += l / 1000000 % 100 + "亿";
			} else if (l > 1 * 10000) {
				strReturn = l / 10000 + "万";
			} else {
				strReturn = "" + l;
			}
		}
		return strReturn;

	}

	/**
	 * 格式化成总金额，以千亿、亿或万为单位
	 * 
	 * */
	public static String totalPriceToString(long totalPrice) {
		if (totalPrice == 0)
			return "--";
		StringBuffer str = new StringBuffer();
		// The input is divided by 10 before a unit is chosen. For example, 25000000 becomes
		// 2500000, which is above 10000 and prints as "250.00" with the middle suffix. Above
		// 10000000 the divisor becomes 10000000.
		long longTotalPrice = totalPrice / 10; // 换算到万
		if (longTotalPrice > 1000 * 10000) {
			str.append(longTotalPrice / 10000000).append('.');
			long decimal = longTotalPrice / 100000 % 100;
			if (decimal < 10)
				str.append('0');
			str.append(decimal).append("千亿");
		} else if (longTotalPrice > 10000) {
			str.append(longTotalPrice / 10000).append('.');
			long decimal = longTotalPrice / 100 % 100;
			if (decimal < 10)
				str.append('0');
			str.append(decimal).append("亿");
		} else {
			str.append(longTotalPrice).append("万");
		}
		return str.toString();
	}

	/**
	 * 加百分号
	 * 
	 * @param percent
	 *            未除100
	 */
	public static String formatPercentage(long percent) {
		if (percent == 0)
			return "--%";
		StringBuffer rlt = new StringBuffer();
		// Same sign handling as priceToString: 1234 gives "12.34%" and -5 gives "-0.05%".
		if (percent < 0 && percent / 100 == 0) {
			rlt.append('-');
		}
		rlt.append(percent / 100).append('.');
		if (percent < 0) {
			percent = 0 - percent;
		}

		if (percent % 100 < 10) {
			rlt.append('0');
		}

		rlt.append(percent % 100).append('%');
		return rlt.toString();
	}

	// 将1011转换成16:51格式
	public static String timeToStr(int time) {
		StringBuffer strTime = new StringBuffer();
		// Hours are time / 60 without padding, and minutes are padded to two digits, so 545 gives
		// "9:05".
		strTime.append(time / 60);
		strTime.append(":");
		if (time % 60 < 10) {
			strTime.append("0");
		}
		strTime.append(time % 60);
		return strTime.toString();
	}

	// 从文本中读取字符串（跳过2字节文件头，按小端序双字节字符读取）
	public final String GetFileAsChinese(Context context, int fileid) {
		InputStream input;
		try {
			input = context.getResources().openRawResource(fileid);
			try {
				// Any read failure returns an empty string. The stream is closed in every case
				// once it has opened.
				input.skip(2);
				int first;
				int secend;
				StringBuffer buffer = new StringBuffer();
				char c;
				while ((first = input.read()) != -1) {
					secend = input.read();
					c = (char) (secend << 8 | (0xff & first));
					buffer.append(c);
				}
				return buffer.toString();
			} catch (Exception e) {
				return "";
			} finally {
				input.close();
			}
		} catch (Exception e) {
			return "";
		}
	}

	// 低16位的整型从byte中读取，并且转换为16进制字符串
	public static String byteToShortHex(byte[] b, int position) {
		String result = "";
		// Hex of the byte at position, then the byte at position + 1, in array order; they are not
		// swapped into a little-endian value.
		result += getByteAsHex(b[position++]);
		result += getByteAsHex(b[position]);
		return result;
	}

	// 单个字节转换为两位16进制字符串
	public static String getByteAsHex(byte b) {
		// Formatter prints a Byte given to %X as unsigned, so -1 gives "FF". Only 0 to 15 need the
		// leading zero, so 5 gives "05".
		if (b < 0x10 && b >= 0)
			return String.format("0%X", b);
		else
			return String.format("%X", b);
	}

	// 数字字符串转小数点前 格式
	public static String format2Int(String format) {
		if (format == null)
			return format;
		int dx = format.indexOf('.');
		if (dx == -1)
			return format;
		String ret = format.substring(0, dx);
		// A leading dot leaves an empty integer part, which is returned as "0": ".5" gives "0" and
		// "12.5" gives "12".
		return ret.length() == 0 ? "0" : ret;
	}

	// 数字字符串保留三位小数
	private static DecimalFormat d3 = new DecimalFormat("0.000");

	public static String format2float3(String format) {
		if (format == null)
			return format;
		String ret = format;
		try {
			double d = Double.parseDouble(format);
			// Rounds to three decimals with the shared d3, so "1.5" gives "1.500". Input that
			// cannot be parsed is returned unchanged.
			ret = d3.format(d);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return ret;
	}

	public static void fillStockDetail(Activity activity, CodeInfo stock) {

	}

	// 输出请求包的类型
	public static void myPrint(String str, int wCode) {
		String r = "not_define";
		// Codes 0 and 13 share one label. Every code other than 0, 13 and 18 prints not_define.
		switch (wCode) {
		case 0:
		case 13:
			r = "Public.QUOTE";
			break;
		case 18:
			r = "AutoPushNo";
			break;
		default:
			break;
		}
		System.out.println("##############" + str + ":" + r);
	}

	/**
	 * 判断数字字符串值是否为0
	 * 
	 * @param str
	 */
	public static boolean isStringZero(String str) {
		if (str == null)
			return false;
		// 把"."替换掉
		str = str.replace(".", "");
		// Dots are removed before parsing, so "0.00" reads as 0 and returns true, while "0.01"
		// reads as 1. Empty, non-numeric or out-of-int-range text returns false.
		int num = 0;
		try {
			num = Integer.valueOf(str);
		} catch (Exception e) {
			return false;
		}
		return num == 0;
	}

	/**
	 * 差个序号
	 * 
	 * @param shicha
	 *            市场序号组
	 * @param TypeBegin
	 *            市场
	 * @param TypeEnd
	 *            市场
	 * @return TypeEnd的序号减TypeBegin的序号
	 */
	public static int getSubIndex(int shicha[], int TypeBegin, int TypeEnd) {
		int tempIndex_TypeBegin = 0;
		int tempIndex_TypeEnd = 0;
		if (shicha != null) {
			// The last index that matches each type wins, and a type that is absent counts as
			// index 0. For {5, 7, 9}, begin 7 and end 9 give 1.
			for (int i = 0, count = shicha.length; i < count; i++) {
				if (shicha[i] == TypeBegin) {
					tempIndex_TypeBegin = i;
				}
				if (shicha[i] == TypeEnd) {
					tempIndex_TypeEnd = i;
				}
			}
		}
		return tempIndex_TypeEnd - tempIndex_TypeBegin;
	}

	/**
	 * 期货市场长按菜单（从市场类型表中获取市场，按市场类型排序）
	 */
	public static List<MenuItem> getFuntureshichangContextMoreMenus() {
		Map<Short, StockType> stocktypes = QuoteConfig.getInstance()
				.getStockTypes();
		Iterator<StockType> iterator = stocktypes.values().iterator();
		List<MenuItem> mMenuItems = new LinkedList<MenuItem>();
		while (iterator.hasNext()) {
			StockType item = iterator.next();
			if ((item.getStockType() >= 16384)
					&& (item.getStockType() < 20224)
					&& (item.getTotal() != 0)
					&& !TextUtils.isEmpty(item.getTypeName())) {
				MenuItem menuItem = new MenuItem(R.string.empty,
						item.getTypeName(), 0, item.getStockType());
				// Insertion sort on the stock type stored as the tag. The new item goes after
				// every item whose type is not larger, so equal types keep map iteration order.
				int temp = 0;
				for (MenuItem m : mMenuItems) {
					if (((Integer) m.getTag()).intValue() > item
							.getStockType()) {
						break;
					}
					temp++;
				}
				mMenuItems.add(temp, menuItem);
			}

		}
		return mMenuItems;
	}

	// 初始化数据库路径
	public static String FILE_PATH = "/data/data/com.wellebex.stockwinner/files/";
	public static String DATABASE_PATH = "/data/data/com.wellebex.stockwinner/databases/";
	
	public static void copyFilesAndDatabasesFirstTime(Context context){
	
			// Files are copied before databases, and each step checks for existing output itself.
			copyFiles(context);
			copyDatabase(context);

	}
	
	public static boolean hasCopyedDataBaseAndFiles(){
		String fileFilename = FILE_PATH +"/initdata.cfg";
		File file = new File(fileFilename);
		return file.exists();
		
	}
	
 /**
	 * 将文件复制到指定路径
	 * 
	 * */
	private static void copyFiles(Context context) {

		try {
			// Whether initdata.cfg exists is all that decides if the three files below are skipped
			// together.
			if(hasCopyedDataBaseAndFiles()){
				return;
			}

			InputStream is = context.getResources().openRawResource(
					R.raw.initdata);
			// Private mode without append replaces any existing file of that name.
			FileOutputStream fos = context.openFileOutput("initdata.cfg",
					Context.MODE_PRIVATE);
			byte[] buffer = new byte[8192];
			int count = 0;
			while ((count = is.read(buffer)) > 0) {
				fos.write(buffer, 0, count);
			}
			fos.close();
			is.close();

			// 复制 CRC文件
			is = context.getResources().openRawResource(R.raw.initcrc);
			fos = context.openFileOutput("initcrc.cfg",
					Context.MODE_PRIVATE);
			buffer = new byte[8192];
			count = 0;
			while ((count = is.read(buffer)) > 0) {
				fos.write(buffer, 0, count);
			}
			fos.close();
			is.close();
			
			// 复制 初始化文件
			is = context.getResources().openRawResource(
					R.raw.futuresinit);
			fos = context.openFileOutput("futuresinit.cfg",
					Context.MODE_PRIVATE);
			buffer = new byte[8192];
			count = 0;
			while ((count = is.read(buffer)) > 0) {
				fos.write(buffer, 0, count);
			}
			fos.close();
			is.close();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * 复制数据库
	 */
	private static void copyDatabase(Context context) {
		try {
			String databaseFilename = DATABASE_PATH + "/" + code_db;
			File dir = new File(DATABASE_PATH);
			// mkdir creates only the last directory level. Any exception in this method is dropped
			// without logging.
			if (!dir.exists())
				dir.mkdir();
			// Each database is copied only when its file is missing, so an existing copy is never
			// overwritten.
			if ((new File(databaseFilename)).exists() == false) {

				InputStream is = context.getResources().openRawResource(
						R.raw.code_db);
				FileOutputStream fos = new FileOutputStream(databaseFilename);
				byte[] buffer = new byte[8192];
				int count = 0;
				while ((count = is.read(buffer)) > 0) {
					fos.write(buffer, 0, count);
				}
				fos.close();
				is.close();
			}

			String databaseFilename1 = DATABASE_PATH + "/" + ah_db;
			if ((new File(databaseFilename1)).exists() == false) {

				InputStream is1 = context.getResources().openRawResource(
						R.raw.ah_db);
				FileOutputStream fos1 = new FileOutputStream(databaseFilename1);
				byte[] buffer1 = new byte[8192];
				int count1 = 0;
				while ((count1 = is1.read(buffer1)) > 0) {
					fos1.write(buffer1, 0, count1);
				}
				fos1.close();
				is1.close();
			}

		} catch (Exception e) {
		}
	}

	/**
	 * 根据代码获取 IndexModel对象
	 * 
	 * @param code
	 * @return IndexModel对象
	 */
	public static IndexModel getOneIndexModel(String code, Activity mActivity) {

		// Copies display fields directly from the CodeInfo that QuoteConfig finds for the code.
		CodeInfo codeInfo = QuoteConfig.getCodeInfo(mActivity, code);
		IndexModel im = new IndexModel();

		im.name = codeInfo.getName();
		im.money = codeInfo.m_fTotalMoney;
		im.color = codeInfo.m_lNewPriceColor;
		im.price = codeInfo.m_lNewPrice;
		im.upDown = codeInfo.m_sUpDown;
		im.upDownPercent = codeInfo.m_sUpDownNum;

		return im;
	}

	/**
	 * 根据RealTimeData 获取IndexModel对象
	 * 
	 * @param realdata
	 * @return IndexModel对象
	 * 
	 */
	public static IndexModel getIndexModel(RealTimeData realdata,
			Activity mActivity) {
		IndexModel im = null;
		// A null RealTimeData gives null rather than an empty model.
		if (realdata != null) {
			im = new IndexModel();
			im.name = realdata.getCodeInfo().getCodeName();
			im.money = (String) realdata.getTotalAmount();
			im.color = realdata.getUpdownColor(Color.BLACK);
			im.price = realdata.getPriceStr();
			im.upDown = (String) realdata.getUpDown();
			im.upDownPercent = (String) realdata.getUpDownPrecent();
		}

		return im;
	}

	// date 格式 yyyyMMdd
	public static String getFormatDate(String date) {
		String now = date;
		try {

			// Rewrites yyyyMMdd text into the year-month-day pattern with literal characters.
			// Input that cannot be parsed is logged and returned unchanged.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
			Date d = sdf.parse(date);// str转换为日期
			SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日");
			now = format.format(d);

		} catch (ParseException e) {
			e.printStackTrace();
		}
		return now;
	}

	/**
	 * 根据stock 获取DecimalFormat
	 * 
	 * @param codeInfo
	 */
	public static DecimalFormat getDecimalFormatByStock(CodeInfo codeInfo) {
		// A null CodeInfo keeps two decimals. A precision of 0 to 3 maps to that many digits and
		// any other value to two, but an index always gets no decimals.
		DecimalFormat deci = new DecimalFormat("0.00");
		if (codeInfo != null) {
			int nDecimal = Public.GetStockPriceDecimal(codeInfo); // 获取价格小数位
			switch (nDecimal) {
			case 0:
				deci = new DecimalFormat("0");
				break;
			case 1:
				deci = new DecimalFormat("0.0");
				break;
			case 2:
				deci = new DecimalFormat("0.00");
				break;
			case 3:
				deci = new DecimalFormat("0.000");
				break;
			default:
				deci = new DecimalFormat("0.00");
				break;
			}

			if (codeInfo.isIndex()) {
				deci = new DecimalFormat("0");
			}
		}

		return deci;
	}

	// 判断中是否含有字母
	public static boolean isContainLetter(String str) {
		boolean isContainLetter = false;

		// Character.isLetter accepts any Unicode letter, including CJK ideographs, not only ASCII.
		// A null str throws.
		for (int i = 0; i < str.length(); i++) {
			if (Character.isLetter(str.charAt(i))) {
				isContainLetter = true;
				break;
			}
		}
		return isContainLetter;
	}

	// 计算历史数据中的日期
	// 高位存放相对1990年的年份差，低8位数字为日期部分
	public static String getFormateDate(long date) {
		// The low eight digits get one leading zero only when they have seven digits, so 1231015
		// becomes "01231015". A zero quotient returns them alone; otherwise the quotient plus 1990
		// is put in front.
		long d = date % MODE;
		String t = d + "";
		if (t.length() == 7) {
			t = "0" + t;
		}
		int year = (int) (date / MODE);
		if (year == 0) {
			return t;
		}

		return (year + 1990) + t;
	}

	public static String getTimeStr() {
		int year, month, day;
		Calendar c = Calendar.getInstance();
		year = c.get(Calendar.YEAR);
		// Calendar.MONTH counts from 0, hence the + 1. Month and day are zero-padded so the result
		// is yyyyMMdd.
		month = c.get(Calendar.MONTH) + 1;
		day = c.get(Calendar.DAY_OF_MONTH);

		String mnt = String.valueOf(month);
		String dt = String.valueOf(day);
		if (month < 10)
			mnt = "0" + month;
		if (day < 10)
			dt = "0" + day;
		return year + mnt + dt;
	}
}
