/*
 * Contract query over all contracts: query_type is the empty string, and the date range starts and
 * ends on the current day.
 */
package com.wellebex.stockwinner.fragments.tradebasicwidget.rongzirongquan;

import com.wellebex.stockwinner.AbsActivity;
import com.wellebex.stockwinner.publiclib.GMethod;

import java.util.Calendar;
import java.util.HashMap;

/**
 * 合约查询
 */
public class HeyuechaxunWidget extends AbsHeyuechaxun {

	public HeyuechaxunWidget(AbsActivity activity) {
		super(activity);
	}

	@Override
	public String getQueryType() {
		return "";
	}

	@Override
	protected void appendQueryDate(HashMap<String, String> hashMap) {
		if (hashMap == null) {
			hashMap = new HashMap<String, String>();
		}
		Calendar c = Calendar.getInstance();
		String currentDate = GMethod.getDateByCalendar(c);
		// Both dates come from one Calendar read, so begin_date and end_date are always the same
		// day.
		hashMap.put("begin_date", currentDate);// 起始日期
		hashMap.put("end_date", currentDate);// 终止日期
	}

}
