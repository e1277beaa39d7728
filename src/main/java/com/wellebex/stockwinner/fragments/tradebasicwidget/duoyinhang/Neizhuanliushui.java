/*
 * Lists internal transfer flow records from function 9604. getView inflates a list and sends the
 * query at once with position_str "0". receiveData shows the rows, or else falls through to the
 * empty placeholder after any toast.
 */
package com.wellebex.stockwinner.fragments.tradebasicwidget.duoyinhang;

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

import java.util.HashMap;
import java.util.Map;

/**
 * <p>
 * Description:内转流水
 * </p>
 */
public class Neizhuanliushui extends widget_TradeListBase {

	public Neizhuanliushui(final AbsActivity mActivity) {
		super(mActivity);
		// These columns are used by setDataSet when the 9604 rows arrive.
		mFuncObj = TzyjConfig.getTradeInstance(mActivity).getTradeConfig("9604", R.raw.st_neizhuanliushui);
	}

	@Override
	public void updateWhenTypeChanged() {
		if (type == DataHelper.FunctionType.NEIZHUANLIUSHUI) {
			getWidgetByName(getClass().getSimpleName()).addMySelf();
		}
	}

	@Override
	protected View getView() {
		final View view = loadView(R.layout.widget_listview);
		loadData();
		return view;
	}

	protected boolean loadData() {

		final Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("position_str", "0");
		// getRegistHandler supplies the handler that routes the reply to receiveData.
		BusinessAPI.queryNeiZhuanLiuShui(paramsMap, getRegistHandler());
		return true;
	}

	@Override
	public void receiveData(final Message msg) {
		Log.e(tag, "存管账户数据返回");
		if (msg.what == 1) {

			final ResultDataStruct ret = (ResultDataStruct) msg.obj;
			if (ret.m_error == 0) {

				if (ret.ds.m_funcId == 9604) {
					if (ret.ds.m_returnCode == 0) {
						if (ret.ds.m_rows == 0) {
							showToast("没有内转流水信息！");
							setEmptyLoading(TYPE_EMPTY_TEXT);
						} else {
							mdatastores = ret.ds;
							setDataSet(mdatastores, mFuncObj);
							// Returning here skips the trailing placeholder, which is only for the
							// cases with no rows.
							return;
						}
					} else {
						showToast(ret.ds.getErrorInfo());
					}
				}
			} else {
				showToast(ret.m_errorMsg);
			}
			// This is reached for zero rows, a server error, a reply that is not 9604, or a
			// transport error, and each of these leaves the empty-text placeholder.
			setEmptyLoading(TYPE_EMPTY_TEXT);
		}
	}

}
