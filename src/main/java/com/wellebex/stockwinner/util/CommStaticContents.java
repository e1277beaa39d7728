package com.wellebex.stockwinner.util;

import com.wellebex.stockwinner.protocol.tzyj.JDataSet;

/**
 * 一些公用的静态值
 *
 */
public class CommStaticContents {
	
	
	/**
	 * 交易全局服务器index
	 */
	public static int serverIndex = 0;
	/**
	 * 流量统计
	 */
	public static long trafficStatistics = 0;
	/**
	 * 存放上次系统统计数据
	 */
	public static long coverTrafficStatistics = 0;
	

	/**
	 * 是否是切换到自选股界面
	 */
	public static boolean isMyStockScreen = false;
	/**
	 * 在交易的全局位置存放数据
	 */
	public static JDataSet  infoJdsSession = null;
	
	
	/**
	 * 证券交易登录：使用交易密码方式
	 */
	public static final int LOGIN_MODE_ONLY_PASSWD = 0;
	/**
	 * 证券交易登录：使用交易密码+验证码方式
	 */
	public static final int LOGIN_MODE_VERIFY_CODE = 1;
	/**
	 * 证券交易登录：通讯密码+资金密码方式
	 */
	public static final int LOGIN_MODE_COMMUNICATE_PASSWD = 2;
	/**
	 * 证券交易登录：使用动态口令登录方式
	 */
	public static final int LOGIN_MODE_DYNAMIC_COMMAND = 3;
	/**
	 * 证券交易登录：文件证书
	 */
	public static final int LOGIN_MODE_FILE_CERTIFICATE = 4;
	/**
	 * 证券交易登录：USBKEY登录
	 */
	public static final int LOGIN_MODE_USBKEY = 5;
	/**
	 * multy选择界面返回后，同时叠加相同的index
	 */
	public static int sameOverlyingIndexSession = -1;
	/**
	 * IntentExtra传递当前菜单title名称
	 */
	public static final String INTENT_EXTRA_SECONDARY_REGION_NAME="secondary_region_name";
	/**
	 * IntentExtra传递当前菜单title名称
	 */
	public static final String INTENT_EXTRA_STAIR_REGION_NAME="stair_region_name";
	
	/**登录成功标志*/
	public final static int LOGIN_SUCCESS_RESULT_CODE =100;
	
	/**登录失败标志*/
	public final static int LOGIN_FAIL_RESULT_CODE =99;
	
	/**登录请求码*/
	public final static int LOGIN_REQUEST_CODE =0;
	
}
