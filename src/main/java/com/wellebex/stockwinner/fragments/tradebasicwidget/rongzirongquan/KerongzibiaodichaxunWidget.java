/*
 * Lists securities available for margin financing through function 715. The constructor loads the
 * list configuration, and getView inflates the list layout and sends the request. RequestData
 * registers this widget with WidgetManager and stores the resulting send id on mHandler. It then
 * passes mHandler directly to the request, where the other widgets use getRegistHandler.
 * receiveData fills the list or shows an account-specific empty message.
 */
package com.wellebex.stockwinner.fragments.tradebasicwidget.rongzirongquan;

import android.os.Message;
import android.util.Log;
import android.view.View;

import com.wellebex.stockwinner.AbsActivity;
import com.wellebex.stockwinner.R;
import com.wellebex.stockwinner.businesslogic.BusinessAPI;
import com.wellebex.stockwinner.businesslogic.ResultDataStruct;
import com.wellebex.stockwinner.businesslogic.Session;
import com.wellebex.stockwinner.businesslogic.TzyjConfig;
import com.wellebex.stockwinner.data.WidgetManager;
import com.wellebex.stockwinner.fragments.complexwidget.DataHelper;
import com.wellebex.stockwinner.fragments.tradebasicwidget.stock.widget_TradeListBase;
import com.wellebex.stockwinner.publiclib.Tools;
import com.wellebex.stockwinner.sendandreceive.NetManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 融资融卷模块：可融资标的查询
 */
public class KerongzibiaodichaxunWidget extends widget_TradeListBase {

	public KerongzibiaodichaxunWidget(AbsActivity activity) {
		super(activity);
		mFuncObj = TzyjConfig.getTradeInstance(activity).getTradeConfig("715", R.raw.rzrq_krzbdcx);
	}

	@Override
	protected View getView() {
		View view = loadView(R.layout.widget_listview);
		RequestData();
		return view;
	}

	@Override
	public void updateWhenTypeChanged() {
		if (type == DataHelper.FunctionType.KRZBDCX) {
			getWidgetByName(this.getClass().getSimpleName()).addMySelf();
		}
	}

	public void RequestData() {
		// The send id must be stored on mHandler before the request is sent, because mHandler is
		// the handler passed to the request below.
		mHandler.sendId = WidgetManager.getInstance().registToSendId(this);
		Map<String, String> pm = new HashMap<String, String>();
		String macAddress = Tools.getLocalMacAddress(mActivity);
		pm.put("mac_addr", macAddress);
		pm.put("client_ver", "3.13.1.7");
		pm.put("internal_ip", "000000000000");
		pm.put("entrust_safety", "1");
		pm.put("cpuid", null);
		pm.put("disk_serial_id", null);
		pm.put("safety_info", null);
		pm.put("password_type", "2");
		pm.put("asset_prop", "7");
		// SessionNo and UserCode are the only values taken from the session; every other field is
		// fixed or comes from the device.
		pm.put("SessionNo", Session.getUserInfoMap().get("SessionNo"));
		pm.put("UserCode", Session.getUserInfoMap().get("UserCode"));
		BusinessAPI.queryEnableFinancingMarkStock(pm, mHandler, NetManager.ConnType.MarginTrade);
	}

	/*
	 * 接收返回数据
	 */
	@Override
	public void receiveData(Message msg) {
		Log.e(tag, "交易数据返回");
		if (msg.what == 1) {
			ResultDataStruct ret = (ResultDataStruct) msg.obj;

			if (ret.m_error == 0) {// 连接网络成功
				// mdatastores is replaced only for action 715; on any other action the checks
				// below read whatever mdatastores already holds.
				if (ret.ds.getAction() == 715) {// 与请求的功能号相匹配
					mdatastores = ret.ds;
				}

				if (mdatastores.m_returnCode == 0) {// 数据请求成功
					if (mdatastores.m_rows == 0) {
						// Empty result: an account-specific message, and setEmptyLoading(TYPE_EMPTY_TEXT) marks
						// the list as empty.
						showToast("该账户当前没有可融资证券信息!");
						setEmptyLoading(TYPE_EMPTY_TEXT);
					} else {
						setDataSet(mdatastores, mFuncObj);
					}
				} else {
					showToast(mdatastores.getErrorInfo());
				}
			} else {
				showToast(ret.m_errorMsg);
				// On a connection failure the list is switched to its empty-text state, so the
				// loading indicator does not remain.
				setEmptyLoading(TYPE_EMPTY_TEXT);
			}
		}
	}

}
