/*
 * Lists margin interest rates through function 28502. The constructor loads the list
 * configuration, and getView inflates the list layout and sends the request over the margin-trade
 * connection. This class defines no receiveData, so handling of the reply is left to
 * widget_TradeListBase. The widget adds itself only when type is LILVXINXICHAXUN.
 */
package com.wellebex.stockwinner.fragments.tradebasicwidget.rongzirongquan;

import android.view.View;

import com.wellebex.stockwinner.AbsActivity;
import com.wellebex.stockwinner.R;
import com.wellebex.stockwinner.businesslogic.BusinessAPI;
import com.wellebex.stockwinner.businesslogic.TzyjConfig;
import com.wellebex.stockwinner.fragments.complexwidget.DataHelper;
import com.wellebex.stockwinner.fragments.tradebasicwidget.stock.widget_TradeListBase;
import com.wellebex.stockwinner.publiclib.Tools;
import com.wellebex.stockwinner.sendandreceive.NetManager;

import java.util.HashMap;

/**
 * 融资融卷模块：利率信息查询
 */
public class LilvxinxichaxunWidget extends widget_TradeListBase {

	public LilvxinxichaxunWidget(AbsActivity activity) {
		super(activity);
		// mFuncObj must be set here, before getView triggers the request, so that the list
		// configuration is ready when the reply arrives.
		mFuncObj = TzyjConfig.getTradeInstance(activity).getTradeConfig("28502", R.raw.rzrq_llxxcx);
	}

	@Override
	protected View getView() {
		View view = loadView(R.layout.widget_listview);
		RequestData();
		return view;
	}

	protected void RequestData() {
		String macAddress = Tools.getLocalMacAddress(mActivity);
		HashMap<String, String> pm = new HashMap<String, String>();
		pm.put("version", "3.13.1.7");
		pm.put("client_ver", "3.13.1.7");
		pm.put("mac_addr", macAddress);
		pm.put("internal_ip", "000000000000");
		pm.put("cpuid", null);
		pm.put("disk_serial_id", null);
		pm.put("safety_info", null);
		pm.put("password_type", "2");
		// The reply is delivered to the handler from getRegistHandler; no query_type or asset_prop
		// fields are sent for this query.
		BusinessAPI.queryMarginInterestRate(pm, getRegistHandler(), NetManager.ConnType.MarginTrade);
	}

	@Override
	public void updateWhenTypeChanged() {
		if (type == DataHelper.FunctionType.LILVXINXICHAXUN) {
			getWidgetByName(this.getClass().getSimpleName()).addMySelf();
		}
	}

}
