/*
 * Shows a margin-trading list screen. The constructor loads the trade config for function "728"
 * from a raw resource into mFuncObj. getView inflates the shared list layout and sends the query
 * at once. RequestData sends a fixed set of client parameters through BusinessAPI.queryFuzlsbd on
 * the MarginTrade connection, and replies go to the handler from getRegistHandler. The widget adds
 * itself to the screen only when the function type is XIANJINYUHUANKUANCHAXUN.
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
 * <p>
 * <b>Summary:</b>融资融券-欠款查询界面
 */

public class XianjinyuhuankuanchaxunWidget extends widget_TradeListBase {

	public XianjinyuhuankuanchaxunWidget(AbsActivity mActivity) {
		super(mActivity);
		mFuncObj = TzyjConfig.getTradeInstance(mActivity).getTradeConfig(
				"728",
				R.raw.rzrq_fzbdls);
	}

	@Override
	protected View getView() {
		View view = loadView(R.layout.widget_listview);

		// The query runs on each call to getView, so every rebuild of the view starts a fresh
		// request.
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
		// cpuid, disk_serial_id and safety_info are stored as explicit null values. HashMap allows
		// this, so the keys are present with no value.
		pm.put("cpuid", null);
		pm.put("disk_serial_id", null);
		pm.put("safety_info", null);
		pm.put("password_type", "2");
		// This is the one parameter this request adds beyond the client fields the credit
		// shareholder query also sends.
		pm.put("en_business_flag", "31014");
		BusinessAPI.queryFuzlsbd(pm, getRegistHandler(),
				NetManager.ConnType.MarginTrade);
	}

	@Override
	public void updateWhenTypeChanged() {
		if (type == DataHelper.FunctionType.XIANJINYUHUANKUANCHAXUN) {
			getWidgetByName(getClass().getSimpleName()).addMySelf();
		}
	}
}
