/*
 * Holds app-wide feature switches as static fields with built-in defaults, which initFunctionSet
 * overwrites at startup. Activation, notice, trial and site-choice flags are looked up by key
 * through getSeter, which reads the local database first and otherwise the app config file. The
 * remaining values come from string resources. Code reading these fields before initFunctionSet
 * has run sees only the defaults declared here.
 */
package com.wellebex.stockwinner.publiclib;

import android.content.Context;

import com.wellebex.stockwinner.R;
import com.wellebex.stockwinner.businesslogic.TzyjConfig;
import com.wellebex.stockwinner.util.DBUtils;

//set需要的变量,需要从配置文件读取

public class FunctionSet{

	/**
	 * 信息类型:0普通版信息，1尖泉信息
	 */
	public static int NORMAL_ZIXUN_TYPE = 0 , JIANQUAN_ZIXUN_TYPE = 1;
	/**
	* 是否需要激活功能
	*/
	public static boolean needJihuo = true;
	
	/**
	 * 配置文件中设置注册信息的设置
	 */
	public static String REG_CONFIG = "0,0,0";
	
	/**
	 * 设置是否需要动态密码
	 */
	public static boolean needDynamicPsw = false;
	/**
	 * 设置info的类型
	 */
	public static int zixunType = FunctionSet.NORMAL_ZIXUN_TYPE;
	
	/** 是否显示最新公告 */
	public static boolean showNewGonggao = false;
	
	/** 是否需要体验功能 */
	public static boolean needtiyan = false;
	
	/**
	 * 是否需要选择站点
	 */
	public static boolean needChooseZhandian = false;
	
	/**
	 * Checkbox and reminder-rule defaults, grouped under their own class but filled by the same
	 * initFunctionSet call as the outer flags.
	 */
	public static class FundRules{
		/**
		 * 是否选中是否已完成复选框
		 */
		public static boolean checkHasDone = true;
		
		/**
		 * 是否选中是否已过期复选框
		 */
		public static boolean checkOutTime = true;
		/**
		 * 是否选中默认规则复选框
		 */
		public static boolean checkDefault = true;
		/**
		 * 默认本地设置提醒规则为真
		 */
		public static boolean localSetLevel = true;

		public static boolean checkEnables = false;
	}

	/**
	 * Must run with a usable Context before any flag is read. The first four flags go through
	 * getSeter; the rest come straight from resources.
	 */
	public static void initFunctionSet(Context context){
		needJihuo = Tools.parseBoolean(getSeter(context, "set_need_jihuo"), false);
		showNewGonggao = Tools.parseBoolean(getSeter(context, "set_new_notice"), false);
		needtiyan = Tools.parseBoolean(getSeter(context, "set_need_tiyan"), false);
		needChooseZhandian = Tools.parseBoolean(getSeter(context, "set_choose_site"), false);
		// The raw resource string replaces the default "0,0,0" as is, without being split or
		// checked here.
		REG_CONFIG = context.getResources().getString(R.string.set_reg_config);
		needDynamicPsw = Tools.getResource(context, R.string.set_need_dynamic_pwd, false);
		zixunType = Tools.getResource(context, R.string.set_info_type, 0);
		
		FundRules.checkHasDone = Tools.getResource(context, R.string.set_fundrules_hasdone, true);
		FundRules.checkOutTime = Tools.getResource(context, R.string.set_fundrules_outtime, true);
		FundRules.checkDefault = Tools.getResource(context, R.string.set_fundrules_default, true);
		FundRules.localSetLevel = Tools.getResource(context, R.string.set_fundrules_localsetlevel, true);
		FundRules.checkEnables = Tools.getResource(context, R.string.set_fundrules_enables, false);
	}
	/**
	 * A null from the database falls through to the config file. A found, non-blank value is
	 * cached into the database, so later calls are answered from there. An empty string already
	 * stored in the database is returned as is, with no fallback.
	 */
	private static String getSeter(Context context ,String key) {
		String temp = DBUtils.getInstance(context).getContent(key);
		if (temp == null) {
			temp = TzyjConfig.getPropField(context, key);
			// Blank config values are returned but not cached, so each call looks them up again.
			if(null != temp&&temp.trim().length()>0){
				DBUtils.getInstance(context).insertData(key, temp,"");
			}
		}
		return temp;
	}
}
