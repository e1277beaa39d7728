/*
 * Queries non-trade transfer records through function 713. The constructor loads the list
 * configuration, and getView inflates the list layout and sends the request. The request map
 * starts from the session's user info, with fixed client fields laid over it. receiveData fills
 * the list only from replies whose action is 713 and ignores all others.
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

import java.util.HashMap;

/**
 * 融资融卷模块：非交易过户查询
 */
public class Feijiaoyiguohuchaxun extends widget_TradeListBase {

	public Feijiaoyiguohuchaxun(AbsActivity activity) {
		super(activity);
		mFuncObj = TzyjConfig.getTradeInstance(mContext).getTradeConfig("713", R.raw.rzrq_fjyghcx);
	}

	@Override
	public void updateWhenTypeChanged() {
		if (type == DataHelper.FunctionType.FEIJIAOYIGUOHUCHAXUN) {
			getWidgetByName(this.getClass().getSimpleName()).addMySelf();
		}
	}

	@Override
	protected View getView() {
		View view = loadView(R.layout.widget_listview);
		RequestData();
		return view;
	}

	protected boolean RequestData() {
		HashMap<String, String> pm = new HashMap<String, String>();
		// The session user info is copied first, so every field put below overrides a copied value
		// with the same key.
		pm.putAll(Session.getInstance().getUserInfo());
		String macAddress = Tools.getLocalMacAddress(mActivity);
		pm.put("client_ver", "3.13.1.7");
		pm.put("internal_ip", "000000000000");
		pm.put("entrust_safety", "1");
		pm.put("mac_addr", macAddress);
		// These keys are put with null values; HashMap keeps them, so they are present in the map
		// with no value.
		pm.put("cpuid", null);
		pm.put("disk_serial_id", null);
		pm.put("safety_info", null);
		pm.put("request_num", "200");
		pm.put("en_gh_type", "1,2");
		pm.put("en_entrust_status", null);
		pm.put("sort_direction", "0");
		pm.put("action_in", "0");
		pm.put("query_type", "1");
		// UserCode and SessionNo come from Session.getUserInfoMap() and are put last, so they
		// replace any values that putAll copied from getUserInfo().
		pm.put("UserCode", Session.getUserInfoMap().get("UserCode"));
		pm.put("SessionNo", Session.getUserInfoMap().get("SessionNo"));

		// The reply for this request comes back through the handler from getRegistHandler into
		// receiveData.
		BusinessAPI.rrfjyghcx(pm, getRegistHandler());
		return true;
	}

	@Override
	public void receiveData(Message msg) {
		Log.e(tag, "数据返回");
		if (msg.what == 1) {
			ResultDataStruct ret = (ResultDataStruct) msg.obj;
			if (ret.m_error == 0) {
				if (ret.ds.getAction() == 713) {// 与请求的功能号相匹配
					// The empty-text state is set before the return code is checked, so it also
					// applies when the server reports an error.
					setEmptyLoading(TYPE_EMPTY_TEXT);
					mdatastores = ret.ds;
					if (mdatastores.m_returnCode == 0) {
						if (mdatastores.m_rows == 0) {
							showToast("无记录！");
							setEmptyLoading(TYPE_EMPTY_TEXT);
						} else {
							setDataSet(mdatastores, mFuncObj);// 自定义填充适配器
						}
					} else {
						showToast(mdatastores.getErrorInfo());
					}
				}
			} else {
				// A connection failure only shows a toast; the list is not switched to its empty
				// state here.
				showToast(ret.m_errorMsg);
			}
		}
	}

}
