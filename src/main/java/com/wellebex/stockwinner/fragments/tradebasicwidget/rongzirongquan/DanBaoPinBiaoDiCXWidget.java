/*
 * Lists collateral securities through function 714. The constructor loads the list configuration,
 * getView inflates the list layout and sends the request, and receiveData fills the list from a
 * matching reply. The request passes null as its parameter map. Replies whose action is not 714
 * are ignored without any message.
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

/**
 * 融资融卷模块：担保品标的查询
 */
public class DanBaoPinBiaoDiCXWidget extends widget_TradeListBase {

	public DanBaoPinBiaoDiCXWidget(AbsActivity activity) {
		super(activity);
		mFuncObj = TzyjConfig.getTradeInstance(mContext).getTradeConfig("714", R.raw.rzrq_dbpbdcx);
	}

	@Override
	public void updateWhenTypeChanged() {
		if (type == DataHelper.FunctionType.DBPBDCX) {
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
		// The call is made with a null parameter map; the handler from getRegistHandler delivers
		// the reply to receiveData.
		BusinessAPI.hasStockQualified(null, getRegistHandler());
		// The method always returns true, so the result does not show whether the request was sent
		// or succeeded.
		return true;
	}

	@Override
	public void receiveData(Message msg) {
		Log.e(tag, "数据返回");
		if (msg.what == 1) {
			// msg.obj is cast without a type check, so every what == 1 message must carry a
			// ResultDataStruct.
			ResultDataStruct ret = (ResultDataStruct) msg.obj;
			if (ret.m_error == 0) {
				if (ret.ds.getAction() == 714) {// 与请求的功能号相匹配
					// setEmptyLoading(TYPE_EMPTY_TEXT) is called before the return code is checked, so it runs
					// for both success and error replies.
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
				// On a connection failure only a toast is shown and the list state is left as it
				// was.
				showToast(ret.m_errorMsg);
			}
		}
	}

}
