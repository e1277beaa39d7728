/*
 * Shows one of three margin debt summary screens. updateWhenTypeChanged chooses the raw config for
 * function "705" based on the function type: RZFZCUS, RQFZCUS, or any other type as the combined
 * summary. It then hands on to the superclass. RequestData sends a single money_type parameter
 * through BusinessAPI.queryMarginDebtTotals. receiveData passes successful replies to
 * tradeHandlerReturnDo, which acts only on action 705 and either fills the list or clears it with
 * a dialog.
 */
package com.wellebex.stockwinner.fragments.tradebasicwidget.rongzirongquan;

import android.os.Message;

import com.wellebex.stockwinner.AbsActivity;
import com.wellebex.stockwinner.R;
import com.wellebex.stockwinner.businesslogic.BusinessAPI;
import com.wellebex.stockwinner.businesslogic.ResultDataStruct;
import com.wellebex.stockwinner.businesslogic.TzyjConfig;
import com.wellebex.stockwinner.fragments.ReceiveDataListener;
import com.wellebex.stockwinner.fragments.complexwidget.DataHelper;
import com.wellebex.stockwinner.protocol.tzyj.JDataSet;
import com.wellebex.stockwinner.sendandreceive.NetManager;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>
 * <b>Summary:</b>融券负债汇总，融资负债汇总，负债汇总界面
 */

public class XinyongfuzhaizonghuiWidget extends AbsWidgetOnerecrod implements
		ReceiveDataListener {

	/**
	 * The currency code sent as money_type. It starts as "0" and this class never changes it.
	 * RequestData also falls back to "0" when it is null or empty.
	 */
	private String mMoneyType = Integer.toString(0);

	public XinyongfuzhaizonghuiWidget(AbsActivity mActivity) {
		super(mActivity);
	}

	public void updateWhenTypeChanged() {
		if (type == DataHelper.FunctionType.RZFZCUS) {
			functionObj = TzyjConfig.getTradeInstance(mContext).getTradeConfig(
					"705",
					R.raw.rzrq_khrzfzhzcx);
		} else if (type == DataHelper.FunctionType.RQFZCUS) {
			functionObj = TzyjConfig.getTradeInstance(mContext).getTradeConfig(
					"705",
					R.raw.rzrq_khrqfzhzcx);
		} else {
			functionObj = TzyjConfig.getTradeInstance(mContext).getTradeConfig(
					"705",
					R.raw.rzrq_khfzhzcx);
		}
		// functionObj is replaced before the superclass call, so anything the superclass does with
		// it sees the config for the new type.
		super.updateWhenTypeChanged();
	}

	protected void RequestData() {

		Map<String, String> hashMap = new HashMap<String, String>();
		if (mMoneyType != null && !"".equals(mMoneyType)) {
			hashMap.put("money_type", mMoneyType);
		} else {
			hashMap.put("money_type", Integer.toString(0));
		}
		showLoadingDialog();
		BusinessAPI.queryMarginDebtTotals(hashMap, getRegistHandler(),
				NetManager.ConnType.MarginTrade);
	}

	@Override
	public void receiveData(Message msg) {
		if (msg.obj instanceof ResultDataStruct || msg.obj != null) {
			ResultDataStruct ret = (ResultDataStruct) msg.obj;
			switch (msg.what) {
			// A what of -1 is handled as a failure. The loading dialog is closed and the error
			// text from the returned data set is shown.
			case -1: {
				hideLoadingDialog();
				String text = ret.ds.getErrorInfo();
				showDialog(text);
				break;
			}
			case 1: {
				hideLoadingDialog();
				tradeHandlerReturnDo(ret.ds);
				break;
			}
			default:
				break;
			}
		}
	}

	/**
	 * 功能号返回数据处理
	 * 
	 * @param ds
	 */
	private void tradeHandlerReturnDo(JDataSet ds) {
		if (ds != null) {
			switch (ds.getAction()) {
			case 705:// 查询融资融券负债汇总信息
				queryMarginDebtTotalsHandlerReturnDo(ds);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 查询融资融券负债汇总信息返回数据处理
	 */
	private void queryMarginDebtTotalsHandlerReturnDo(JDataSet ds) {
		// A zero error_no with rows fills the list from functionObj. Zero rows or a non-zero error
		// both show a dialog and clear the list, so rows from an earlier query do not stay on
		// screen.
		if (ds.getError_no() == 0) {
			if (ds.getRow() > 0) {
				fillList(mContext, functionObj,ds);
			} else {
				showDialog("客户当前没有负债汇总信息!");
				clearListData();
			}
		} else {
			showDialog(ds.getErrorInfo());
			clearListData();
		}
	}

}
