/*
 * Base class for the margin-trading contract query lists. The constructor loads the list
 * configuration for function 28501 into mFuncObj. getView inflates the shared list layout and
 * sends the query straight away, and receiveData fills the list from the reply. Subclasses supply
 * query_type through getQueryType and can add fields through appendQueryDate. That hook runs after
 * the fixed fields, so it can also overwrite them. The widget adds itself only when type is one of
 * the three contract query types.
 */
package com.wellebex.stockwinner.fragments.tradebasicwidget.rongzirongquan;

import android.os.Message;
import android.util.Log;
import android.view.View;

import com.wellebex.stockwinner.AbsActivity;
import com.wellebex.stockwinner.R;
import com.wellebex.stockwinner.businesslogic.BusinessAPI;
import com.wellebex.stockwinner.businesslogic.ResultDataStruct;
import com.wellebex.stockwinner.businesslogic.TzyjConfig;
import com.wellebex.stockwinner.fragments.complexwidget.DataHelper;
import com.wellebex.stockwinner.fragments.tradebasicwidget.stock.widget_TradeListBase;
import com.wellebex.stockwinner.publiclib.Tools;
import com.wellebex.stockwinner.sendandreceive.NetManager;

import java.util.HashMap;

/**
 * 融资融卷模块：合约查询
 */
public abstract class AbsHeyuechaxun extends widget_TradeListBase {

	public AbsHeyuechaxun(AbsActivity activity) {
		super(activity);
		// mFuncObj must be set here, because receiveData parses its function id as an int and
		// compares it with the action of each reply.
		mFuncObj = TzyjConfig.getTradeInstance(activity).getTradeConfig("28501", R.raw.rzrq_hycx);
	}

	@Override
	protected View getView() {
		View view = loadView(R.layout.widget_listview);
		// The request goes out as soon as the view is built, so the reply can arrive only after
		// loadView has returned.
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
		pm.put("asset_prop", "7");
		pm.put("compact_type", "");
		pm.put("sort_direction", "0");
		pm.put("query_type", getQueryType());
		// The subclass hook runs last, so any key it puts replaces a fixed value above that has
		// the same key.
		appendQueryDate(pm);
		BusinessAPI.queryCreditContractNoInfo(pm, getRegistHandler(), NetManager.ConnType.MarginTrade);
	}
	@Override
	public void updateWhenTypeChanged() {
		if (type == DataHelper.FunctionType.HEYUECHAXUN || type == DataHelper.FunctionType.WEILIAOJIEHEYUECHAXUN || type == DataHelper.FunctionType.YILIAOJIEHEYUECHAXUN) {
			getWidgetByName(this.getClass().getSimpleName()).addMySelf();
		}
	}

	/**
	 * 需要时可以覆写此方法添加额外查询参数
	 */
	protected void appendQueryDate(HashMap<String, String> hashMap) {

	};

	/**
	 * 设置查询类型
	 */
	public abstract String getQueryType();

	@Override
	public void receiveData(Message msg) {
		Log.e(tag, "交易数据返回");
		// Only messages with what == 1 and a ResultDataStruct payload are handled; any other
		// message is dropped without a toast.
		if (msg.obj instanceof ResultDataStruct && msg.what == 1) {
			ResultDataStruct ret = (ResultDataStruct) msg.obj;

			if (ret.m_error == 0) {// 连接网络成功
				// mdatastores is replaced only when the reply action equals this widget's function
				// id; the checks below then read whatever mdatastores holds at that point.
				if (ret.ds.getAction() == Integer.parseInt(mFuncObj.getFuncId())) {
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
				// On a connection error the list is also switched to its empty-text state, so the
				// loading state does not stay on screen.
				showToast(ret.m_errorMsg);
				setEmptyLoading(TYPE_EMPTY_TEXT);
			}
		}
	}

}
