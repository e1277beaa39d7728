/*
 * Lists securities available for short selling. The counter setting stored under "m_counter"
 * chooses between two variants. A value of "3" uses function 727 and its list configuration; any
 * other value uses 716. The same setting picks both the configuration in the constructor and the
 * request overload in RequestData, so the two variants stay paired. receiveData accepts a reply
 * for either function.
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
import com.wellebex.stockwinner.fragments.complexwidget.DataHelper;
import com.wellebex.stockwinner.fragments.tradebasicwidget.stock.widget_TradeListBase;
import com.wellebex.stockwinner.publiclib.Tools;
import com.wellebex.stockwinner.sendandreceive.NetManager;
import com.wellebex.stockwinner.util.DBUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 融资融卷模块：可融券标的查询
 */
public class KerongquanbiaodichaxunWidget extends widget_TradeListBase {
	/**
	 * mCounter is read once in the constructor and reused by RequestData. Changing it between the
	 * two calls would pair one function's configuration with the other's request.
	 */
	private String mCounter;

	public KerongquanbiaodichaxunWidget(AbsActivity activity) {
		super(activity);

		mCounter = DBUtils.getInstance(activity).getContent("m_counter");
		// The null check comes first, so a missing setting falls through to function 716.
		if (mCounter != null && mCounter.equals("3")) {
			mFuncObj = TzyjConfig.getTradeInstance(activity).getTradeConfig("727", R.raw.rzrq_khkrqqzcx);
		} else {
			mFuncObj = TzyjConfig.getTradeInstance(activity).getTradeConfig("716", R.raw.rzrq_krqbdcx);
		}
	}

	@Override
	protected View getView() {
		View view = loadView(R.layout.widget_listview);
		RequestData();
		return view;
	}

	@Override
	public void updateWhenTypeChanged() {
		if (type == DataHelper.FunctionType.KERONGQUANBIAODICHAXUN) {
			getWidgetByName(this.getClass().getSimpleName()).addMySelf();
		}
	}

	protected boolean RequestData() {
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
		pm.put("SessionNo", Session.getUserInfoMap().get("SessionNo"));
		pm.put("UserCode", Session.getUserInfoMap().get("UserCode"));
		if (mCounter != null && mCounter.equals("3")) {
			// The explicit id 727 matches the configuration chosen in the constructor; the
			// overload without an id is used for the 716 variant.
			BusinessAPI.queryEnableShortsellMarkStock((short) 727, pm, getRegistHandler(), NetManager.ConnType.MarginTrade);
		} else {
			BusinessAPI.queryEnableShortsellMarkStock(pm, getRegistHandler(), NetManager.ConnType.MarginTrade);
		}

		return true;
	}

	@Override
	public void receiveData(Message msg) {
		Log.e(tag, "交易数据返回");
		if (msg.what == 1) {
			ResultDataStruct ret = (ResultDataStruct) msg.obj;

			if (ret.m_error == 0) {// 连接网络成功
				// Either action is accepted, whichever one was requested. On any other action
				// mdatastores keeps its previous value for the checks below.
				if (ret.ds.getAction() == 716 || ret.ds.getAction() == 727) {// 与请求的功能号相匹配
					mdatastores = ret.ds;
				}

				if (mdatastores.m_returnCode == 0) {// 数据请求成功
					if (mdatastores.m_rows == 0) {
						showToast("没有记录!");
						setEmptyLoading(TYPE_EMPTY_TEXT);
					} else {
						setDataSet(mdatastores, mFuncObj);
					}
				} else {
					showToast(mdatastores.getErrorInfo());
				}
			} else {
				showToast(ret.m_errorMsg);
				// On a connection failure the list is switched to its empty-text state as well as
				// showing the error message.
				setEmptyLoading(TYPE_EMPTY_TEXT);
			}
		}
	}
}
